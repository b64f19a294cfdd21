/*
 * A list row that inflates its own chat-mode layout into itself on construction. bindItem then
 * fills it: it sets the title, shows or hides the marker line, and tags the inner LinearLayout
 * with an id string.
 */
package com.tencent.wemeet.sdk.meeting.inmeeting.view

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule

@WemeetModule(name = "app")
class ChatModeSettingItemView: RelativeLayout {

    /**
     * Only a Context constructor exists, so the row is created in code rather than from XML
     * attributes.
     */
    constructor(ctx: Context) : super(ctx) {
        LayoutInflater.from(context).inflate(R.layout.item_inmeeting_setting_chat_mode_action, this, true)
    }

    fun bindItem(title: String, isShowMark: Boolean, tagId: String) {
        findViewById<TextView>(R.id.setting_chat_mode_item_name).text = title

        // GONE rather than INVISIBLE, so a hidden marker line takes no space in the row.
        if (isShowMark) {
            findViewById<View>(R.id.setting_chat_mode_item_line).visibility = View.VISIBLE
        } else {
            findViewById<View>(R.id.setting_chat_mode_item_line).visibility = View.GONE
        }

        // The tag goes on the inner LinearLayout, not on this view, so code reading the tag must
        // look it up there.
        findViewById<LinearLayout>(R.id.setting_chat_mode_item_view).setTag(tagId)
    }

}
