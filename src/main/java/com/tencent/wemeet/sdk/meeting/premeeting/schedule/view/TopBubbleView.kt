/*
 * Draws a text bubble with an arrow and moves it above an anchor view, arrow under the anchor's
 * center. Text, size and maximum width come from XML attributes or setText. attachToAnchor maps
 * the anchor's bounds into the parent's coordinates, then sets translationY on the bubble and
 * translationX on the arrow. BubbleController holds bubble and anchor weakly: show sets text and
 * visibility, updatePosition places the bubble or dismisses it once the anchor is collected, and
 * dismiss hides it and drops both references.
 */
package com.tencent.wemeet.sdk.meeting.premeeting.schedule.view

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import java.lang.ref.WeakReference

/**
 * Top Bubble view displayed above an anchor view, with its arrow pointing at the anchor.
 */
@WemeetModule(name = "app")
class TopBubbleView @JvmOverloads constructor(
        ctx: Context, attrs: AttributeSet? = null, style: Int = 0
) : FrameLayout(ctx, attrs, style) {
    init {
        View.inflate(ctx, R.layout.layout_top_bubble_view, this)
        // Attributes are applied after inflation because they target tvContent from the inflated
        // layout.
        applyAttributes(ctx, attrs)
    }

    // ---- Attrs ----
    private fun applyAttributes(context: Context, attrs: AttributeSet?) {
        val ats = context.obtainStyledAttributes(attrs, R.styleable.TopBubbleView)
        val text = ats.getString(R.styleable.TopBubbleView_android_text)
        // Zero defaults mark unset attributes, which leave the layout's own size and width in
        // place.
        val textSize = ats.getDimensionPixelSize(R.styleable.TopBubbleView_android_textSize, 0)
        val maxWidth = ats.getDimensionPixelSize(R.styleable.TopBubbleView_android_maxWidth, 0)
        ats.recycle()

        if (!text.isNullOrEmpty()) {
            findViewById<TextView>(R.id.tvContent).text = text
        }
        if (textSize > 0) {
            findViewById<TextView>(R.id.tvContent).setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize.toFloat())
        }
        if (maxWidth > 0) {
          findViewById<TextView>(R.id.tvContent).maxWidth = maxWidth
        }
    }

    // ---- Public API ----
    fun setText(text: CharSequence?) {
        findViewById<TextView>(R.id.tvContent).text = text
    }

    // ---- Anchor tracking ----
    private val bubbleRect = Rect() // anchor rect in our coordinate space

    /** 将气泡定位到锚点上方，箭头指向锚点中心 */
    fun attachToAnchor(anchor: View) {
        // Measure anchor in its parent, then project into our coordinate space
        val parent = (parent as ViewGroup)
        val target = Rect(0, 0, anchor.width, anchor.height)
        parent.offsetDescendantRectToMyCoords(anchor, target)
        // Because our Top Bubble might be placed inside a full-screen container,
        // convert to "our local rect" semantics: we place ourselves above anchor
        target.offset(-left, -top) // if we're inside another ViewGroup
        bubbleRect.set(target)

        // Center arrow to anchor center-X
        val arrowHalf = findViewById<ImageView>(R.id.arrow).width / 2
        val targetBubbleCenterX = bubbleRect.centerX()
        val marginLayoutParams = layoutParams as? MarginLayoutParams
        val bubbleBottomMargin = marginLayoutParams?.bottomMargin ?: 0
        // max is the smallest allowed arrow-center x and min the largest: width 300, padding 16
        // each side, no arrow padding and a 20 px arrow give max 26 and min 274, so anchor center
        // 10 clamps to 26 and translationX becomes 16. coerceIn throws if max exceeds min.
        val max = (paddingLeft + findViewById<ImageView>(R.id.arrow).paddingLeft + arrowHalf).coerceAtMost(width)
        val min = (width - paddingRight - findViewById<ImageView>(R.id.arrow).paddingRight - arrowHalf).coerceAtLeast(0)
        val v: Float = (targetBubbleCenterX.coerceIn(max, min) - arrowHalf).toFloat()
        findViewById<ImageView>(R.id.arrow).translationX = v
      // Place bubble vertically above anchor the bubble's bottom edge sits just above the anchor
        val dy = bubbleRect.top - height - bubbleBottomMargin
        translationY = dy.toFloat()
    }

    /** 管理气泡的显示、隐藏与定位，仅弱引用气泡和锚点 */
    @WemeetModule(name = "app")
    class BubbleController {
        private var bubbleRef: WeakReference<TopBubbleView>? = null
        private var anchorRef: WeakReference<View>? = null

        /**
         * False when the references were cleared by dismiss or the bubble was garbage-collected.
         */
        private fun checkVisible(): Boolean {
            val bubble = bubbleRef?.get()
            return bubble != null && bubble.visibility == View.VISIBLE
        }

        fun isShowing(): Boolean {
            return checkVisible()
        }

        /**
         * hide and close both just call dismiss and return its result.
         */
        fun hide(): Boolean {
            return dismiss()
        }

        fun close(): Boolean {
            return dismiss()
        }

        /** 锚点已被回收时隐藏气泡，否则重新定位 */
        fun updatePosition() {
            val anchor = anchorRef?.get()
            if (anchor == null) {
                dismiss()
            } else {
                bubbleRef?.get()?.attachToAnchor(anchor)
            }
        }

        /**
         * Replaces earlier references and does not position the bubble; updatePosition does that
         * after layout.
         */
        fun show(bubble: TopBubbleView, anchor: View, text: String) {
            bubbleRef = WeakReference(bubble)
            anchorRef = WeakReference(anchor)
            bubble.setText(text)
            bubble.visibility = View.VISIBLE
        }

        /** 返回调用前气泡是否可见 */
        fun dismiss(): Boolean {
            // References are cleared even when the bubble was not visible, so a second call
            // returns false.
            val visible = checkVisible()
            if (visible) {
                bubbleRef?.get()?.visibility = View.GONE
            }
            bubbleRef = null
            anchorRef = null
            return visible
        }

        fun isBubbleVisible(): Boolean {
            val bubble = bubbleRef?.get()
            return bubble != null && bubble.visibility == View.VISIBLE
        }
    }
}
