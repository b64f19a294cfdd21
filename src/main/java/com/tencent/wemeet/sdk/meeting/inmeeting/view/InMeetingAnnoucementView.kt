/*
 * A closable announcement bar tied to view model type 239. It styles and inflates itself on
 * construction; showTipsView fills it with text and reveals it, and hideTipsView hides it. Both
 * the close button and hideTipsView use INVISIBLE, so the bar keeps its layout space while hidden.
 */
package com.tencent.wemeet.sdk.meeting.inmeeting.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.appcommon.StatefulViewModel
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.appcommon.mvvm.MVVMView
import com.tencent.wemeet.sdk.appcommon.mvvm.annotation.VMProperty
import com.tencent.wemeet.sdk.util.DimensionUtil

@WemeetModule(name = "app")
internal class InMeetingAnnoucementView : ConstraintLayout, MVVMView<StatefulViewModel> {
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    override fun getViewModelType(): Int = 239

    init {
        setBackgroundColor(Color.parseColor("#FFD8BA"))
        // The padding order is left, top, right, bottom, each converted from dp to pixels.
        setPadding(
            DimensionUtil.dpToPx(16f),
            DimensionUtil.dpToPx(10f),
            DimensionUtil.dpToPx(10f),
            DimensionUtil.dpToPx(12f)
        )
        // This attaches the inflated views to this layout, so the close and text lookups find
        // them.
        LayoutInflater.from(context).inflate(R.layout.layout_annoucement_view, this)
        findViewById<ImageView>(R.id.close).setOnClickListener {
            visibility = INVISIBLE
        }
    }

    @VMProperty(name = 180116)
    fun showTipsView(data: Variant.Map) {
        // The announcement text comes from the map's "content" entry.
        findViewById<TextView>(R.id.text).text = data.getString("content")
        visibility = View.VISIBLE
    }

    @VMProperty(name = 180117)
    fun hideTipsView() {
        visibility = View.INVISIBLE
    }

}
