/*
 * Shows in-meeting tip cells in a RecyclerView fed by a view-model list property. onBindTipsList
 * rebuilds tipsList from the incoming Variant.List into TipsItem objects, makes sure a cell of
 * type 5 is present, and hands the list to the adapter. The adapter picks a holder by each item's
 * cellType, and the holders render the item and send action ids back to the view model through
 * handle. The list runs horizontally in landscape and vertically otherwise, and is re-laid out on
 * every configuration change.
 */
package com.tencent.wemeet.sdk.meeting.inmeeting.view

import android.content.Context
import android.content.res.Configuration
import android.util.AttributeSet
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.tencent.wemeet.ktextensions.toColorOrDefault
import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.appcommon.StatefulViewModel
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.appcommon.mvvm.MVVMView
import com.tencent.wemeet.sdk.appcommon.mvvm.annotation.VMProperty
import com.tencent.wemeet.sdk.appcommon.mvvm.getViewModel
import com.tencent.wemeet.sdk.base.widget.list.BaseViewHolder2
import com.tencent.wemeet.sdk.base.widget.list.ListAdapter2
import kotlinx.android.synthetic.main.item_tips_circle_type.*
import kotlinx.android.synthetic.main.item_tips_normal_type.*

@WemeetModule(name = "app")
class InMeetingTipsView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) :
    RecyclerView(context, attrs, defStyle), MVVMView<StatefulViewModel> {
    companion object

    // Fields start at defaults and are filled from the map in onBindTipsList; defaultTip keeps all
    // of them.
    class TipsItem(val cellType: Int) {

        var hint: String = ""
        var hintColor: Int = 0
        var btnText: String = ""
        var btnTextColor: Int = 0
        var btnVisible: Boolean = false
        var btnActionId: Int = 0
        var dismissActionId: Int = 0
        var dismissVisible: Boolean = true

        var tipsType: Int = 0
        var extraData: Variant.Map? = null

        /**
         * Equality uses cellType alone, so two tips of the same cell type compare equal whatever
         * their text or action ids. ensureDefaultTip relies on this through contains.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if ((other is TipsItem) && cellType == other.cellType) {
                return true
            }
            return false
        }

        /**
         * Returns cellType so hashing agrees with equals.
         */
        override fun hashCode(): Int {
            return cellType
        }

        override fun toString(): String {
            return "TipsItem(ItemType=$cellType)"
        }
    }

    private val tipsList = mutableListOf<TipsItem>()
    private val adapter = object : ListAdapter2<TipsItem>() {
        // The view type is the raw cellType, so createHolder below switches on the same values.
        override fun getItemViewType(position: Int) = getItems()[position].cellType
        override fun createHolder(inflater: ViewInflater, viewType: Int) =
            inflater.run {
                // Only cell types 1, 2, 3 and 5 have holders; any other cell_type from the view
                // model throws here when its holder is created.
                when (viewType) {
                    1 -> NormalTipsHolder(inflate(R.layout.item_tips_normal_type))
                    3 -> OnAirTipsHolder(inflate(R.layout.item_tips_on_air_type))
                    2 -> CircleTipsHolder(inflate(R.layout.item_tips_circle_type))
                    5 -> CloudRecordTipsHolder(inflate(R.layout.item_tips_cloud_record_type))
                    else -> throw IllegalArgumentException("item type must be one of [kInMeetingNormalType,kInMeetingCircleType]")
                }
            }
    }
    // The default tip has cell type 5, so it is drawn by CloudRecordTipsHolder and needs no other
    // fields.
    private val defaultTip = TipsItem(5)

    init {
        setAdapter(adapter)
        // The orientation follows the current configuration and is updated again in
        // onConfigurationChanged.
        layoutManager = LinearLayoutManager(context)
        // Must run after layoutManager is assigned, because applyOrientation casts it to
        // LinearLayoutManager.
        applyOrientation(context.resources.configuration)
        // The list starts empty; the default tip is only added once ensureDefaultTip runs.
        adapter.replaceItems(tipsList)
    }

    private fun applyOrientation(configuration: Configuration) {
        if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            (layoutManager as LinearLayoutManager).orientation = HORIZONTAL
        } else {
            (layoutManager as LinearLayoutManager).orientation = VERTICAL
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        applyOrientation(newConfig)
    }

    @VMProperty(name = 180009)
    fun onBindTipsList(srcData: Variant.List) {
        // Cleared first so each delivery replaces the previous tips instead of appending to them.
        tipsList.clear()
        srcData.copy().forEach { tipsMap ->
            val tipsMapMap = tipsMap.asMap()
            tipsList.add(TipsItem(tipsMapMap.getInt("cell_type")).apply {
                hint = tipsMapMap.getString("hint")
                hintColor = tipsMapMap.getString("hint_text_color").toColorOrDefault()
                btnText = tipsMapMap.getString("btn_text_change_plan")
                btnTextColor = tipsMapMap.getString("btn_text_change_plan_color").toColorOrDefault()
                btnVisible = tipsMapMap.getBoolean("btn_text_visibility")
                btnActionId = tipsMapMap.getInt("btn_action_id")
                dismissActionId = tipsMapMap.getInt("dismiss_btn_action_id")
                dismissVisible = tipsMapMap.getBoolean("dismiss_btn_visibility")

                tipsType = tipsMapMap.getInt("tips_type")
                // Stays null when the map has no extra_data entry.
                extraData = tipsMapMap.getMap("extra_data")?.copy()
            })
        }
        // When ensureDefaultTip inserts, it already calls replaceItems, so the adapter receives
        // the list twice in that case.
        ensureDefaultTip()
        adapter.replaceItems(tipsList)
    }

    /**
     * 还原到默认tip
     */
    fun ensureDefaultTip() {
        // Because equals compares cellType only, any type-5 item sent by the view model counts as
        // the default and nothing is inserted.
        if (!tipsList.contains(defaultTip)) {
            // The default goes second when there are two or more tips, otherwise last: [A, B]
            // becomes [A, default, B], [A] becomes [A, default], [] becomes [default].
            if (tipsList.size > 1) {
                tipsList.add(1, defaultTip)
            } else {
                tipsList.add(defaultTip)
            }
            adapter.replaceItems(tipsList)
        }
    }

    override fun getViewModelType(): Int {
        return 20
    }

    /**
     * click actions
     */
    private inner class NormalTipsHolder(itemView: View) : BaseViewHolder2<TipsItem>(itemView) {

        /**
         * GONE also removes the view from the layout, so the text can take the freed space.
         */
        override fun onBind(position: Int, item: TipsItem) {
            tvTipsText.text = item.hint
            tvTipsText.setTextColor(item.hintColor)
            btnTipsButton.text = item.btnText
            btnTipsButton.setTextColor(item.btnTextColor)
            btnTipsButton.visibility = if (item.btnVisible) View.VISIBLE else View.GONE
            ivTipsDismissbtn.visibility = if (item.dismissVisible) View.VISIBLE else View.GONE
        }

        /**
         * Listeners are set once per holder and read getData() at click time, so a recycled holder
         * sends the action ids of the item it currently shows.
         */
        init {
            itemView.run {
                btnTipsButton.setOnClickListener {
                    getViewModel(this@InMeetingTipsView).handle(getData().btnActionId)
                }

                ivTipsDismissbtn.setOnClickListener {
                    getViewModel(this@InMeetingTipsView).handle(getData().dismissActionId)
                }
            }
        }
    }

    // Shows only the hint and sets no click listener.
    private inner class OnAirTipsHolder(itemView: View) : BaseViewHolder2<TipsItem>(itemView) {
        override fun onBind(position: Int, item: TipsItem) {
            tvTipsText.text = item.hint
        }

        /**
         * The action id is sent to the view model from onBindStart rather than from a click.
         */
        override fun onBindStart(position: Int, item: TipsItem) {
            getViewModel(this@InMeetingTipsView).handle(item.btnActionId)
        }
    }

    private inner class CircleTipsHolder(itemView: View) : BaseViewHolder2<TipsItem>(itemView) {
        override fun onBind(position: Int, item: TipsItem) {
            itemView.run {
                // A tipsType of 2 selects the member icon; every other value falls back to the
                // time icon.
                val iconRes = if (item.tipsType == 2) {
                    R.drawable.btn_selector_in_meeting_member_circle
                } else {
                    R.drawable.btn_selector_in_meeting_time_circle
                }
                ivCircleTips.setImageResource(iconRes)
            }
        }

        /**
         * Same as OnAirTipsHolder: btnActionId goes to the view model from onBindStart, with no
         * click needed.
         */
        override fun onBindStart(position: Int, item: TipsItem) {
            getViewModel(this@InMeetingTipsView).handle(item.btnActionId)
        }
    }

    // onBind is empty, so this cell shows its layout as inflated, with nothing taken from the
    // item.
    private inner class CloudRecordTipsHolder(itemView: View) : BaseViewHolder2<TipsItem>(itemView) {
        override fun onBind(position: Int, item: TipsItem) {
        }
    }
}
