package com.tencent.wemeet.sdk.meeting.inmeeting

import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule

/** The screen that runs a meeting; the in-meeting views find their host through it. */
@WemeetModule(name = "app")
interface InMeetingController
