/*
 * Shows a vertical list of menu rows built from MenuItem values. setMenuItems hands the list to
 * the adapter, which picks a view holder by each item's itemType and uses positions as stable ids.
 * Each holder copies the item's fields onto its row in onBind and reports the item to
 * itemOnClickListener from onBindStart. Every constructor calls initAdapter, so the adapter, a
 * LinearLayoutManager and a divider are set up on whichever inflation path is used.
 */
package com.tencent.wemeet.sdk.meeting.premeeting.login.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.base.widget.list.BaseListAdapter
import com.tencent.wemeet.sdk.base.widget.list.BaseViewHolder2
import com.tencent.wemeet.sdk.base.widget.list.ContainerViewHolder
import com.tencent.wemeet.sdk.base.widget.list.ListAdapter2
import com.tencent.wemeet.sdk.reddot.RedDotView
import com.tencent.wemeet.sdk.uikit.multiply.WmMultiplyChoiceView
import com.tencent.wemeet.sdk.util.DimensionUtil
import com.tencent.wemeet.ktextensions.setRightCompoundDrawablesWithIntrinsicBounds
import kotlinx.android.synthetic.main.item_check_update.*

@WemeetModule(name = "app")
class MenuView : RecyclerView {

    @WemeetModule(name = "app")
    companion object

    // Assigned in initAdapter, which every constructor calls before setMenuItems can run.
    private lateinit var mAdapter: BaseListAdapter<MenuItem>
    // Receives the adapter position and the item; while null, the holders notify no one.
    var itemOnClickListener: ((position: Int, item: MenuItem) -> Unit)? = null

    constructor(context: Context) : super(context) {
        initAdapter()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initAdapter()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        initAdapter()
    }

    // Each item's itemType decides which row layout it gets.
    fun setMenuItems(list: List<MenuItem>) {
        mAdapter.replaceItems(list)
    }

    @WemeetModule(name = "app")
    data class MenuItem(val itemType: Int) {

        var order: Int = 0
        var title: CharSequence? = null
        var arrowDesc: CharSequence? = null
        /**
         * Colour int applied to the arrow description text.
         */
        var textColor: Int = 0
        var showRedDot = false
        var showNewBadge = false
        var enabled = false
        var extra: String? = null
        /**
         * Only positive values replace the inflated view id.
         */
        var viewId: Int = 0
        /**
         * Null or blank hides the row's red dot.
         */
        var redDotPath: String? = null

        override fun equals(other: Any?): Boolean {
            return this === other || (other is MenuItem && itemType == other.itemType)
        }

        override fun hashCode(): Int {
            return itemType
        }
    }

    private fun initAdapter() {

        mAdapter = object : ListAdapter2<MenuItem>() {
            // Returning itemType makes it the viewType that createHolder receives.
            override fun getItemViewType(position: Int): Int {
                return getItem(position).itemType
            }

            // Ids follow positions, not items, so moving an item changes its id.
            override fun getItemId(position: Int): Long {
                return position.toLong()
            }

            override fun createHolder(
                inflater: ViewInflater,
                viewType: Int
            ): BaseViewHolder2<MenuItem> {
                // Type 1 gives an underline row, 2 the check-update row, 3 a choice row with top
                // margin, and any other value, e.g. 0 or 4, the stateful choice row.
                return when (viewType) {
                    1 -> UnderlineViewHolder(
                        (inflater.inflate(
                            R.layout.item_menu_underline
                        ))
                    )
                    2 -> CheckUpdateViewHolder(
                        (inflater.inflate(
                            R.layout.item_check_update
                        ))
                    )
                    3 ->
                        ChoiceViewHolder(
                            (inflater.inflate(R.layout.item_menu_margin_top))
                        )
                    else -> {
                        ChoiceViewHolder((inflater.inflate(R.layout.item_menu_stateful_view)))
                    }
                }
            }
        }
        // RecyclerView rejects this call once the adapter has observers, so it comes before the
        // adapter is attached.
        mAdapter.setHasStableIds(true)
        this.adapter = mAdapter
        layoutManager = LinearLayoutManager(context)
        // Draws horizontal dividers sized by wm_divider_size and coloured wm_k5.
        addItemDecoration(
            com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration.Builder(context).sizeResId(R.dimen.wm_divider_size)
                .colorResId(R.color.wm_k5).build()
        )
    }

