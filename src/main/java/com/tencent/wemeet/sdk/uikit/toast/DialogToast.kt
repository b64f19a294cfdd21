/*
 * Shows a toast-like message in a dialog with no dim and a fully transparent background, so only
 * the ToastView appears. makeToast builds the view with its text and optional icon, and the
 * constructor puts it into a WmDialog. show() opens the dialog and posts dismissTask to the main
 * looper after durationMs. dismiss() cancels that timer and resets the shown flag so the instance
 * can be shown again.
 */
package com.tencent.wemeet.sdk.uikit.toast

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.os.Handler
import android.os.Looper
import android.view.WindowManager
import android.widget.Toast
import com.tencent.wemeet.sdk.uikit.dialog.WmDialog

/**
 * 使用全透明Dialog实现的Toast
 */
internal class DialogToast private constructor(
    context: Context,
    contentView: ToastView,
    duration: Int
) : Toast2 {

    var cancelOnTouchOutside: Boolean = false
        set(cancelOnTouchOutside) {
            field = cancelOnTouchOutside
            // The dialog handles taps outside its window, and the click listener on the content
            // view reads the same flag.
            dialog.setCanceledOnTouchOutside(cancelOnTouchOutside)
        }
    private val durationMs: Long

    private val handler: Handler
    /**
     * Any exception from dismissing is swallowed, so it does not escape the posted task.
     */
    private val dismissTask = Runnable {
        try {
            dialog.dismiss()
        } catch (e: Exception) {
        }
    }

    val dialog: WmDialog = WmDialog(context, -2)

    init {

        this.handler = Handler(Looper.getMainLooper())

        // Any value other than LENGTH_SHORT falls to 3500 ms, including LENGTH_LONG or a raw
        // millisecond count passed by mistake.
        this.durationMs = if (duration == Toast.LENGTH_SHORT) 2000 else 3500

        dialog.setContentView(contentView)
        dialog.getWindow()?.let {
            it.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
            it.setBackgroundDrawable(ColorDrawable(0))
        }

        contentView.setOnClickListener {
            if (cancelOnTouchOutside) {
                dialog.dismiss()
            }
        }
    }

    private var shown = false

    override fun show() {
        // A second show() throws IllegalStateException unless dismiss() has reset the flag.
        check(!shown)
        try {
            dialog.show()
            handler.postDelayed(dismissTask, durationMs)
            // Set only after the dialog opens, so after a BadTokenException the flag stays false
            // and show() may be tried again.
            shown = true
        } catch (e: WindowManager.BadTokenException) {
            e.printStackTrace()
        }

    }

    fun dismiss() {
        // Removing the pending task first stops an old timer from closing a later showing early.
        handler.removeCallbacks(dismissTask)
        dialog.cancel()
        shown = false
    }


    companion object DialogToastFactory {

        fun makeToast(
            context: Context,
            text: String,
            duration: Int,
            style: Int,
            iconDrawable: Drawable?
        ): DialogToast {
            val contentView = ToastView(
                context,
                iconDrawable,
                style
            )
            contentView.content = text
            return DialogToast(context, contentView, duration)
        }
    }
}
