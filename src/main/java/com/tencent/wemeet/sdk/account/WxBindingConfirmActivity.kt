package com.tencent.wemeet.sdk.account

import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule

/** The page of wemeet://page/profile/confirm_wechat_binding. */
@WemeetModule(name = "app")
class WxBindingConfirmActivity : AccountHeaderActivity(R.string.account_confirm_wechat_binding)
