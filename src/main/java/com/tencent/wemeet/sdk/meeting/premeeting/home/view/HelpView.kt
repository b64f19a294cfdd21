/*
 * Prepares a help screen once its layout is inflated, giving the shared header view the
 * about-and-help title and a back icon. Nothing else in the layout is configured here.
 */
package com.tencent.wemeet.sdk.meeting.premeeting.home.view

import android.content.Context
import android.util.AttributeSet
import androidx.constraintlayout.widget.ConstraintLayout
import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.appcommon.StatefulViewModel
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.appcommon.mvvm.MVVMView
import com.tencent.wemeet.sdk.base.widget.HeaderView

@WemeetModule(name = "app")
class HelpView(context: Context, attributeSet: AttributeSet) :
    ConstraintLayout(context, attributeSet) ,MVVMView<StatefulViewModel> {

    /**
     * Reports view-model type 6, the same value FeedbackView returns.
     */
    override fun getViewModelType(): Int {
        return 6
    }

    override fun onFinishInflate() {
        super.onFinishInflate()

        findViewById<HeaderView>(R.id.headerView).apply {
            setMiddleText(R.string.profile_about_help)
            setLeftImage(R.drawable.back_normal)
        }
    }
}
