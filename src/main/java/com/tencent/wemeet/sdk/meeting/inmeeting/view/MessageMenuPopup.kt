/*
 * A popup that offers up to three message actions, chosen by bits of menuFlags: 1 copy, 2 recall,
 * 4 delete. It is placed above the anchor, centred on it, and clamped inside a margin from the
 * screen edges. After the first layout pass, its arrow is moved under the anchor's centre.
 * Creator.create sets wrap-content size and shows it at once. Tapping an item dismisses the popup
 * first, which fires onPopupDismiss, and then reports the item's bit through onItemSelected.
 */
package com.tencent.wemeet.sdk.meeting.inmeeting.view

import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.WindowManager
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView

import com.tencent.wemeet.ktextensions.locationInWindow
import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.appcommon.WeMeetLog
import com.tencent.wemeet.sdk.appcommon.logWarning
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule

/**
 * 聊天消息右键菜单
 *
 * @param mAnchorView 依赖的父视图
 * @param menuFlags 菜单标识，可按位包含 1（复制）、2（撤回）、4（删除）
 * @param listener  菜单项点击监听
 */
@WemeetModule(name = "app")
class MessageMenuPopup(
    private val mAnchorView: View,
    private val menuFlags: Int,
    private val listener: MenuActionListener?
) : PopupWindow(mAnchorView.context) {

    @WemeetModule(name = "app")
    companion object Creator {
        /**
         * Width and height are set before showAtAnchor, because showAtLocation uses them when
         * opening the window.
         */
        fun create(anchorView: View, menuFlags: Int, listener: MenuActionListener?): MessageMenuPopup {
            val popup = MessageMenuPopup(anchorView, menuFlags, listener)
            popup.width = WindowManager.LayoutParams.WRAP_CONTENT
            popup.height = WindowManager.LayoutParams.WRAP_CONTENT
            popup.showAtAnchor()
            return popup
        }
    }

    @WemeetModule(name = "app")
    interface MenuActionListener {
        fun onItemSelected(menuFlag: Int)
        fun onPopupDismiss()
    }

    private fun showAtAnchor() {
        val menuView = LayoutInflater.from(mAnchorView.context).inflate(R.layout.msg_menu, null)
        val tvCopy: TextView = menuView.findViewById(R.id.tv_copy)
        val tvRecall: TextView = menuView.findViewById(R.id.tv_recall)
        val tvDelete: TextView = menuView.findViewById(R.id.tv_delete)
        val vCopyRecall: View = menuView.findViewById(R.id.v_copy_recall)
        val vRecallDelete: View = menuView.findViewById(R.id.v_recall_delete)

        // Everything starts hidden, so only flagged items appear; with flags 0 the popup still
        // opens, with no items.
        tvCopy.visibility = View.GONE
        vCopyRecall.visibility = View.GONE

        tvRecall.visibility = View.GONE
        vRecallDelete.visibility = View.GONE

        tvDelete.visibility = View.GONE

        if (menuFlags and 1 != 0) {
            tvCopy.visibility = View.VISIBLE

            tvCopy.setOnClickListener {
                dismiss()
                listener?.onItemSelected(1)
            }
        }

        // Each divider is shown together with the item after it. For flags 3, the order is copy,
        // v_copy_recall, recall; for flags 5, it is copy, v_recall_delete, delete.
        if (menuFlags and 2 != 0) {
            vCopyRecall.visibility = View.VISIBLE

            tvRecall.visibility = View.VISIBLE

            tvRecall.setOnClickListener {
                dismiss()
                listener?.onItemSelected(2)
            }
        }

        if (menuFlags and 4 != 0) {
            vRecallDelete.visibility = View.VISIBLE

            tvDelete.visibility = View.VISIBLE

            tvDelete.setOnClickListener {
                dismiss()
                listener?.onItemSelected(4)
            }
        }

        setContentView(menuView)
        // Measuring with UNSPECIFIED gives the menu's natural size before it is shown; the
        // position maths below needs measuredWidth and measuredHeight.
        menuView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)

        setOnDismissListener(object : OnDismissListener {
            override fun onDismiss() {
                listener?.onPopupDismiss()
            }
        })

        // Screen positions and the arrow width are only valid after the popup is laid out; the
        // listener removes itself so the arrow is aligned once.
        menuView.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                alignArrow(menuView, mAnchorView)
                menuView.viewTreeObserver.removeOnGlobalLayoutListener(this)
            }
        })

        setBackgroundDrawable(ColorDrawable())
        // Together with the background drawable and focusability, this lets touches outside the
        // popup dismiss it.
        isOutsideTouchable = true
        isTouchable = true
        isFocusable = true

        val screenWidth = mAnchorView.resources.displayMetrics.widthPixels
        val marginHorizontal: Int =
            mAnchorView.resources.getDimensionPixelSize(R.dimen.tips_window_offset_x)
        // Centres the menu on the anchor, for example: anchor x 100, width 200, menu 300 gives 100
        // + (200 - 300) / 2 = 50. A result below the margin is raised to the margin. A result
        // whose right edge passes screenWidth minus the margin is pulled left.
        var windowPosX = mAnchorView.locationInWindow().x + (mAnchorView.width - menuView.measuredWidth) / 2
        if (windowPosX < marginHorizontal) {
            windowPosX = marginHorizontal
        } else if (windowPosX + menuView.measuredWidth > screenWidth - marginHorizontal) {
            windowPosX = screenWidth - menuView.measuredWidth - marginHorizontal
        }
        // The bottom of the menu would sit on the anchor's top edge; adding marginHorizontal moves
        // it down by that same dimension, overlapping the anchor.
        var windowPosY = mAnchorView.locationInWindow().y - menuView.measuredHeight + marginHorizontal
        // A failure to show is printed and logged rather than thrown, so the caller still gets a
        // popup object that never appeared.
        try {
            showAtLocation(mAnchorView, Gravity.START or Gravity.TOP, windowPosX, windowPosY)
        } catch (e: Exception) {
            e.printStackTrace()
            logWarning(e)
        }
    }

    /**
     * xOffset is the anchor's centre relative to the content's left edge. For example: content at
     * 50, anchor at 100 with width 200 gives 150; with a 20 px arrow, leftMargin is 140, centring
     * the arrow there. The cast requires the arrow's parent to use margin layout params.
     */
    private fun alignArrow(contentView: View, anchorView: View) {
        val arrowView = contentView.findViewById<ImageView>(R.id.msg_menu_arrow)
        val pos = IntArray(2)
        contentView.getLocationOnScreen(pos)
        val contentViewLocationX = pos[0]
        anchorView.getLocationOnScreen(pos)
        val xOffset = pos[0] - contentViewLocationX + anchorView.width / 2
        val leftMargin = xOffset - arrowView.width / 2
        val arrowViewLayoutParams = arrowView.layoutParams as ViewGroup.MarginLayoutParams
        arrowViewLayoutParams.leftMargin = leftMargin
        arrowView.requestLayout()
        // 构建渠道为 publish_release 时不输出调试日志
        if ("publish_release" != "publish_release") {
            WeMeetLog.d("Log", "arrowLeftMargin = $leftMargin")
        }
    }
}
