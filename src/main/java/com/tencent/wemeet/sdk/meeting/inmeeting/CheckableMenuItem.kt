/*
 * Wraps a Variant.Map describing a checkable menu entry, reading its checked flag, text, id, item
 * type and enabled flag once at construction.
 */
package com.tencent.wemeet.sdk.meeting.inmeeting

import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule

@WemeetModule(name = "app")
internal class CheckableMenuItem(map: Variant.Map) {
    private val source = map

    val isChecked = source.getBoolean("checked")
    val text = source.getString("text")
    val itemId = source.getInt("id")
    val itemType = source.getString("item_type")
    val isEnabled = source.getBoolean("enable")
}
