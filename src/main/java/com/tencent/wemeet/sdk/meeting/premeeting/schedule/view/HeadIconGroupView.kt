/*
 * A ConstraintLayout that shows a row of user avatars, capped at the number that fits across the
 * screen, plus an overflow label. The cap is computed once in init: screen width minus fixed
 * dimension offsets, divided by the width of one avatar item. setUsers clears the row and then
 * walks every user. Before each add it recomputes canAddHead from the current child count, so
 * users beyond the cap are skipped. Finally it shows tvOutLimit when the list exceeded the cap.
 */
package com.tencent.wemeet.sdk.meeting.premeeting.schedule.view

import android.content.Context
import android.util.AttributeSet
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.IdRes
import androidx.constraintlayout.widget.ConstraintLayout
import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.meeting.AvatarView
import com.tencent.wemeet.sdk.util.DimensionUtil
import java.util.HashMap

@WemeetModule(name = "app")
class HeadIconGroupView constructor(context: Context, attrs: AttributeSet?) :
    ConstraintLayout(context, attrs) {

    /**
     * Keeps 6 when the computed available width is not positive.
     */
    private var maxVisibleCount = 6//最多显示几个参与人,需要根据view的具体宽度计算
    private var availableWidth = 0
    private var canAddHead = false//满额之后，不再添加头像
    private var hasOverflow = false//如果添加的参与人数>可显示数量，超过部分不显示头像

    init {
        View.inflate(context, R.layout.view_head_icon_group, this)
        //已选头像预留宽度
        val dm = DisplayMetrics()
        // The full display width is used rather than this view's measured width, so the cap
        // assumes the row spans the screen minus the listed offsets.
        val wm = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        wm.defaultDisplay.getMetrics(dm)
        val screenWidth: Int = dm.widthPixels
        val headItemWidth: Float = DimensionUtil.dimenToPx(R.dimen.corporate_user_icon_group_width).toFloat()
        // Example: a 1080 px screen with 380 px of offsets leaves 700 px; with a 96 px item, 700 /
        // 96 = 7.29, so 7 avatars.
        availableWidth =
            (screenWidth - DimensionUtil.dimenToPx(R.dimen.corporate_invite_list_margin_start) - DimensionUtil.dimenToPx(
                R.dimen.corporate_invite_list_margin_end
            )
                    - DimensionUtil.dimenToPx(R.dimen.corporate_tv_out_limit_width)
                    - DimensionUtil.dimenToPx(R.dimen.corporate_invite_list_Check_width)
                    - DimensionUtil.dimenToPx(R.dimen.corporate_invite_list_Check_margin_start)
                    - DimensionUtil.dimenToPx(R.dimen.corporate_invite_list_Check_margin_end))
        if (availableWidth > 0) {
            // The conversion truncates, so a partly fitting slot is not counted.
            maxVisibleCount = (availableWidth / headItemWidth).toInt()
        }
    }

    //更新获取更多参与人列表的展示状态
    private fun updateOverflowVisibility() {
        findCachedView<TextView>(R.id.tvOutLimit).visibility =
            if (hasOverflow) View.VISIBLE else View.GONE
    }

    //添加头像
    private fun addHeadIcon(user: Variant.Map) {
        if (!canAddHead) {//超出可以展示的人数
            return
        }

        val inflater = LayoutInflater.from(context)
        // This view is passed only so the item gets layout params; it is not attached here and is
        // added to inviteHeadList below.
        val headView = inflater.inflate(
            R.layout.schedule_corporate_user_invite_item,
            this as? ViewGroup,
            false
        )
        val ivAvatar = headView.findViewById<AvatarView>(R.id.ivAvatar)
        ivAvatar.setUser(user)
        ivAvatar.clearAvatar()

        findCachedView<LinearLayout>(R.id.inviteHeadList).addView(headView)
    }

    fun setUsers(dataList: Variant.List) {
        // Overflow is decided from the total count before adding; for example, 9 users with a cap
        // of 7 gives true.
        hasOverflow = dataList.sizeDeprecated() > maxVisibleCount
        findCachedView<LinearLayout>(R.id.inviteHeadList).removeAllViews()
        // The loop visits every user even past the cap, and addHeadIcon rejects the extra ones.
        for (j in 0 until dataList.sizeDeprecated()) {
            // The row was just cleared, so childCount counts only avatars added in this call.
            canAddHead = canAddNextHeadIcon()
            addHeadIcon(dataList[j].asMap().copy())
        }

        updateOverflowVisibility()
    }

    //判断是否可以继续addHeadIcon
    private fun canAddNextHeadIcon(): Boolean {
        // A cap of zero or less blocks every add, even for a one-user list.
        if (maxVisibleCount <= 0) {
            return false
        }
        val currentCount = findCachedView<LinearLayout>(R.id.inviteHeadList).childCount
        return currentCount < maxVisibleCount
    }

    private var viewCache: HashMap<Int, View?>? = null
    /**
     * Each id is looked up once and then cached; a null result is looked up again. A wrong T fails
     * only where the result is used.
     */
    fun <T : View?> findCachedView(@IdRes id: Int): T {
        var viewCache = viewCache
        if (viewCache == null) {
            viewCache = HashMap()
            this.viewCache = viewCache
        }
        var view = viewCache[id]
        if (view == null) {
            view = findViewById(id)
            viewCache[id] = view
        }
        @Suppress("UNCHECKED_CAST")
        return view as T
    }
}
