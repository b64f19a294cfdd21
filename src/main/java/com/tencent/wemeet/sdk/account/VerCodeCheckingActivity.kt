package com.tencent.wemeet.sdk.account

import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule

/** The page of wemeet://page/common/check_sms_code. */
@WemeetModule(name = "app")
class VerCodeCheckingActivity : AccountHeaderActivity(R.string.account_check_sms_code)
