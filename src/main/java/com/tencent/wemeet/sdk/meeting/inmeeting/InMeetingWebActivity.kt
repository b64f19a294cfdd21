/*
 * Hosts a web page in a meeting screen and connects it to a remote view model. Once the model is
 * ready, property handlers route requests from the page into this activity: load state, closing,
 * sharing, saving images, opening links, header changes, camera permission, injected scripts, the
 * scheme allow list and the user agent. After binding them it loads the URL with the intent cookie
 * and built request headers. Results go back to the page as evaluated callback scripts and to the
 * model through handle calls. A header bar, a progress bar and a bottom back/forward toolbar that
 * slides in after a page finishes loading are kept in step with the web view's history.
 */
package com.tencent.wemeet.sdk.meeting.inmeeting

import android.Manifest
import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.content.pm.ActivityInfo
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Bundle
import android.os.Environment
import android.text.TextUtils
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.Button
import android.widget.FrameLayout

import androidx.lifecycle.lifecycleScope

import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient
import com.tencent.smtt.sdk.ValueCallback
import com.tencent.smtt.sdk.WebBackForwardList
import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.app.AppLifecycleManager
import com.tencent.wemeet.sdk.appcommon.WeMeetLog
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.appcommon.remote.RemoteViewModel
import com.tencent.wemeet.sdk.base.BaseWebViewPage
import com.tencent.wemeet.sdk.base.WebHeaderBuilder
import com.tencent.wemeet.sdk.modules.navigate2
import com.tencent.wemeet.sdk.permission.PermissionDialogHandler
import com.tencent.wemeet.sdk.share.ShareParams
import com.tencent.wemeet.sdk.share.ShareTask
import com.tencent.wemeet.sdk.share.channel.QqWebpageShare
import com.tencent.wemeet.sdk.share.channel.WeChatTimelineShare
import com.tencent.wemeet.sdk.share.channel.WeChatWebpageShare
import com.tencent.wemeet.sdk.share.channel.WeWorkShareChannel
import com.tencent.wemeet.sdk.uikit.toast.SystemToast
import com.tencent.wemeet.sdk.uikit.toast.Toast2
import com.tencent.wemeet.sdk.util.ActivityFullscreenHelper
import com.tencent.wemeet.sdk.util.FileUtil
import com.tencent.wemeet.sdk.webview.ShareHandler
import com.tencent.wemeet.sdk.webview.JsScriptBuilder
import com.tencent.wemeet.sdk.webview.WebSharePresenter
import com.tencent.wemeet.sdk.webview.WebViewNavBar

import java.io.File
import java.util.ArrayList

import kotlin.math.max

import kotlinx.android.synthetic.main.activity_webview.*
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Open activity whose constructor takes the layout resource returned by getLayoutId, so a subclass
 * can supply its own layout as long as it keeps the views this class looks up: web container,
 * header, toolbar, spacer, load-failure view and progress bar. It also receives header widget
 * clicks, which it forwards to handleExternalAction.
 */
