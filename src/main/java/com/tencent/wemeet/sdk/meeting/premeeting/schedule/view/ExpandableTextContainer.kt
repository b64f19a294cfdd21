/*
 * A ConstraintLayout that shows a text and, when the text does not fit, lets the user switch it
 * between one line and wrapped full text through inflated expand and fold labels. The overlong
 * flag comes from TextOverlongChecker and is recomputed after each setText and each layout pass.
 * The expanded flag changes only through expand and fold. The visibility of the two labels is
 * always derived from actionButtonEnabled, overlong and expanded together. The listener hears only
 * real changes of either flag, and all child views are resolved through the id cache in
 * findCachedView.
 */
package com.tencent.wemeet.sdk.meeting.premeeting.schedule.view

import android.content.Context
import android.content.res.ColorStateList
import android.content.res.TypedArray
import android.text.Layout
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.annotation.IdRes
import androidx.annotation.StringRes
import androidx.annotation.StyleableRes
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import java.util.HashMap

@WemeetModule(name = "app")
class ExpandableTextContainer constructor(context: Context, attrs: AttributeSet?) : ConstraintLayout(context, attrs) {

    /**
     * onOverlongChanged is sent from updateOverlong and onExpandChanged from expand or fold, each
     * only when the value actually changes.
     */
    @WemeetModule(name = "app")
    interface ExpandStateListener {
        fun onOverlongChanged(overlong: Boolean)
        fun onExpandChanged(expanded: Boolean)
    }

    /**
     * TypedArray.getString returns null for an absent attribute, which selects the string resource
     * fallback.
     */
    private fun getStringWithDefault(typedArray: TypedArray, @StyleableRes index: Int, @StringRes defaultStrId: Int): String {
        return typedArray.getString(index) ?: context.resources.getString(defaultStrId)
    }

    /**
     * hasValue is used instead of a sentinel default, so any XML color, including 0 (transparent),
     * is kept.
     */
    private fun getColorWithDefault(typedArray: TypedArray, @StyleableRes index: Int, @ColorRes defaultColorId: Int): Int {
        return if (typedArray.hasValue(index)) {
            typedArray.getColor(index, 0)
        } else {
            ContextCompat.getColor(context, defaultColorId)
        }
    }

    /**
     * It can only be assigned after construction, so the setText call in init never reaches it.
     */
    var onExpandStateChangedListener: ExpandStateListener? = null

    /**
     * False until updateOverlong first detects overflow; no other code writes it.
     */
    private var overlong = false
    private var expanded = false
    private var actionButtonEnabled = false

    init {
        // Inflation must come before the setters below, because they all resolve children of this
        // layout.
        inflate(context, R.layout.view_expandable_container, this)
        attrs?.let {
            val typedArray = context.obtainStyledAttributes(attrs, R.styleable.wemeet_expandableTextContainer)
            setActionButtonEnable(typedArray.getBoolean(R.styleable.wemeet_expandableTextContainer_actionButtonEnable, false))
            setExpandAndFoldText(getStringWithDefault(typedArray, R.styleable.wemeet_expandableTextContainer_expandText, R.string.schedule_text_expand),
                    getStringWithDefault(typedArray, R.styleable.wemeet_expandableTextContainer_foldText, R.string.schedule_text_fold))
            // A missing text attribute becomes an empty string; before the first measure the
            // TextView has no Layout, so the check returns false until onLayout runs it again.
            setText(typedArray.getString(R.styleable.wemeet_expandableTextContainer_text) ?: "")
            setTextColor(getColorWithDefault(typedArray, R.styleable.wemeet_expandableTextContainer_textColor, R.color.schedule_common_text_color))
            setActionButtonTextColor(getColorWithDefault(typedArray, R.styleable.wemeet_expandableTextContainer_actionTextColor, R.color.wm_b3))
            // Recycling must follow every read from the TypedArray.
            typedArray.recycle()
        }

        // Taps go through fold and expand, whose guards ignore a tap made in a state where that
        // label should be hidden.
        findCachedView<TextView>(R.id.tvFoldAction).setOnClickListener {
            fold()
        }
        findCachedView<TextView>(R.id.tvExpandAction).setOnClickListener {
            expand()
        }
    }

    fun isOverlong(): Boolean {
        return overlong
    }

