/*
 * Extension functions on Activity that recolour the status bar from a colour resource and set the
 * alpha of the root content view.
 */
package com.tencent.wemeet.ktextensions

import android.app.Activity
import android.view.View
import android.view.WindowManager

import androidx.annotation.ColorRes
import androidx.annotation.FloatRange
import androidx.core.content.ContextCompat

/**
 * 设置状态栏背景颜色
 *
 * @param colorId 颜色ID
 */
fun Activity.setStatusBarColor(@ColorRes colorId: Int) {
    // 清除透明状态栏标识, 以支持更改状态栏背景色
    window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
    // 由窗口绘制系统栏背景
    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
    // The two flag changes above must come first, or the colour set here is not drawn.
    window.statusBarColor = ContextCompat.getColor(this, colorId)
}

/**
 * 设置 `ContentView` 透明度
 *
 * @param alpha 透明度
 */
fun Activity.setContentAlpha(@FloatRange(from = 0.0, to = 1.0) alpha: Float) {
    // Alpha is set on the android.R.id.content container, so all views set as the activity's
    // content fade together.
    findViewById<View>(android.R.id.content).alpha = alpha
}
