/*
 * Wraps the platform Toast, using a custom ToastView as its view. The factory methods build the
 * view with its text and optional icon. The constructor then applies duration, gravity and offsets
 * before show() hands the toast to the system.
 */
package com.tencent.wemeet.sdk.uikit.toast

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.Gravity
import android.widget.Toast

/**
 * 使用系统toast实现
 */
internal class SystemToast private constructor(
        context: Context,
        contentView: ToastView,
        duration: Int,
        gravity: Int,
        xOffset: Int,
        yOffset: Int
) : Toast2 {

    private val toast = Toast(context).also {
        it.view = contentView
        it.duration = duration
        // The offsets are in pixels, measured from the position that gravity selects.
        it.setGravity(gravity, xOffset, yOffset)
    }

    override fun show() {
        toast.show()
    }

    companion object SystemToastFactory {

        fun makeWithIcon(
            context: Context,
            text: String,
            duration: Int = Toast.LENGTH_SHORT,
            style: Int = ToastView.STYLE_FAT,
            icon: Drawable? = null,
            gravity: Int = Gravity.CENTER,
            xOffset: Int = 0,
            yOffset: Int = 0
        ): Toast2 {
            val contentView = ToastView(context, icon, style)
            contentView.content = text
            return SystemToast(context, contentView, duration, gravity, xOffset, yOffset)
        }

        /**
         * text is a string resource id. The icon and placement fall back to the makeWithIcon
         * defaults: no icon, centered, no offset.
         */
        fun makeFromResource(
            context: Context,
            text: Int,
            duration: Int = Toast.LENGTH_SHORT,
            style: Int = ToastView.STYLE_FAT
        ): Toast2 {
            return makeWithIcon(
                context,
                context.getString(text),
                duration,
                style
            )
        }
    }
}