@WemeetModule(name = "app")
open class InMeetingWebActivity(private val layoutRes: Int = R.layout.activity_webview) : BaseWebViewPage(),
        WebViewNavBar.OnWidgetClickListener {

    /**
     * Single animator shared by showToolbar and hideToolbarAnimated; each cancels whatever is
     * running before starting its own, so only one slide runs at a time.
     */
    private var toolbarAnimator: ValueAnimator? = null
    /**
     * Flags driven by the animator listeners: toolbarShowing and toolbarHiding are true only while
     * the matching animation runs, and toolbarVisible turns true when a show ends and false when a
     * hide ends or hideToolbar runs; a cancelled animation leaves toolbarVisible unchanged.
     */
    private var toolbarShowing = false
    private var toolbarHiding = false
    private var toolbarVisible = false

    // 视频自定义播放 view
    private var customView: View? = null
        get() = field

    /**
     * True while a fullscreen custom view from the web view is attached; onKeyDown uses this so
     * Back closes that view before touching web history.
     */
    private fun isCustomViewShowing(): Boolean {
        return customView != null
    }

    /**
     * Returns the layout passed to the constructor, activity_webview by default.
     */
    override fun getLayoutId(): Int {
        return layoutRes
    }

    /**
     * Callback received with the current custom view and invoked in onCustomViewHidden when that
     * view is removed.
     */
    private var customViewCallback: IX5WebChromeClient.CustomViewCallback? = null
    /**
     * Guards onLoadProgressReport so its progress event is sent at most once per activity
     * instance.
     */
    private var progressReported = false
    /**
     * When true, initNavBar clears the header background.
     */
    open val transparentHeader = false

    // 需要载入的链接
    open var url: String? = ""
        get() {
            return field
        }
        set(value) {
            field = value
        }

    /**
     * Null-safe form of url for callers that need a String, such as createShareConfig; a null url
     * yields an empty string.
     */
    protected fun getUrlOrEmpty(): String {
        return url ?: ""
    }

    // 标题
    open var webViewTitle: String = ""
        get() = field
        set(value) {
            field = value
        }

    // 副标题
    open var subTitle: String = ""
        get() = field
        set(value) {
            field = value
        }

    // 是否显示右按钮
    open var rightBtnVisible: Boolean = false
        get() = field
        set(value) {
            field = value
        }

    // 右按钮图片idRes
    open var rightBtnImageRes: Int = 0

    // 右按钮显示模式
    open var rightBtnMode: Int = 2
        get() = field
        set(value) {
            field = value
        }

    // 是否允许标题可变
    open var titleUpdatable: Boolean = true
        get() = field
        set(value) {
            field = value
        }

    // 是否允许显示副标题
    open var subTitleEnabled: Boolean = true
        get() = field
        set(value) {
            field = value
        }

    // 页面加载标记
    override var loadTag: String = "default"

    /**
     * Share presenter bound to this activity; initNavBar applies the share config to it and
     * callback action 110 hands it the sharing info.
     */
    open val webPageController: WebSharePresenter = WebSharePresenter(this)

    // 是否允许显示底部工具栏
    open val isToolbarEnabled: Boolean = true

    // 初始化标题栏
    open fun initNavBar() {
        // The close button finishes the activity. The share config is applied only when
        // createShareConfig returns non-null, so an override can return null to skip it;
        // setupHeaderView then pushes the title and right-button fields into the header.
        val headerView: WebViewNavBar = webHeaderView
        headerView.setCloseBtnClickListener { finish() }
        if (transparentHeader) {
            headerView.background = null
        }
        createShareConfig()?.let { webPageController.applyConfig(it) }
        setupHeaderView()
    }

    // 处理 js 回调动作
    open fun handleCallbackAction(newValue: Map<String, Any>) {
        // The action arrives as a Long and is narrowed to Int; a missing or non-Long value throws
        // here. Actions not listed below are ignored.
        val action = (newValue["callback_action"] as Long).toInt()
        Log.i("UIWebViewActivity", "callback_action:" + action)
        when (action) {
            // Load state: an error hides the web container and shows the failure view; otherwise
            // the failure view is hidden and the container is shown only once loading has stopped.
            // Example: is_loading true with load_error false hides the failure view and leaves the
            // container as it was.
            100 -> {
                val param = newValue["param"] as Map<String, Any?>
                val isLoading = param["is_loading"] as Boolean
                val loadError = param["load_error"] as Boolean
                Log.i("UIWebViewActivity", "loadStateChanged:isLoading:" + isLoading + ",loadError:" + loadError)
                if (loadError) {
                    webContainer.visibility = View.GONE
                    wvLoadFailed.visibility = View.VISIBLE
                } else {
                    if (!isLoading) {
                        webContainer.visibility = View.VISIBLE
                    }
                    wvLoadFailed.visibility = View.GONE
                }
            }
            105 -> finish()
            110 -> webPageController.showSharingInfo(newValue)
            111 -> saveImageToAlbum(newValue)
            112 -> handleOpenUrl(newValue)
            // Actions 114 and 600 get the nested param map, while 110, 111 and 112 receive the
            // whole value.
            114 -> shareToThirdApp(newValue["param"] as Map<String, Any?>)
            600 -> updateHeaderView(newValue["param"] as Map<String, Any?>)
        }
    }

    // 请求相机权限，授权后打开对应页面
    open fun requestCameraPermission(params: Map<String, Any?>) {
        // All five dialog texts must be present as Strings or a cast throws before any handler is
        // set. The dialog handler carries the camera permission and is handed to
        // setPermissionHandler; only the granted callback is overridden here.
        val guideTitle: String = params["guide_title"] as String
        val guideText: String = params["guide_text"] as String
        val rationaleText: String = params["rationale_text"] as String
        val confirmText: String = params["confirm_button_text"] as String
        val cancelText: String = params["cancel_button_text"] as String
        setPermissionHandler(
            PermissionDialogHandler(
                guideTitle,
                guideText,
                rationaleText,
                confirmText,
                cancelText,
                Manifest.permission.CAMERA,
                object : PermissionCallback {
                    override fun onPermissionGranted(permission: String) {
                        // The grant can arrive after the activity began finishing, so navigation
                        // runs only while it is still alive. Action 1 opens the face beauty page
                        // and 2 the background blur setting; any other value does nothing.
                        if (!isFinishing && !isDestroyed) {
                            val action = params["action"] as Long
                            Log.i("UIWebViewActivity", "action:" + action)
                            if (action == 1L) {
                                navigate2(this@InMeetingWebActivity, "wemeet://page/facebeauty")
                            } else if (action == 2L) {
                                navigate2(this@InMeetingWebActivity, "wemeet://page/inmeeting/setting/backgroundblur")
                            }
                        }
                    }
                })
        )
    }

    /**
     * Moves one step forward in history only when canGoForward allows it, and reports whether it
     * moved; goBack below mirrors this with step -1.
     */
    open fun goForward(): Boolean {
        if (canGoForward()) {
            webContainer.goBackOrForward(1)
            return true
        }
        return false
    }

    open fun goBack(): Boolean {
        if (canGoBack()) {
            webContainer.goBackOrForward(-1)
            return true
        }
        return false
    }

    // 是否可以后退
    open fun canGoBack(): Boolean {
        // Both checks work on a copy of the history list. Example: three entries with current
        // index 2 give back true (2 > 0) and forward false (2 < 2 fails); a single entry gives
        // false for both.
        val list: WebBackForwardList = webContainer.copyBackForwardList()
        return list.currentIndex > 0 && list.size > 1
    }

    open fun canGoForward(): Boolean {
        val list: WebBackForwardList = webContainer.copyBackForwardList()
        return list.currentIndex < list.size - 1 && list.size > 1
    }

    /**
     * Default share config for the current URL with the header share button disabled and scene and
     * scene source both 1. Subclasses may override it, including returning null to leave the
     * presenter unconfigured.
     */
    open fun createShareConfig(): WebSharePresenter.ShareConfig? {
        return WebSharePresenter.ShareConfig()
            .setDefaultTitle()
            .setNavButtonEnabled(false)
            .setDefaultChannels()
            .setSceneSource(1)
            .setScene(1)
            .setUrl(getUrlOrEmpty())
            .enable()
    }

    open fun createHandler(type: Int, params: ShareParams): ShareTask? {
        return when (type) {
            // The ids of WebSharePresenter.ShareChannels: 3 WeChat, 7 Moments, 1 QQ, and 4 WeCom;
            // any other type yields null.
            3 -> WeChatWebpageShare(params)
            7 -> WeChatTimelineShare(params)
            1 -> QqWebpageShare(params)
            4 -> WeWorkShareChannel(params)
            else -> null
        }
    }

    /**
     * Title and subtitle are pushed only when non-empty, the subtitle also only when
     * subTitleEnabled, so empty fields keep what the header already shows; the three right-button
     * settings are always applied, including image resource 0 by default.
     */
    fun setupHeaderView() {
        val headerView: WebViewNavBar = webHeaderView
        if (webViewTitle.isNotEmpty()) {
            Log.d("UIWebViewActivity", "webViewTitle:" + webViewTitle)
            headerView.setTitleText(webViewTitle)
        }
        if (subTitleEnabled && subTitle.isNotEmpty()) {
            Log.d("UIWebViewActivity", "webViewSubTitle:" + subTitle)
            headerView.setSubTitleText(subTitle)
        }
        headerView.setRightBtnImageRes(rightBtnImageRes)
        headerView.setRightBtnMode(rightBtnMode)
        headerView.setRightBtnVisible(rightBtnVisible)
    }

    /**
     * super.onCreate runs first so the layout views exist before they are wired. hideToolbar
     * collapses the bottom toolbar before the web view is initialised; updateToolbarButtons
     * reveals it later, once a page reaches progress 100 with history to move through.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initRefreshButton()
        initNavBar()
        initBackForwardButtons()
        hideToolbar()
        webContainer.initWebView()
    }

    override fun initData() {
        super.initData()
        loadCookieFromIntent()
    }

    // 加载cookie
    open fun loadCookieFromIntent() {
        // A missing extra becomes an empty cookie string. onViewModelReady reads and sets the same
        // extra again just before loading the URL.
        val cookie: String? = intent.getStringExtra("cookie")
        setCookie(cookie.orEmpty())
    }

    // 刷新按钮
    private fun initRefreshButton() {
        webHeaderView.setRefreshBtnClickListener { this.reloadPage() }
    }

    /**
     * Reloads whatever page the web view currently shows, unlike reloadUrl, which loads the url
     * field again.
     */
    open fun reloadPage() {
        webContainer.reload()
    }

    // js 执行结果回调
    private val ValueLoggingCallback = object : ValueCallback<String> {
        // Receives the result of the callback script run by handleOpenUrl; the value is only
        // logged.
        override fun onReceiveValue(param: String?) {
            // 展示返回结果
            logValue(param)
        }

        private fun logValue(param: String?) {
            WeMeetLog.i("Log", "valueCallback:" + param)
        }
    }
    /**
     * Result sink for scripts injected through the script property; the returned value is
     * discarded.
     */
    private val EmptyValueCallback = object : ValueCallback<String> {
        override fun onReceiveValue(param: String?) {
            // 不需要对返回值做任何处理
            onEmptyValue(param)
        }

        private fun onEmptyValue(param: String?) {

        }
    }

    /**
     * url, jsCallBack, target, paramData and paramChoice must all be present with the shown types
     * or a cast throws. An empty outer map is logged and ignored.
     */
    open fun handleOpenUrl(newValue: Map<String, Any?>) {
        val map: Map<String, Any?> = newValue["param"] as Map<String, Any?>
        if (newValue.isEmpty()) {
            WeMeetLog.e("Log", "handleOpenUrl no ret datas")
            return
        }
        // 要打开的链接
        val url: String = map.get("url") as String
        // 回调的js脚本
        val jsCallBack: String = map.get("jsCallBack") as String
        // 跳转类型
        val target: Map<String, Any?> = map.get("target") as Map<String, Any?>
        // 附带的扩展参数
        val extraParams: Map<String, Any?> = map.get("paramData") as Map<String, Any?>
        // paramChoice 为 "1" 时不附带扩展参数
        val choice = map.get("paramChoice") as String
        // The page is opened first, then the wrapped jsCallBack script is evaluated whether or not
        // openPage matched a destination.
        openPage(url, target, choice, extraParams)
        webContainer.evaluateJavascript(JsScriptBuilder.wrapJavascript(jsCallBack), ValueLoggingCallback)
    }

    // 前进后退按钮
    private fun initBackForwardButtons() {
        // Click results are ignored; the buttons' enabled state is refreshed by
        // updateToolbarButtons when a page finishes loading.
        this.btnGoBack.setOnClickListener {
            this.goBack()
        }
        this.btnGoForward.setOnClickListener {
            this.goForward()
        }
    }

    // 检查是否展示 footer
    private fun updateToolbarButtons() {
        // Called when progress reaches 100. With no history in either direction the toolbar
        // collapses at once; otherwise, if it is not yet shown and the toolbar is enabled, both
        // views are made visible before showToolbar, which animates only when wvToolbar is
        // VISIBLE.
        this.btnGoBack.isEnabled = canGoBack()
        this.btnGoForward.isEnabled = canGoForward()
        if (!btnGoBack.isEnabled && !btnGoForward.isEnabled) {
            hideToolbar()
            return
        }
        if (!this.toolbarVisible && isToolbarEnabled) {
            this.wvToolbarCopy.visibility = View.VISIBLE
            this.wvToolbar.visibility = View.VISIBLE
            this.showToolbar()
        }
    }

    private fun hideToolbar() {
        // Instant hide with no animation: the spacer height drops to 0 and the toolbar is pushed
        // down by its own height, the start state showToolbar animates from. It clears
        // toolbarVisible but leaves a running animator alone.
        wvToolbarCopy.layoutParams.height = 0
        wvToolbarCopy.requestLayout()
        wvToolbar.translationY = wvToolbar.height.toFloat()
        wvToolbar.visibility = View.GONE
        wvToolbarCopy.visibility = View.GONE
        toolbarVisible = false
    }

    // 根据destination判断
    private fun openPage(url: String, target: Map<String, Any?>, choice: String, extraParams: Map<String, Any?>) {
        // Missing destination or schema keys become empty strings.
        val destination = if (target.containsKey("destination")) {
            target["destination"] as String
        } else {
            ""
        }
        val schema = if (target.containsKey("schema")) {
            target["schema"] as String
        } else {
            ""
        }
        // Extra params are attached unless paramChoice is exactly "1".
        val needExInfo: Boolean = !TextUtils.equals(choice, "1")
        when {
            // 使用内置浏览器
            TextUtils.equals(destination, "1") -> {
                val bundle = Bundle()
                // Only destination "1" reaches this branch; any other destination, including an
                // empty one, opens nothing. An empty schema falls back to the built-in web view
                // route.
                val realSchema = if (schema.isEmpty()) {
                    "wemeet://page/webview"
                } else {
                    schema
                }
                bundle.putString("url", url)
                // 扩展参数以 cookie 形式传递
                if (needExInfo && !extraParams.isEmpty()) {
                    // Each entry is appended as key=value; and the trailing separator is removed.
                    // Example: {a:1, b:x} builds "a=1;b=x;" and passes "a=1;b=x" under the
                    // "cookie" extra, the same key loadCookieFromIntent reads.
                    val builder = StringBuilder()
                    for (item in extraParams) {
                        builder.append(item.key.toString() + "=" + item.value + ";")
                    }
                    bundle.putString("cookie", builder.toString().removeSuffix(";"))
                }
                navigate2(this, realSchema, bundle)
            }
        }
    }

    /**
     * The toast handler and every property handler are bound before attach() is called. After
     * attaching, the current user agent goes to the model through handle(11), the load tag is
     * reported, the retry button is wired and, if url is non-empty, the page is loaded.
     */
    override fun onViewModelReady(viewModel: RemoteViewModel) {
        Log.i("UIWebViewActivity", "webViewLoadTag:" + loadTag)
        viewModel.bindToastHandler {
            // The lowest bit of flags picks the toast kind. Example: flags 3 has it set, so a
            // system toast with icon is shown; flags 2 does not, so a typed toast uses the icon id
            // from "icon".
            val flags = (it["flags"] as Long).toInt()
            val content = it["content"] as String
            val duration = Toast2.toDurationType((it["duration"] as Long).toInt())
            val toast =
                if (flags and 1 != 0)
                    SystemToast.makeWithIcon(this, content, duration)
                else
                    Toast2.makeTyped(
                        this,
                        (it["icon"] as Long).toInt(),
                        content,
                        duration
                    )
            toast.show()
        }
        // Callback actions from the page; the map is cast to non-null values before it is handed
        // on.
        viewModel.bindProp(80010, object : RemoteViewModel.PropChangeHandler {
            override fun onPropChanged(value: Map<String, Any?>) {
                // js 回调动作
                handleCallbackAction(value as Map<String, Any>)
            }
        })
        viewModel.bindProp(80013, object : RemoteViewModel.PropChangeHandler {
            override fun onPropChanged(payload: Map<String, Any?>) {
                // 请求相机权限
                requestCameraPermission(payload)
            }
        })
        viewModel.bindProp(80015, object : RemoteViewModel.PropChangeHandler {
            override fun onPropChanged(param: Map<String, Any?>) {
                // Logs the can_open flag and passes the whole map to onParamsChanged, which does
                // nothing in this class and exists for subclasses.
                WeMeetLog.i("Log", "check external url result can open: " + param["can_open"] as Boolean)
                onParamsChanged(param)
            }
        })
        viewModel.bindProp(80011, object : RemoteViewModel.PropChangeHandler {
            override fun onPropChanged(value: Map<String, Any?>) {
                // A null or missing js value is skipped; otherwise the script is wrapped and run,
                // and its result is discarded.
                val js = value["js"] as String?
                if (js != null) {
                    webContainer.evaluateJavascript(JsScriptBuilder.wrapJavascript(js), EmptyValueCallback)
                }
            }
        })
        // set url scheme whitelist
        viewModel.bindProp(80012, object : RemoteViewModel.PropChangeHandler {
            override fun onPropChanged(value: Map<String, Any?>) {
                // The scheme list is passed straight to the web container as its URL scheme allow
                // list.
                val scheme: ArrayList<String> = value["scheme"] as ArrayList<String>
                Log.i("UIWebViewActivity", "urlLoadWhiteSchemeSuccess:scheme:" + scheme)
                webContainer.setUrlSchemeAllowList(scheme)
            }
        })
        // set user agent
        viewModel.bindProp(80014, object : RemoteViewModel.PropChangeHandler {
            // The new user agent replaces the web view setting. The page is loaded again only when
            // url is set, so with an empty url the agent just applies to later loads.
            override fun onPropChanged(userAgent: String) {
                WeMeetLog.i("Log", "userAgent changed: " + userAgent)
                webContainer.settings.userAgentString = userAgent
                if (!url.isNullOrEmpty()) {
                    reloadUrl()
                }
            }
        })

        viewModel.attach()
        viewModel.handle(11, mapOf("user_agent" to webContainer.settings.userAgentString))

        reportLoadTag(loadTag)
        // The retry button in the failure view uses plain loadUrl with the url field, not
        // loadUrlWithCookie.
        wvLoadFailed.findViewById<Button>(R.id.btn_reloading).setOnClickListener { webContainer.loadUrl(url) }

        val cookie: String? = intent.getStringExtra("cookie")
        setCookie(cookie.orEmpty())

        // The initial load happens here rather than in onCreate, after the handlers are bound and
        // the cookie is set. Headers come from WebHeaderBuilder with the request source, the url,
        // the request extras and 0.
        url?.run {
            if (this.isNotEmpty()) {
                webContainer.loadUrlWithCookie(
                    this,
                    pageCookie,
                    WebHeaderBuilder.build(getRequestSource(), this, getRequestExtras(), 0)
                )
            }
        }
    }

    /**
     * super.setTitle always runs; the header text changes only when titleUpdatable is true and the
     * title is non-empty.
     */
    override fun setTitle(param: String) {
        super.setTitle(param)
        Log.i("UIWebViewActivity", "onReceivedTitle:" + param)
        if (titleUpdatable && param.isNotEmpty()) {
            webHeaderView.setTitleText(param)
        }
    }

    /**
     * Back first closes a fullscreen custom view, then steps back in web history; only when
     * neither applies does the default handling run, which can close the activity.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (isCustomViewShowing()) {
                WeMeetLog.i("Log", "exit full screen")
                onCustomViewHidden()
                return true
            } else if (canGoBack()) {
                goBack()
                return true
            }
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * When webProgressBarLayout is null the bar itself is shown or hidden. Only progress 100 hides
     * it and refreshes the toolbar buttons; any other value shows it.
     */
    override fun onProgressChanged(progress: Int) {
        this.webProgressBar.setProgress(progress)
        val progressBarLayout: FrameLayout? = webProgressBarLayout
        val progressBarView = progressBarLayout ?: webProgressBar
        if (progress == 100) {
            progressBarView.visibility = View.GONE
            this.updateToolbarButtons()
        } else {
            progressBarView.visibility = View.VISIBLE
        }
    }

    /**
     * Runs only when the toolbar view is VISIBLE, not yet marked visible, not already showing and
     * enabled. A translationY of 0 is treated as a full-height slide; otherwise the current offset
     * is used. Example: height 120 and translationY 120 after hideToolbar give transY 120,
     * animating 0 to 120 over 500 ms.
     */
    fun showToolbar() {
        if (wvToolbar.visibility == View.VISIBLE && !toolbarVisible && !toolbarShowing && isToolbarEnabled) {
            val toolbarHeight = resources.getDimension(R.dimen.webview_bottom_navbar_height).toInt()
            toolbarAnimator?.cancel()
            val transY = if (wvToolbar.translationY == 0.0f) {
                toolbarHeight
            } else {
                wvToolbar.translationY.toInt()
            }
            // The ratio is integer division of two Ints, so a full-height slide gives 500 * (120 /
            // 120) = 500 ms.
            val duration = 500 * (transY / toolbarHeight)
            val animator = ValueAnimator.ofInt(toolbarHeight - transY, toolbarHeight).setDuration(duration.toLong())
            animator.interpolator = AccelerateDecelerateInterpolator()
            // Each frame sets the spacer height to the animated value, clamped at 0, and lifts the
            // toolbar by the same amount, so the visible part of the toolbar and the spacer height
            // stay equal.
            animator.addUpdateListener {
                val stampHeight = max(0, it.animatedValue as Int)
                wvToolbarCopy.layoutParams.height = stampHeight
                wvToolbarCopy.requestLayout()
                wvToolbar.translationY = (toolbarHeight - (it.animatedValue as Int)).toFloat()
            }
            animator.addListener(
                object : Animator.AnimatorListener {
                    override fun onAnimationRepeat(anim: Animator?) {}

                    // Only a completed show marks the toolbar visible; a cancel clears the showing
                    // flag and leaves toolbarVisible false, so a later call can start again.
                    override fun onAnimationEnd(anim: Animator?) {
                        toolbarShowing = false
                        toolbarVisible = true
                    }

                    override fun onAnimationCancel(anim: Animator?) {
                        toolbarShowing = false
                    }

                    override fun onAnimationStart(anim: Animator?) {
                        toolbarShowing = true
                    }

                })
            toolbarAnimator = animator
            toolbarAnimator!!.start()
        }
    }

    /**
     * Reverse of showToolbar: runs only while the toolbar is visible, not already hiding and
     * enabled. Duration scales with how much of the toolbar is still on screen, in floating point
     * because translationY is a Float. Example: height 120 and translationY 30 give 500 * (90 /
     * 120) = 375 ms.
     */
    fun hideToolbarAnimated() {
        if (toolbarVisible && !toolbarHiding && isToolbarEnabled) {
            toolbarAnimator?.cancel()
            val duration = 500 * ((wvToolbar.height - wvToolbar.translationY) / wvToolbar.height)
            val animator =
                ValueAnimator.ofInt(wvToolbarCopy.height, 0).setDuration(duration.toLong())
            animator.interpolator = AccelerateDecelerateInterpolator()
            animator.addUpdateListener {
                wvToolbarCopy.layoutParams.apply {
                    height = it.animatedValue as Int
                }
                wvToolbarCopy.requestLayout()
                wvToolbar.translationY =
                    (wvToolbar.height - (it.animatedValue as Int)).toFloat()
            }
            animator.addListener(
                object : Animator.AnimatorListener {

                    override fun onAnimationRepeat(anim: Animator?) {}

                    // Only a completed hide clears toolbarVisible; after a cancel the toolbar
                    // still counts as visible.
                    override fun onAnimationEnd(anim: Animator?) {
                        toolbarHiding = false
                        toolbarVisible = false

                    }

                    override fun onAnimationCancel(anim: Animator?) {
                        toolbarHiding = false
                    }

                    override fun onAnimationStart(anim: Animator?) {
                        toolbarHiding = true
                    }

                })
            toolbarAnimator = animator
            toolbarAnimator!!.start()
        }
    }

    /**
     * The web container is destroyed before super.onDestroy runs.
     */
    override fun onDestroy() {
        webContainer.destroy()
        super.onDestroy()
    }

    /**
     * Header widget clicks are forwarded as event 9 of the UIPlugin handler, carrying the widget
     * id.
     */
    override fun onWidgetClicked(jsWidgetId: String) {
        handleExternalAction("UIPlugin", 9, mapOf("widgetId" to jsWidgetId))
    }

    open fun onParamsChanged(param: Map<String, Any?>) {
        // do nothing
    }

    /**
     * Every key is optional; missing text keys become empty strings, and an empty title or
     * subtitle leaves the header as it is. A non-empty subtitle also turns subTitleEnabled on, and
     * both texts are stored back into their fields.
     */
    private fun updateHeaderView(param: Map<String, Any?>) {
        WeMeetLog.i("Log", "handleHeaderViewUpdate from js")
        val headerView: WebViewNavBar = webHeaderView
        val configs: Map<String, Any?> = param
        // 1. 页面标题和副标题，若文本不为空则更新
        val title: String = if (configs.containsKey("title")) {
            configs["title"] as String
        } else {
            ""
        }
        val subTitle: String = if (configs.containsKey("subTitle")) {
            configs["subTitle"] as String
        } else {
            ""
        }
        // 2. 处理右布局逻辑
        val rightText: String = if (configs.containsKey("rightText")) {
            configs["rightText"] as String
        } else {
            ""
        }
        val rightIcon: String = if (configs.containsKey("rightIcon")) {
            configs["rightIcon"] as String
        } else {
            ""
        }
        // 展示刷新button
        val showRefresh: String = if (configs.containsKey("showRefresh")) {
            configs["showRefresh"] as String
        } else {
            ""
        }
        // 标题栏插件按钮组
        val widgetIdList =
            if (configs.containsKey("widgetIdList")) configs["widgetIdList"] as List<*> else null
        if (title.isNotEmpty()) {
            this.webViewTitle = title
            headerView.setTitleText(this.webViewTitle)
        }
        // 1. 若副标题存在则展示
        if (subTitle.isNotEmpty()) {
            subTitleEnabled = true;
            this.subTitle = subTitle
            headerView.setSubTitleText(this.subTitle)
        }
        // 2. 若两者都为空这隐藏右布局
        if (rightText.isEmpty() && rightIcon.isEmpty()) {
            this.rightBtnVisible = false
            headerView.setRightBtnVisible(this.rightBtnVisible)
        } else {
            // 若至少存在一个不为空则显示
            this.rightBtnVisible = true
            headerView.setRightBtnVisible(this.rightBtnVisible)
            // Text takes precedence over the icon when both are given.
            if (rightText.isNotEmpty()) {
                headerView.setRightBtnText(rightText)
            } else {
                // 根据 rightIcon 选择图标
                var res: Int = -1
                // "1" selects the share icon and "2" the settings icon; anything else leaves res
                // at -1, which is logged and keeps the previous image.
                when (rightIcon) {
                    "1" -> res = R.drawable.share_normal
                    "2" -> res = R.drawable.meeting_setting
                    else -> res = -1
                }
                if (res > 0) {
                    headerView.setRightBtnImageRes(res)
                } else {
                    WeMeetLog.fault("Log", "failed to parse rightBtn img")
                }
            }
        }

        // 处理刷新按钮
        if (showRefresh.isNotEmpty()) {
            // An empty showRefresh leaves the refresh button unchanged; "1" shows it and any other
            // non-empty value hides it.
            headerView.setRefreshBtnVisible(showRefresh == "1")
        }

        // 处理标题栏插件按钮
        for (s in WebViewNavBar.getWidgetIds()) {
            // Every known widget id is removed first, so the header ends up with only the widgets
            // in this call; a missing widgetIdList therefore clears them all.
            headerView.removeWidget(s)
        }
        widgetIdList?.forEach {
            // Entries that are not maps are skipped; a missing widgetId becomes empty, and force
            // counts only when it is "1".
            if (it is Map<*, *>) {
                val map = it as Map<String, Any?>
                val widgetId = if (map.containsKey("widgetId")) map["widgetId"] as String else ""
                val forceRefresh =
                    if (map.containsKey("force")) (map["force"] as String) == "1" else false
                headerView.addWidget(widgetId, forceRefresh, this)
            }
        }
    }

    /**
     * All five permission texts under permission_info must be present as Strings. The dialog
     * handler carries the external storage write permission; on grant the nested param map goes to
     * saveImageFromPath, and a denial only logs.
     */
    private fun saveImageToAlbum(param: Map<String, Any?>) {
        WeMeetLog.i("Log", "handleSaveImgToAlbum from js")
        val permissionInfo: Map<String, Any?> = param["permission_info"] as Map<String, Any?>;
        var guideTitle: String = permissionInfo["guide_title"] as String
        var guideText: String = permissionInfo["guide_text"] as String
        var textSettingOpen: String = permissionInfo["rationale_text"] as String
        var btnAuthorize: String = permissionInfo["confirm_button_text"] as String
        var btnCancel: String = permissionInfo["cancel_button_text"] as String
        val permissionCheck = PermissionDialogHandler(
            guideTitle,
            guideText,
            textSettingOpen,
            btnAuthorize,
            btnCancel,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            object : PermissionCallback {
                override fun onPermissionGranted(permission: String) {
                    saveImageFromPath(param["param"] as Map<String, Any?>)
                }

                override fun onPermissionDenied(permission: String, permanently: Boolean) {
                    WeMeetLog.e("Log", "save current board permission onDenied")
                }
            })
        setPermissionHandler(permissionCheck)
    }

    /**
     * Needs both the "url" and "path" values non-empty, otherwise it only logs. The work runs in
     * lifecycleScope, so it is cancelled with the activity's lifecycle. Result 0 means saved and 1
     * failed; each finished run sends it through viewModel.handle(7) and echoes it to the page
     * with the callId and callback script.
     */
    private fun saveImageFromPath(data: Map<String, Any?>) {
        val mime: String = if (data.containsKey("url")) data["url"] as String else ""
        val filePath: String = if (data.containsKey("path")) data["path"] as String else ""
        val callId: String = if (data.containsKey("callId")) data["callId"] as String else ""
        val callback: String = if (data.containsKey("callback")) data["callback"] as String else ""
        if (mime.isNotEmpty() && filePath.isNotEmpty()) {
            // An exception thrown in the coroutine reports failure 1 to the model, but no callback
            // script reaches the page in that case.
            val exceptionHandler = CoroutineExceptionHandler { _, throwable ->
                throwable.printStackTrace()
                viewModel.handle(7, mapOf("result" to 1))
            }
            lifecycleScope
                .launch(
                    exceptionHandler,
                    block = {
                            val isSuc: Boolean = withContext(Dispatchers.IO) {
                                // Decoding fills options.outMimeType, which is passed as the saved
                                // image's type. The file name is a fixed prefix plus the current
                                // time in milliseconds, and the image goes under the pictures
                                // directory in a folder named after the package.
                                val options = BitmapFactory.Options()
                                val fileName: String = "WeMeet-" + System.currentTimeMillis()
                                val bitmap: Bitmap? = BitmapFactory.decodeFile(filePath, options)
                                // A file that cannot be decoded makes the IO block return false,
                                // which takes the failure branch below.
                                if (bitmap == null) {
                                    WeMeetLog.e("Log", "failed to load the bitmap at : " + filePath)
                                    return@withContext false
                                }
                                val description: String = Environment.DIRECTORY_PICTURES + File.separator + packageName
                                // 保存至相册
                                var isSuc =
                                    FileUtil.saveImageToGallery(
                                        AppLifecycleManager.application,
                                        bitmap,
                                        description,
                                        fileName,
                                        options.outMimeType
                                    )
                                if (!isSuc) {
                                    WeMeetLog.e("Log", "failed to save the bitmap at : " + filePath)
                                }
                                WeMeetLog.i("Log", "bitmap save suc")
                                // The bitmap is recycled after the save attempt, whether or not it
                                // succeeded.
                                bitmap.recycle()

                                return@withContext isSuc
                            }
                            if (isSuc) {
                                // 通知保存结果
                                viewModel.handle(7, mapOf("result" to 0))
                                webContainer.evaluateJavascript(
                                    JsScriptBuilder.buildCallbackScript(callId, callback, true),
                                    SaveSuccessCallback
                                )
                            } else {
                                viewModel.handle(7, mapOf("result" to 1))
                                webContainer.evaluateJavascript(
                                    JsScriptBuilder.buildCallbackScript(callId, callback, false),
                                    SaveFailureCallback
                                )
                            }
                        }
                ).invokeOnCompletion { WeMeetLog.i("Log", "save pic process over") }

        } else {
            WeMeetLog.e("Log", "rdy to saved img is not existed")
        }
    }

    /**
     * Result sinks for the save callback scripts; the success and failure sinks log the returned
     * value the same way.
     */
    private val SaveSuccessCallback = object : ValueCallback<String> {
        override fun onReceiveValue(param: String?) {
            logSaveResult(param)
        }

        private fun logSaveResult(param: String?) {
            WeMeetLog.i("Log", "valueCallback from save pic:" + param)
        }

    }
    private val SaveFailureCallback = object : ValueCallback<String> {
        override fun onReceiveValue(param: String?) {
            logSaveResult(param)
        }

        private fun logSaveResult(param: String?) {
            WeMeetLog.i("Log", "valueCallback from save pic:" + param)
        }

    }
    /**
     * Result sink for the share callback script; the value is only logged.
     */
    private val ShareResultCallback = object : ValueCallback<String> {
        override fun onReceiveValue(param: String?) {
            logShareResult(param)
        }

        private fun logShareResult(param: String?) {
            WeMeetLog.i("Log", "valueCallback from share to third app:" + param)
        }

    }

    // 获取所属的页面类型
    override fun getViewModelType(): Int {
        return 78
    }

    /**
     * Only one custom view is kept: if one is already attached, the new callback is told at once
     * that its view is hidden. Otherwise the view fills a black root, the web container and header
     * are hidden, setFullscreen is called with false and landscape is forced.
     */
    override fun onCustomViewShown(view: View?, callback: IX5WebChromeClient.CustomViewCallback?) {
        super.onCustomViewShown(view, callback);
        WeMeetLog.i("Log", "onShowCustomView");
        if (customView != null) {
            callback?.onCustomViewHidden()
            return;
        }
        customView = view

        customWebViewRootView.addView(customView)
        customWebViewRootView.setBackgroundResource(android.R.color.black)
        customViewCallback = callback
        webContainer.visibility = View.GONE
        webHeaderView.visibility = View.GONE
        ActivityFullscreenHelper.setFullscreen(this, false)
        // 强制横屏
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
    };

    /**
     * The header and web container are shown again even when no custom view is attached. Only when
     * one is does the rest run: removing the view, a white background, notifying the saved
     * callback, clearing customView, setFullscreen with true and portrait.
     */
    override fun onCustomViewHidden() {
        super.onCustomViewHidden()
        WeMeetLog.i("Log", "onHideCustomView");
        webHeaderView.visibility = View.VISIBLE
        webContainer.visibility = View.VISIBLE
        val view = this.customView ?: return
        view.visibility = View.GONE;
        customWebViewRootView.removeView(customView);
        customWebViewRootView.setBackgroundResource(R.color.white)
        customViewCallback?.onCustomViewHidden();
        customView = null;
        ActivityFullscreenHelper.setFullscreen(this, true)
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
    };

    // 报告加载进度
    protected fun onLoadProgressReport(process: Int, viewId: Int, param: String) {
        // Reports once, on the first call with at least 50, and always sends 50. Example: calls
        // with 30, 73 and 90 send one event, for 73, carrying process 50.
        if (!progressReported && process >= 50) {
            handleWebViewEvent(6, mapOf("process" to 50, "view_id" to viewId, "url" to param))
            progressReported = true
        }
    }

    /**
     * Missing callId or callback keys become empty strings. The share handler gets the whole param
     * map, and both completion and error send a callback script with the matching result to the
     * page.
     */
    private fun shareToThirdApp(param: Map<String, Any?>) {
        val callId: String = if (param.containsKey("callId")) param["callId"] as String else ""
        val callback: String = if (param.containsKey("callback")) param["callback"] as String else ""
        val shareHandler = ShareHandler(this)
        shareHandler.setCallBack(object : ShareHandler.ShareCallback {
            override fun onComplete() {
                sendShareResult(callId, callback, true)
            }

            override fun onError(msg: String) {
                sendShareResult(callId, callback, false)
            }

            private fun sendShareResult(callId: String, callback: String, isSuc: Boolean) {
                webContainer.evaluateJavascript(
                    JsScriptBuilder.buildCallbackScript(callId, callback, isSuc),
                    ShareResultCallback
                )
            }

        }).share(
            param
        )
    }

    /**
     * Loads the url field again with plain loadUrl, unlike reloadPage, which reloads the page
     * currently shown.
     */
    open fun reloadUrl() {
        webContainer.loadUrl(this.url)
    }

    companion object {

    }
}
