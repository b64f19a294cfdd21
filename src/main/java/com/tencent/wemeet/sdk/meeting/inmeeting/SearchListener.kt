/*
 * Callbacks for a search keyword being submitted and for the search being cleared.
 */
package com.tencent.wemeet.sdk.meeting.inmeeting

import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule

@WemeetModule(name = "app")
interface SearchListener {
    fun onSearch(keyword: String)
    fun onClear()
}
