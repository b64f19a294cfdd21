/*
 * Checks the two WeChat views that WeChatViewsHost puts on one screen: binding a WeChat account
 * and sharing a meeting card to the mini program. The host builds both views in initViews and
 * binds each one to mvvmLifecycle, so the props the tests push reach them. The bind test sends
 * WeChat's answer through WeChatApi.onResp, using the state held by the registered WX login
 * processor, and then checks the action sent to view model 74. The card test pushes activity id
 * props to view model 183 and polls the main looper, because the card is finished off the main
 * thread.
 */
package com.tencent.wemeet.sdk.meeting.premeeting.wechat

import android.os.Looper
import android.widget.LinearLayout
import android.widget.TextView
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.appcommon.CoreStandIn
import com.tencent.wemeet.sdk.appcommon.TestModules
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.auth.LoginProcessorRegistry
import com.tencent.wemeet.sdk.auth.impl.wechat.WXLoginProcessor
import com.tencent.wemeet.sdk.base.BaseActivity
import com.tencent.wemeet.sdk.base.WeChatApi
import com.tencent.wemeet.sdk.meeting.premeeting.wechat.view.BindWeChatView
import com.tencent.wemeet.sdk.meeting.premeeting.wechat.view.WeChatMiniProgramActivityIdView
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** A screen holding the two WeChat views, as the home screen does. */
class WeChatViewsHost : BaseActivity() {
    lateinit var bindView: BindWeChatView
    lateinit var activityIdView: WeChatMiniProgramActivityIdView

    /**
     * A layout id is still returned, but initViews replaces the content with its own LinearLayout.
     */
    override fun getLayoutId() = R.layout.layout_progress_bar

    override fun initViews() {
        bindView = BindWeChatView(this)
        activityIdView = WeChatMiniProgramActivityIdView(this)
        setContentView(LinearLayout(this).apply { addView(bindView); addView(activityIdView) })
        // Each view is bound after it has been added to the content.
        mvvmLifecycle.bind(bindView)
        mvvmLifecycle.bind(activityIdView)
    }
}

@RunWith(RobolectricTestRunner::class)
class WeChatViewsTest {
    private lateinit var host: WeChatViewsHost

    @Before
    fun open() {
        TestModules.loaded()
        host = Robolectric.buildActivity(WeChatViewsHost::class.java).setup().get()
    }

    @Test
    fun bindingAsksWeChatAndSendsTheCodeItAnswersWith() {
        // Collects every onBindResult in call order, so one list shows the failed attempt and the
        // later success.
        val results = ArrayList<Boolean>()
        host.bindView.setOnBindWeChat(object : BindWeChatView.OnBindWeChatListener {
            override fun onBindResult(result: Boolean) { results += result }
        })

        // WeChat isn't installed here: the bind fails.
        host.bindView.startWeChatBind()
        assertEquals(listOf(false), results)

        // WeChat's answer with a code (and the state of the login's request) goes to the view model.
        val request = WXLoginProcessor::class.java.getDeclaredField("state").apply { isAccessible = true }
            .get(LoginProcessorRegistry.getProcessor("WX")) as String
        // The answer carries the same state the processor holds, together with the code that is
        // expected in the action.
        WeChatApi.onResp(SendAuth.Resp().apply { errCode = BaseResp.ErrCode.ERR_OK; code = "wx-code"; state = request })
        // The newest action on view model 74 is the bind request, with id 400022.
        val sent = CoreStandIn.actions(CoreStandIn.viewModel(74)).last()
        assertEquals(400022, sent.id)
        assertEquals("wx-code", sent.param.asMap().getString("auth_code"))
        // The first false comes from the failed start, and the true comes from the answer.
        assertEquals(listOf(false, true), results)
    }

    @Test
    fun meetingCardGoesToTheMiniProgramOnceItsActivityIdArrives() {
        val meeting = Variant.ofMap("meeting_code" to "123456789", "formatted_meeting_code" to "123 456 789",
            "content" to "Join", "title" to "Weekly")
        // This WeChat can't fetch an activity id, so the meeting is shared at once, and WeChat is missing.
        host.activityIdView.setActivityIdByMeetingCode(meeting)
        assertEquals(host.getString(R.string.wechat_not_installed),
            ShadowToast.getLatestToast().view!!.findViewById<TextView>(R.id.tvContent).text.toString())
        // So far only the not-installed toast has been shown.
        assertEquals(1, ShadowToast.shownToastCount())

        val vm = CoreStandIn.viewModel(183)
        // The first push has empty fields and the second has real ones. Both together raise the
        // toast count to only 2.
        CoreStandIn.pushProp(vm, 360010, Variant.ofMap("360013" to "", "360014" to "", "360015" to ""))
        CoreStandIn.pushProp(vm, 360010, Variant.ofMap("360013" to "act-1", "360014" to "pages/detail", "360015" to "Weekly"))
        // The card is drawn and compressed off the main thread, then shared.
        val deadline = System.currentTimeMillis() + 10_000
        while (ShadowToast.shownToastCount() < 2 && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        // If the deadline passed first, this assertion fails and shows the actual toast count.
        assertEquals(2, ShadowToast.shownToastCount())
    }
}
