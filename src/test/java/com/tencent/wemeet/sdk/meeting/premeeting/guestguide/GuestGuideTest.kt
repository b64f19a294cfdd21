/*
 * Tests the guest guide screen. The core setup makes an application view model and posts a sticky
 * loaded event, so the activity finds the core ready whenever it subscribes. Props pushed to view
 * model type 27 set the buttons, and each button's action is read back as an (id, param) pair. The
 * tests also cover the switch to the private-server view (type 65) and auth codes that arrive
 * through the intent or the event bus and must be sent exactly once.
 */
package com.tencent.wemeet.sdk.meeting.premeeting.guestguide

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import com.tencent.wemeet.sdk.AppCommonLoadedListener
import com.tencent.wemeet.sdk.AppManager
import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.app.AppLifecycleManager
import com.tencent.wemeet.sdk.appcommon.CoreStandIn
import com.tencent.wemeet.sdk.appcommon.StatefulViewModel
import com.tencent.wemeet.sdk.appcommon.TestModules
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.appcommon.event.AppCommonLoadedEvent
import com.tencent.wemeet.sdk.auth.param.AuthCodeEvent
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class GuestGuideTest {

    /**
     * The event is posted sticky so that subscribers registered after this point, such as the
     * launched activity, still receive it.
     */
    @Before
    fun loadCore() {
        TestModules.app()
        AppLifecycleManager.registerApplication(RuntimeEnvironment.getApplication())
        AppManager.applicationVm = StatefulViewModel.createApplicationViewModel()
        AppCommonLoadedListener.register()
        EventBus.getDefault().postSticky(AppCommonLoadedEvent)
    }

    /**
     * Runs everything queued on the main looper, which launch and the prop pushes depend on.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun launch(intent: Intent = Intent(RuntimeEnvironment.getApplication(), GuestGuideActivity::class.java)) =
        Robolectric.buildActivity(GuestGuideActivity::class.java, intent).setup().also { idle() }

    /**
     * Pairs each action's id with its param so that whole actions compare in one assertEquals.
     */
    private fun actions(vm: StatefulViewModel) = CoreStandIn.actions(vm).map { it.id to it.param }

    @Test
    fun guideShowsItsValuesAndItsButtonsSendTheirActions() {
        val activity = launch().get()
        // The guide asks the app for a pending meeting to go back into.
        assertEquals(10, CoreStandIn.actions(AppManager.applicationVm).last().id)
        val vm = CoreStandIn.viewModel(27)
        CoreStandIn.pushProp(vm, 320050, "Join a meeting")
        CoreStandIn.pushProp(vm, 320051, "Sign up / Log in")
        // Prop 320068 set to false hides tvSSOLogin.
        CoreStandIn.pushProp(vm, 320068, false)
        CoreStandIn.pushProp(vm, 320066, "https://accounts.example/login")
        assertEquals("Join a meeting", activity.findViewById<TextView>(R.id.btnJoinMeeting).text.toString())
        assertEquals("Sign up / Log in", activity.findViewById<TextView>(R.id.btnRegisterOrLogin).text.toString())
        assertEquals(View.GONE, activity.findViewById<View>(R.id.tvSSOLogin).visibility)

        // Clicks the five buttons in this order; the expected ids below follow the same order.
        for (id in listOf(R.id.btnJoinMeeting, R.id.btnRegisterOrLogin, R.id.btnSetting, R.id.btnSSOLogin, R.id.btnWeChatLogin)) {
            activity.findViewById<View>(id).performClick()
        }
        // WeChat isn't installed: its status goes to the view model as 1.
        assertEquals(listOf(1 to Variant.NULLPTR, 2 to Variant.NULLPTR, 15 to Variant.NULLPTR, 11 to Variant.NULLPTR,
            4 to Variant.ofInt(1)), actions(vm).takeLast(5))

        activity.findViewById<View>(R.id.btnGoogleLogin).performClick()
        // The Google sign-in page opens outside the app.
        val web = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, web.action)
        assertEquals("https://accounts.example/login", web.dataString)

        // The private-server view takes the guide's place and is told it is on its home page.
        CoreStandIn.pushProp(vm, 320064, true)
        idle()
        assertEquals(View.GONE, activity.findViewById<View>(R.id.btnJoinMeeting).visibility)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.btnDone).visibility)
        val privateVm = CoreStandIn.viewModel(65)
        // The private view model's last action is id 0 with is_home_page true.
        assertEquals(0 to Variant.ofMap("is_home_page" to true).variant, actions(privateVm).last())
    }

    @Test
    fun ssoLinkLogsInWithItsCodeOnce() {
        val intent = Intent(RuntimeEnvironment.getApplication(), GuestGuideActivity::class.java)
            .putExtra("sso_auth_code", "sso-code")
        // The intent's sso_auth_code extra is sent as action 10 during launch.
        val controller = launch(intent)
        val vm = CoreStandIn.viewModel(27)
        // A later resume doesn't log in with the used code again.
        controller.pause().resume()
        assertEquals(listOf(10 to Variant.ofMap("auth_code" to "sso-code").variant), actions(vm).filter { it.first == 10 })
    }

    @Test
    fun aWeComCodeThatArrivesInTheBackgroundIsSentOnReturn() {
        // The activity is paused before the auth code event is posted.
        val controller = launch().pause()
        val vm = CoreStandIn.viewModel(27)
        EventBus.getDefault().post(AuthCodeEvent("ww-code", "WW"))
        // While the screen is paused, the code is held back and no action 5 is sent.
        assertEquals(emptyList<Any>(), actions(vm).filter { it.first == 5 })
        controller.resume()
        assertEquals(listOf(5 to Variant.ofMap("auth_code" to "ww-code").variant), actions(vm).filter { it.first == 5 })
    }
}