    @WemeetModule(name = "app")
    private inner class ChoiceViewHolder(itemView: View) :
        ContainerViewHolder<MenuItem, View>(itemView) {

        /**
         * Looked up on every access rather than cached.
         */
        private val redDot: RedDotView
            get() = typedView.findViewById(R.id.redDot)

        /**
         * The cast on typedView smart-casts it to WmMultiplyChoiceView, which gives the later
         * calls their methods.
         */
        override fun onBind(position: Int, item: MenuItem) {

            if (item.viewId > 0) {
                itemView.id = item.viewId
            }

            (typedView as WmMultiplyChoiceView).isEnabled = item.enabled

            // A null title or arrowDesc leaves whatever text the recycled view already shows.
            item.title?.let {
                typedView.withTitle(it)
            }
            item.arrowDesc?.let {
                typedView.setArrowDesc(it)
            }

            val title = typedView.getTitleView()

            // Resource 0 removes the badge drawable.
            title.setRightCompoundDrawablesWithIntrinsicBounds(
                if (item.showNewBadge) {
                    R.drawable.new_version
                } else {
                    0
                }
            )
            title.compoundDrawablePadding = DimensionUtil.dpToPx(3f)

            typedView.setDescAppearance(
                if (item.showRedDot) {
                    R.drawable.item_profile_red_dot
                } else {
                    0
                }
            )

            typedView.setArrowDescColor(item.textColor)

            // Enabled rows leave the arrow description appearance unchanged.
            if (!item.enabled) {
                typedView.setArrowDescAppearance(0)
            }

            // The path is cleared as well as hidden, so a recycled row stops following the
            // previous item's path.
            if (item.redDotPath.isNullOrBlank()) {
                redDot.visibility = View.GONE
                redDot.setRedDotPath(null)
            } else {
                redDot.visibility = View.VISIBLE
                redDot.setRedDotPath(item.redDotPath)
            }
        }

        /**
         * Clicks the red dot view first, then notifies the listener.
         */
        override fun onBindStart(position: Int, item: MenuItem) {
            redDot.performClick()
            itemOnClickListener?.invoke(position, item)
        }
    }

    @WemeetModule(name = "app")
    private inner class CheckUpdateViewHolder(itemView: View) :
        BaseViewHolder2<MenuItem>(itemView) {

        /**
         * The fields come from the synthetic views of item_check_update, and a null title or
         * arrowDesc clears that text.
         */
        override fun onBind(position: Int, item: MenuItem) {

            if (item.viewId > 0) {
                itemView.id = item.viewId
            }

            tvTitle.text = item.title

            tvArrowDes.text = item.arrowDesc

            tvArrowDes.setTextColor(item.textColor)

            val showRedDot = item.showRedDot

            // The red dot is drawn to the right of tvDesc; resource 0 removes it.
            tvDesc.setRightCompoundDrawablesWithIntrinsicBounds(
                if (showRedDot) R.drawable.item_profile_red_dot else 0
            )
        }

        override fun onBindStart(position: Int, item: MenuItem) {
            itemOnClickListener?.invoke(position, item)
        }
    }

    @WemeetModule(name = "app")
    private inner class UnderlineViewHolder(itemView: View) :
        BaseViewHolder2<MenuItem>(itemView) {
        /**
         * The underline layout has nothing to bind.
         */
        override fun onBind(position: Int, item: MenuItem) {}

        override fun onBindStart(position: Int, item: MenuItem) {
            itemOnClickListener?.invoke(position, item)
        }
    }
}
