package com.tencent.wemeet.sdk.meeting.inmeeting

import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.base.BaseActivity
import com.tencent.wemeet.sdk.base.widget.HeaderView

/** The page of the face-beauty settings (routes wemeet://page/facebeauty and …/inmeeting/setting/facebeauty): a header whose back button closes it. */
@WemeetModule(name = "app")
class UserFaceBeautyActivity : BaseActivity() {
    override fun getLayoutId() = R.layout.activity_user_face_beauty

    override fun initViews() {
        super.initViews()
        findViewById<HeaderView>(R.id.headerView).run {
            setDefault(this@UserFaceBeautyActivity)
            setMiddleText(R.string.face_beauty_title)
        }
    }
}
