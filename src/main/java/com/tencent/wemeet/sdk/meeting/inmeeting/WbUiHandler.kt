package com.tencent.wemeet.sdk.meeting.inmeeting

import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule

/** What a WbSwipeLayout tells the page whose content it holds. */
@WemeetModule(name = "app")
interface WbUiHandler {
    /** The content was dragged away to the right: the page closes. */
    fun onDismiss()

    /** A quick swipe to the right: the page steps back. */
    fun onFlingDismiss()

    /** The finger moved down (true) or up (false) over the content. */
    fun onDirectionChanged(isDown: Boolean)

    /** Whether the page may be swiped away now. */
    fun canSwipe(): Boolean
}
