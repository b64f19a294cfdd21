/*
 * Names the two schedule steps, FIRST and SECOND, with no behavior.
 */
package com.tencent.wemeet.sdk.meeting.premeeting.schedule.view

import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule

@WemeetModule(name = "app")
enum class ScheduleStep { FIRST, SECOND }
