/*
 * Declares a contract for acting on a record row, given its position and map.
 */
package com.tencent.wemeet.sdk.meeting.historymeeting.view

import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule

@WemeetModule(name = "app")
abstract class RecordItemCallback {
    abstract fun onItemAction(position: Int, item: Variant.Map)
}
