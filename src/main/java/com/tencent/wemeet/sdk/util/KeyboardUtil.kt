package com.tencent.wemeet.sdk.util

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager
import com.tencent.wemeet.ktextensions.contentViewInvisibleHeight
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule

/**
 * Shows and hides the soft keyboard. The callers know its calls under several names; each name below is one of
 * the few calls that do the work.
 */
@WemeetModule(name = "app")
object KeyboardUtil {

    private fun inputMethodManager(context: Context) =
        context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager

    /** Focuses [view] and opens the keyboard for it. */
    fun showSoftInput(view: View) {
        view.requestFocus()
        inputMethodManager(view.context).showSoftInput(view, InputMethodManager.SHOW_IMPLICIT)
    }

    /** Opens the keyboard for the view that has the focus in [activity], if any. */
    fun displaySoftInput(activity: Activity) {
        activity.currentFocus?.let { showSoftInput(it) }
    }

    fun hideSoftInput(view: View) {
        inputMethodManager(view.context).hideSoftInputFromWindow(view.windowToken, 0)
    }

    fun hideSoftInput(activity: Activity) {
        hideSoftInput(activity.currentFocus ?: activity.window.decorView)
    }

    /** The keyboard is up when it covers part of the activity's content view. */
    fun isSoftInputVisible(activity: Activity): Boolean = activity.contentViewInvisibleHeight() > 0

    /** Hides the keyboard if it is up; returns whether it was. */
    fun tryHideKeyboard(activity: Activity): Boolean =
        isSoftInputVisible(activity).also { if (it) hideSoftInput(activity) }

    /** Takes the focus from whichever view inside [view] holds it. */
    fun clearFocus(view: View) {
        view.findFocus()?.clearFocus()
    }

    fun showKeyboard(view: View) = showSoftInput(view)

    fun hideKeyboard(view: View) = hideSoftInput(view)

    fun hideKeyboard(activity: Activity) = hideSoftInput(activity)

    fun closeKeybord(view: View) = hideSoftInput(view)

    fun closeKeyboard(activity: Activity): Boolean = tryHideKeyboard(activity)

    fun isSoftInputShown(activity: Activity): Boolean = isSoftInputVisible(activity)

    fun isKeyboardShowing(activity: Activity): Boolean = isSoftInputVisible(activity)

    fun isKeyboardVisible(activity: Activity): Boolean = isSoftInputVisible(activity)
}
