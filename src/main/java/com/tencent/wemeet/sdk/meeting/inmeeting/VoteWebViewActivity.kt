/*
 * Shows a vote page in a web view whose URL comes from the vote_url intent extra, and reports back
 * to the caller through the activity result. Callback action 109 sets a flag that makes back
 * dismiss at once instead of walking web history. Closing returns RESULT_OK with voteInfo when it
 * is set and RESULT_CANCELED otherwise, and destroying the activity ends its whole process.
 */
package com.tencent.wemeet.sdk.meeting.inmeeting

import android.content.Intent
import android.os.Process
import android.util.Log
import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.appcommon.remote.RemoteViewModel
import com.tencent.wemeet.sdk.webview.WebViewNavBar
import java.util.HashMap

@WemeetModule(name = "app")
class VoteWebViewActivity : GestureUIWebViewActivity() {

    private var voteInfo:HashMap<String, Any>? = null

    override fun loadCookieFromIntent() {
        val url = intent.getStringExtra("vote_url")

        // A missing extra becomes an empty URL rather than null.
        this.url = url.orEmpty()
    }

    override fun onViewModelReady(viewModel: RemoteViewModel) {
        super.onViewModelReady(viewModel)
    }

    override fun initNavBar() {
        printLog("VoteWebViewActivity:initialHeaderView")
        findViewById<WebViewNavBar>(R.id.webHeaderView).apply {
            setCloseBtnClickListener {
                this@VoteWebViewActivity.goBack()
            }
            // 一些默认值，之后如果修改需要使用需要对应的变量做修改
            setRefreshBtnVisible(false)
            setRightBtnVisible(false)
            setCloseBtnImageRes(R.drawable.webview_back_normal)
        }
        setupHeaderView()

    }

    override fun setTitle(title: String) {
        super.setTitle(title)
        findViewById<WebViewNavBar>(R.id.webHeaderView).setTitleText(title)
    }

    /**
     * 关闭当前界面
     */
    override fun finish() {
        val data = Intent()
        // The elvis branch runs only when voteInfo is null; setResult returns Unit, so a non-null
        // voteInfo never falls through to RESULT_CANCELED.
        voteInfo?.let {
            data.putExtra("mVoteInfo", it)
            setResult(RESULT_OK, data)
        } ?: setResult(RESULT_CANCELED, data)
        super.finish()
    }
    // 由回调动作 109 的参数设置
    private  var isVoteEnabled:Boolean = false

    /**
     * 返回按键
     */
    override fun goBack():Boolean {
        var isGoBack = false
        // While voting is enabled, back always dismisses and reports false, bypassing any web
        // history.
        if (isVoteEnabled) {
            onDismiss()
            return isGoBack
        }
        // Web history navigation is used only while the page can go back. Otherwise back dismisses.
        isGoBack = if (canGoBack()) {
            super.goBack()
        } else {
            onDismiss()
            false
        }
        return isGoBack
    }

    override fun onDestroy() {
        printLog("VoteWebViewActivity:onDestroy")
        super.onDestroy()
        // Runs after super.onDestroy so the base cleanup finishes before the process hosting this
        // activity is killed.
        Process.killProcess(Process.myPid())
    }

    @WemeetModule(name = "app")
    companion object {}

    override fun handleCallbackAction(newValue: Map<String, Any>) {
        super.handleCallbackAction(newValue)
        val action = (newValue["callback_action"] as Long).toInt()
        Log.i("VoteWebViewActivity", "callback_action:" + action)
        if(action == 109){
            // The param arrives as a Long; 1 enables the flag and any other value clears it.
            var isEnable:Long = newValue["param"] as Long
            isVoteEnabled = isEnable == 1L
        }
    }
}
