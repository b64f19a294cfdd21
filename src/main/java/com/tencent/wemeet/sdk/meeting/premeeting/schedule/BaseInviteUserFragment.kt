/*
 * Base for the invite-list pages. InviteUserHost calls go to the hosting InviteUserActivity, and
 * they do nothing or return null when the fragment is detached. The user type comes from the
 * arguments, and each subclass's loadData runs once the activity is created.
 */
package com.tencent.wemeet.sdk.meeting.premeeting.schedule

import android.os.Bundle
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.base.BaseFragment2

@WemeetModule(name = "app")
abstract class BaseInviteUserFragment : BaseFragment2(), InviteUserHost {

    @WemeetModule(name = "app")
    companion object {
        /**
         * Keeps the maps that contain an "app_uid" key and adds map.copy() of each, in source
         * order; an empty source gives an empty list.
         */
        fun filterAppUsers(src: Variant.List): ArrayList<Variant.Map> {
            val out = ArrayList<Variant.Map>()
            for (m in src) {
                val map = m.asMap()
                if (map.has("app_uid")) {
                    out.add(map.copy())
                }
            }
            return out
        }
    }

    /**
     * Null while detached; a host of another activity type makes the cast throw.
     */
    private val inviteActivity: InviteUserActivity?
        get() = activity as InviteUserActivity?

    override fun getUserType(): Int = arguments!!.getInt("user_type")

    open fun hasUnsavedChanges(): Boolean = false

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Runs after onViewCreated, so loadData can use the subclass's root view.
        loadData()
    }

    abstract fun loadData()

    override fun navigateBack() {
        inviteActivity?.onBackPressed()
    }

    override fun openInviteeSearch() {
        inviteActivity?.openInviteeSearch()
    }

    override fun getSelectedUsers(): List<Variant.Map>? = inviteActivity?.getUsers()

    override fun setSelectedUsers(users: List<Variant.Map>) {
        inviteActivity?.dispatchUsers(users, this)
    }

    abstract fun getPageType(): Int
}
