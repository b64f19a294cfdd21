/*
 * Shows the meeting subject from the meeting_subject intent extra fullscreen on a white
 * background. Tapping the surrounding layout closes it with a fade.
 */
package com.tencent.wemeet.sdk.meeting.premeeting.schedule

import android.os.Bundle
import android.view.Gravity
import android.view.View
import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.base.BaseActivity
import com.tencent.wemeet.sdk.util.ActivityFullscreenHelper
import kotlinx.android.synthetic.main.activity_meeting_subject_detail.*

@WemeetModule(name = "app")
class MeetingSubjectDetailActivity : BaseActivity {
    private val layoutId:Int
    protected override fun getLayoutId(): Int {
        return layoutId
    }
    // JvmOverloads yields the no-argument constructor the platform uses, which falls back to the
    // subject detail layout.
    @JvmOverloads constructor(layoutId:Int=R.layout.activity_meeting_subject_detail):super(){
        this.layoutId = layoutId
    }
    protected override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.decorView.setBackgroundResource(R.color.white)
        ActivityFullscreenHelper.configure(this, false)
        // If the extra is missing this is null, which leaves the text view empty.
        tvSubjectDetail.text = intent.getStringExtra("meeting_subject")
        // The line count is only known after layout, so gravity is set in a layout listener rather
        // than here.
        tvSubjectDetail.addOnLayoutChangeListener(layoutChangeListener)
        flSubjectDetail.setOnClickListener {
            finish()
        }
    }

    // Every call to finish detaches the listener. The fade set right after finish replaces the
    // default closing animation.
    override fun finish() {
        super.finish()
        tvSubjectDetail.removeOnLayoutChangeListener(layoutChangeListener)
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
    }

    // Centers a single-line subject, left-aligns longer ones
    private val layoutChangeListener = View.OnLayoutChangeListener { v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom ->
        tvSubjectDetail.gravity = if (tvSubjectDetail.lineCount > 1) Gravity.LEFT else Gravity.CENTER
    }

    // Together with the two overrides below, this tells BaseActivity to skip the status bar color
    // and treat the screen as fullscreen with a transparent status bar.
    override fun shouldUseStatusBarColor(): Boolean {
        return false
    }

    override fun isFullscreen(): Boolean {
        return true
    }

    override fun isTransparentStatusBar(): Boolean {
        return true
    }
}
