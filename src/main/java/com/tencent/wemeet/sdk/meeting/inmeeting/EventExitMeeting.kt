package com.tencent.wemeet.sdk.meeting.inmeeting

import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule

/** Posted when the user leaves the meeting (the waiting room's exit, the top panel's Leave); the in-meeting view handles it. */
@WemeetModule(name = "app")
open class EventExitMeeting
