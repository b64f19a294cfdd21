package com.tencent.wemeet.sdk.meeting.inmeeting.view.video

import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule

/**
 * 全屏/退出全屏事件
 */
@WemeetModule(name = "app")
data class ImmersiveModeChanged(val enterImmersive: Boolean)
