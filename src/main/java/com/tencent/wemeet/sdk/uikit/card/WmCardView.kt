/*
 * Builds a clickable card by inflating a fixed layout into this ConstraintLayout and exposing four
 * text properties. Each property is backed by TextViewTextDelegate, with a lambda that finds its
 * TextView through findCachedView. All child lookups share one id-to-view map that is created
 * lazily.
 */
package com.tencent.wemeet.sdk.uikit.card

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.tencent.wemeet.sdk.uikit.span.StyleableApplier
import com.tencent.wemeet.sdk.uikit.span.TextViewTextDelegate
import com.tencent.wemeet.sdk.util.DimensionUtil
import com.tencent.wemeet.sdk.util.R

class WmCardView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    private var viewCache: HashMap<Int, View?>? = null

    var title: CharSequence by TextViewTextDelegate {
        // The cast throws if the lookup returns null.
        findCachedView(R.id.tv_title) as TextView
    }
    var state: CharSequence by TextViewTextDelegate {
        findCachedView(R.id.tv_state) as TextView
    }
    var time: CharSequence by TextViewTextDelegate {
        findCachedView(R.id.tv_time) as TextView
    }
    var period: CharSequence by TextViewTextDelegate {
        findCachedView(R.id.tv_period) as TextView
    }

    init {
        val inflater = LayoutInflater.from(context)
        // Attaching to this puts the layout's children under the card, where findCachedView can
        // reach them.
        inflater.inflate(R.layout.wm_view_card, this, true)

        // Padding is 24 dp on the left and right and 15 dp on the top and bottom, converted to
        // pixels.
        val horizontalPadding = DimensionUtil.dpToPx(24f)
        val verticalPadding = DimensionUtil.dpToPx(15f)
        setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding)
        setBackgroundResource(R.drawable.wm_selector_bg)
        isClickable = true

        StyleableApplier.applyStyleable(
            this,
            WmCardView::class.java,
            attrs,
            defStyleAttr,
            R.styleable.WmView
        )
    }

    // Looks up a child view by id, remembering the result for later calls.
    fun findCachedView(id: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }

        var cachedView = viewCache!![id]
        // A null result is stored too, but null reads as a miss, so an id that is absent is
        // searched again on each call.
        if (cachedView == null) {
            cachedView = findViewById<View>(id)
            viewCache!![id] = cachedView
        }
        return cachedView
    }
}
