/*
 * Shows a list of cloud recordings, bound to a view model of type 234 through MVVMView. After
 * inflation it sets up the header and an adapter with an empty list. Once the view model attaches,
 * the activity's intent extras are sent to it as action 121. The view model then pushes the title
 * (property 106) and the record list (property 105), which replaces the adapter's items. Each map
 * item is rendered either as a record row or as a more-tips row, and enabled records send their
 * key 108 value back as action 120.
 */
package com.tencent.wemeet.sdk.meeting.historymeeting.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.appcommon.StatefulViewModel
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.appcommon.mvvm.MVVMView
import com.tencent.wemeet.sdk.appcommon.mvvm.activity
import com.tencent.wemeet.sdk.appcommon.mvvm.viewModel
import com.tencent.wemeet.sdk.appcommon.mvvm.annotation.VMProperty
import com.tencent.wemeet.sdk.base.widget.HeaderView
import com.tencent.wemeet.sdk.base.widget.list.BaseViewHolder2
import com.tencent.wemeet.sdk.base.widget.list.ListAdapter2
import com.tencent.wemeet.sdk.util2.toVariant
import com.tencent.wemeet.sdk.util.DimensionUtil

@WemeetModule(name = "app")
class HistoryCloudRecordView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr), MVVMView<StatefulViewModel> {
    override fun getViewModelType(): Int = 234

    override fun onFinishInflate() {
        super.onFinishInflate()

        findViewById<HeaderView>(R.id.headView).also {
            it.setMiddleTextSize(DimensionUtil.getDimension(R.dimen.textSize16dp))
            it.setLeftImage(R.drawable.back_normal)
            it.setLeftClickListener { activity.finish() }
        }

        findViewById<RecyclerView>(R.id.cloudRecordListView).also {
            it.layoutManager = LinearLayoutManager(it.context)
            // Starts empty so the RecyclerView has an adapter before any view model data arrives.
            mAdapter = HistoryCloudRecordAdapter(Variant.newList().toList())
            it.adapter = mAdapter
        }
    }

    override fun onViewModelAttached(vm: StatefulViewModel) {
        super.onViewModelAttached(vm)
        // Bundle extras are converted to a Variant and copied; with no extras, nothing is sent to
        // the view model.
        val args = activity.intent.extras?.let { it.toVariant() }?.copy()
        if (args != null) {
            viewModel.handle(121, args)
        }
    }

    @VMProperty(name = 106)
    fun onTitleChanged(title: String) {
        findViewById<HeaderView>(R.id.headView).setMiddleText(title)
    }

    /**
     * Assigned in onFinishInflate; a list update arriving before that would throw
     * UninitializedPropertyAccessException.
     */
    private lateinit var mAdapter: ListAdapter2<Variant>

    @VMProperty(name = 105)
    fun onUpdateRecordList(list: Variant.List) {
        mAdapter.replaceItems(list.toList())
    }

    @WemeetModule(name = "app")
    inner class HistoryCloudRecordAdapter(list: List<Variant>) : ListAdapter2<Variant>(list) {
        override fun createHolder(
                inflater: ListAdapter2.ViewInflater,
                viewType: Int
        ): BaseViewHolder2<Variant> {
            // viewType comes from getItemViewType: 1 builds a MoreTipsHolder, while 0 (and any
            // other value) builds a record row.
            return when (viewType) {
                1 -> MoreTipsHolder(
                        inflater.inflate(R.layout.history_meeting_cloud_record_more_tips)
                )
                else -> HistoryCloudRecordItemHolder(
                        inflater.inflate(R.layout.history_meeting_cloud_record_item)
                )
            }
        }

        // Items flagged under key 111 are shown as the "more tips" row.
        override fun getItemViewType(position: Int): Int {
            // For example, an item whose map holds true under 111 gives type 1; false gives 0.
            return if (getItem(position).asMap().getBoolean(111L)) 1 else 0
        }

        @WemeetModule(name = "app")
        inner class HistoryCloudRecordItemHolder(itemView: View): BaseViewHolder2<Variant>(itemView) {
            override fun onBind(position: Int, item: Variant) {
                val info = item.asMap()

                itemView.findViewById<TextView>(R.id.theme).also {
                    it.text = info[109L].asString()
                }

                itemView.findViewById<TextView>(R.id.content).also {
                    it.text = info[110L].asString()
                }

                // Key 112 marks a record that cannot be opened.
                itemView.isEnabled = !info[112L].asBoolean()
            }

            override fun onBindStart(position: Int, item: Variant) {
                val info = item.asMap()
                // Only enabled records, where 112 is false, forward their 108 value to the view
                // model as action 120.
                val isDisabled = info[112L].asBoolean()
                if (!isDisabled) {
                    viewModel.handle(120, info[108L])
                }
            }
        }

        @WemeetModule(name = "app")
        inner class MoreTipsHolder(itemView: View): BaseViewHolder2<Variant>(itemView){

            override fun onBind(position: Int, item: Variant) {
                val info = item.asMap()

                itemView.findViewById<TextView>(R.id.more_tips).also {
                    it.text = info[110L].asString()
                }
            }
        }
    }

    @WemeetModule(name = "app")
    companion object
}
