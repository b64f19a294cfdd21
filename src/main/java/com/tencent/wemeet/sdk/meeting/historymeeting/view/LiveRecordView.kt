/*
 * Hosts the live-recording screen, made of a header with a back button, the record list and an
 * empty-state panel, all driven by a StatefulViewModel of type 184. When the model attaches, the
 * activity's intent extras are converted to a Variant and sent to it. The list view then gets the
 * same model so that its row actions reach it. After that, the model pushes three annotated
 * properties (the records, the empty-state flag and text, and the header subtitle). Each handler
 * looks up its child view by id and updates it.
 */
package com.tencent.wemeet.sdk.meeting.historymeeting.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.appcommon.StatefulViewModel
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.appcommon.mvvm.MVVMView
import com.tencent.wemeet.sdk.appcommon.mvvm.annotation.VMProperty
import com.tencent.wemeet.sdk.appcommon.mvvm.activity
import com.tencent.wemeet.sdk.appcommon.mvvm.viewModel
import com.tencent.wemeet.sdk.base.widget.HeaderView
import com.tencent.wemeet.sdk.util.DimensionUtil
import com.tencent.wemeet.sdk.util2.toVariant

@WemeetModule(name = "app")
class LiveRecordView : ConstraintLayout, MVVMView<StatefulViewModel> {
    constructor(context: Context) : super(context)
    constructor(context: Context, attr: AttributeSet?) : super(context, attr)
    constructor(context: Context, attr: AttributeSet?, defStyleAttr: Int) : super(context, attr, defStyleAttr)

    /**
     * The MVVM framework uses this number to choose which view model to attach.
     */
    override fun getViewModelType(): Int {
        return 184
    }

    /**
     * Header setup happens here because the child views can only be found once inflation has
     * finished. The back arrow finishes the hosting activity.
     */
    override fun onFinishInflate() {
        super.onFinishInflate()
        val headView = findViewById<HeaderView>(R.id.headView)
        headView.setMiddleTextSize(DimensionUtil.dimenToPx(R.dimen.textSize16dp).toFloat())
        headView.setLeftImage(R.drawable.back_normal)
        headView.setLeftClickListener {
            activity.finish()
        }
    }

    override fun onViewModelAttached(vm: StatefulViewModel) {
        super.onViewModelAttached(vm)
        // With no extras the init action is not sent, so the model starts without parameters.
        val params = activity.intent.extras?.toVariant()?.copy()
        if (params != null) {
            viewModel.handle(560039, params)
        }

        // The list only gets the model at this point, so row taps made before attachment are
        // dropped.
        val liveRecordListView = findViewById<LiveRecordListView>(R.id.liveRecordListView)
        liveRecordListView.setViewModel(viewModel)
    }

    @VMProperty(name = 560010)
    fun onLiveRecordUpdate(newValue: Variant.List) {
        // 核心数据更新
        val records = mutableListOf<Variant.Map>()
        for (item in newValue) {
            // Each element is turned into its own Variant.Map, so the list view receives plain map
            // rows.
            records.add(item.copy().asMap())
        }
        val liveRecordListView = findViewById<LiveRecordListView>(R.id.liveRecordListView)
        liveRecordListView.updateRecords(records)
    }

    @VMProperty(name = 560012)
    fun onLiveRecordEmpty(newValue: Variant.Map) {
        // 是否显示空状态和描述
        val isEmpty = newValue.get(560029L).asBoolean()
        val emptyText = newValue.get(560030L).asString()
        val layoutEmpty = findViewById<ConstraintLayout>(R.id.layoutEmptyView)
        // Only the empty panel is toggled here, and the list keeps its own visibility. The text is
        // set even while the panel is hidden.
        layoutEmpty.visibility = if (isEmpty) View.VISIBLE else View.GONE
        val tvEmpty = findViewById<TextView>(R.id.tvLiveRecordEmpty)
        tvEmpty.text = emptyText
    }

    @VMProperty(name = 560011)
    fun onSubTitleUpdate(newValue: Variant.Map) {
        // 子标题
        val subTitle = newValue.get(560025L).asString()
        val headView = findViewById<HeaderView>(R.id.headView)
        headView.setMiddleText(subTitle)
    }
}
