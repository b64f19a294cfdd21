/*
 * Hosts the invitee-selection pages of meeting scheduling in a single fragment container. Callers
 * start it through the companion launchers, which pack a redirect mode, a user type and the
 * invited users into the intent. onCreate turns the redirect into one page and copies the invited
 * users into a list that all pages share. Pages read that list through getUsers and replace it
 * through dispatchUsers, which reloads the other pages and posts an ImportItemsEvent.
 */
package com.tencent.wemeet.sdk.meeting.premeeting.schedule

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.core.content.ContextCompat
import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.base.BaseActivity
import com.tencent.wemeet.sdk.event.ImportItemsEvent
import org.greenrobot.eventbus.EventBus

@WemeetModule(name = "app")
class InviteUserActivity : BaseActivity() {

    @WemeetModule(name = "app")
    companion object Launcher {
        /**
         * Every launcher builds its intent here, so the activity always receives redirect,
         * user_type and invited_users; showRedirectFragment picks the first page from redirect.
         */
        private fun createIntent(context: Context, redirect: String, userType: Int, items: Variant): Intent {
            val intent = Intent()
            intent.setClass(context, InviteUserActivity::class.java)
            intent.putExtra("redirect", redirect)
            intent.putExtra("user_type", userType)
            intent.putExtra("invited_users", items)
            return intent
        }

        private fun start(context: Context, redirect: String, userType: Int, items: Variant) {
            ContextCompat.startActivity(context, createIntent(context, redirect, userType, items), null)
        }

        fun launchEdit(ctx: Context, userType: Int, items: Variant) {
            return start(ctx, "edit", userType, items);
        }

        fun launchSearch(ctx: Context, userType: Int, items: Variant) {
            return start(ctx, "search", userType, items);
        }

        private fun startWeWork(
            ctx: Context,
            pageType: Int,
            userType: Int,
            items: Variant,
            key: String?,
            userId: String?,
            canEdit: Boolean
        ) {
            // The wework redirect shows InvitedCorporateUserFragment; the extras below are added
            // on top of the three common ones.
            val intent = createIntent(ctx, "wework", userType, items)
            intent.putExtra("invite_page_type", pageType)
            intent.putExtra("WeWorkSessionKey", key)
            intent.putExtra("WeWorkOpenUserId", userId)
            intent.putExtra("canEdit", canEdit)
            ContextCompat.startActivity(ctx, intent, null)
        }

        fun launchWeWork(
            ctx: Context,
            pageType: Int,
            userType: Int,
            items: Variant,
            key: String,
            userId: String
        ) {
            return startWeWork(
                ctx, pageType, userType, items, key, userId, true
            )
        }

        fun launchWeWorkReadOnly(ctx: Context, userType: Int, items: Variant) {
            // Read-only mode sends page type 0, no session key or user id, and canEdit false.
            return startWeWork(ctx, 0, userType, items, null, null, false)
        }
    }

    private var userType: Int = 0
    private val users = ArrayList<Variant.Map>()
    override fun getLayoutId(): Int {
        return R.layout.fits_system_window_fragment_container
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // After recreation the fragment manager restores the attached pages itself, so adding one
        // here again would stack a second copy.
        if (savedInstanceState == null) {
            showRedirectFragment()
        }
        // Runs on every create, so the shared list is rebuilt from the launch intent even after
        // recreation.
        readInvitedUsers()

    }

    /**
     * Returns the live list, not a copy, so a page's changes are seen by every other page.
     */
    fun getUsers(): ArrayList<Variant.Map> {
        return users
    }

    fun openInviteeSearch() {
        val intent = Intent()
        intent.putExtra("user_type", userType)
        navigate(ScheduleSearchInviteUserActivity(), intent)

    }

    /**
     * Every attached fragment must be a BaseInviteUserFragment, or the cast in the loop throws.
     */
    fun dispatchUsers(list: List<Variant.Map>, requester: BaseInviteUserFragment) {
        users.clear()
        users.addAll(list)
        // Every other attached page reloads to reflect the new selection
        for (fragment in supportFragmentManager.fragments) {
            if (fragment != requester) {
                (fragment as BaseInviteUserFragment).loadData()
            }
        }

        val pageType = requester.getPageType()
        // The event carries the requester's page type and the user type read at launch.
        EventBus.getDefault().post(ImportItemsEvent(pageType, userType, users))
    }

    private fun showRedirectFragment() {
        val extras = intent.extras
        if (extras != null) {
            val string = extras.getString("redirect")
            if (string != null) {
                supportFragmentManager?.let {
                    // An unknown redirect value returns from the whole method and leaves the
                    // container empty.
                    val page: BaseInviteUserFragment = when (string) {
                        "search" -> ScheduleSearchInviteUserActivity()
                        "wework" -> InvitedCorporateUserFragment()
                        "edit" -> InvitedUserFragment()
                        else -> return
                    }
                    page.setNewIntent(intent)
                    it.beginTransaction()
                        .add(R.id.fragment_container, page, page.javaClass.simpleName)
                        .commit()
                }
            }
        }

    }

    private fun readInvitedUsers() {
        val extras = intent.extras ?: return
        val parcelable = extras.getParcelable<Variant>("invited_users") ?: return
        users.clear()
        val list = parcelable.asList()
        // Only the entries with an app_uid are kept, as copies, so later edits do not touch the
        // caller's Variant.
        users.addAll(BaseInviteUserFragment.filterAppUsers(list))
        // user_type is read only when invited_users is present; otherwise userType stays 0.
        userType = extras.getInt("user_type", 0)
    }

    override fun onBackPressed() {
        // The topmost invite page may consume the back press itself
        val list = supportFragmentManager.fragments
        val topFragment = list.lastOrNull()
        val page = topFragment as? BaseInviteUserFragment
        // If the top page reports unsaved changes, the press is swallowed and the activity stays
        // open; an empty fragment list or a top fragment of another type falls through to the
        // default handling.
        if (page == null || !page.hasUnsavedChanges()) {
            super.onBackPressed()
        }

    }
}
