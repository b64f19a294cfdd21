package com.tencent.wemeet.sdk.account

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.tencent.wemeet.sdk.AppCommonLoadedListener
import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.app.AppLifecycleManager
import com.tencent.wemeet.sdk.appcommon.CoreStandIn
import com.tencent.wemeet.sdk.appcommon.StatefulViewModel
import com.tencent.wemeet.sdk.appcommon.TestModules
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.appcommon.event.AppCommonLoadedEvent
import org.greenrobot.eventbus.EventBus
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

@RunWith(RobolectricTestRunner::class)
class AccountScreensTest {

    @Before
    fun loadCore() {
        TestModules.app()
        AppLifecycleManager.registerApplication(RuntimeEnvironment.getApplication())
        AppCommonLoadedListener.register()
        EventBus.getDefault().postSticky(AppCommonLoadedEvent)
    }

    private inline fun <reified T : Activity> launch(vararg extras: Pair<String, String>): T {
        val intent = Intent(RuntimeEnvironment.getApplication(), T::class.java)
        extras.forEach { intent.putExtra(it.first, it.second) }
        return Robolectric.buildActivity(T::class.java, intent).setup().get().also { idle() }
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()

    private fun Activity.type(id: Int, text: String) = findViewById<EditText>(id).setText(text)

    private fun Activity.tap(id: Int) = findViewById<View>(id).performClick()

    private fun lastAction(vm: StatefulViewModel) = CoreStandIn.actions(vm).last()

    @Test
    fun passwordLoginShowsItsValuesAndSendsWhatIsTypedAndTapped() {
        val activity = launch<PasswordLoginActivity>("phone" to "13800000000", "area" to "86")
        val vm = CoreStandIn.viewModel(72)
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
        assertEquals(Variant.ofMap("type" to 3, "content" to "secret"), lastAction(vm).param.asMap())
        activity.tap(R.id.btnLogin)
        assertEquals(2, lastAction(vm).id)
        assertEquals(Variant.ofMap("area" to "86", "phone" to "13800000000", "password" to "secret"), lastAction(vm).param.asMap())
        activity.tap(R.id.tvGuideToForgetPassword)
        assertEquals(6, lastAction(vm).id)
        activity.tap(R.id.tvGuideToSmsCodeLogin)
        assertEquals(3, lastAction(vm).id)
    }
}
