/*
 * Builds a white, toolbar-height header from an inflated layout that holds a left icon, a left
 * text, a middle title and two right icons. applyMode picks which left and right children are
 * shown and, in the icon modes, loads the back drawable. The public setters then fill in text,
 * images and click handlers. Each setter looks its child up again by id and returns the view
 * itself, so calls chain and all of them rely on the init block having inflated the layout first.
 */
package com.tencent.wemeet.sdk.uikit.headerveiw

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.tencent.wemeet.sdk.util.DimensionUtil
import com.tencent.wemeet.sdk.util.R

class WmWhiteHeaderView(context: Context, attrs: AttributeSet?) : ConstraintLayout(context, attrs) {
    /**
     * Holds the last mode passed to applyMode. Assigning it directly does not change which
     * children are shown.
     */
    var mode = Mode.TEXT_TEXT

    /**
     * Inflation must come first because every setter finds its children by id. minHeight keeps the
     * bar at toolbar height even when its contents are shorter.
     */
    init {
        View.inflate(context, R.layout.wm_white_header_view, this)
        setBackgroundColor(ContextCompat.getColor(context, R.color.wm_k0))
        minHeight = DimensionUtil.dimenToPx(R.dimen.wm_toolbar_height)
    }

    companion object {
        enum class Mode {
            TEXT_TEXT, ICON_, TRIPLE_ICON, ICON_ICON
        }
    }


    fun applyMode(mode: Mode): WmWhiteHeaderView {
        this.mode = mode
        // The when is exhaustive over the four modes, so a new Mode value needs a new branch here
        // before this compiles.
        return when (mode) {
            Mode.TEXT_TEXT -> showTextLayout()
            Mode.ICON_ -> showIconLayout()
            Mode.TRIPLE_ICON -> showTripleIconLayout()
            Mode.ICON_ICON -> showIconIconLayout()
        }
    }

    /**
     * Shows the left text and the first right icon. The left icon is only hidden, so its image and
     * click listener keep whatever they had before.
     */
    private fun showTextLayout(): WmWhiteHeaderView {
        return setLeftIconVisibility(View.GONE)
                .setLeftTextVisibility(View.VISIBLE)
                .setRightIcon2Visibility(View.GONE)
                .setRightIcon1Visibility(View.VISIBLE)
    }

    /**
     * Only the back icon stays visible. setLeftIcon here installs a new click listener, so call
     * setLeftIconClickListener after applyMode, not before, or that listener is replaced.
     */
    private fun showIconLayout(): WmWhiteHeaderView {
        return setLeftIconVisibility(View.VISIBLE)
                .setLeftTextVisibility(View.GONE)
                .setRightIcon2Visibility(View.GONE)
                .setRightIcon1Visibility(View.GONE)
                .setLeftIcon(R.drawable.back_normal)
    }

    /**
     * Shows the back icon plus both right icons; the left text is hidden.
     */
    private fun showTripleIconLayout(): WmWhiteHeaderView {
        return setLeftIconVisibility(View.VISIBLE)
                .setLeftTextVisibility(View.GONE)
                .setRightIcon2Visibility(View.VISIBLE)
                .setRightIcon1Visibility(View.VISIBLE)
                .setLeftIcon(R.drawable.back_normal)
    }

    /**
     * Shows the back icon and only the second right icon.
     */
    private fun showIconIconLayout(): WmWhiteHeaderView {
        return setLeftIconVisibility(View.VISIBLE)
                .setLeftTextVisibility(View.GONE)
                .setRightIcon2Visibility(View.VISIBLE)
                .setRightIcon1Visibility(View.GONE)
                .setLeftIcon(R.drawable.back_normal)
    }


    private fun setLeftTextVisibility(visibility: Int) = apply { findViewById<TextView>(R.id.tvLeft).visibility = visibility }

    fun setLeftText(@StringRes id: Int, onClick: ((View) -> Unit)?): WmWhiteHeaderView = setLeftText(context.getString(id), onClick)

    /**
     * A listener is installed even when onClick is null. Tapping the text then does nothing, and
     * any earlier listener is replaced.
     */
    fun setLeftText(text: CharSequence, onClick: ((View) -> Unit)?) =
            apply {
                findViewById<TextView>(R.id.tvLeft).apply {
                    this.text = text
                }
                findViewById<TextView>(R.id.tvLeft).setOnClickListener { onClick?.invoke(it) }
            }

    private fun setLeftIconVisibility(visibility: Int) = apply { findViewById<ImageView>(R.id.ivLeft).visibility = visibility }
    /**
     * Any later setLeftIcon call, including one made by applyMode in an icon mode, replaces this
     * listener.
     */
    fun setLeftIconClickListener(onClickListener: OnClickListener?): WmWhiteHeaderView {
        findViewById<ImageView>(R.id.ivLeft).setOnClickListener(onClickListener)
        return this
    }

    /**
     * With the default null onClick, taps are ignored and the current listener is still
     * overwritten.
     */
    fun setLeftIcon(@DrawableRes iconId: Int, onClick: ((View) -> Unit)? = null) = apply {
        findViewById<ImageView>(R.id.ivLeft).apply {
            setImageResource(iconId)
            setOnClickListener { onClick?.invoke(it) }
        }
    }

    /**
     * Resolves the string through the view's context, so it follows that context's locale.
     */
    fun setMiddleTextRes(@StringRes stringRes: Int) =
            apply { findViewById<TextView>(R.id.tvMiddle).text = context.getString(stringRes) }

    fun setMiddleText(text: CharSequence) =
            apply { findViewById<TextView>(R.id.tvMiddle).text = text }


    private fun setRightIcon1Visibility(visibility: Int) = apply { findViewById<ImageView>(R.id.ivRight1).visibility = visibility }
    private fun setRightIcon2Visibility(visibility: Int) = apply { findViewById<ImageView>(R.id.ivRight2).visibility = visibility }
}
