/*
 * A horizontal header bar with left, middle and right regions, inflated from a layout given by the
 * headerViewLayoutId attribute or from header_view by default. Each region lives in a container
 * that a caller can fill with its own view; the text setters first call an ensure helper that puts
 * the default child back into the container, so custom and default content replace each other. The
 * default children are looked up once, after inflation, and kept so they can be re-added after
 * removal. Click listeners and enabled state are set on the containers, while the image and
 * text-visibility setters work on the individual children. setDefault shows a back icon and makes
 * a left tap finish the hosting Activity.
 */
package com.tencent.wemeet.sdk.base.widget

import android.app.Activity
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Matrix
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat

import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule

@WemeetModule(name = "app")
class HeaderView @JvmOverloads constructor(
    context: Context?,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {
    /**
     * Starts as header_view and is replaced in init by the attribute value when one is set.
     */
    private var layoutId = R.layout.header_view

    init {
        // When context is null there is no TypedArray, so the elvis below falls back to
        // header_view.
        val typedArray = context?.obtainStyledAttributes(attrs, R.styleable.HeaderView)
        layoutId = typedArray?.getResourceId(
            R.styleable.HeaderView_headerViewLayoutId,
            R.layout.header_view
        ) ?: R.layout.header_view
        // Recycled only after the resource id is read, because a recycled TypedArray must not be
        // accessed again.
        typedArray?.recycle()
        // Inflating with this as root adds the layout's views as direct children. Kotlin runs init
        // blocks and property initializers in declaration order, so this runs before the
        // default-view lookups below and those find the inflated views.
        View.inflate(context, layoutId, this)
        orientation = HORIZONTAL
        gravity = Gravity.CENTER
        setPadding(0, 0, 0, 0)
    }

    // Default content views, kept so they can be put back after a custom view replaced them.
    private val defaultLeftLayout: RelativeLayout? = findViewById(R.id.layout_left)
    /**
     * These references keep the views alive while they are detached, which lets the ensure helpers
     * add the same instances back.
     */
    private val defaultMiddleText: TextView? = findViewById(R.id.tv_middle)
    private val defaultMiddleSubText: TextView? = findViewById(R.id.tv_middle_sub)
    private val defaultRightText: TextView? = findViewById(R.id.tv_right)

    /**
     * Uses back_normal as the left icon. The listener finishes the activity only if the passed
     * Context is itself an Activity.
     */
    fun setDefault(activity: Context) {
        setLeftImage(R.drawable.back_normal)
        setLeftClickListener(CloseOnClickListener(activity))
    }

    /**
     * 设置左图标和文字
     */
    fun setLeftView(leftView: View) {
        // Removes everything in left_container, including the default layout_left. Any later left
        // text setter restores the default through ensureLeftContainer and drops this view.
        findViewById<FrameLayout>(R.id.left_container).run {
            removeAllViews()
            addView(leftView)
        }
    }

    fun setLeftText(resourceId: Int) {
        ensureLeftContainer()
        findViewById<TextView>(R.id.tv_left).text = context.getString(resourceId)
    }

    fun setLeftText(text: String?) {
        ensureLeftContainer()
        findViewById<TextView>(R.id.tv_left).text = text ?: ""
    }

    /**
     * Hides the icon and text group and shows tv_only_left in its place. showLeftImage switches
     * back.
     */
    fun setLeftOnlyText(text: String?) {
        findViewById<RelativeLayout>(R.id.layout_left).visibility = View.GONE
        findViewById<TextView>(R.id.tv_only_left).run {
            visibility = View.VISIBLE
            this.text = text
        }
    }

    fun setLeftOnlyTextSize(sizePx: Float) {
        ensureLeftContainer()
        findViewById<TextView>(R.id.tv_only_left).setTextSize(TypedValue.COMPLEX_UNIT_PX, sizePx)
    }

    /**
     * The margin changes only when the layout params are FrameLayout.LayoutParams; any other
     * params type is ignored. Reassigning layoutParams makes the new margin take effect on the
     * next layout.
     */
    fun setLeftOnlyTextXOffset(offsetPx: Int) {
        findViewById<TextView>(R.id.tv_only_left).run {
            this.layoutParams?.let {
                (this.layoutParams as? FrameLayout.LayoutParams)?.let {
                    it.marginStart = offsetPx
                    findViewById<TextView>(R.id.tv_only_left).layoutParams = it
                }

            }
        }
    }

    fun setLeftTextSize(sizePx: Float) {
        ensureLeftContainer()
        findViewById<TextView>(R.id.tv_left).setTextSize(TypedValue.COMPLEX_UNIT_PX, sizePx)
    }

    fun setLeftTextColor(color: Int) {
        ensureLeftContainer()
        findViewById<TextView>(R.id.tv_left).setTextColor(color)
    }

    /**
     * If layout_left is not a direct child, the container is emptied and the default is re-added.
     * For example, setLeftView(custom) followed by setLeftText("Back") drops the custom view and
     * shows the default text again. tv_left is made visible on every call, even when nothing was
     * re-attached.
     */
    private fun ensureLeftContainer() {
        findViewById<FrameLayout>(R.id.left_container).apply {
            if (indexOfChild(defaultLeftLayout) == -1) {
                removeAllViews()
                addView(defaultLeftLayout)
            }
        }
        findViewById<TextView>(R.id.tv_left).run {
            visibility = View.VISIBLE
        }
    }

    /**
     * 设置中间图标和文字
     */
    fun setMiddleView(middleView: View) {
        findViewById<RelativeLayout>(R.id.middle_container).run {
            removeAllViews()
            addView(middleView)
        }
    }

    fun setMiddleText(stringResourceId: Int) {
        ensureMiddleContainer()
        findViewById<TextView>(R.id.tv_middle).text = context.getString(stringResourceId)
    }

    fun setMiddleText(text: String) {
        ensureMiddleContainer()
        findViewById<TextView>(R.id.tv_middle).text = text
    }

    fun setMiddleTextSize(sizePx: Float) {
        ensureMiddleContainer()
        findViewById<TextView>(R.id.tv_middle).setTextSize(TypedValue.COMPLEX_UNIT_PX, sizePx)
    }

    fun setMiddleTextColor(color: Int) {
        ensureMiddleContainer()
        findViewById<TextView>(R.id.tv_middle).setTextColor(color)
    }

    // 设置中间的副标题
    fun setMiddleSubText(stringResourceId: Int) {
        // Resolves the string, then takes the same path as the String overload.
        val subText = context.getString(stringResourceId)
        setMiddleSubText(subText)
    }

    /**
     * Unlike the other ensure helpers, its helper never clears the container, so the sub text sits
     * beside whatever is already in middle_container.
     */
    fun setMiddleSubText(subText: String) {
        ensureMiddleSubTextAttached()
        findViewById<TextView>(R.id.tv_middle_sub).text = subText
    }

    /**
     * Changes visibility only and attaches nothing. If the sub text is currently detached, the id
     * lookup finds no view.
     */
    fun setMiddleSubTextVisibility(visibility: Int) {
        findViewById<TextView>(R.id.tv_middle_sub).visibility = visibility
    }

    fun setMiddleSubTextColor(color: Int) {
        ensureMiddleSubTextAttached()
        findViewById<TextView>(R.id.tv_middle_sub).setTextColor(color)
    }

    // 设置中间区域底部的副标题
    fun setMiddleBottomSubText(text: String) {
        // No ensure helper runs, so this works only while tv_middle_bottom_sub is in the
        // hierarchy.
        findViewById<TextView>(R.id.tv_middle_bottom_sub).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tv_middle_bottom_sub).text = text
    }

    fun setMiddleBottomSubText(resource: Int) {
        val text = context.getString(resource)
        setMiddleBottomSubText(text)
    }

    fun setMiddleBottomSubTextVisibility(visibility: Int) {
        findViewById<TextView>(R.id.tv_middle_bottom_sub).visibility = visibility
    }

    fun setMiddleBottomSubTextColor(color: Int) {
        findViewById<TextView>(R.id.tv_middle_bottom_sub).run {
            visibility = View.VISIBLE
        }
        findViewById<TextView>(R.id.tv_middle_bottom_sub)
            .setTextColor(color)
    }

    /**
     * Re-attaches only tv_middle after clearing, so a previously attached sub text is removed too.
     * A later setMiddleSubText adds it back.
     */
    private fun ensureMiddleContainer() {
        findViewById<RelativeLayout>(R.id.middle_container).apply {
            if (indexOfChild(defaultMiddleText) == -1) {
                removeAllViews()
                addView(defaultMiddleText)
            }
        }
        findViewById<TextView>(R.id.tv_middle).run {
            visibility = View.VISIBLE
        }
    }

    /**
     * Adds the sub text without removing other children, which keeps the title and a custom middle
     * view in place.
     */
    private fun ensureMiddleSubTextAttached() {
        findViewById<RelativeLayout>(R.id.middle_container).apply {
            if (indexOfChild(defaultMiddleSubText) == -1) {
                addView(defaultMiddleSubText)
            }
        }
        findViewById<TextView>(R.id.tv_middle_sub).run {
            visibility = View.VISIBLE
        }
    }

    /**
     * 设置右文字和图标
     */
    fun setRightView(rightView: View) {
        findViewById<ConstraintLayout>(R.id.right_container).run {
            removeAllViews()
            addView(rightView)
        }
    }

    fun setRightText(stringResourceId: Int) {
        ensureRightContainer()
        findViewById<TextView>(R.id.tv_right).text = context.getString(stringResourceId)
    }

    fun setRightText(text: String) {
        ensureRightContainer()
        findViewById<TextView>(R.id.tv_right).text = text
    }

    /**
     * The drawable goes in the right slot. Passing 0 for the other slots leaves them without a
     * drawable.
     */
    fun setRightTextImage(imageResource: Int) {
        ensureRightContainer()
        findViewById<TextView>(R.id.tv_right).setCompoundDrawablesWithIntrinsicBounds(
            0,
            0,
            imageResource,
            0
        )
    }

    fun setRightTextSize(sizePx: Float) {
        ensureRightContainer()
        findViewById<TextView>(R.id.tv_right).setTextSize(TypedValue.COMPLEX_UNIT_PX, sizePx)
    }

    /**
     * Takes a color resource id and resolves it through ContextCompat.getColor.
     * setRightTextColor(Int) below takes an already resolved ARGB value instead.
     */
    fun setRightTextColorRes(color: Int) {
        ensureRightContainer()
        findViewById<TextView>(R.id.tv_right).setTextColor(ContextCompat.getColor(context, color))
    }

    fun setRightTextColor(color: Int) {
        ensureRightContainer()
        findViewById<TextView>(R.id.tv_right).setTextColor(color)
    }

    fun setRightTextColor(color: ColorStateList) {
        ensureRightContainer()
        findViewById<TextView>(R.id.tv_right).setTextColor(color)
    }

    /**
     * Same restore rule as the left side, keyed on the default tv_right instance.
     */
    private fun ensureRightContainer() {
        findViewById<ConstraintLayout>(R.id.right_container).apply {
            if (indexOfChild(defaultRightText) == -1) {
                removeAllViews()
                addView(defaultRightText)
            }
        }
        findViewById<TextView>(R.id.tv_right).run {
            visibility = View.VISIBLE
        }
    }

    /**
     * Uses GONE, so the hidden text frees its space, unlike the image setters, which use
     * INVISIBLE.
     */
    fun setRightTvClickVisible(visible: Boolean) {
        findViewById<TextView>(R.id.tv_right).visibility = if (visible) {
            View.VISIBLE
        } else {
            View.GONE
        }
    }

    /**
     * 设置左部分的点击事件
     */
    fun setLeftClickListener(onClickListener: OnClickListener?) {
        // The listener is set on the whole container, so it covers a custom left view too. Passing
        // null removes it.
        findViewById<FrameLayout>(R.id.left_container).run {
            setOnClickListener(onClickListener)
        }
    }

    /**
     * 设置头部中间部分的点击事件
     */
    fun setMiddleClickListener(onClickListener: OnClickListener?) {
        findViewById<RelativeLayout>(R.id.middle_container).run {
            setOnClickListener(onClickListener)
        }
    }

    /**
     * 设置右部分的点击事件
     */
    fun setRightClickListener(onClickListener: OnClickListener?) {
        findViewById<ConstraintLayout>(R.id.right_container).run {
            setOnClickListener(onClickListener)
        }
    }

    /**
     * 设置右部分图片的点击事件
     */
    fun setRightImageClickLister(rightClickListener: OnClickListener?) {
        // This listener belongs to the image itself and is separate from the right container
        // listener.
        findViewById<ImageView>(R.id.iv_right).setOnClickListener(rightClickListener)
    }

    /**
     * 设置右部分文字的点击事件
     */
    fun setRightTextClickLister(rightClickListener: OnClickListener?) {
        findViewById<TextView>(R.id.tv_right).setOnClickListener(rightClickListener)
    }

    /**
     * 设置左侧点击区域是否可以点击
     */
    fun setLeftEnable(enable: Boolean) {
        // Only the container's enabled flag changes; View.setEnabled does not pass down to
        // children. A disabled view does not call its click listener.
        findViewById<FrameLayout>(R.id.left_container).apply {
            isEnabled = enable
        }
    }

    /**
     * 设置右侧点击区域是否可以点击
     */
    fun setRightEnable(enable: Boolean) {
        findViewById<ConstraintLayout>(R.id.right_container).apply {
            isEnabled = enable
        }
    }

    /**
     * 设置左侧图片
     */
    fun setLeftImage(imageResource: Int, visible: Boolean = true) {
        // When hidden, the drawable is left as it was. INVISIBLE keeps the icon's space, so the
        // layout does not shift.
        if (visible) findViewById<ImageView>(R.id.iv_left).setImageResource(imageResource)
        findViewById<ImageView>(R.id.iv_left).visibility = if (visible) View.VISIBLE else View.INVISIBLE
    }

    /**
     * Undoes setLeftOnlyText by hiding tv_only_left and showing the icon and text group again.
     */
    fun showLeftImage(imageResource: Int, visible: Boolean) {
        findViewById<TextView>(R.id.tv_only_left).visibility = View.GONE
        findViewById<RelativeLayout>(R.id.layout_left).run {
            visibility = View.VISIBLE
        }
        if (visible) findViewById<ImageView>(R.id.iv_left).setImageResource(imageResource)
        findViewById<ImageView>(R.id.iv_left).visibility =
            if (visible) View.VISIBLE else View.INVISIBLE
    }

    /**
     * The drawable is set only when visible is true. When hidden, the image keeps its space.
     */
    fun setRightImage(visible: Boolean, imageResource: Int = 0) {
        if (visible) findViewById<ImageView>(R.id.iv_right).setImageResource(imageResource)
        findViewById<ImageView>(R.id.iv_right).visibility =
            if (visible) View.VISIBLE else View.INVISIBLE
    }

    fun setRightImageVisible(visible: Boolean) {
        findViewById<ImageView>(R.id.iv_right).visibility =
            if (visible) View.VISIBLE else View.INVISIBLE
    }

    fun setLeftImageVisible(visible: Boolean) {
        findViewById<ImageView>(R.id.iv_left).visibility =
            if (visible) View.VISIBLE else View.INVISIBLE
    }

    /**
     * 设置右侧图片是否按原始比例显示
     */
    fun setRightImageScaled(visible: Boolean) {
        // When visible is true, CENTER shows the drawable at its original size, centred. Otherwise
        // the view is set to GONE and the matrix work below is posted.
        findViewById<ImageView>(R.id.iv_right).visibility = if (visible) View.VISIBLE else View.GONE
        if (visible) {
            findViewById<ImageView>(R.id.iv_right).scaleType = ImageView.ScaleType.CENTER
        } else {
            // Posted so it runs after pending layout, when width and height hold measured values.
            post {
                findViewById<ImageView>(R.id.iv_right).scaleType = ImageView.ScaleType.MATRIX
                // dx shifts the drawable to the right edge. dy centres it vertically, rounded to
                // whole pixels. For example, a 48x45 view with a 24x24 drawable gives dx = 24 and
                // dy = round(10.5) = 11.
                val matrix = Matrix()
                // 图片靠右对齐，垂直居中
                val dx = findViewById<ImageView>(R.id.iv_right).width.toFloat() -
                        findViewById<ImageView>(R.id.iv_right).drawable.intrinsicWidth.toFloat()
                val dy = Math.round(
                    (findViewById<ImageView>(R.id.iv_right).height -
                            findViewById<ImageView>(R.id.iv_right).drawable.intrinsicHeight.toFloat()) * 0.5
                ).toFloat()
                matrix.setTranslate(dx, dy)
                findViewById<ImageView>(R.id.iv_right).imageMatrix = matrix
                // Asks for a new layout after the matrix change.
                findViewById<ImageView>(R.id.iv_right).requestLayout()
            }
        }
    }

    /**
     * 设置右侧容器区域是否显示，虽不可见但还是占据空间
     */
    fun setRightContainerVisible(visible: Boolean) {
        // INVISIBLE hides the right container but keeps its space, so the middle region does not
        // move.
        findViewById<ConstraintLayout>(R.id.right_container).visibility =
            if (visible) View.VISIBLE else View.INVISIBLE
    }

    /**
     * 关闭当前
     */
    @WemeetModule(name = "app")
    internal class CloseOnClickListener(private val context: Context) : OnClickListener {

        /**
         * Only a Context that is an Activity instance gets finished. Any other Context, including
         * a wrapper around an Activity, makes the tap do nothing.
         */
        override fun onClick(v: View?) {
            if (context is Activity) context.finish()
        }
    }
}
