/*
 * Hosts a web page in an activity the user can dismiss by swiping. onCreate strips the window's
 * backgrounds, and loadCookieFromIntent copies the "url" extra and an optional "web_view_title"
 * extra into the parent's fields, or finishes if there is no url. onPostCreate then moves the
 * decor view's first child into a WbSwipeLayout, which reports gestures back through the
 * WbUiHandler methods below. The companion's startWebView opens a link either in this activity or
 * through an ACTION_VIEW intent.
 */
package com.tencent.wemeet.sdk.meeting.inmeeting

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Bundle
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import com.tencent.wemeet.sdk.app.AppLifecycleManager
import com.tencent.wemeet.sdk.appcommon.WeMeetLog
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.util.ActivityUtil

/**
 * 带手势的 UI 网页带关闭和返回功能
 *
 */
@WemeetModule(name = "app")
open class GestureUIWebViewActivity : InMeetingWebActivity(), WbUiHandler {
    private lateinit var mSwipeBackLayout: WbSwipeLayout

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Clearing both the window drawable and the decor background leaves the window with no
        // opaque fill of its own behind the content.
        window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        window.decorView.background = null
    }

    /**
     * 把 URL 和 Title 取到并赋值给父类, URL 必须
     */
    override fun loadCookieFromIntent() {
        super.loadCookieFromIntent()
        val url = intent?.getStringExtra("url")
        val title = intent?.getStringExtra("web_view_title")

        // Only a missing extra is rejected, and returning here leaves this.url unassigned. An
        // empty string still passes this check.
        if (url == null) {
            WeMeetLog.e("Log", "open webview with an invalid url: $url")
            finish()
            return
        }
        // A non-empty title is fixed and titleUpdatable is turned off. startWebView's default of
        // "" leaves the title updatable.
        if (!title.isNullOrEmpty()) {
            titleUpdatable = false
            webViewTitle = title
        }
        this.url = url
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)

        // By Activity ordering, onPostCreate follows onCreate and onStart, so the wrapping happens
        // after the creation steps above.
        wrapContentInSwipeLayout()
    }

    private fun wrapContentInSwipeLayout() {
        val decorView = window.decorView as ViewGroup
        val content = decorView.getChildAt(0)

        // 把内容视图包进可滑动返回的布局
        mSwipeBackLayout = WbSwipeLayout(this)
        mSwipeBackLayout.setWbUiHandler(this)
        // The content is detached first because a view that already has a parent cannot be added
        // to another ViewGroup.
        decorView.removeView(content)
        mSwipeBackLayout.addView(content)
        decorView.addView(mSwipeBackLayout)
    }

    override fun onDismiss() {
        // The isFinishing guard keeps repeated dismiss callbacks from finishing twice.
        // overridePendingTransition(0, 0) suppresses the exit animation.
        if (!isFinishing) {
            finish()
            overridePendingTransition(0, 0)
        }
    }

    override fun onFlingDismiss() {
        // A fling goes to the parent's goBack rather than finishing directly as onDismiss does.
        goBack()
    }

    override fun onDirectionChanged(isDown: Boolean) {
        if (isDown) {
            showToolbar()
        } else {
            hideToolbarAnimated()
        }
    }

    override fun canSwipe(): Boolean {
        return ActivityUtil.canSwipeBack(this)
    }

    @WemeetModule(name = "app")
    companion object {
        /**
         * 通过Web方式打开页面
         * @param activity 承载页面的Activity
         * @param url 链接
         * @param inWebView 是否在Web中打开，默认为true
         * @param webViewTitle 标题，只在inWebView为true时有效
         * @param newTask inWebView为false时，打开链接时是否新建一个task，默认为false
         */
        fun startWebView(
            activity: Activity?,
            url: String,
            inWebView: Boolean = true,
            webViewTitle: String = "",
            newTask: Boolean = false
        ) {
            // If inWebView is true and activity is null, nothing is started. newTask only matters
            // when activity is non-null. With a null activity, the application context is used
            // with FLAG_ACTIVITY_NEW_TASK, which Android requires when starting an activity from a
            // non-Activity context.
            if (inWebView) {
                if (activity != null) {
                    val intent = Intent(activity, GestureUIWebViewActivity::class.java)
                    intent.putExtra("url", url)
                    intent.putExtra("web_view_title", webViewTitle)
                    ContextCompat.startActivity(activity, intent, null)
                }
            } else {
                if (activity != null) {
                    val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                    if (newTask) {
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    }
                    ContextCompat.startActivity(activity, intent, null)
                } else {
                    ContextCompat.startActivity(
                        AppLifecycleManager.application.baseContext,
                        Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK), null
                    )
                }
            }
        }
    }
}
