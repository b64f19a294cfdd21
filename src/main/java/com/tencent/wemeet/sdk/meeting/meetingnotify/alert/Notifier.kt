/*
 * Marker type with no members; its implementers gain the safelyCall extension.
 */
package com.tencent.wemeet.sdk.meeting.meetingnotify.alert

import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule

@WemeetModule(name = "app")
interface Notifier
