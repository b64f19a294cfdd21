package com.tencent.wemeet.sdk.account

import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule

/** The page of wemeet://page/profile/reset_password. */
@WemeetModule(name = "app")
class PasswordReSettingActivity : AccountHeaderActivity(R.string.account_reset_password)
