package com.tencent.wemeet.sdk.event

import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.meeting.inmeeting.EventExitMeeting

/** The leave button of the in-meeting top panel was tapped: the meeting's leave, as the waiting room's exit. */
@WemeetModule(name = "app")
object ExitMeetingClickEvent : EventExitMeeting()
