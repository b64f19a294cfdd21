package com.tencent.wemeet.sdk.base.widget.dialog

import android.content.Context
import android.widget.TextView
import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule

/**
 * The app-update prompt (layout dialog_wemeet_custom_upgrade): the new version's title, what it
 * brings, and the upgrade, later and cancel buttons of CustomDialog.
 */
@WemeetModule(name = "app")
class PackageUpdateDialog(ctx: Context, themeResId: Int) : CustomDialog(ctx, themeResId) {

    fun setVersionText(text: String) {
        setDialogTitle(text)
    }

    fun setFeatureDescription(text: String) {
        findViewById<TextView>(R.id.tvFeatureDescription).text = text
    }

    override fun getBackgroundColorId(): Int = R.color.wm_dialog_bg
}
