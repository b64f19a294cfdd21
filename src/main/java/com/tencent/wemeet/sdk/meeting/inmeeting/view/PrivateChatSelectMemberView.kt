/*
 * The view inflates its layout into itself at construction. After that, its only behaviour is the
 * close icon, which setCloseClickListener toggles.
 */
package com.tencent.wemeet.sdk.meeting.inmeeting.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.LinearLayout
import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule

/** The title bar of the private-chat member picker; its close icon shows only with a listener. */
@WemeetModule(name = "app")
class PrivateChatSelectMemberView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    init {
        LayoutInflater.from(context).inflate(R.layout.view_private_chat_select_member, this, true)
    }

    fun setCloseClickListener(l: OnClickListener?) {
        // Passing null both hides the icon and clears its click listener, so a hidden icon has
        // nothing to call.
        findViewById<ImageView>(R.id.close).visibility = if (l != null) VISIBLE else GONE
        findViewById<ImageView>(R.id.close).setOnClickListener(l)
    }
}
