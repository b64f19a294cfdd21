/*
 * An EditText whose end compound drawable acts as a clear button, shown only while the field is
 * focused and holds text. The inner helper stores that drawable when the view is constructed,
 * watches text changes, and tracks a single pointer id from down to up over the icon. When that
 * pointer lifts, the text is emptied. Every constructor must create the helper and attach it as a
 * TextWatcher. Focus changes reach the helper through drawableStateChanged. Touch events go to the
 * helper before super.
 */
package com.tencent.wemeet.sdk.base.widget

import android.content.Context
import android.graphics.ColorFilter
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.drawable.Drawable
import android.text.Editable
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.SoundEffectConstants
import android.widget.TextView

import androidx.appcompat.widget.AppCompatEditText
import androidx.core.content.ContextCompat

import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.base.widget.edittext.EmptyTextWatcher
import com.tencent.wemeet.sdk.base.widget.wheel.callback.WheelCallback

@WemeetModule(name = "app")
class ResetableEditText : AppCompatEditText {

    /**
     * clearHelper is a val with no initializer, so each constructor assigns it, after super has
     * applied attrs so the end drawable is already present.
     */
    constructor(ctx: Context) : super(ctx) {
        clearHelper = ClearIconHelper(context).apply {
            attachTextWatcher()
        }
    }

    constructor(ctx: Context, attrs: AttributeSet?) : super(ctx, attrs) {
        clearHelper = ClearIconHelper(context).apply {
            attachTextWatcher()
        }
    }

    constructor(ctx: Context, attrs: AttributeSet?, style: Int) : super(ctx, attrs, style) {
        clearHelper = ClearIconHelper(context).apply {
            attachTextWatcher()
        }
    }

    /**
     * Optional callback, invoked just before the text is cleared.
     */
    private var clearListener: WheelCallback? = null

    private val clearHelper: ClearIconHelper

    override fun onTouchEvent(e: MotionEvent): Boolean {
        // The helper runs first so pointer tracking updates even when super consumes the event;
        // OR-ing keeps the gesture when a down lands on the icon and super returns false.
        val handled = clearHelper.handleTouchEvent(e)
        return super.onTouchEvent(e) || handled
    }

    override fun drawableStateChanged() {
        // The super constructor calls this before clearHelper is assigned.
        @Suppress("UNNECESSARY_SAFE_CALL")
        clearHelper?.refresh()
        super.drawableStateChanged()
    }

    fun setOnClearClickListener(listener: WheelCallback) {
        clearListener = listener
    }

    @WemeetModule(name = "app")
    private inner class ClearIconHelper(ctx: Context) : EmptyTextWatcher() {
        /**
         * Captured once at construction. Index 2 is the end slot, which refreshClearIcon later
         * empties or refills, so this field keeps the original drawable.
         */
        private val clearIcon: Drawable? = compoundDrawablesRelative[2]
        private val tintFilter: PorterDuffColorFilter =
            PorterDuffColorFilter(ContextCompat.getColor(ctx, R.color.wm_k4), PorterDuff.Mode.SRC_IN)

        fun attachTextWatcher() = addTextChangedListener(this)

        private fun refreshClearIcon() {
            // Example: focused with text "a" and no tracked pointer shows the icon untinted; while
            // a pointer is tracked, it is tinted with the wm_k4 colour.
            EndDrawableSetter.setEndDrawable(
                tv = this@ResetableEditText,
                drawable = if (isFocused && !text.isNullOrEmpty()) clearIcon else null,
                filter = if (isPointerTracked) tintFilter else null,
            )
        }

        fun refresh() = refreshClearIcon()

        private fun clearText() {
            // setText(null) below triggers afterTextChanged, which hides the icon again.
            clearListener?.onWheelAction()
            setText(null)
            playSoundEffect(SoundEffectConstants.CLICK)
        }

        /**
         * -1 means no pointer is tracked.
         */
        private var trackedPointerId = -1

        private val isPointerTracked
            @Suppress("NOTHING_TO_INLINE") inline get() = (trackedPointerId != -1)

        fun handleTouchEvent(e: MotionEvent) = when (e.actionMasked) {
            MotionEvent.ACTION_DOWN, MotionEvent.ACTION_POINTER_DOWN -> {
                // Only the first pointer that lands on a currently shown icon is claimed; later
                // pointers or touches while the icon is hidden return false.
                if (!isPointerTracked && compoundDrawablesRelative[2] != null &&
                    isInsideClearIcon(e.getX(e.actionIndex), e.getY(e.actionIndex))) {
                    trackedPointerId = PointerIdGetter.getPointerId(e)
                    true
                } else {
                    false
                }
            }

            MotionEvent.ACTION_UP, MotionEvent.ACTION_POINTER_UP -> {
                // A lift from any other pointer is ignored. The position is not checked on up, so
                // the tracked pointer lifting anywhere clears the text.
                if (isPointerTracked && trackedPointerId == PointerIdGetter.getPointerId(e)) {
                    trackedPointerId = -1
                    clearText()
                }
                false
            }

            // A cancel drops tracking without clearing.
            MotionEvent.ACTION_CANCEL -> {
                trackedPointerId = -1
                false
            }

            else -> false
        }

        private fun isInsideClearIcon(x: Float, y: Float): Boolean {
            // Half-open range: from is inclusive, to is exclusive.
            fun Int.isInRange(from: Int, to: Int) =
                (this >= from && this < to)

            // Without a stored icon there is nothing to hit, so the method falls through to false.
            clearIcon?.bounds?.let { bounds ->
                val width = bounds.width()
                val height = bounds.height()
                with(this@ResetableEditText) {
                    // Hit box in view-local coordinates: flush right inside paddingRight,
                    // vertically centred between the compound paddings. Example: a view 300 wide
                    // and 100 tall, paddingRight 16, compound paddings 10 and 10, icon 24x24 gives
                    // containerHeight 80, left 260, right 284, top 38, bottom 62.
                    val containerHeight =
                        bottom - top - compoundPaddingBottom - compoundPaddingTop
                    val iconLeft =
                        right - left - paddingRight - width
                    val iconTop = ((containerHeight - height) / 2) + compoundPaddingTop
                    val iconRight = iconLeft + width
                    val iconBottom = iconTop + height
                    return (x.toInt().isInRange(from = iconLeft, to = iconRight) &&
                            y.toInt().isInRange(from = iconTop, to = iconBottom))
                }
            }
            return false
        }

        override fun afterTextChanged(editable: Editable) {
            refreshClearIcon()
        }
    }

    @WemeetModule(name = "app")
    private object PointerIdGetter {
        /**
         * actionIndex selects the pointer that went down or up in this event.
         */
        fun getPointerId(e: MotionEvent) =
            e.getPointerId(e.actionIndex)
    }

    @WemeetModule(name = "app")
    private object EndDrawableSetter {
        fun setEndDrawable(tv: TextView, drawable: Drawable?, filter: ColorFilter?) {
            // Keeps the start, top and bottom drawables and replaces only the end slot.
            val drawables = tv.compoundDrawablesRelative
            tv.setCompoundDrawablesRelative(drawables[0], drawables[1], drawable, drawables[3])
            // Applied after setting, so a null filter also removes an earlier tint from the stored
            // icon.
            drawable?.colorFilter = filter
        }
    }

}
