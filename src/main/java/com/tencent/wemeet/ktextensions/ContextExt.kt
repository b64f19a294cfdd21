package com.tencent.wemeet.ktextensions

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.content.pm.PackageManager

import androidx.annotation.ColorRes
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.preference.PreferenceManager

/**
 * 沿 [ContextWrapper] 链查找所包装的 Activity
 *
 * @return Activity or `null`
 */
internal fun Context.asActivity(): Activity? {
    var context = this
    // Walks the wrapper chain; an application context or a non-wrapper context yields null.
    while (context is ContextWrapper) {
        if (context is Activity) {
            return context
        }
        // Stops when a wrapper is its own base, which would otherwise loop forever.
        if (context == context.baseContext) {
            break
        }
        context = context.baseContext
    }
    return null
}

/**
 * 获取 Color
 *
 * @param colorId Color 资源ID
 * @return Color
 */
fun Context.getColorCompat(@ColorRes colorId: Int) = ContextCompat.getColor(this, colorId)

/**
 * [Context.checkSelfPermission] ext
 *
 * @return `true` - 已授予权限，`false` - 未授予权限
 */
fun Context.isPermissionGranted(permission: String) =
    ActivityCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED

/**
 * 获取用户是否同意隐私协议
 *
 * @return `true` - 已同意，`false` - 未同意
 */
fun Context.isPrivacyAgreementGranted() =
    PreferenceManager.getDefaultSharedPreferences(this).getBoolean(PRIVACY_AGREEMENT, false)

/**
 * 保存用户同意隐私协议的状态信息
 *
 */
fun Context.grantPrivacyAgreement() {
    // apply() writes asynchronously, but later reads in this process see true immediately.
    PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean(PRIVACY_AGREEMENT, true)
        .apply()
}

/**
 * 启动前台服务
 * API 26、27 上以 startService 启动，其余版本以 startForegroundService 启动
 *
 * @param intent Service Intent
 */
fun Context.startForegroundServiceSafely(context: Context, intent: Intent) {
    // Only API 26 and 27 take the plain startService path; all other levels go through
    // ContextCompat.
    if (26 == android.os.Build.VERSION.SDK_INT || 27 == android.os.Build.VERSION.SDK_INT) {
        this.startService(intent)
    } else {
        ContextCompat.startForegroundService(context, intent)
    }
}

/**
 * Shared by the read and the write; renaming it makes earlier consents read as false.
 */
private const val PRIVACY_AGREEMENT = "KEY_PRIVACY_AGREEMENT"
