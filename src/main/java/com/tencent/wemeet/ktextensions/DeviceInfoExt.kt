package com.tencent.wemeet.ktextensions

import android.content.Context
import android.content.SharedPreferences

/**
 * 返回缓存用的 SP 数据
 *
 * @return [SharedPreferences]
 */
val Context.deviceInfoCache: SharedPreferences
    get() = getSharedPreferences("device_info", Context.MODE_PRIVATE)
