/*
 * Defines the MVVM contract for an invitee row backed by view model type 148. Property 170046
 * delivers a user map to onUserInfoChanged, which stores a copy in userInfo before calling the
 * implementer's bindUserInfo. setUserIndexValue reports the row index back as action 1.
 */
package com.tencent.wemeet.sdk.meeting.inmeeting.view.memberitemview

import com.tencent.wemeet.sdk.appcommon.StatefulViewModel
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.appcommon.mvvm.MVVMView
import com.tencent.wemeet.sdk.appcommon.mvvm.getViewModel
import com.tencent.wemeet.sdk.appcommon.mvvm.isViewModelAttached
import com.tencent.wemeet.sdk.appcommon.mvvm.annotation.VMProperty

@WemeetModule(name = "app")
interface UserInviteItemMvvmView : MVVMView<StatefulViewModel> {

    var userInfo: Variant.Map?  // 界面上最新绑定的userInfo

    override fun getViewModelType(): Int = 148

    /**
     * bind userInfo
     */
    @VMProperty(name = 170046)
    fun onUserInfoChanged(item: Variant.Map) {
        // 保存传进来的值
        userInfo = item.copy()
        bindUserInfo(item)
    }

    fun bindUserInfo(item: Variant.Map)

    /** 设置item索引 */
    fun setUserIndexValue(value: Variant.Primitive) {
        // The index is dropped silently when no view model is attached yet, rather than queued.
        if (isViewModelAttached(this)) {
            getViewModel(this).handle(1, value)
        }
    }

}
