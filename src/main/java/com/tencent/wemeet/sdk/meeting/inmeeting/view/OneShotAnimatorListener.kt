/*
 * Runs an action when its animation group ends in a particular state, then unregisters itself.
 */
package com.tencent.wemeet.sdk.meeting.inmeeting.view

import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.meeting.inmeeting.view.animation.AnimationGroup

/** 单次监听 */
@WemeetModule(name = "app")
class OneShotAnimatorListener(
    private val group: AnimationGroup,
    private val action: () -> Unit
) : AnimationGroup.AnimationGroupListener {
    override fun onGroupEnd(animation: AnimationGroup) {
        // Ends in other states keep the listener attached for a later end.
        if (group.state == 2) {
            action()
            group.removeListener(this)
        }
    }

}
