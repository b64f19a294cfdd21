/*
 * Shows the hands-up queue as a LinearLayout bound to a StatefulViewModel. After inflation,
 * setupViews wires the header back button to finish the activity and the reject-all button to a
 * view-model action. It also sets the header title and gives the list a HandsupListAdapter. When
 * the view model attaches, the adapter receives it. Methods tagged with @VMProperty then take the
 * placeholder text, the queue count and the queue items. Every view lookup goes through
 * findCachedView, which memoizes findViewById results in a lazily created map.
 */
package com.tencent.wemeet.sdk.meeting.inmeeting

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.appcommon.StatefulViewModel
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.appcommon.WeMeetLog
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.appcommon.mvvm.MVVMView
import com.tencent.wemeet.sdk.appcommon.mvvm.activity
import com.tencent.wemeet.sdk.appcommon.mvvm.annotation.VMProperty
import com.tencent.wemeet.sdk.appcommon.mvvm.viewModel
import com.tencent.wemeet.sdk.base.widget.HeaderView
import com.tencent.wemeet.sdk.meeting.inmeeting.view.handsup.HandsupListAdapter

/**
 * @brief 举手队列
 */
@WemeetModule(name = "app")
private class HandsUpContainer : LinearLayout,
    MVVMView<StatefulViewModel> {
    @Suppress("unused")
    @WemeetModule(name = "app")
    companion object {
    }

    constructor(context: Context?) : super(context)
    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )
    override fun getViewModelType(): Int = 24

    override fun onFinishInflate() {
        super.onFinishInflate()
        setupViews()
    }

    fun setupViews() {
        (findCachedView(R.id.headerView) as HeaderView).let {
            it.setLeftClickListener {
                activity.finish()
            }
            it.setLeftImage(R.drawable.back_normal)
        }
        (findCachedView(R.id.btnRejectAll) as Button).setOnClickListener {
            viewModel.handle(3)
        }
        (findCachedView(R.id.headerView) as HeaderView).setMiddleText(R.string.in_meeting_handsup)

        (findCachedView(R.id.handsupList) as RecyclerView).apply {
            layoutManager = LinearLayoutManager(activity)
            adapter = HandsupListAdapter()
        }
    }

    override fun onViewModelAttached(vm: StatefulViewModel) {
        super.onViewModelAttached(vm)
        // The adapter only exists once setupViews has run. If attachment came before inflation
        // finished, the safe cast yields null and the view model is not handed over.
        refreshAdapter()
    }

    fun refreshAdapter() {
        ((findCachedView(R.id.handsupList) as RecyclerView).adapter as? HandsupListAdapter)?.let {
            it.setViewModel(viewModel)
        }
    }

    @VMProperty(name = 160176)
    fun onNobodyHandsupTips(tips: Variant) { // 无人举手时候
        // An empty text hides the placeholder. Any other text, for example "No one", shows it with
        // that text.
        val txt = tips.asString()
        (findCachedView(R.id.listPlaceholder) as TextView).visibility =
            if (TextUtils.isEmpty(txt)) View.GONE else View.VISIBLE
        // Visibility is read back, so a hidden placeholder keeps its previous text.
        if ((findCachedView(R.id.listPlaceholder) as TextView).visibility == View.VISIBLE) {
            (findCachedView(R.id.listPlaceholder) as TextView).text = txt
        }
    }

    /**
     * The "count" entry fills the user_list_user_count string shown under the header title. For
     * example, a count of 3 is formatted into that string.
     */
    @VMProperty(name = 160172)
    fun onHandsupChange(info: Variant.Map) { // 举手队列数量
        (findCachedView(R.id.headerView) as HeaderView).setMiddleSubText(
            activity.getString(
                R.string.user_list_user_count,
                info["count"].asInt()
            )
        )
    }

    @VMProperty(name = 160171)
    fun onHandsupListChanged(list: Variant.List) { // 举手队列
        if ("publish_release" != "publish_release") {
            WeMeetLog.d("Log", "handsup_list = $list")
        }
        // With no adapter the items are dropped, but the reject-all button below is still enabled
        // only when the list is non-empty.
        val adapter = ((findCachedView(R.id.handsupList) as RecyclerView).adapter as? HandsupListAdapter)
        adapter?.let {
            // The new ArrayList is presized to list.size(), and each entry's map passes through
            // copy() before it goes to the adapter.
            it.setItems(ArrayList<Variant.Map>(list.size()).apply {
                for (item in list) {
                    add(item.asMap().copy())
                }
            })
        }
        (findCachedView(R.id.btnRejectAll) as Button).isEnabled = list.isNotEmpty()
    }

    /**
     * On the first request for an id, findViewById is called and its result is stored. Later
     * requests for that id return the stored view.
     */
    private fun findCachedView(id: Int): View? {
        if (cachedViews == null) {
            cachedViews = hashMapOf()
        }

        var v = cachedViews!![id]
        if (v == null) {
            v = findViewById(id)
            cachedViews!![id] = v
        }

        return v
    }

    /**
     * This stays null until the first findCachedView call creates it.
     */
    private var cachedViews: HashMap<Int, View>? = null
}
