/*
 * Contract through which an invite-list page reads the user type and selected users from its
 * container, hands edited users back, and navigates.
 */
package com.tencent.wemeet.sdk.meeting.premeeting.schedule

import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule

/**
 * 邀请用户列表 fragment 与父容器（InviteUserActivity）之间的桥接接口。
 */
@WemeetModule(name = "app")
interface InviteUserHost {

    /** 用户类型 */
    fun getUserType(): Int

    /** 返回上一页 */
    fun navigateBack()

    fun openInviteeSearch()

    /** 取当前用户列表 */
    fun getSelectedUsers(): List<Variant.Map>?

    /** 把编辑后的用户列表交给父容器 */
    fun setSelectedUsers(users: List<Variant.Map>)
}
