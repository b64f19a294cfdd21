/*
 * Hosts a web page that lists a meeting's documents and relays messages between that page, its
 * remote view model and native UI. loadCookieFromIntent reads the launch extras (URL, meeting id,
 * permission and title options). Once the view model is ready, onViewModelReady sends an opening
 * request to the "DocsWebViewPlugin" handler. Later callback actions update header and permission
 * state, collect document ids, open detail pages, show sheets or pass strings into the page as
 * JavaScript calls. A WeChat login service is bound only on request and the code it returns is
 * handed to the page. finish reports the collected ids and the current upload permission back to
 * the caller.
 */
package com.tencent.wemeet.sdk.meeting.inmeeting

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.IBinder
import android.util.Log
import android.view.View
import com.tencent.smtt.sdk.ValueCallback
import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.appcommon.WeMeetLog
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.appcommon.remote.RemoteViewModel
import com.tencent.wemeet.sdk.auth.AuthConfig
import com.tencent.wemeet.sdk.auth.ipc.AuthCallback
import com.tencent.wemeet.sdk.auth.binder.WxAuthBinder
import com.tencent.wemeet.sdk.auth.impl.wechat.WxLoginService
import com.tencent.wemeet.sdk.base.WeChatApi
import com.tencent.wemeet.sdk.base.widget.actionsheet.ActionSheetHelper
import com.tencent.wemeet.sdk.uikit.dialog.WmDialog
import com.tencent.wemeet.sdk.webview.JsScriptBuilder
import com.tencent.wemeet.sdk.webview.WebViewBase
import com.tencent.wemeet.sdk.webview.WebViewNavBar

@WemeetModule(name = "app")
open class DocsListWebViewActivity : GestureUIWebViewActivity() {
    /**
     * Read from the intent, falling back to 0. It goes to the plugin, to each detail page and into
     * every action-sheet item.
     */
    private var meetingId: Long = 0L
    /**
     * Starts from the intent, is overwritten by callback action 200 and is returned in finish's
     * result.
     */
    private var uploadPermission: Boolean = false
    /**
     * Stays null until callback action 203 supplies a list, which replaces any earlier one.
     */
    private var docIdList: ArrayList<String?>? = null
    private var useWebTitle: Boolean = false
    private var onlyFixFirstPageTitle: Boolean = false
    /**
     * Set in onServiceConnected and cleared when the binder dies. It decides both whether
     * onDestroy unbinds and whether the dialog binds or logs in directly.
     */
    private var wxAuthService: WxAuthBinder? = null
    /**
     * Backing store for rightBtnImageRes.
     */
    private var headerIconRes = R.drawable.icon_set_docs_upload_permission
    override var rightBtnMode: Int = 2
    /**
     * Overwritten from the intent (default false) and again by callback action 207.
     */
    override var rightBtnVisible: Boolean = true
    /**
     * When only the first page's title is fixed, the web title is used only while the page can go back.
     * Otherwise it follows useWebTitle. The setter writes useWebTitle alone, so setting true can
     * still read back false.
     */
    override var titleUpdatable: Boolean
        get() {
            if (onlyFixFirstPageTitle) {
                if (this.canGoBack()) {
                    return useWebTitle
                }
            } else {
                return useWebTitle
            }
            return false
        }
        set(value) {
            useWebTitle = value
        }
    override var rightBtnImageRes: Int
        get() = headerIconRes
        set(value) { headerIconRes = value }
    override var loadTag: String = "docs"

    /**
     * The opening request goes out only after super has finished. It carries type 0 with the
     * meeting id and upload permission read from the intent.
     */
    protected override fun onViewModelReady(viewModel: RemoteViewModel) {
        super.onViewModelReady(viewModel)
        handleExternalAction("DocsWebViewPlugin", 0, mapOf("type" to 0, "meeting_id" to meetingId, "upload_permission" to uploadPermission))
    }

    override fun loadCookieFromIntent() {
        // A missing URL becomes an empty string rather than null.
        url = intent.getStringExtra("docs_list_url") ?: ""
        meetingId = intent.getLongExtra("meeting_id", 0)
        this.webViewTitle = intent.getStringExtra("subject") ?: ""
        rightBtnVisible = intent.getBooleanExtra("upload_button_show", false)
        uploadPermission = intent.getBooleanExtra("upload_permission", false)
        subTitle = intent.getStringExtra("title") ?: ""
        subTitleEnabled = intent.getBooleanExtra("show_sub_title", true)
        // This goes through the titleUpdatable setter, so it stores into useWebTitle.
        titleUpdatable = intent.getBooleanExtra("useWebTitle", false)
        // Setting titleUpdatable above only writes useWebTitle, so the order of these two lines
        // does not change what is stored.
        onlyFixFirstPageTitle = intent.getBooleanExtra("only_fix_first_page_title", false)
    }