    fun isExpanded(): Boolean {
        return expanded
    }

    /**
     * The check runs after every layout because line count and ellipsis depend on the measured
     * width; a wider layout can turn overlong off and hide both labels.
     */
    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        updateOverlong()
    }

    fun setText(text: String) {
        findCachedView<TextView>(R.id.tvText).text = text
        // Changes are reported only if the result differs; the next onLayout repeats the check.
        updateOverlong()
    }

    fun setTextColor(@ColorInt color: Int) {
        findCachedView<TextView>(R.id.tvText).setTextColor(color)
    }

    fun setTextColor(color: ColorStateList) {
        findCachedView<TextView>(R.id.tvText).setTextColor(color)
    }

    fun setExpandAndFoldText(expandText: String, foldText: String) {
        findCachedView<TextView>(R.id.tvExpandAction).text = expandText
        findCachedView<TextView>(R.id.tvFoldAction).text = foldText
    }

    fun setActionButtonEnable(enable: Boolean) {
        actionButtonEnabled = enable
        updateActionButtons()
    }

    fun setActionButtonTextColor(@ColorInt color: Int) {
        findCachedView<TextView>(R.id.tvExpandAction).setTextColor(color)
        findCachedView<TextView>(R.id.tvFoldAction).setTextColor(color)
    }

    fun setActionButtonTextColor(color: ColorStateList) {
        findCachedView<TextView>(R.id.tvExpandAction).setTextColor(color)
        findCachedView<TextView>(R.id.tvFoldAction).setTextColor(color)
    }

    fun toggleExpand() {
        // When the text fits, neither state applies, so a toggle does nothing.
        if (!overlong) return
        if (expanded) fold() else expand()
    }

    fun expand() {
        // The guard makes repeated calls no-ops and keeps text that fits from being expanded.
        if (!overlong || expanded) return
        // Lifting the single-line limit lets the text wrap; the next layout then reports more than
        // one line, so overlong stays true.
        findCachedView<TextView>(R.id.tvText).setSingleLine(false)
        expanded = true
        updateActionButtons()
        onExpandStateChangedListener?.onExpandChanged(true)
    }

    fun fold() {
        if (!overlong || !expanded) return
        // Returning to one line triggers a new layout, after which overlong is decided from that
        // single line's ellipsis.
        findCachedView<TextView>(R.id.tvText).setSingleLine(true)
        expanded = false
        updateActionButtons()
        onExpandStateChangedListener?.onExpandChanged(false)
    }

    private fun updateOverlong() {
        val textView = findCachedView<TextView>(R.id.tvText)
        val newOverlong = TextOverlongChecker.isTextOverlong(textView)
        // Comparing before assigning keeps frequent layout passes from re-notifying the listener
        // with the same value.
        if (newOverlong != overlong) {
            overlong = newOverlong
            onExpandStateChangedListener?.onOverlongChanged(overlong)
            updateActionButtons()
        }
    }

    private fun updateActionButtons() {
        // The two labels exclude each other: when enabled and overlong, expanded picks exactly
        // one; otherwise both are GONE.
        findCachedView<TextView>(R.id.tvExpandAction).visibility = if (actionButtonEnabled && overlong && !expanded) View.VISIBLE else View.GONE
        findCachedView<TextView>(R.id.tvFoldAction).visibility = if (actionButtonEnabled && overlong && expanded) View.VISIBLE else View.GONE
    }

    private var viewCache: HashMap<Int, View?>? = null
    /**
     * Each id is looked up once and then reused; a null result is looked up again on the next
     * call. The cast is unchecked, so a wrong T fails only where the caller uses the result.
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

    @WemeetModule(name = "app")
    object TextOverlongChecker {

        // Overlong when the text spans more than one line or its only line is ellipsized
        fun isTextOverlong(textView: TextView): Boolean {
            val layout: Layout = textView.layout ?: return false
            val lastLineIndex = layout.lineCount - 1
            // Examples: two lines give lastLineIndex 1, so true; one line with 3 ellipsized
            // characters gives true; one unellipsized line gives false; zero lines give -1, so
            // false.
            return lastLineIndex >= 1 || lastLineIndex >= 0 && layout.getEllipsisCount(lastLineIndex) > 0
        }
    }
}
