/*
 * Exercises BaseActivity through TestActivity, a screen whose one MVVM view is bound to the view
 * model of type 9001, with the core marked loaded before each test. UI requests from that view
 * model show an alert dialog whose answer goes back, a toast that closes by itself, or a progress
 * dialog. Permission handlers are queued, asked with a rationale, denied, granted or interrupted,
 * and activity results reach listeners. Font scale stays 1 while the chosen locale applies, and a
 * screen started before the core loads finishes at once.
 */
package com.tencent.wemeet.sdk.base

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.TextView
import com.tencent.wemeet.sdk.AppCommonLoadedListener
import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.appcommon.CoreStandIn
import com.tencent.wemeet.sdk.appcommon.StatefulViewModel
import com.tencent.wemeet.sdk.appcommon.TestModules
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.appcommon.mvvm.MVVMView
import com.tencent.wemeet.sdk.permission.PermissionHandler
import com.tencent.wemeet.sdk.uikit.dialog.WmProgressDialog
import com.tencent.wemeet.sdk.base.widget.dialog.WmNativeDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.util.Locale

/** A screen of the app for the tests: one MVVM view, bound to a view model of type 9001. */
class TestActivity : BaseActivity() {
    /**
     * Set in initViews, so it can only be read once the activity has been created.
     */
    lateinit var view: VmView

    override fun getLayoutId() = R.layout.layout_progress_bar

    override fun initViews() {
        view = VmView(this)
        // The FrameLayout takes the fragment_container id so fragments navigated to from this
        // screen have a container to go into.
        setContentView(FrameLayout(this).apply { id = R.id.fragment_container; addView(view) })
        // Binding after the view is in the content lets its view model attach straight away, since
        // attachment follows the view entering the content.
        mvvmLifecycle.bind(view)
    }

    @WemeetModule(name = "app")
    class VmView(context: Context) : View(context), MVVMView<StatefulViewModel> {
        /**
         * 9001 is the type the tests pass to CoreStandIn.viewModel to reach this view's view
         * model.
         */
        override fun getViewModelType() = 9001
    }
}

@RunWith(RobolectricTestRunner::class)
class BaseActivityTest {

    @Before
    fun loadCore() {
        // TestModules.loaded sets up the app runtime, the registered application and the loaded
        // core, without which the screen finishes at once, as the first test shows.
        TestModules.loaded()
    }

    private fun launch() = Robolectric.buildActivity(TestActivity::class.java).setup()

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun Activity.textOf(dialog: android.app.Dialog, id: Int) = dialog.findViewById<TextView>(id).text.toString()

    @Test
    fun withoutTheCoreLoadedTheScreenRestartsTheAppAndFinishes() {
        // Clearing the loaded flag by reflection undoes what loadCore just set, giving the state
        // before the core loads.
        AppCommonLoadedListener::class.java.getDeclaredField("loaded").apply { isAccessible = true }
            .setBoolean(AppCommonLoadedListener, false)
        val activity = Robolectric.buildActivity(TestActivity::class.java).create().get()
        assertTrue(activity.isFinishing)
        assertEquals(-1, activity.mActivityState)
        // The finished activity must not be the entry ActivityStack holds for TestActivity.
        assertFalse(ActivityStack.findActivity(TestActivity::class.java) === activity)
    }

