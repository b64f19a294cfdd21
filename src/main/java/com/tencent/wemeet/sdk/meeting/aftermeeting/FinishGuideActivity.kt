package com.tencent.wemeet.sdk.meeting.aftermeeting

import androidx.annotation.LayoutRes
import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.base.BaseActivity

@WemeetModule(name = "app")
class FinishGuideActivity(@LayoutRes private val layoutResId: Int = R.layout.activity_finishguide) : BaseActivity() {

    /**
     * The layout defaults to activity_finishguide; a constructor argument substitutes another
     * layout.
     */
    override fun getLayoutId(): Int = layoutResId
}
