/*
 * Data class over fourteen private fields, so outside code gets no getters, while the generated
 * equals treats two instances as equal only when all fourteen values match and copy can replace
 * any subset of them.
 */
package com.tencent.wemeet.sdk.event

import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule

@WemeetModule(name = "app")
data class MeetingInfoEvent(
    private val meetingCode: String,
    private val hostName: String,
    private val password: String,
    private val mra: String,
    private val mraICS: String,
    private val pstn: String,
    private val pstnJson: String,
    private val generalContent: String,
    private val deviceDialInGuide: String,
    private val subject: String,
    private val startTime: Long,
    private val endTime: Long,
    private val meetingUrl: String,
    private val meetingType: Int
)
