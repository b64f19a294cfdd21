/*
 * Shared base for member-list rows: each bind hides the soft keyboard. When a menu dialog has been
 * attached through setMenuDialog, each bind also fills that dialog with the row's user info and
 * shows it if the dialog allows item clicks. A UserInviteItemMvvmView row takes its data by index
 * when the map has an "index" key, otherwise from the map itself. updateUserInfo applies the same
 * rule without touching the menu.
 */
package com.tencent.wemeet.sdk.meeting.inmeeting.view.memberlist

import android.app.Activity
import android.view.View
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.base.widget.list.BaseViewHolder2
import com.tencent.wemeet.sdk.meeting.inmeeting.view.InMeetingMemberMenuDialogView
import com.tencent.wemeet.sdk.meeting.inmeeting.view.memberitemview.UserInviteItemMvvmView
import com.tencent.wemeet.sdk.util.KeyboardUtil

/**
 * Member列表中各种ViewHolder的基类
 **/
@WemeetModule(name = "app")
abstract class BaseMemberViewHolder(itemView: View) : BaseViewHolder2<Any>(itemView) {
    private var menuDialog: InMeetingMemberMenuDialogView? = null

    /**
     * Items must be Variant.Map; any other type fails the cast.
     */
    override fun onBindStart(position: Int, item: Any) {
        bindItemData(position, item as Variant.Map)

    }

    open fun bindItemData(position: Int, item: Variant.Map) {
        val currentView = itemView

        val currentContext = currentView.context
        // On an Activity context the view's input is hidden only when closeKeyboard returns true;
        // other contexts hide it without that check.
        if (currentContext is Activity) {
            if (KeyboardUtil.closeKeyboard(currentContext))
                KeyboardUtil.hideSoftInput(currentView)
        } else {
            KeyboardUtil.hideSoftInput(currentView)
        }

        // Without an attached dialog this block is skipped and binding only handles the keyboard.
        menuDialog?.also { menu ->
            if (currentView is UserInviteItemMvvmView) {
                //监听列表回调后要获取当前用户的userinfo
                if (item.has("index")) {
                    // The index is set on the view before the view's userInfo is handed to the
                    // menu.
                    currentView.setUserIndexValue(Variant.ofInteger(item.getInteger("index")).asPrimitive())
                    menu.userInfo = currentView.userInfo
                } else {
                    menu.userInfo = item
                }
            }
            if (menu.userItemClickable) {
                menu.showMenu()
            }
        }
    }

    fun setMenuDialog(dialog: InMeetingMemberMenuDialogView?) {
        menuDialog = dialog
    }

    fun updateUserInfo(item: Variant.Map) {
        val itemView = itemView
        if (itemView is UserInviteItemMvvmView) {
            if (item.has("index")) {
                itemView.setUserIndexValue(Variant.ofInteger(item.getInteger("index")).asPrimitive())
            } else {
                itemView.onUserInfoChanged(item)
            }
        }
    }
}
