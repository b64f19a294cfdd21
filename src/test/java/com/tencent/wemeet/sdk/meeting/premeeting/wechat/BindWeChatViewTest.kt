package com.tencent.wemeet.sdk.meeting.premeeting.wechat

import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.wemeet.sdk.AppCommonLoadedListener
import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.app.AppLifecycleManager
import com.tencent.wemeet.sdk.appcommon.CoreStandIn
import com.tencent.wemeet.sdk.appcommon.TestModules
import com.tencent.wemeet.sdk.appcommon.event.AppCommonLoadedEvent
import com.tencent.wemeet.sdk.base.BaseActivity
import com.tencent.wemeet.sdk.base.WeChatApi
import com.tencent.wemeet.sdk.meeting.premeeting.wechat.view.BindWeChatView
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** A screen holding the WeChat binding view, as the home and in-meeting screens do. */
class BindWeChatHost : BaseActivity() {
    lateinit var bindView: BindWeChatView

    override fun getLayoutId() = R.layout.layout_progress_bar

    override fun initViews() {
        bindView = BindWeChatView(this)
        setContentView(bindView)
        mvvmLifecycle.bind(bindView)
    }
}

@RunWith(RobolectricTestRunner::class)
class BindWeChatViewTest {

    @Test
    fun bindingAsksWeChatAndSendsTheCodeItAnswersWith() {
        TestModules.app()
        AppLifecycleManager.registerApplication(RuntimeEnvironment.getApplication())
        AppCommonLoadedListener.register()
        EventBus.getDefault().postSticky(AppCommonLoadedEvent)
        val view = Robolectric.buildActivity(BindWeChatHost::class.java).setup().get().bindView
        val results = ArrayList<Boolean>()
        view.setOnBindWeChat(object : BindWeChatView.OnBindWeChatListener {
            override fun onBindResult(result: Boolean) { results += result }
        })

        // WeChat isn't installed here: the bind fails.
        view.startWeChatBind()
        assertEquals(listOf(false), results)

        // WeChat's answer with a code is handed to the view model.
        WeChatApi.onResp(SendAuth.Resp().apply { errCode = BaseResp.ErrCode.ERR_OK; code = "wx-code"; state = "" })
        val sent = CoreStandIn.actions(CoreStandIn.viewModel(74)).last()
        assertEquals(400022, sent.id)
        assertEquals("wx-code", sent.param.asMap().getString("auth_code"))
        assertEquals(listOf(false, true), results)
    }
}
