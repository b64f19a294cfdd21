package com.tencent.wemeet.sdk.meeting.inmeeting.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import com.tencent.wemeet.sdk.appcommon.StatefulViewModel
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.appcommon.mvvm.MVVMView
import com.tencent.wemeet.sdk.appcommon.mvvm.annotation.VMProperty
import com.tencent.wemeet.sdk.appcommon.mvvm.isViewModelAttached
import com.tencent.wemeet.sdk.appcommon.mvvm.viewModel

/**
 * The action panel of a member of the member list (view model 149). [showMenu] shows the panel for
 * [userInfo] and asks the view model for that member's actions (action 1 with the member);
 * property 170060 brings them, a list of {action, text, text_color, rename}. A tap on an action
 * sends its action with {user_id} and closes the panel; the rename action first asks for the new
 * name (with the code's own length rule, UsernameEditDialogV2) and sends it as "nickname".
 */
@WemeetModule(name = "app")
class InMeetingMemberMenuDialogView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    MemberActionView(context, attrs), MVVMView<StatefulViewModel> {

    override fun getViewModelType() = 149

    /** Whether a tap on a member row opens this panel. */
    var userItemClickable = true

    private var actions = listOf<Variant.Map>()

    init {
        visibility = View.GONE
        menuView.onMenuItemClickListener = object : MemberMenuView.OnMenuItemClickListener {
            override fun onMenuItemClick(item: MemberMenuView.MenuItem) = onAction(actions[item.id])
        }
    }

    fun showMenu() {
        val user = userInfo ?: return
        title = user.getString("remark")
        show()
        if (isViewModelAttached()) viewModel.handle(1, user)
    }

    fun hide() {
        if (visibility == View.VISIBLE) dismiss()
    }

    @VMProperty(name = 170060)
    fun onMemberActions(list: Variant.List) {
        actions = list.map { it.asMap().copy() }
        val items = actions.mapIndexed { index, action ->
            val color = action.getString("text_color")
            MemberMenuView.MenuItem(index, action.getString("text"), if (color.isEmpty()) null else Color.parseColor(color), 0)
        }
        menuView.setMenu(MemberMenuView.Menu(listOf(MemberMenuView.MenuGroup(items))))
    }

    private fun onAction(action: Variant.Map) {
        val user = userInfo ?: return
        val params = Variant.ofMap("user_id" to user.getString("user_id"))
        if (action.getBoolean("rename")) {
            UsernameEditDialogV2(context)
                .initialValue(user.getString("nickname"))
                .inputCallback(object : UsernameEditDialogV2.InputCallback {
                    override fun onTextSubmitted(text: String) {
                        params["nickname"] = text
                        viewModel.handle(action.getInt("action"), params)
                    }
                })
                .show()
        } else {
            viewModel.handle(action.getInt("action"), params)
        }
        dismiss()
    }
}
