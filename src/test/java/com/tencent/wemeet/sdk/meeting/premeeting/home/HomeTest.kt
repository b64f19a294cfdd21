/*
 * Runs the home activity under Robolectric against CoreStandIn. The test pushes property and state
 * values into numbered view models, then checks that the views show them and that taps reach the
 * right view model. CoreStandIn records every action each view model receives, so each tap is
 * checked by the last action id on that view model. Started activities are read from the
 * activity's shadow. setUp runs before each test, so the core is loaded and a new application view
 * model exists before any page is built.
 */
package com.tencent.wemeet.sdk.meeting.premeeting.home

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.tencent.wemeet.sdk.AppManager
import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.appcommon.CoreStandIn
import com.tencent.wemeet.sdk.appcommon.StatefulViewModel
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.meeting.actionIds
import com.tencent.wemeet.sdk.meeting.loadCore
import com.tencent.wemeet.sdk.meeting.premeeting.guestguide.GuestGuideActivity
import com.tencent.wemeet.sdk.meeting.premeeting.profile.ProfileActivity
import com.tencent.wemeet.sdk.meeting.settle
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class HomeTest {
    @Before
    fun setUp() {
        loadCore()
        // Replaced before each test, so every home page built here starts from a new application
        // view model.
        AppManager.applicationVm = StatefulViewModel.createApplicationViewModel()
    }

    /**
     * setup() takes the activity through create, start and resume. The main looper's clock then
     * moves two seconds, so posts delayed during start-up run before any assertion reads the page.
     */
    private fun home() = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        .also { shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(2)) }

    @Test
    fun homeShowsItsViewsValuesAndSendsTheirTaps() {
        val activity = home()
        // Only the first start asks the upgrade view model for a check.
        assertEquals(8, actionIds(CoreStandIn.viewModel(6)).last())
        // By the end of start-up, view model 8 has received action 12 last. The empty tip is
        // visible because nothing has been pushed yet.
        assertEquals(12, actionIds(CoreStandIn.viewModel(8)).last())
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.tvHomeEmptyPicTip).visibility)

        // Property 320029 on view model 8 fills the user header. With nick_name_can_click true,
        // the name tap below sends action 6 to the same view model.
        CoreStandIn.pushProp(CoreStandIn.viewModel(8), 320029, Variant.ofMap("nick_name" to "Ann", "nick_name_color" to "#000000",
            "phone" to "123", "nick_name_can_click" to true))
        assertEquals("Ann", activity.findViewById<TextView>(R.id.tvHomeUsername).text.toString())
        activity.findViewById<View>(R.id.tvHomeUsername).performClick()
        assertEquals(6, actionIds(CoreStandIn.viewModel(8)).last())

        // The schedule button goes to view model 15, not to view model 8 like the header.
        activity.findViewById<View>(R.id.buttonSchedule).performClick()
        assertEquals(3, actionIds(CoreStandIn.viewModel(15)).last())

        // A state push replaces the whole announcement state, not one property. With state 0 and
        // one content entry, that text shows in the banner, and with enable_close set, tapping the
        // close icon hides the whole banner.
        CoreStandIn.pushState(CoreStandIn.viewModel(167), Variant.ofMap("state" to 0, "data" to Variant.ofMap(
            "content" to Variant.ofList(Variant.ofMap("text" to "Maintenance tonight")), "background_color" to "#FFFFFF",
            "icon_path" to "icon_announcement", "enable_close" to true)))
        val banner = activity.findViewById<View>(R.id.tvAnnouncement)
        assertEquals("Maintenance tonight", banner.findViewById<TextView>(R.id.tvContent).text.toString())
        banner.findViewById<View>(R.id.imgClose).performClick()
        assertEquals(View.GONE, banner.visibility)

        // Setting property 510010 to true on view model 196 gives the red dot a background
        // drawable.
        CoreStandIn.pushProp(CoreStandIn.viewModel(196), 510010, true)
        assertNotNull(activity.findViewById<View>(R.id.homeRedDot).background)

        // The first child of the message entrance is its icon. Its drawable is compared by
        // resource id through the drawable's shadow.
        val messages = activity.findViewById<ViewGroup>(R.id.messageCenterEntrance).getChildAt(0) as ImageView
        // Both 303 and 304 are set true before the red-dot icon is expected.
        CoreStandIn.pushProp(CoreStandIn.viewModel(197), 303, true)
        CoreStandIn.pushProp(CoreStandIn.viewModel(197), 304, true)
        assertEquals(R.drawable.action_icon_message_center_red_dot, shadowOf(messages.drawable).createdFromResId)
        messages.performClick()
        assertEquals(310, actionIds(CoreStandIn.viewModel(197)).last())

        // One avatar tap does two things: it sends 510016 to view model 196 and starts
        // ProfileActivity.
        activity.findViewById<View>(R.id.ivHomeAvatar).performClick()
        assertEquals(510016, actionIds(CoreStandIn.viewModel(196)).last())
        assertEquals(ProfileActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)

        // A login with a page to return to opens the guest guide carrying it.
        CoreStandIn.pushProp(CoreStandIn.viewModel(15), 320105, Variant.ofMap("action" to 1, "scheme_url" to "wemeet://page/login",
            "append_param" to Variant.ofMap("redirect_url" to "wemeet://page/schedule")))
        // nextStartedActivity takes from a queue. The profile start was already taken above, so
        // this call returns the guide.
        val guide = shadowOf(activity).nextStartedActivity
        assertEquals(GuestGuideActivity::class.java.name, guide.component!!.className)
        assertEquals("wemeet://page/schedule", guide.getStringExtra("redirect_url"))

        // A second home page is built. Summing the action-8 counts over every view model 6
        // instance shows the action went out once across both starts.
        home()
        assertEquals(1, CoreStandIn.viewModels(6).sumOf { vm -> actionIds(vm).count { it == 8 } })
    }
}
