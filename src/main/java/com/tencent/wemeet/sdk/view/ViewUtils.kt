package com.tencent.wemeet.sdk.view

import android.graphics.Rect
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule

/**
 * Small view helpers: visibility, margins and text size in pixels.
 */
@WemeetModule(name = "app")
object ViewUtils {
    fun show(view: View) {
        view.visibility = View.VISIBLE
    }

    fun hide(view: View) {
        view.visibility = View.GONE
    }

    /** Shown, and at least partly on screen. */
    fun isVisibleToUser(view: View): Boolean = view.isShown && view.getGlobalVisibleRect(Rect())

    /** The view's top margin, the offset it is placed at below its parent's top. */
    fun getTopOffset(view: View): Int = (view.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin ?: 0

    fun setTopOffset(view: View, offset: Int) {
        (view.layoutParams as? ViewGroup.MarginLayoutParams)?.let {
            it.topMargin = offset
            view.layoutParams = it
        }
    }

    fun getLeftMargin(view: View): Int = (view.layoutParams as? ViewGroup.MarginLayoutParams)?.leftMargin ?: 0

    fun getRightMargin(view: View): Int = (view.layoutParams as? ViewGroup.MarginLayoutParams)?.rightMargin ?: 0

    fun applyPxDimension(textView: TextView, px: Int) {
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, px.toFloat())
    }
}
