/*
 * Drives the account screens. Each test launches an activity with extras and fetches the view
 * model it bound through CoreStandIn.viewModel. The test then pushes properties or states into
 * that view model and checks both the resulting views and the last action the screen sent back.
 * TestModules.loaded() runs before every test. launch and launchSelection idle the main looper
 * after setup, so work posted during creation has already run. The Activity extensions text, type
 * and tap each act on a view looked up by id.
 */
package com.tencent.wemeet.sdk.account

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.appcommon.CoreStandIn
import com.tencent.wemeet.sdk.appcommon.StatefulViewModel
import com.tencent.wemeet.sdk.appcommon.TestModules
import com.tencent.wemeet.sdk.appcommon.Variant
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class AccountScreensTest {

    @Before
    fun loadCore() {
        TestModules.loaded()
    }

    /**
     * Only string extras can be given. Selection pages, which need an int extra and a Variant
     * list, use launchSelection instead. The reified T serves as both the intent target and the
     * class that is built.
     */
    private inline fun <reified T : Activity> launch(vararg extras: Pair<String, String>): T {
        val intent = Intent(RuntimeEnvironment.getApplication(), T::class.java)
        extras.forEach { intent.putExtra(it.first, it.second) }
        return Robolectric.buildActivity(T::class.java, intent).setup().get().also { idle() }
    }

    /**
     * Runs the tasks already due on the main looper without advancing its clock.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()

    /**
     * setText fires the field's text watchers, so typing alone can send an action, as several
     * tests below check.
     */
    private fun Activity.type(id: Int, text: String) = findViewById<EditText>(id).setText(text)

    private fun Activity.tap(id: Int) = findViewById<View>(id).performClick()

    /**
     * Only the newest action is read, so each assertion must come straight after the typing or tap
     * it checks.
     */
    private fun lastAction(vm: StatefulViewModel) = CoreStandIn.actions(vm).last()

    @Test
    fun passwordLoginShowsItsValuesAndSendsWhatIsTypedAndTapped() {
        val activity = launch<PasswordLoginActivity>("phone" to "13800000000", "area" to "86")
        val vm = CoreStandIn.viewModel(72)
        // All four pushes come before any idle, so pushProp must update the views synchronously.
        CoreStandIn.pushProp(vm, 280009, "Log in with password")
        CoreStandIn.pushProp(vm, 280011, "Log in")
        CoreStandIn.pushProp(vm, 280022, "Wrong password")
        CoreStandIn.pushProp(vm, 280017, false)
        assertEquals("Log in with password", activity.text(R.id.tvTitle))
        assertEquals("Log in", activity.text(R.id.name))
        assertEquals("Wrong password", activity.text(R.id.tvErrorInfo))
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.tvErrorInfo).visibility)
        assertFalse(activity.findViewById<View>(R.id.btnLogin).isEnabled)
        assertEquals("13800000000", activity.text(R.id.etPhoneNumber))
        assertEquals("86", activity.text(R.id.etAreaCode))

        activity.type(R.id.etPassword, "secret")
        // Typing sends the password as type 3 at once, before any tap.
        assertEquals(Variant.ofMap("type" to 3, "content" to "secret"), lastAction(vm).param.asMap())
        activity.tap(R.id.btnLogin)
        assertEquals(2, lastAction(vm).id)
        // The login tap builds one map from the prefilled area and phone and the typed password.
        assertEquals(Variant.ofMap("area" to "86", "phone" to "13800000000", "password" to "secret"), lastAction(vm).param.asMap())
        activity.tap(R.id.tvGuideToForgetPassword)
        assertEquals(6, lastAction(vm).id)
        activity.tap(R.id.tvGuideToSmsCodeLogin)
        assertEquals(3, lastAction(vm).id)
    }

    @Test
    fun smsCodeLoginShowsItsValuesAndSendsTheNumberAndCode() {
        val activity = launch<SmsCodeLoginActivity>("phone" to "13800000000")
        val vm = CoreStandIn.viewModel(56)
        CoreStandIn.pushProp(vm, 280185, "Log in with a code")
        CoreStandIn.pushProp(vm, 280190, true)
        CoreStandIn.pushProp(vm, 280193, false)
        assertEquals("Log in with a code", activity.text(R.id.tvTitle))
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.loading).visibility)
        assertEquals(View.INVISIBLE, activity.findViewById<View>(R.id.tvGuideToPasswordLogin).visibility)
        // Pushing properties adds no action here, so the last action is still one the screen sent
        // on launch: type 1 with the phone extra.
        assertEquals(Variant.ofMap("type" to 1, "content" to "13800000000"), lastAction(vm).param.asMap())

        activity.type(R.id.etAreaCode, "86")
        activity.type(R.id.etSmsCode, "1234")
        assertEquals(Variant.ofMap("type" to 2, "content" to "1234"), lastAction(vm).param.asMap())
        activity.tap(R.id.btnLogin)
        assertEquals(1, lastAction(vm).id)
        // The area comes from the typed field and the phone from the launch extra.
        assertEquals(Variant.ofMap("area" to "86", "phone" to "13800000000", "code" to "1234"), lastAction(vm).param.asMap())
        activity.tap(R.id.tvGuideToRegister)
        assertEquals(2, lastAction(vm).id)
    }

    @Test
    fun smsCodeFieldShowsTheCoresGetCodeControlAndAsksForThePagesNumber() {
        val activity = launch<SmsCodeLoginActivity>("phone" to "13800000000")
        // The get-code control binds its own view model under 250, apart from the page's under 56.
        // Pushes to 250 set the button's text and enabled state.
        val vm = CoreStandIn.viewModel(250)
        CoreStandIn.pushProp(vm, 280201, "Get code")
        CoreStandIn.pushProp(vm, 280202, false)
        assertEquals("Get code", activity.text(R.id.btnGetCode))
        assertFalse(activity.findViewById<View>(R.id.btnGetCode).isEnabled)
        CoreStandIn.pushProp(vm, 280202, true)
        assertTrue(activity.findViewById<View>(R.id.btnGetCode).isEnabled)

        activity.type(R.id.etAreaCode, "86")
        activity.tap(R.id.btnGetCode)
        assertEquals(1, lastAction(vm).id)
        // business_id 2 is not typed or passed in; the screen adds it to the page's phone and the
        // typed area.
        assertEquals(Variant.ofMap("area" to "86", "phone" to "13800000000", "business_id" to 2), lastAction(vm).param.asMap())
    }

    /**
     * Builds one identity entry. A logged-in entry also gets account_status_desc "Expired", which
     * its row then shows.
     */
    private fun corp(name: String, type: Int, recommended: Boolean, logged: Boolean) = Variant.ofMap(
        "corp_name" to name, "corp_icon" to "", "corp_title" to name, "corp_desc" to "Sales", "corp_id" to "id-$name",
        "is_recommend" to recommended, "identity_type" to type, "pay_tag" to 11, "pay_tag_name" to "Team",
        "is_logined" to logged, "account_status_desc" to if (logged) "Expired" else "",
        "account_status_color" to "#FFFFFFFF", "account_status_bg_color" to "#FF000000")

    /**
     * corp_detail carries the raw variant of a two-entry list: Acme (type 2, logged in, not
     * recommended) first, then Me (type 1, recommended, not logged in). The auth_code, phone, area
     * and login_mode extras reappear in the confirm map.
     */
    private inline fun <reified T : Activity> launchSelection(): T {
        val intent = Intent(RuntimeEnvironment.getApplication(), T::class.java)
            .putExtra("auth_code", "code1").putExtra("phone", "138").putExtra("area", "86").putExtra("login_mode", 2)
            .putExtra("corp_detail", Variant.ofList(corp("Acme", 2, false, true), corp("Me", 1, true, false)).variant)
        return Robolectric.buildActivity(T::class.java, intent).setup().get().also { idle() }
    }

    @Test
    fun accountSelectionListsTheIdentitiesAndSendsThePickedOne() {
        val activity = launchSelection<AccountSelectionActivity>()
        val vm = CoreStandIn.viewModel(60)
        CoreStandIn.pushProp(vm, 280163, "Choose an account")
        CoreStandIn.pushProp(vm, 280168, true)
        assertEquals("Choose an account", activity.text(R.id.tvTitle))
        val list = activity.findViewById<RecyclerView>(R.id.rvAccountList)
        // Children follow the list order, child 0 Acme and child 1 Me, which requires setup and
        // idle to have laid both rows out.
        val corpRow = list.getChildAt(0)
        val personalRow = list.getChildAt(1)
        assertEquals(View.VISIBLE, corpRow.findViewById<View>(R.id.rlPayTag).visibility)
        assertEquals("Team", corpRow.findViewById<TextView>(R.id.tvtag).text.toString())
        assertEquals("Expired", corpRow.findViewById<TextView>(R.id.tvAccountStatus).text.toString())
        assertEquals(View.GONE, personalRow.findViewById<View>(R.id.rlPayTag).visibility)
        assertEquals(View.VISIBLE, personalRow.findViewById<View>(R.id.redDot).visibility)
        // The recommended identity is picked first; a tap picks another.
        assertTrue(personalRow.findViewById<View>(R.id.frame).isSelected)
        // The row click takes effect only after idle(). Child 1 is looked up again afterwards so
        // its current frame is checked.
        corpRow.performClick()
        idle()
        assertTrue(corpRow.findViewById<View>(R.id.frame).isSelected)
        assertFalse(list.getChildAt(1).findViewById<View>(R.id.frame).isSelected)

        activity.tap(R.id.btnConfirm)
        assertEquals(1, lastAction(vm).id)
        // login_mode and from must arrive as longs, 2L and 0L; Int values would make the maps
        // unequal. No from extra was given, yet from 0L is sent.
        assertEquals(Variant.ofMap("identity_type" to 2, "corp_id" to "id-Acme", "auth_code" to "code1",
            "is_register" to false, "phone" to "138", "area" to "86", "register_auth_code" to "",
            "login_mode" to 2L, "from" to 0L), lastAction(vm).param.asMap())
        // The title bar's left area finishes the page.
        activity.findViewById<View>(R.id.left_container).performClick()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun identitySwitchingSendsThePickedIdentityToItsOwnViewModel() {
        val activity = launchSelection<IdentitySwitchingActivity>()
        // Same extras, but the page binds view model 176. With no row tapped, the recommended
        // entry Me is the one confirmed.
        val vm = CoreStandIn.viewModel(176)
        CoreStandIn.pushProp(vm, 280166, "Switch")
        assertEquals("Switch", activity.text(R.id.name))
        activity.tap(R.id.btnConfirm)
        assertEquals(1, lastAction(vm).id)
        assertEquals("id-Me", lastAction(vm).param.asMap().getString("corp_id"))
    }

    @Test
    fun pagesWithoutTheirViewsOpenWithTheButtonKeptAboveTheKeyboard() {
        // Each page must return a non-null anchor, compared by view id, right after launch with no
        // extras and no pushed properties.
        assertEquals(R.id.btnRegister, launch<RegisterActivity>().getKeyboardAnchorView()!!.id)
        assertEquals(R.id.btnConfirm, launch<PasswordSettingActivity>().getKeyboardAnchorView()!!.id)
        assertEquals(R.id.btnNext, launch<PhoneNumCheckingActivity>().getKeyboardAnchorView()!!.id)
        assertEquals(R.id.btnLogin, launch<SSODomainLoginActivity>().getKeyboardAnchorView()!!.id)
        assertEquals(R.id.btnLogin, launch<SSOEmailLoginActivity>().getKeyboardAnchorView()!!.id)
    }

    @Test
    fun routedPagesWithNothingInTheFirstCommitShowTheirTitle() {
        val activity = launch<VerCodeCheckingActivity>()
        // Nothing is pushed, so this title comes from a string resource and not from a view model
        // property.
        assertEquals(activity.getString(R.string.account_check_sms_code), activity.text(R.id.tv_middle))
        activity.tap(R.id.left_container)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun privateServerLoginSendsTheDomainAndRunsTheCaptchaStep() {
        val activity = launch<PrivateMainActivity>()
        val vm = CoreStandIn.viewModel(65)
        // One map property fills the domain title, the field hint and the other texts at once.
        CoreStandIn.pushProp(vm, 280093, Variant.ofMap("input_hint_text" to "meet.example.com",
            "input_title_text" to "Company domain", "input_description" to "Ask your admin", "manual_set_sever_text" to "Set a server"))
        CoreStandIn.pushProp(vm, 280095, "Next")
        CoreStandIn.pushProp(vm, 280096, false)
        assertEquals("Company domain", activity.text(R.id.tvEnterpriseDomain))
        assertEquals("meet.example.com", activity.findViewById<EditText>(R.id.etEnterpriseDomain).hint.toString())
        assertEquals("Next", activity.text(R.id.name))
        assertFalse(activity.findViewById<View>(R.id.btnDone).isEnabled)

        // Each edit sends action 1 whose parameter is the plain string, not a map.
        activity.type(R.id.etEnterpriseDomain, "corp.example.com")
        assertEquals(1, lastAction(vm).id)
        assertEquals("corp.example.com", lastAction(vm).param.asString())
        activity.tap(R.id.btnDone)
        assertEquals(2, lastAction(vm).id)
        activity.tap(R.id.tvManualSettingService)
        assertEquals(3, lastAction(vm).id)

        // The captcha service can't be reached: its failure goes back to the view model.
        CoreStandIn.pushState(vm, Variant.ofMap("state" to 1))
        // The report follows the state push synchronously, with errorCode -1.
        assertEquals(6, lastAction(vm).id)
        assertEquals(-1, lastAction(vm).param.asMap().getInt("errorCode"))

        // WeCom isn't installed: the page says so and reports status 3.
        activity.tap(R.id.btnGovWeWorkLogin)
        assertEquals(activity.getString(R.string.wework_not_installed),
            ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tvContent).text.toString())
        // The tap both shows the dialog and sends action 10, whose parameter is a bare int.
        assertEquals(10, lastAction(vm).id)
        assertEquals(3, lastAction(vm).param.asInt())
    }

    @Test
    fun guestPhoneCheckShowsItsValuesAndSendsTheNumberAndCode() {
        val activity = launch<GuestCheckPhoneActivity>("meeting_code" to "123456789")
        val vm = CoreStandIn.viewModel(129)
        // first{} finds the launch action 410030 even after later actions are recorded; it carries
        // the meeting_code extra.
        assertEquals("123456789", CoreStandIn.actions(vm).first { it.id == 410030 }.param.asMap().getString("meeting_code"))
        CoreStandIn.pushProp(vm, 410011, "Verify your phone")
        CoreStandIn.pushProp(vm, 410015, "Terms")
        CoreStandIn.pushProp(vm, 410018, "https://meeting.example/terms")
        CoreStandIn.pushProp(vm, 410013, false)
        assertEquals("Verify your phone", activity.text(R.id.tvTitle))
        assertEquals("Terms", activity.text(R.id.tvSoftwareProtocol))
        assertFalse(activity.findViewById<View>(R.id.btnConfirm).isEnabled)
        assertEquals(R.id.btnConfirm, activity.getKeyboardAnchorView()!!.id)

        activity.type(R.id.etAreaCode, "86")
        activity.type(R.id.etPhoneNumber, "13800000000")
        // Field edits use string keys: 410041 is 1 for the phone and 2 for the code, and 410042
        // holds the typed text. The area code typed just before sends nothing that remains last.
        assertEquals(Variant.ofMap("410041" to 1, "410042" to "13800000000"), lastAction(vm).param.asMap())
        activity.type(R.id.etSmsCode, "4321")
        assertEquals(Variant.ofMap("410041" to 2, "410042" to "4321"), lastAction(vm).param.asMap())
        activity.tap(R.id.btnConfirm)
        assertEquals(410031, lastAction(vm).id)
        // Confirm uses a different key set, holding area, phone and code together.
        assertEquals(Variant.ofMap("410035" to "86", "410036" to "13800000000", "410037" to "4321"), lastAction(vm).param.asMap())
        activity.tap(R.id.tvSubtitle)
        assertEquals(410029, lastAction(vm).id)

        activity.tap(R.id.tvSoftwareProtocol)
        // The protocol link opens an activity whose url extra is the URL pushed under 410018.
        assertEquals("https://meeting.example/terms", shadowOf(activity).nextStartedActivity.getStringExtra("url"))
    }
}
