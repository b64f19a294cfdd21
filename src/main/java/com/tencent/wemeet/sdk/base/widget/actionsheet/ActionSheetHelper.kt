package com.tencent.wemeet.sdk.base.widget.actionsheet

import android.app.Activity
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.appcommon.mvvm.MVVMView
import com.tencent.wemeet.sdk.appcommon.mvvm.getActivity
import com.tencent.wemeet.sdk.base.BaseActivity

/**
 * Each BaseActivity keeps one (BaseActivity.actionSheet): it hands out the activity's action sheet,
 * emptied for new buttons. The same dialog is reused, unless it is still sliding out.
 */
@WemeetModule(name = "app")
class ActionSheetHelper {
    private var sheet: ActionSheet? = null

    private fun obtain(activity: BaseActivity, view: MVVMView<*>?): ActionSheet2 {
        val reusable = sheet?.takeUnless { it.isDismissing() }
        val result = reusable ?: ActionSheet(activity, false, false).also { sheet = it }
        // A sheet bound to a view closes when the view's view model detaches.
        result.init(view)
        return result
    }

    companion object {
        /** The action sheet of [activity], or null when it is no BaseActivity or is finishing. */
        @JvmStatic
        fun of(activity: Activity): ActionSheet2? = sheetOf(activity, null)

        /** The action sheet of the activity that shows [view], bound to [view]'s view model. */
        @JvmStatic
        fun create(view: MVVMView<*>): ActionSheet2? = sheetOf(getActivity(view), view)

        private fun sheetOf(activity: Activity, view: MVVMView<*>?): ActionSheet2? {
            val base = activity as? BaseActivity ?: return null
            if (base.isFinishing) return null
            return base.actionSheet.obtain(base, view)
        }
    }
}
