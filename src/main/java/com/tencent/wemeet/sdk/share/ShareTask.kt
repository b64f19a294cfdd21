/*
 * Base for one share channel: callers register callbacks with the chainable onSuccess, onCancel
 * and onError methods, then call shareTo. If the channel is not installed, shareTo reports a
 * ShareException with code 1 and stops; otherwise it runs the subclass's doShare and then
 * onLaunched.
 */
package com.tencent.wemeet.sdk.share

import android.app.Activity
import android.content.Context

/** 分享任务 */
abstract class ShareTask {
    /**
     * The setter is private, so the chainable functions are the only way to assign this callback.
     */
    var onSuccess: (() -> Unit)? = null
        private set
    var onCancel: (() -> Unit)? = null
        private set
    var onError: ((ShareException) -> Unit)? = null

    /** 已拉起分享面板 */
    var onLaunched: (() -> Unit)? = null

    /** 排序顺序 */
    open val sortOrder: Int
        get() = -1

    /**
     * 监听分享成功
     */
    fun onSuccess(callback: () -> Unit): ShareTask {
        onSuccess = callback
        return this
    }

    /**
     * 监听分享取消
     */
    fun onCancel(callback: () -> Unit): ShareTask {
        onCancel = callback
        return this
    }

    /**
     * 监听错误回调
     * @param callback (ShareException) -> Unit
     */
    fun onError(callback: (ShareException) -> Unit): ShareTask {
        onError = callback
        return this
    }


    /**
     * 分享到某个页面下
     * @param activity 目标页面
     */
    fun shareTo(activity: Activity) {
        if (!isInstalled(activity)) {
            onError?.invoke(ShareException(this, 1, "app not installed"))
            return
        }
        doShare(activity)
        // Fires as soon as doShare returns, not when the share itself completes.
        onLaunched?.invoke()
    }


    /**
     * 检测分享渠道是否安装
     * @param context 上下文
     */
    protected open fun isInstalled(context: Context): Boolean {
        return true
    }

    /**
     * 请求分享
     * @param activity 目标页面
     */
    protected abstract fun doShare(activity: Activity)

}
