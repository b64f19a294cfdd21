/*
 * Receives the data index (adapter position minus headerCount) of a tapped sticky header.
 */
package com.tencent.wemeet.sdk.base.widget.list

import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule

@WemeetModule(name = "app")
abstract class HeaderTapListener {
    abstract fun onHeaderTapped(position: Int)
}
