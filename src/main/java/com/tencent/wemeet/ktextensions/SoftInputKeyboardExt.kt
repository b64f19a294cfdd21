package com.tencent.wemeet.ktextensions

import android.app.Activity
import android.graphics.Rect
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.app.AppCompatActivity

import java.util.WeakHashMap

/**
 * [Activity] 及其持有的 [SoftInputKeyboardObserver] 对象映射表
 *
 * 同一 [Activity] 只注册一次软件盘监听器
 */
internal val observers = WeakHashMap<Activity, SoftInputKeyboardObserver>()

/**
 * @receiver [Activity]
 *
 * @return 当前 contentView 的不可见高度
 */
fun Activity.contentViewInvisibleHeight(): Int {
    // Requires the content view to already have a child, i.e. setContentView has run.
    val contentViewChild = (findViewById<View>(android.R.id.content) as ViewGroup).getChildAt(0)
    val visibleDisplayFrame = Rect()
    contentViewChild.getWindowVisibleDisplayFrame(visibleDisplayFrame)
    // Example: child bottom 2000, visible frame bottom 1200 gives 800.
    return contentViewChild.bottom - visibleDisplayFrame.bottom
}

/**
 * 添加软键盘监听
 *
 * @receiver [AppCompatActivity]
 * @param listener `(height: Int) -> Unit`，入参 height 为软件盘的高度
 */
fun AppCompatActivity.addSoftInputKeyboardListener(listener: (height: Int) -> Unit) {
    getOrCreateObserver()?.addListener(listener)
}

/**
 * 移除软键盘监听
 *
 * @receiver [AppCompatActivity]
 * @param listener `(height: Int) -> Unit`，入参 height 为软件盘的高度
 */
fun AppCompatActivity.removeSoftInputKeyboardListener(listener: (height: Int) -> Unit) {
    getOrCreateObserver()?.removeListener(listener)
}

/**
 * Returns null for a destroyed or finishing activity without an observer, so add and remove do
 * nothing.
 */
private fun AppCompatActivity.getOrCreateObserver(): SoftInputKeyboardObserver? {
    var observer = observers[this]
    // At most one observer per activity, so the layout listener is registered once.
    if (observer == null && !isDestroyed && !isFinishing) {
        observer = SoftInputKeyboardObserver(this)
        observers[this] = observer
    }
    return observer
}