    /**
     * The result is always RESULT_OK. An empty or null docIdList adds no "doc_id_list" extra, so
     * the caller then receives only "upload_permission".
     */
    override fun finish() {
        val rs = Intent()
        docIdList?.let {
            if (!it.isEmpty()) {
                rs.putStringArrayListExtra("doc_id_list", it)
            }
        }
        rs.putExtra("upload_permission", uploadPermission)
        setResult(RESULT_OK, rs)
        super.finish()
    }

    override fun onDestroy() {
        printLog("DocsListWebViewActivity:onDestroy")
        // Unbinds only while a connected service is held.
        if (wxAuthService != null) {
            unbindService(wxServiceConnection)
        }
        super.onDestroy()
        // Ends the whole process together with this page.
        android.os.Process.killProcess(android.os.Process.myPid())
    }

    /**
     * callback_action arrives as a Long and is narrowed to Int. Each branch casts "param" to the
     * shape it expects, and actions not listed here are left to super alone.
     */
    override fun handleCallbackAction(newValue: Map<String, Any>) {
        Log.e("DocsListWebViewActivity", "bindPropHandler")
        super.handleCallbackAction(newValue)
        val action = (newValue["callback_action"] as Long).toInt()
        Log.i("DocsListWebViewActivity", "callback_action:" + action)
        when (action) {
            200 -> {
                val param = newValue["param"] as Map<*, *>
                // The subtitle changes only when a name is present, but cur_permission is read in
                // every case. A missing cur_permission fails the cast to Boolean.
                if (param["cur_item_name"] != null) {
                    subTitle = param["cur_item_name"] as String
                    setupHeaderView()
                }
                uploadPermission = param["cur_permission"] as Boolean
            }
            201 -> {
                showItemsSheet(newValue["param"] as Map<*, *>)
            }
            202 -> {
                val param = newValue["param"] as Map<*, *>
                // Both block lists apply to this web view and are also passed to the detail page,
                // so both pages filter the same URLs.
                val hrefBlockList = param["location_href_shield"] as ArrayList<String>
                val openBlockList = param["window_open_shield"] as ArrayList<String>
                findViewById<WebViewBase>(R.id.webContainer).setLocalBlockListedUrls(hrefBlockList)
                findViewById<WebViewBase>(R.id.webContainer).setWindowOpenBlockListedUrls(openBlockList)
                val targetUrl = param["detail_doc_url"] as String
                // With an empty detail URL only the block lists change and no page opens.
                if (!targetUrl.isEmpty()) {
                    val targetIntent = Intent(this, DetailDocWebViewActivity::class.java)
                    targetIntent.putExtra("url", targetUrl)
                    targetIntent.putExtra("modify_button_show", param["modify_button_show"] as Boolean)
                    targetIntent.putExtra("doc_name", param["doc_name"] as String)
                    targetIntent.putExtra("doc_id", param["doc_id"] as String)
                    targetIntent.putExtra("doc_type", param["doc_type"] as Long)
                    targetIntent.putExtra("modify_permission", param["modify_permission"] as Long)
                    targetIntent.putExtra("meeting_id", meetingId)
                    targetIntent.putExtra("location_href_shield", hrefBlockList)
                    targetIntent.putExtra("window_open_shield", openBlockList)
                    startActivity(targetIntent)
                }
            }
            203 -> {
                // Replaces the previous list instead of merging with it; finish returns whatever
                // was stored last.
                docIdList = newValue["param"] as ArrayList<String?>
            }
            204 -> {
                val param = newValue["param"] as Map<*, *>
                val content = param["content"] as String
                // Empty content is skipped. The script's return value is dropped by the empty
                // callback.
                if (!content.isEmpty()) {
                    findViewById<WebViewBase>(R.id.webContainer).evaluateJavascript(JsScriptBuilder.buildJsCall("OnReceiveTransparentMsg", content), ValueCallback<String> { })
                }
            }
            205 -> {
                val param = newValue["param"] as String
                Log.d("DocsListWebViewActivity", "subject_update:$param")
                // The subject text is only logged. A non-empty value merely rebuilds the header
                // from the current state.
                if (!param.isEmpty()) {
                    setupHeaderView()
                }
            }
            207 -> {
                val param = newValue["param"] as Map<*, *>
                // The Long role is passed to the page as its decimal string, for example 3L
                // becomes "3". The header is rebuilt afterwards to apply the new right-button
                // visibility.
                val rs = (param["role_type"] as Long).toString()
                rightBtnVisible = param["upload_button_show"] as Boolean
                findViewById<WebViewBase>(R.id.webContainer).evaluateJavascript(JsScriptBuilder.buildJsCall("OnRoleTypeChange", rs), ValueCallback<String> { })
                setupHeaderView()
            }
            209 -> {
                val param = newValue["param"] as String
                findViewById<WebViewBase>(R.id.webContainer).evaluateJavascript(JsScriptBuilder.buildJsCall("UpdateToken", param), ValueCallback<String> { })
            }
            211 -> {
                val param = newValue["param"] as Map<*, *>
                // Only statuses 1 and 2 lead to a dialog.
                showWxBindDialog(param["status"] as Long)
            }
       }
    }

