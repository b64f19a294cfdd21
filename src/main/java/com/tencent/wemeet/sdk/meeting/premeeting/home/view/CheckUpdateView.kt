package com.tencent.wemeet.sdk.meeting.premeeting.home.view

import android.content.Context
import android.util.AttributeSet
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.appcommon.mvvm.viewModel
import com.tencent.wemeet.sdk.upgrade.PackageUpgradeView

/**
 * The profile list's check-update row: a tap asks the upgrade view model to check (the action the
 * home screen sends on first use), and a found update shows the upgrade prompt.
 */
@WemeetModule(name = "app")
class CheckUpdateView(context: Context, attrs: AttributeSet?) : PackageUpgradeView(context, attrs) {
    fun startCheck() {
        viewModel.handle(8)
    }
}