    @Test
    fun alertRequestShowsADialogAndSendsTheAnswerBack() {
        val activity = launch().get()
        val vm = CoreStandIn.viewModel(9001)
        val request = Variant.ofMap("title" to "Leave?", "content" to "Really", "positive" to "OK",
            "negative" to "No", "checkbox" to "Remember")
        // requestUI returns the callback the dialog's answer has to carry; the answer check
        // compares against it.
        val first = CoreStandIn.requestUI(vm, 0, request)
        val dialog = ShadowDialog.getLatestDialog() as WmNativeDialog
        assertTrue(dialog.isShowing)
        assertEquals("Leave?", activity.textOf(dialog, R.id.tv_title))
        // Ticking the checkbox first makes the answer report checkbox_state true; the positive
        // button then answers with code 2 and dismisses the dialog.
        dialog.findViewById<CheckBox>(R.id.cb_btn).performClick()
        dialog.findViewById<TextView>(R.id.btn_positive).performClick()
        val answer = CoreStandIn.answers.last()
        assertEquals(first, answer.callback)
        assertEquals(2, answer.code)
        assertTrue(answer.data.asMap().getBoolean("checkbox_state"))
        assertFalse(dialog.isShowing)

        // Without content or a checkbox the alert still shows both buttons, and the negative one
        // answers with code 0.
        CoreStandIn.requestUI(vm, 0, Variant.ofMap("title" to "Leave?", "positive" to "OK", "negative" to "No"))
        ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.btn_negative).performClick()
        assertEquals(0, CoreStandIn.answers.last().code)
    }

    @Test
    fun toastRequestShowsTheTextForItsDuration() {
        launch()
        CoreStandIn.requestUI(CoreStandIn.viewModel(9001), 1, Variant.ofMap("content" to "Saved", "duration" to 1000))
        val toast = ShadowDialog.getLatestDialog()
        assertEquals("Saved", toast.findViewById<TextView>(R.id.tvContent).text.toString())
        assertTrue(toast.isShowing)
        // Advancing the main looper clock three seconds, beyond a duration of 1000, lets the toast
        // close by itself.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3))
        assertFalse(toast.isShowing)
    }

    @Test
    fun loadingRequestShowsAndHidesTheProgressDialog() {
        launch()
        val vm = CoreStandIn.viewModel(9001)
        CoreStandIn.requestUI(vm, 2, Variant.ofMap("show" to true, "text" to "Joining"))
        val dialog = ShadowDialog.getLatestDialog() as WmProgressDialog
        assertTrue(dialog.isShowing)
        assertEquals("Joining", dialog.content.toString())
        // A second loading request with show false hides the same dialog rather than opening
        // another.
        CoreStandIn.requestUI(vm, 2, Variant.ofMap("show" to false))
        assertFalse(dialog.isShowing)
    }

    /**
     * Logs each callback as a string so tests can compare order and arguments. getText gives text
     * only for index 4, which the rationale test then finds in the dialog's content.
     */
    private class Handler(private val name: String) : PermissionHandler {
        val events = ArrayList<String>()
        override fun getPermission() = name
        override fun getText(index: Int): String? = if (index == 4) "The camera shows you" else null
        override fun onGranted(permission: String) { events += "granted" }
        override fun onDenied(permission: String, isCancelled: Boolean) { events += "denied $isCancelled" }
        override fun onAction(action: Int) { events += "action $action" }
    }

    @Test
    fun permissionDeniedForGoodLeadsToTheSettingsDialog() {
        val activity = launch().get()
        val handler = Handler(Manifest.permission.CAMERA)
        activity.setPermissionHandler(handler)
        // Without a rationale, setPermissionHandler requests the permission straight away, so the
        // shadow already holds the request.
        val request = shadowOf(activity).lastRequestedPermission
        assertEquals(listOf(Manifest.permission.CAMERA), request.requestedPermissions.toList())

        // The denial comes back with the request's own code, and the handler hears it as not
        // cancelled before the settings dialog appears.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
            intArrayOf(PackageManager.PERMISSION_DENIED))
        assertEquals(listOf("denied false"), handler.events)
        val dialog = ShadowDialog.getLatestDialog()
        idle()
        assertEquals(activity.getString(R.string.permission_go_to_setting), activity.textOf(dialog, R.id.btn_positive))
        // The positive, go-to-settings button reaches the handler as onAction(1).
        dialog.findViewById<TextView>(R.id.btn_positive).performClick()
        assertEquals("action 1", handler.events.last())
    }

    @Test
    fun permissionWithRationaleAsksFirstThenRequestsOrIsGrantedAtOnce() {
        val activity = launch().get()
        // With a rationale flagged for RECORD_AUDIO, setPermissionHandler first shows a dialog
        // with the handler's text; only its positive button makes the request.
        shadowOf(activity.packageManager).setShouldShowRequestPermissionRationale(Manifest.permission.RECORD_AUDIO, true)
        val audio = Handler(Manifest.permission.RECORD_AUDIO)
        activity.setPermissionHandler(audio)
        val rationale = ShadowDialog.getLatestDialog()
        assertEquals("The camera shows you", activity.textOf(rationale, R.id.tv_content))
        rationale.findViewById<TextView>(R.id.btn_positive).performClick()
        val request = shadowOf(activity).lastRequestedPermission
        assertEquals(Manifest.permission.RECORD_AUDIO, request.requestedPermissions.single())

        // A second request waits for the first, and one already granted finishes without asking.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA)
        val camera = Handler(Manifest.permission.CAMERA)
        // The camera handler arrives while the audio request is open, so it hears nothing yet even
        // though CAMERA is already granted.
        activity.setPermissionHandler(camera)
        assertEquals(listOf<String>(), camera.events)
        // Finishing the audio request lets the queued camera handler run, and as CAMERA is granted
        // it gets onGranted without a new request.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
            intArrayOf(PackageManager.PERMISSION_GRANTED))
        assertEquals(listOf("granted"), audio.events)
        assertEquals(listOf("granted"), camera.events)
    }

    @Test
    fun anInterruptedPermissionRequestIsReportedAndTheNextRequestGoesOn() {
        val activity = launch().get()
        val camera = Handler(Manifest.permission.CAMERA)
        activity.setPermissionHandler(camera)
        val request = shadowOf(activity).lastRequestedPermission
        // An interrupted request comes back with empty arrays.
        activity.onRequestPermissionsResult(request.requestCode, arrayOf(), intArrayOf())
        // Empty arrays reach the handler as a denial with isCancelled true.
        assertEquals(listOf("denied true"), camera.events)

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO)
        val audio = Handler(Manifest.permission.RECORD_AUDIO)
        // Once the interrupted request is done the next handler is served, and because
        // RECORD_AUDIO is granted it answers granted at once.
        activity.setPermissionHandler(audio)
        assertEquals(listOf("granted"), audio.events)
    }

    @Test
    fun activityResultReachesTheRegisteredListeners() {
        val activity = launch().get()
        val results = ArrayList<Int>()
        activity.addActivityResultListener(object : BaseActivity.ActivityResultListener {
            override fun onResult(currentRequestCode: Int, resultCode: Int, data: Intent?) { results += currentRequestCode }
        })
        val request = Intent(Intent.ACTION_PICK)
        activity.startActivityForResult(request, 7)
        // receiveResult delivers the result for the intent started above, and listeners see the
        // request code 7 it was started with.
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, Intent())
        assertEquals(listOf(7), results)
    }

    @Test
    fun fontScaleStaysOneAndTheChosenLanguageApplies() {
        // Font scale 1.5 is set before launch to show the launched screen's configuration still
        // holds 1.0.
        RuntimeEnvironment.setFontScale(1.5f)
        LocaleManager.setLocale(RuntimeEnvironment.getApplication(), "ja")
        val activity = launch().get()
        assertEquals(1.0f, activity.resources.configuration.fontScale)
        assertEquals(Locale.JAPANESE.language, activity.resources.configuration.locales[0].language)

        // A tag with a region, "en-us", gives the next screen exactly Locale.US.
        LocaleManager.setLocale(activity, "en-us")
        val next = launch().get()
        assertEquals(Locale.US, next.resources.configuration.locales[0])
    }
}
