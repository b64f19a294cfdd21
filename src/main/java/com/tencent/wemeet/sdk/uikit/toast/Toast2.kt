/*
 * Defines the single show() contract and a factory that chooses the implementation. make and
 * makeFromResource both lead into makeTyped with type 0. When context.asActivity() is non-null,
 * makeTyped builds a DialogToast with the icon for the type. Otherwise it logs a warning and
 * builds a SystemToast without an icon.
 */
package com.tencent.wemeet.sdk.uikit.toast

import android.content.Context
import android.graphics.drawable.Drawable
import android.widget.Toast
import androidx.core.content.res.ResourcesCompat
import com.tencent.wemeet.ktextensions.asActivity
import com.tencent.wemeet.sdk.util.LogBridge
import com.tencent.wemeet.sdk.util.R

interface Toast2 {

    fun show(): Unit

    /**
     * 参考Toast
     */
    companion object ToastFactory {

        fun makeFromResource(
            context: Context,
            text: Int,
            duration: Int = Toast.LENGTH_SHORT,
            style: Int = ToastView.STYLE_FAT
        ): Toast2 {
            return make(context, context.getString(text), duration, style)
        }

        fun make(
            context: Context,
            text: String,
            duration: Int = Toast.LENGTH_SHORT,
            style: Int = ToastView.STYLE_FAT
        ): Toast2 {
            // Type 0 maps to no icon in iconForType.
            return makeTyped(context, 0, text, duration, style)
        }

        fun makeTyped(
            context: Context,
            type: Int,
            text: String,
            duration: Int = Toast.LENGTH_SHORT,
            style: Int = ToastView.STYLE_FAT
        ): Toast2 {
            return context.asActivity()?.let {
                DialogToast.makeToast(
                    context,
                    text,
                    duration,
                    style,
                    iconForType(context, type)
                )
            } ?: run {
                LogBridge.warning("context is not a activity! Use system toast instead, please check: $context")
                // The fallback passes no icon, so on this path the type is dropped.
                SystemToast.makeWithIcon(context, text, duration, style)
            }
        }

        private fun iconForType(context: Context, type: Int): Drawable? {
            // Only type 1 yields a drawable, the success icon. Every other value returns null.
            return when (type) {
                1 -> ResourcesCompat.getDrawable(context.resources, R.drawable.ic_toast_success, null)
                else -> null
            }
        }

        fun toDurationType(ms: Int): Int {
            // For example, 2000 gives LENGTH_SHORT and 2001 gives LENGTH_LONG. DialogToast then
            // turns these into 2000 ms and 3500 ms.
            return if (ms <= 2000) Toast.LENGTH_SHORT else Toast.LENGTH_LONG
        }
    }
}
