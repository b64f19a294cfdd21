/*
 * Immutable value holding one isLandscape flag, with equality and copy generated from it.
 */
package com.tencent.wemeet.sdk.meeting.inmeeting.view.video

import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule

@WemeetModule(name = "app")
data class ToggleLandscapeChanged(
    val isLandscape: Boolean
)
