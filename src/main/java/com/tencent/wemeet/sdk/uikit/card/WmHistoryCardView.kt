/*
 * Builds a clickable history card by inflating its layout into this ConstraintLayout and exposing
 * four text properties. Each property is backed by TextViewTextDelegate, with a lambda that finds
 * its TextView through findCachedView. That method caches child views by id in a map created
 * lazily. No padding or background is set in this class.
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
import com.tencent.wemeet.sdk.util.R

class WmHistoryCardView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * Created on the first lookup, it maps each view id to the child that was found, or to null.
     */
    private var viewCache: HashMap<Int, View?>? = null

    var number: CharSequence by TextViewTextDelegate {
        findCachedView(R.id.tv_number) as TextView
    }
    var title: CharSequence by TextViewTextDelegate {
        findCachedView(R.id.tv_title) as TextView
    }
    var time: CharSequence by TextViewTextDelegate {
        // The time property is backed by tv_join_time, not by a view named after the property.
        findCachedView(R.id.tv_join_time) as TextView
    }
    var owner: CharSequence by TextViewTextDelegate {
        findCachedView(R.id.tv_owner) as TextView
    }

    init {
        val inflater = LayoutInflater.from(context)
        // The children must be attached before any property is read, since the lambdas resolve
        // their views from this card.
        inflater.inflate(R.layout.wm_history_view_card, this, true)

        isClickable = true

        StyleableApplier.applyStyleable(
            this,
            WmHistoryCardView::class.java,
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
        if (cachedView == null) {
            cachedView = findViewById<View>(id)
            viewCache!![id] = cachedView
        }
        return cachedView
    }
}
