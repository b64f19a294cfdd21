package com.tencent.wemeet.sdk.meeting.inmeeting

import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule

/** What a WbSwipeLayout reports about the user's gestures over a web page. */
@WemeetModule(name = "app")
interface WbUiHandler {
    /** A swipe to the right far enough to close the page. */
    fun onDismiss2()

    /** A quick fling to the right: one step back. */
    fun onFlingDismiss()

    /** The finger's vertical direction changed; isDown is true when it moves down. */
    fun onDirectionChanged(isDown: Boolean)

    /** Whether the swipe gestures are taken at all. */
    fun canSwipe(): Boolean
}
