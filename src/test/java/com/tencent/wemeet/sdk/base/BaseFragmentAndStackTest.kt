/*
 * Tests navigation and the app's stacks on top of TestActivity. navigate puts a fragment in
 * fragment_container and hands it the intent through onNewIntent; the fragment stays in
 * FragmentStack until back removes it. ActivityStack keeps the newest screen on top, moveToTop
 * finishes the screens above the chosen one, and finishAll empties it. Views in a BaseDialog get
 * the activity's alert handling. ActionSheetHelper sheets report clicks to both listeners and are
 * gone once their activity finishes.
 */
package com.tencent.wemeet.sdk.base

import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.appcommon.CoreStandIn
import com.tencent.wemeet.sdk.appcommon.TestModules
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.base.widget.actionsheet.ActionSheet2
import com.tencent.wemeet.sdk.base.widget.actionsheet.ActionSheetHelper
import com.tencent.wemeet.sdk.base.widget.dialog.WmNativeDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/**
 * Keeps the meeting extra of the intent it gets through onNewIntent, so the test can see navigate
 * passed the intent on.
 */
class TestFragment : BaseFragment2() {
    var given: String? = null
    override fun getLayoutId() = R.layout.layout_progress_bar
    override fun onNewIntent(intent: Intent) { given = intent.getStringExtra("meeting") }
}

@RunWith(RobolectricTestRunner::class)
class BaseFragmentAndStackTest {

    @Before
    fun loadCore() {
        TestModules.loaded()
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @Test
    fun navigateShowsTheFragmentWithTheIntentAndBackRemovesIt() {
        val activity = Robolectric.buildActivity(TestActivity::class.java).setup().get()
        val fragment = TestFragment()
        activity.navigate(fragment, Intent().putExtra("meeting", "123"))
        // Idling the main looper lets the work queued by navigate run before the fragment is
        // looked up.
        idle()
        assertSame(fragment, activity.supportFragmentManager.findFragmentById(R.id.fragment_container))
        assertEquals("123", fragment.given)
        assertSame(fragment, FragmentStack.findFragment(TestFragment::class.java))
        assertSame(activity, fragment.getHostActivity())

        // Back pops the fragment, and once that work has run FragmentStack no longer finds it.
        activity.onBackPressed()
        idle()
        assertNull(FragmentStack.findFragment(TestFragment::class.java))
    }

    @Test
    fun activityStackMovesToTopAndFinishesAll() {
        val first = Robolectric.buildActivity(TestActivity::class.java).setup().get()
        val second = Robolectric.buildActivity(TestActivity::class.java).setup().get()
        assertSame(second, ActivityStack.topActivity)
        // moveToTop and finishAll are called inside ActivityStack's run scope because they are its
        // extension members; moving the first screen up finishes the second, which was above it.
        ActivityStack.run { first.moveToTop(null) }
        assertTrue(second.isFinishing)
        assertSame(first, ActivityStack.topActivity)
        ActivityStack.run { first.finishAll() }
        assertTrue(first.isFinishing)
        assertTrue(ActivityStack.isEmpty)
    }

    @Test
    fun dialogViewsGetTheActivitysAlertHandler() {
        val activity = Robolectric.buildActivity(TestActivity::class.java).setup().get()
        val dialog = BaseDialog(activity)
        val view = TestActivity.VmView(dialog.context)
        // The view is built with the dialog's context and bound to the dialog's lifecycle, yet an
        // alert request from its view model still shows a WmNativeDialog.
        dialog.mvvmLifecycle.bind(view)
        CoreStandIn.requestUI(CoreStandIn.viewModel(9001), 0, Variant.ofMap("title" to "Hi", "positive" to "OK"))
        assertTrue(ShadowDialog.getLatestDialog() is WmNativeDialog)
    }

    @Test
    fun actionSheetShowsButtonsAndReportsTheClickedOne() {
        val activity = Robolectric.buildActivity(TestActivity::class.java).setup().get()
        val clicks = ArrayList<Int>()
        val sheet = ActionSheetHelper.create(activity.view)!!
        // A click on this button runs the sheet-wide listener first, adding index 0, then its own
        // listener, adding identifier2 11; the second button has no listener of its own.
        sheet.addButton("Mute all", 11, ActionSheet2.ActionSheetButtonClickListener { _, _, button -> clicks += button.identifier2 })
        sheet.addButton("Lock", 12, null)
        sheet.setOnButtonClickListener { _, index, _ -> clicks += index }
        sheet.addCancelButton(R.string.permission_go_to_setting_cancel)
        sheet.showAnimated()
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        val buttons = dialog.findViewById<ViewGroup>(R.id.action_sheet_contentView)
        assertEquals("Lock", buttons.getChildAt(1).findViewById<TextView>(R.id.action_sheet_button).text.toString())
        buttons.getChildAt(0).performClick()
        assertEquals(listOf(0, 11), clicks)

        activity.finish()
        // Once the activity finishes, ActionSheetHelper.of returns null for it, and a plain
        // Activity that never had a sheet gets null too.
        assertNull(ActionSheetHelper.of(activity))
        assertFalse(ActionSheetHelper.of(Robolectric.buildActivity(android.app.Activity::class.java).get()) != null)
    }
}