    /**
     * Auth callbacks are AIDL stubs that run on binder threads, so toasts are posted to the UI
     * thread.
     */
    private fun showToast(resId: Int) {
        runOnUiThread {
            showToast(resId, 0)
        }
    }

    /**
     * Passes the code and the configured app id as two arguments of one JavaScript call. It runs
     * on the UI thread because evaluateJavascript is called from binder callbacks.
     */
    private fun sendWxCode(code: String) {
        runOnUiThread {
            findViewById<WebViewBase>(R.id.webContainer).evaluateJavascript(JsScriptBuilder.buildJsCall("OnReceiveWxCode", *arrayOf(code, AuthConfig.wechatAppId)), ValueCallback<String> { })
        }
    }

    /**
     * If WeChat is not installed, a toast is shown and nothing else happens. Status 1 picks the
     * bind texts and 2 picks the expired texts; any other value returns without a dialog.
     */
    private fun showWxBindDialog(status: Long) {
        if (!WeChatApi.isWXAppInstalled) {
            showToast(R.string.wechat_not_installed)
            return
        }
        var titleRes: Int
        var descRes: Int
        var actionRes: Int
        when (status) {
            1L -> {
                titleRes = R.string.webview_bind_wx_title
                descRes = R.string.webview_doc_bind_wx_desc
                actionRes = R.string.webview_doc_bind_wx_action
            }
            2L -> {
                titleRes = R.string.webview_doc_bind_wx_expired_title
                descRes = R.string.webview_doc_bind_wx_expired_desc
                actionRes = R.string.webview_doc_bind_wx_expired_action
            }
            else -> {
                return
            }
        }
        WmDialog(this).show {
            title(titleRes)
            content(resources.getString(descRes))
            setCancelable(true)
            negativeBtn(R.string.cancel)
            // The first tap only binds the service, and login then starts in onServiceConnected.
            // Later taps, while the binder is held, call login directly.
            positiveBtn(actionRes) { _, _ ->
                if (wxAuthService == null) {
                    val intent = Intent(this@DocsListWebViewActivity, WxLoginService::class.java)
                    intent.setPackage(this@DocsListWebViewActivity.packageName)
                    bindService(intent, wxServiceConnection, Context.BIND_AUTO_CREATE)
                } else {
                    wxAuthService?.login(wxAuthCallback)
                }
            }
        }
    }

    /**
     * Closing goes through finish, so the result intent is always set. The right button sends
     * action 1 to the plugin with no parameters.
     */
    override fun initNavBar() {
        Log.e("DocsListWebViewActivity", "initialHeaderView")
        val headerView = findViewById<WebViewNavBar>(R.id.webHeaderView)
        headerView.setCloseBtnClickListener(View.OnClickListener() {
            finish()
        })
        headerView.setRightBtnClickLister(View.OnClickListener() {
            handleExternalAction("DocsWebViewPlugin", 1)
        })
        setupHeaderView()
        headerView.setRefreshBtnVisible(false)
    }

    override fun setTitle(title: String) {
        // Does nothing unless only the first page's title is fixed. When the page can't go back,
        // fixedTitle overwrites any web title set just above.
        if (onlyFixFirstPageTitle) {
            if (titleUpdatable && !title.isEmpty()) {
                findViewById<WebViewNavBar>(R.id.webHeaderView).setTitleText(title)
            }
            if (!canGoBack()) {
                findViewById<WebViewNavBar>(R.id.webHeaderView).setTitleText(webViewTitle)
            }
        }
    }

