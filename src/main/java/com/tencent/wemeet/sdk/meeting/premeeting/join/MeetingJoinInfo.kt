/*
 * Carries an index, a meeting code and a meeting subject as read-only values.
 */
package com.tencent.wemeet.sdk.meeting.premeeting.join

import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule

@WemeetModule(name = "app")
class MeetingJoinInfo(
    val index: Int,
    val meetingCode: String,
    val meetingSubject: String,
)
