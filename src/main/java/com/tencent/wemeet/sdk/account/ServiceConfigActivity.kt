package com.tencent.wemeet.sdk.account

import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule

/** The page of wemeet://page/server_config. */
@WemeetModule(name = "app")
class ServiceConfigActivity : AccountHeaderActivity(R.string.account_server_config)
