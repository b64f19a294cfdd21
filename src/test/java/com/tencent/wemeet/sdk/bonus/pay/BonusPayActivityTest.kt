/*
 * Opens BonusPayActivity and pushes its form settings into view model 118 through
 * CoreStandIn.pushProp. The tests then check the limit each input keeps, the actions the form
 * sends back, the WeChat payment path, and how WeChatApi passes responses to a pay callback. open
 * runs after TestModules.loaded() in @Before, and it idles the looper so the pushed settings reach
 * the views.
 */
package com.tencent.wemeet.sdk.bonus.pay

import android.os.Looper
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelpay.PayResp
import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.appcommon.CoreStandIn
import com.tencent.wemeet.sdk.appcommon.TestModules
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.base.WeChatApi
import com.tencent.wemeet.sdk.bonus.pay.view.BonusCountInputView
import com.tencent.wemeet.sdk.bonus.pay.view.BonusMoneyInputView
import com.tencent.wemeet.sdk.pay.WeChatPayLauncher
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class BonusPayActivityTest {
    @Before
    fun loadCore() {
        TestModules.loaded()
    }

    /**
     * maxMoney becomes max_input_money, so a test can use a whole-number limit as well as the
     * default 200.00.
     */
    private fun open(maxMoney: String = "200.00"): BonusPayActivity {
        val activity = Robolectric.buildActivity(BonusPayActivity::class.java).setup().get()
        CoreStandIn.pushProp(CoreStandIn.viewModel(118), 1, Variant.ofMap(
            "money_hint" to "0", "money_unit" to "CNY", "red_packet_number" to "Packets",
            "red_packet_number_hint" to "How many", "red_packet_number_unit" to "", "member_count_tips" to "8 people here",
            "max_wishing_words" to 12, "wishing_byte_length_utf8_limit" to 24, "send_action_name" to "Send",
            "money_return_tips" to "Unclaimed money returns in 24h", "max_input_money" to maxMoney, "max_input_number" to "10",
            "wishing_words_hint" to "Best wishes", "average_money_text" to "Each", "total_money_text" to "Total", "bonus_type" to 1))
        shadowOf(Looper.getMainLooper()).idle()
        return activity
    }

    @Test
    fun theFormKeepsToItsLimitsAndSendsWhatIsTyped() {
        val activity = open()
        val money = activity.findViewById<BonusMoneyInputView>(R.id.bonusPayMoney)
        // 250 exceeds the 200.00 limit and is refused, which leaves the field empty; 99.5 fits and
        // is kept.
        money.withInput { setText("250") }
        assertEquals("", money.content.toString())
        money.withInput { setText("99.5") }
        assertEquals("99.5", money.content.toString())
        val count = activity.findViewById<BonusCountInputView>(R.id.bonusPayCount)
        // 12 is over max_input_number 10 and is refused; 8 is kept.
        count.setContent("12")
        assertEquals("", count.content.toString())
        count.setContent("8")

        val message = activity.findViewById<EditText>(R.id.bonusPayMsg)
        // The emoji is removed and the text is cut short, leaving Good, two spaces, then luck.
        message.setText("Good \uD83D\uDE00 luck to all of you here")
        assertEquals("Good  luck", message.text.toString())
        // With the message cleared before paying, the form sends the wishing_words_hint text in
        // its place.
        message.setText("")
        activity.findViewById<Button>(R.id.bonusPay).performClick()

        val actions = CoreStandIn.actions(CoreStandIn.viewModel(118))
        // Actions with id 1 carry a map of type and content; the pairs are read in send order.
        val typed = actions.filter { it.id == 1 }.map { it.param.asMap().getInt("type") to it.param.asMap().getString("content") }
        // Earlier type 0 entries may be empty, so the match is on the first non-empty money entry.
        assertEquals(0 to "99.5", typed.first { it.first == 0 && it.second.isNotEmpty() })
        assertEquals(1 to "8", typed.last { it.first == 1 })
        // The final typed action is type 2 with the hint Best wishes, sent for the empty message.
        assertEquals(2 to "Best wishes", typed.last())
        // The pay click sends id 2 last.
        assertEquals(2, actions.last().id)
        assertEquals("Send", activity.findViewById<TextView>(R.id.bonusPay).text.toString())
    }

    @Test
    fun aWholeLimitStillTakesAnAmountWithDecimals() {
        // With a limit of 200, which has no decimal point, 12.5 is still accepted.
        val money = open("200").findViewById<BonusMoneyInputView>(R.id.bonusPayMoney)
        money.withInput { setText("12.5") }
        assertEquals("12.5", money.content.toString())
    }

    @Test
    fun thePaymentGoesToWeChatWhichIsNotInstalledHere() {
        val activity = open()
        // Pushing a state with the payment data sends it toward WeChat; with no WeChat app
        // present, the latest dialog is the not-installed toast.
        CoreStandIn.pushState(CoreStandIn.viewModel(118), Variant.ofMap("state" to 1, "data" to Variant.ofMap(
            "appid" to "wx1", "partnerid" to "p1", "prepayid" to "pre1", "noncestr" to "n", "timestamp" to 1700000000L,
            "package" to "Sign=WXPay", "sign_type" to "", "sign" to "s")))
        val toast = ShadowDialog.getLatestDialog()
        assertEquals(activity.getString(R.string.wechat_not_installed), toast.findViewById<TextView>(R.id.tvContent).text.toString())
    }

    @Test
    fun onlyAPayResponseIsTakenAsThePaymentsResult() {
        val results = ArrayList<Int>()
        // The callback records only the result code.
        val callback = WeChatPayLauncher.WeChatPayCallback { code, _ -> results += code }
        WeChatApi.addRespCallback(callback)
        // The SendMessageToWX reply is not a PayResp, so it is not reported. The first PayResp
        // reports ERR_USER_CANCEL, and the later ERR_OK PayResp adds nothing.
        WeChatApi.onResp(SendMessageToWX.Resp().apply { errCode = BaseResp.ErrCode.ERR_OK })
        WeChatApi.onResp(PayResp().apply { errCode = BaseResp.ErrCode.ERR_USER_CANCEL })
        WeChatApi.onResp(PayResp().apply { errCode = BaseResp.ErrCode.ERR_OK })
        assertEquals(listOf(BaseResp.ErrCode.ERR_USER_CANCEL), results)
    }
}
