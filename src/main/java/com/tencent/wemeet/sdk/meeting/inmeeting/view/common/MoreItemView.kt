/*
 * Inflates item_more_unit into this LinearLayout and lets callers set the icon image and the
 * title's text and color.
 */
package com.tencent.wemeet.sdk.meeting.inmeeting.view.common

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule

@WemeetModule(name = "app")
class MoreItemView(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    init {
        View.inflate(context, R.layout.item_more_unit, this)
    }

    fun setIcon(icon: Int) {
        // Children are looked up by id on each call, so the layout must contain ivIcon and
        // tvTitle.
        findViewById<ImageView>(R.id.ivIcon).setImageResource(icon)
    }

    fun setTitle(title: Int) {
        // Takes a string resource id; the String overload below sets literal text.
        findViewById<TextView>(R.id.tvTitle).setText(title)
    }

    fun setTitle(title: String) {
        findViewById<TextView>(R.id.tvTitle).text = title
    }

    fun setTitleColor(color: Int) {
        findViewById<TextView>(R.id.tvTitle).setTextColor(color)
    }
}
