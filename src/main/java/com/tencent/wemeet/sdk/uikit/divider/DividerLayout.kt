/*
 * Inflates the borderless white button layout into this ConstraintLayout and exposes its tvContent
 * text view and two divider views. setContent configures the text view and returns this for
 * chaining. The two visibility properties read and write the dividers through
 * ViewVisibilityDelegate, which receives lambdas that find each view by id.
 */
package com.tencent.wemeet.sdk.uikit.divider

import android.content.Context
import android.text.method.MovementMethod
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.annotation.DimenRes
import androidx.annotation.Dimension
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.tencent.wemeet.sdk.uikit.span.ViewVisibilityDelegate
import com.tencent.wemeet.sdk.util.R

class DividerLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    private val topDividerDelegate = ViewVisibilityDelegate { findViewById<View>(R.id.topDivider) }
    private val bottomDividerDelegate = ViewVisibilityDelegate { findViewById<View>(R.id.bottomDivider) }

    init {
        LayoutInflater.from(context).inflate(R.layout.wm_view_borderless_white_btn, this, true)
    }

    /**
     * maxHeight -1 and a textSize or textSizeRes of 0 leave that setting alone. highlightColor and
     * movementMethod are assigned on every call.
     */
    fun setContent(
        text: CharSequence,
        @ColorInt textColor: Int = ContextCompat.getColor(context, R.color.wm_k6),
        movementMethod: MovementMethod? = null,
        @ColorInt highlightColor: Int = -1,
        maxHeight: Int = -1,
        @Dimension textSize: Float = 0f,
        @DimenRes textSizeRes: Int = 0,
    ): DividerLayout {
        findViewById<TextView>(R.id.tvContent).also {
            it.text = text
            // Made visible on every call, whatever its visibility in the layout.
            it.visibility = View.VISIBLE
            it.setTextColor(textColor)
            it.highlightColor = highlightColor
            it.movementMethod = movementMethod
            if (textSize != 0f) {
                it.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)
            }
            if (textSizeRes != 0) {
                // textSizeRes may only be given when textSize is 0; otherwise
                // IllegalStateException is thrown.
                check(textSize == 0f)
                // getDimension returns pixels, so the resource size is applied with
                // COMPLEX_UNIT_PX.
                it.setTextSize(
                    TypedValue.COMPLEX_UNIT_PX, context.resources.getDimension(textSizeRes)
                )
            }
            if (maxHeight != -1) {
                it.maxHeight = maxHeight
            }
        }
        return this
    }

    var bottomDividerVisibility by bottomDividerDelegate
    var topDividerVisibility by topDividerDelegate
}
