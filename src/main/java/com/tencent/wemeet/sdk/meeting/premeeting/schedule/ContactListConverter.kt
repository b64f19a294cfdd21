package com.tencent.wemeet.sdk.meeting.premeeting.schedule

import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule

/**
 * Turns a contact list from the view model into the list of contact maps the invitee pages show.
 */
@WemeetModule(name = "app")
object ContactListConverter {
    fun toMapList(list: Variant.List): List<Variant.Map> = list.map { it.asMap() }
}
