/*
 * Tests the invitee page in its three uses. launch calls a Launcher method from a test activity
 * and builds the page from the intent that call started, so the page reads real launch extras. In
 * the edit flow, the list page sends the starting invitees to view model 33. It redraws on pushes
 * of 330033 and changes mode on scheme urls in 330028. Its search page is a fragment with a second
 * view model 33, and that fragment hands its final list back. The corporate flow uses view model
 * 163. lay gives a RecyclerView fixed bounds, so rows have view holders to read.
 */
package com.tencent.wemeet.sdk.meeting.premeeting.schedule

import android.content.Context
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.appcommon.CoreStandIn
import com.tencent.wemeet.sdk.appcommon.StatefulViewModel
import com.tencent.wemeet.sdk.appcommon.TestModules
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.base.TestActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class InviteUserActivityTest {

    @Before
    fun loadCore() {
        // Runs before each test, so the modules are in place before any page is built.
        TestModules.loaded()
    }

    /**
     * Runs every task already due on the main looper without moving its clock.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * An invitee entry with app_id fixed at "1". Only uid and nickname vary.
     */
    private fun user(uid: String, name: String) = Variant.ofMap("app_uid" to uid, "app_id" to "1", "nickname" to name)

    /** Opens the invitee page as a caller of its launcher does. */
    private fun launch(open: InviteUserActivity.Launcher.(Context, Variant) -> Unit, vararg users: Variant.Map): InviteUserActivity {
        // open is a Launcher extension lambda, so each test chooses which launcher method runs and
        // with what arguments. The users are wrapped into one list variant.
        val caller = Robolectric.buildActivity(TestActivity::class.java).setup().get()
        InviteUserActivity.Launcher.open(caller, Variant.of(Variant.ofList(*users)))
        // The intent the launcher started is taken from the caller's shadow and used to build the
        // page. The page is then idled so work posted during start runs.
        return Robolectric.buildActivity(InviteUserActivity::class.java, shadowOf(caller).nextStartedActivity)
            .setup().get().also { idle() }
    }

    /**
     * Without this measure and layout at 1080 by 1500 px, the list has no laid-out rows and
     * findViewHolderForAdapterPosition returns null.
     */
    private fun lay(list: RecyclerView) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(1500, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1500)
    }

    private fun lastAction(vm: StatefulViewModel) = CoreStandIn.actions(vm).last()

    /**
     * Maps items to their nickname. Each item must be a map variant, or the cast fails.
     */
    private fun List<*>.names() = map { (it as Variant).asMap().getString("nickname") }

    @Test
    fun invitedListShowsTheInviteesAndSendsAddAndRemove() {
        // An entry without an app user id is left out.
        val activity = launch({ ctx, users -> launchEdit(ctx, 2, users) }, user("1", "Ann"), Variant.ofMap("nickname" to "Guest"))
        // On start the page sends action 8 with the filtered list. Only Ann is in it, and the
        // title count is 1.
        val vm = CoreStandIn.viewModel(33)
        val sent = lastAction(vm)
        assertEquals(8, sent.id)
        assertEquals(listOf("Ann"), sent.param.asMap().getList("select_contact_list").toList().names())
        assertEquals(activity.getString(R.string.schedule_invitee_fragment_title_invited_member, 1),
            activity.findViewById<TextView>(R.id.tv_middle).text.toString())

        // Property 330033 replaces the list. With two entries, the title count becomes 2 and Bob
        // sits at position 1.
        CoreStandIn.pushProp(vm, 330033, Variant.ofMap(
            "select_contact_list" to Variant.ofList(user("1", "Ann"), user("2", "Bob")),
            "tmp_select_contact_list" to Variant.ofList()))
        idle()
        val list = activity.findViewById<RecyclerView>(R.id.inviteListView)
        lay(list)
        assertEquals(2, list.adapter!!.itemCount)
        assertEquals("Bob", list.findViewHolderForAdapterPosition(1)!!.itemView
            .findViewById<TextView>(R.id.tvSearchContactsName).text.toString())
        assertEquals(activity.getString(R.string.schedule_invitee_fragment_title_invited_member, 2),
            activity.findViewById<TextView>(R.id.tv_middle).text.toString())

        // The more menu offers invite and remove; its first entry asks to invite.
        activity.findViewById<View>(R.id.right_container).performClick()
        // The sheet's content view holds one child per entry: index 0 is invite and index 1 is
        // remove.
        val buttons = ShadowDialog.getLatestDialog().findViewById<ViewGroup>(R.id.action_sheet_contentView)
        assertEquals(activity.getString(R.string.schedule_invitee_fragment_menu_remove),
            buttons.getChildAt(1).findViewById<TextView>(R.id.action_sheet_button).text.toString())
        buttons.getChildAt(0).performClick()
        // Invite from the menu is action 10 with parameter 0.
        assertEquals(listOf(10, 0), lastAction(vm).let { listOf(it.id, it.param.asInt()) })

        // A swipe's delete button removes that row.
        list.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<View>(R.id.del_item).performClick()
        // The swipe delete on row 1 sends action 7 with that position.
        assertEquals(listOf(7, 1), lastAction(vm).let { listOf(it.id, it.param.asInt()) })

        // Remove mode: rows are picked, then the delete button sends the removal.
        CoreStandIn.pushProp(vm, 330028, Variant.ofMap("scheme_url" to "wemeet://page/premeeting/schedule/remove_invitee"))
        assertEquals(activity.getString(R.string.schedule_invitee_fragment_title_remove_invited_member),
            activity.findViewById<TextView>(R.id.tv_middle).text.toString())
        // The list is laid out again after the mode change, before any row is read.
        lay(list)
        list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.swipe_content).performClick()
        // In remove mode, a row tap sends action 2 with its position, here 0 for Ann.
        assertEquals(listOf(2, 0), lastAction(vm).let { listOf(it.id, it.param.asInt()) })
        // tmp_select_contact_list holds the picked rows. One entry makes the delete button count 1
        // and gives the picked-row list one item.
        CoreStandIn.pushProp(vm, 330033, Variant.ofMap(
            "select_contact_list" to Variant.ofList(user("1", "Ann"), user("2", "Bob")),
            "tmp_select_contact_list" to Variant.ofList(user("1", "Ann"))))
        assertEquals(activity.getString(R.string.invite_del_button, 1),
            activity.findViewById<TextView>(R.id.btDelMember).text.toString())
        assertEquals(1, activity.findViewById<RecyclerView>(R.id.rvDeleteMemberList).adapter!!.itemCount)
        activity.findViewById<View>(R.id.btDelMember).performClick()
        // Pressing delete sends action 9.
        assertEquals(9, lastAction(vm).id)
        // Back first leaves remove mode and stays on the page.
        activity.onBackPressed()
        assertEquals(View.GONE, activity.findViewById<View>(R.id.btDelMember).visibility)
        // The page is still open after back.
        assertTrue(!activity.isFinishing)
    }

    @Test
    fun addingOpensTheSearchPageWhoseQueryPicksAndFinalListGoBack() {
        val activity = launch({ ctx, users -> launchEdit(ctx, 2, users) }, user("1", "Ann"))
        val listVm = CoreStandIn.viewModel(33)
        // The add_invitee url opens the search fragment. That fragment gets its own view model 33,
        // so viewModel(33) now returns a different instance from listVm.
        CoreStandIn.pushProp(listVm, 330028, Variant.ofMap("scheme_url" to "wemeet://page/premeeting/schedule/add_invitee"))
        idle()
        val searchVm = CoreStandIn.viewModel(33)
        assertTrue(searchVm !== listVm)
        assertEquals(activity.getString(R.string.schedule_invitee_fragment_title_search_member),
            activity.supportFragmentManager.fragments.last().requireView().findViewById<TextView>(R.id.tv_middle).text.toString())
        // The search page submits with action 8 and select_contact_type 0.
        val submitted = CoreStandIn.actions(searchVm).first { it.id == 8 }.param.asMap()
        assertEquals(0, submitted.getInt("select_contact_type"))

        val search = activity.supportFragmentManager.fragments.last().requireView()
        // Typing sends the box text as query_key in the search view model's last action.
        search.findViewById<EditText>(R.id.etSearch).setText("bo")
        assertEquals("bo", lastAction(searchVm).param.asMap().getString("query_key"))
        // Property 330032 carries search results. One item makes the result list visible with one
        // row.
        CoreStandIn.pushProp(searchVm, 330032, Variant.ofList(
            Variant.ofMap("app_uid" to "2", "nickname" to "Bob", "select_status" to 0)))
        val results = search.findViewById<RecyclerView>(R.id.rvMemberListSearch)
        assertEquals(View.VISIBLE, results.visibility)
        assertEquals(1, results.adapter!!.itemCount)

        // Clearing the box drops the results and tells the core.
        search.findViewById<EditText>(R.id.etSearch).setText("")
        assertEquals(11, lastAction(searchVm).id)
        assertEquals(0, results.adapter!!.itemCount)

        // Property 330027 carries the final pick. idle lets the hand-back and the fragment's
        // removal run.
        CoreStandIn.pushProp(searchVm, 330027, Variant.ofList(user("1", "Ann"), user("2", "Bob")))
        idle()
        // The final list goes to the invited page, which sends it on, and the search page closes.
        assertEquals(listOf("Ann", "Bob"), lastAction(listVm).param.asMap().getList("select_contact_list").toList().names())
        assertEquals(1, activity.supportFragmentManager.fragments.size)
    }

    @Test
    fun corporateListTakesTheLaunchExtrasShowsTheListAndSendsTheUsersChoices() {
        // launchWeWork is given 5 and 2, which come back in the submit as page_type and user_type.
        val activity = launch({ ctx, users -> launchWeWork(ctx, 5, 2, users, "key", "me") }, user("1", "Ann"))
        val vm = CoreStandIn.viewModel(163)
        // The first action 1 on view model 163 is the submit built from the launch extras.
        val submitted = CoreStandIn.actions(vm).first { it.id == 1 }.param.asMap()
        assertEquals(listOf(5, 2), listOf(submitted.getInt("page_type"), submitted.getInt("user_type")))
        assertEquals(listOf("Ann"), submitted.getList("invite_list_array").toList().names())

        // Property 330017 carries the corporate page: title, rows and button states. Row
        // select_status 2 shows as checked, and select_all_status 2 marks the select-all box.
        CoreStandIn.pushProp(vm, 330017, Variant.ofMap(
            "invite_list_array" to Variant.ofList(Variant.ofMap("local_name" to "Ann", "select_status" to 2)),
            "invite_title_count" to "Invited (1)", "invite_title_count_color" to "#1F2329",
            "invite_button_text" to "Continue", "invite_button_enable" to true,
            "delete_button_text" to "Delete", "delete_button_enable" to true, "select_all_status" to 2))
        assertEquals("Invited (1)", activity.findViewById<TextView>(R.id.tv_middle).text.toString())
        val list = activity.findViewById<RecyclerView>(R.id.inviteListView)
        lay(list)
        val row = list.findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals("Ann", row.findViewById<TextView>(R.id.tv_contact_name).text.toString())
        assertTrue(row.findViewById<android.widget.CheckBox>(R.id.cbSelected).isChecked)

        activity.findViewById<View>(R.id.select_all).performClick()
        assertEquals(8, lastAction(vm).id) // the box was checked: the click clears all
        activity.findViewById<View>(R.id.btn_delete).performClick()
        // Delete sends action 2.
        assertEquals(2, lastAction(vm).id)
        activity.findViewById<EditText>(R.id.etSearch).setText("an")
        // Search text goes out as search_text in the last action.
        assertEquals("an", lastAction(vm).param.asMap().getString("search_text"))
        // Continue asks WeCom for more contacts; WeCom isn't installed here, which is reported as 3.
        activity.findViewById<View>(R.id.btn_continue_invite).performClick()
        // Continue sends two actions in order, 9 then 10. The parameter checked next belongs to
        // the 10.
        assertEquals(listOf(9, 10), CoreStandIn.actions(vm).takeLast(2).map { it.id })
        assertEquals(3, lastAction(vm).param.asInt())
    }
}
