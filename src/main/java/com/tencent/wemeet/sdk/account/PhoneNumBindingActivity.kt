package com.tencent.wemeet.sdk.account

import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule

/** The page of wemeet://page/bind_phone. */
@WemeetModule(name = "app")
class PhoneNumBindingActivity : AccountHeaderActivity(R.string.account_bind_phone)
