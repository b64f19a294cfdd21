@file:WemeetModule(name = "app")

package com.tencent.wemeet.sdk

import android.content.Context
import android.content.SharedPreferences
import androidx.preference.PreferenceManager

import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule

/**
 * 会议 App SharedPreferences
 */
fun Context.appSettings(): SharedPreferences =
    getSharedPreferences("app_settings", Context.MODE_PRIVATE)

/**
 * 开发者模式 SharedPreferences
 */
fun Context.debugSettings(): SharedPreferences =
    getSharedPreferences("debug_settings", Context.MODE_PRIVATE)

/**
 * 默认 SharedPreferences
 */
val Context.defaultPrefs: SharedPreferences
    get() = PreferenceManager.getDefaultSharedPreferences(this)
