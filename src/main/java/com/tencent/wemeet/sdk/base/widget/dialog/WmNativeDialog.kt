/*
 * Builds a WmDialog from a Variant.Map of parameters and reports button presses to an
 * InteractiveHandler. makeNativeDialog reads the parameters and picks either a plain layout or a
 * checkbox layout. Both layouts finish in makeCommonDialog, which applies the title, content,
 * colours, negative button and the Back-key listener. The positive button sends code 2, carrying
 * checkbox states in checkbox mode, and the negative button sends 0. onUpdate can later change the
 * content or the positive label of a dialog that already exists.
 */
package com.tencent.wemeet.sdk.base.widget.dialog

import android.content.Context
import android.text.TextUtils
import androidx.core.content.ContextCompat
import com.tencent.wemeet.ktextensions.toColorOrDefault
import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.appcommon.InteractiveHandler
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.appcommon.WeMeetLog
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.uikit.dialog.WmDialog

@WemeetModule(name = "app")
class WmNativeDialog(context: Context) : WmDialog(context) {

    /**
     * Optional keys are checked with has(), so a missing key becomes "" or false; "positive" and
     * "title" are always read. Example: {positive:"OK", checkbox:"Remember"} takes the checkbox
     * branch.
     */
    fun makeNativeDialog(param: Variant.Map, context: Context, handler: InteractiveHandler): WmNativeDialog {
        val negative = if (param.has("negative")) param.getString("negative") else ""
        val positive = param.getString("positive")
        val title = param.getString("title")
        val content = if (param.has("content")) param.getString("content") else ""
        val checkbox = if (param.has("checkbox")) param.getString("checkbox") else ""
        val checkboxState = param.has("checkbox_state") && param.getBoolean("checkbox_state")
        val checkboxSec = if (param.has("checkbox_sec")) param.getString("checkbox_sec") else ""
        val checkboxSecState = param.has("checkbox_sec_state") && param.getBoolean("checkbox_sec_state")
        // Plain layout only when both checkbox labels are empty; either label switches to the
        // branch that reports checkbox states.
        if (checkbox.isEmpty() && checkboxSec.isEmpty()) {
            if (positive.isNotEmpty()) {
                // Plain confirm sends code 2 with no payload.
                positiveBtn(positive) { _, _ -> handler.interactive(this, 2) }
            }
            makeCommonDialog(title, content,  context, param, negative, handler)
            // Debug logging, skipped for the release flavor
            if ("publish_release" != "publish_release") {
                WeMeetLog.d("Log", "alert_hashcode = ${hashCode()}");
            }
        } else {
            if (checkbox.isNotEmpty()) {
                checkBox(checkbox, checkboxState)
            }
            if (checkboxSec.isNotEmpty()) {
                subCheckBox(checkboxSec, checkboxSecState)
            }
            if (positive.isNotEmpty()) {
                positiveBtn(positive) { _, _ ->
                    val data = Variant.ofMap()
                    if (checkbox.isNotEmpty()) {
                        data.set("checkbox_state", checked())
                    }
                    if (checkboxSec.isNotEmpty()) {
                        data.set("checkbox_sec_state", subChecked())
                    }
                    handler.interactive(this, 2, data)
                }
            }
            makeCommonDialog(title, content,  context, param, negative, handler)
        }

        return this
    }

    /**
     * Runs last in both branches; an empty title or content leaves that part unset.
     */
    private fun makeCommonDialog(
            title: String,
            content: String,
            context: Context,
            param: Variant.Map,
            negative: String,
            handler: InteractiveHandler
    ) {
        if (title.isNotEmpty()) {
            title(title)
        }
        if (content.isNotEmpty()) {
            // A content_color parameter overrides the theme colour wm_k6.
            content(content, getCustomColor(ContextCompat.getColor(context, R.color.wm_k6), param["content_color"]))
        }
        // Colours the positive button from positive_color or wm_b3, even when no positive label
        // was set.
        positiveBtn(getCustomColor(ContextCompat.getColor(context, R.color.wm_b3), param["positive_color"]))
        if (negative.isNotEmpty()) {
            negativeBtn(negative) { _, _ -> handler.interactive(this, 0) }
        }
        // Swallowing Back means the Back key cannot cancel this dialog.
        setOnKeyListener(BackKeyListener)
    }

    /**
     * A null param keeps the default. Otherwise "#" is prepended, so "FF0000" becomes "#FF0000",
     * and an IllegalArgumentException falls back to the default.
     */
    private fun getCustomColor(color: Int, param: Variant): Int {
        return if (param.isNull()) {
            color
        } else try {
            ("#" + param.asString()).toColorOrDefault()
        } catch (e: IllegalArgumentException) {
            e.printStackTrace()
            WeMeetLog.e("Log", "getCustomColor: $Unit")
            color
        }
    }

    /**
     * Only keys present are applied; an empty positive label is ignored, while empty content is
     * still set.
     */
    fun onUpdate(param: Variant.Map) {
        if (param.has("content")) {
            content(param.getString("content"))
        }
        if (param.has("positive")) {
            val positive = param.getString("positive")
            if (!TextUtils.isEmpty(positive)) {
                updatePositiveBtnText(positive)
            }
        }
    }

    /**
     * Logs, then shows through the parent with an empty callback.
     */
    override fun show() {
        WeMeetLog.i("Log", "ready to show alert");
        super.show { }
    }

}