    /**
     * If ActionSheetHelper.of gives null, nothing is shown. Each item is copied into a mutable map
     * that also holds meeting_id. A tap sends that map as action 2, and checked items get the
     * selected icon.
     */
    private fun showItemsSheet(param: Map<*, *>) {
        var builder = ActionSheetHelper.of(this)
        builder?.let {
            var items = param["items"] as List<*>
            for (entry in items) {
                var item = (entry as Map<*, *>).toMutableMap()
                item["meeting_id"] = meetingId
                if (item["checked"] as Boolean) {
                    it.addButtonWithIcon(item["title"] as String, R.drawable.action_sheet_icon_selected, 0, R.id.action_sheet_icon_selected) { _, _, _ ->
                        handleExternalAction("DocsWebViewPlugin", 2, item as Map<String, Any>)
                    }
                } else {
                    it.addButton(item["title"] as String, 0, 0, 0) { _, _, _ ->
                        handleExternalAction("DocsWebViewPlugin", 2, item as Map<String, Any>)
                    }
                }
            }
            // Runs for every button, so any choice dismisses the sheet as well as running its own
            // handler.
            it.setOnButtonClickListener { _, _, _ -> it.dismissAnimated() }
            it.addCancelButton(R.string.cancel)
            it.showAnimated()
        }
    }

    /**
     * Receives the login result from the bound service. Only a non-empty code reaches the page,
     * and an empty one is logged as a warning.
     */
    private val wxAuthCallback = object : AuthCallback.Stub() {
        override fun onAuthSuccess(authCode: String?) {
            if (authCode.isNullOrEmpty()) {
                WeMeetLog.w("Log", "onAuthSuccess, but no code.")
                return
            }
            
            if ("publish_release" != "publish_release") {
                WeMeetLog.d("Log", "onAuthSuccess")
            }
            sendWxCode(authCode)
        }

        override fun onAuthCancel() {
            if ("publish_release" != "publish_release") {
                WeMeetLog.d("Log", "onAuthCancel")
            }
            showToast(R.string.webview_doc_bind_wx_cancel)
        }

        override fun onAuth() {
            if ("publish_release" != "publish_release") {
                WeMeetLog.d("Log", "onAuth")
            }
        }

        override fun onAuthError(errCode: Int, errMsg: String?) {
            WeMeetLog.w("Log", "onAuthError code=$errCode msg=$errMsg")
            // Error code -5 selects the "unsupported" toast; every other code shows the generic
            // failure toast.
            when (errCode) {
                -5 -> showToast(R.string.webview_doc_bind_wx_unsupport)
                else -> showToast(R.string.webview_doc_bind_wx_fail)
            }
        }

        override fun onUnauthorized() {
            if ("publish_release" != "publish_release") {
                WeMeetLog.d("Log", "onUnauthorized")
            }
            showToast(R.string.webview_doc_bind_wx_fail)
        }
    }

    private val wxServiceConnection = object : ServiceConnection {
        // The death recipient is linked before the binder is stored, and login starts as soon as
        // the connection arrives.
        override fun onServiceConnected(name: ComponentName?, service: IBinder) {
            if ("publish_release" != "publish_release") {
                WeMeetLog.d("Log", "onServiceConnected")
            }
            service.linkToDeath(wxBinderDeathRecipient, 0)
            wxAuthService = WxAuthBinder.LoginServiceStub.asInterface(service)
            wxAuthService?.login(wxAuthCallback)
        }

        override fun onServiceDisconnected(name: ComponentName?) {
            if ("publish_release" != "publish_release") {
                WeMeetLog.d("Log", "onServiceDisconnected")
            }
        }

    }

    /**
     * After unlinking itself, it clears wxAuthService. The next positive tap therefore takes the
     * bindService path again, and onDestroy skips unbinding.
     */
    private val wxBinderDeathRecipient = object : IBinder.DeathRecipient {
        override fun binderDied() {
            if ("publish_release" != "publish_release") {
                WeMeetLog.d("Log", "remote service died")
            }
            if (wxAuthService == null) {
                return
            }
            wxAuthService?.asBinder()?.unlinkToDeath(this, 0)
            wxAuthService = null
        }
    }

    companion object
}
