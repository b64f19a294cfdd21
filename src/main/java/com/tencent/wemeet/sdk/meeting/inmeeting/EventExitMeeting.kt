package com.tencent.wemeet.sdk.meeting.inmeeting

import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule

/** Posted when the user leaves the meeting from the waiting room; the in-meeting view handles it. */
@WemeetModule(name = "app")
class EventExitMeeting
