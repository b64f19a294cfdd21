/*
 * Shows in-meeting search results for members and for waiting members in one child list view, and
 * rebuilds its rows from two cached result lists each time the data or section state changes.
 * Callers set a scene first: 0 mixes both sections, 1 shows only members and 2 shows only waiting
 * members. They then pass data through setSearchData or updateSearchInfo. Each item is tagged with
 * an in_meeting_search_ui_type, and both paths end in refreshList, which adds section header rows
 * and hands the rows to the list. Clicks, long presses, actions and background taps go to the
 * registered SearchResultObserver.
 */
package com.tencent.wemeet.sdk.meeting.inmeeting.view

import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.util2.dpToPx

/**
 * 会议内搜索结果展示页面
 */
@WemeetModule(name = "app")
class InMeetingSearchResultView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {
    /**
     * 是否需要显示[memberSearchList]的分组标题
     */
    private var needSectionHeader: Boolean = false
    /**
     * 会议内搜索结果回调接口
     */
    private var observer: SearchResultObserver? = null
    /**
     * 显示搜索结果的场景，见[InMeetingSearchResultView.setSearchData]
     */
    private var scene: Int = 0
    /**
     * Created lazily by findViewCached and maps each view id to the view found for it, so
     * findViewById runs only on the first lookup.
     */
    private var viewCache: HashMap<Int, View>? = null
    /**
     * 成员搜索结果列表
     */
    private var memberSearchList: MutableList<Variant.Map> = mutableListOf()
    /**
     * 成员搜索结果分组显示标题
     */
    private var sectionTitle: String = ""
    /**
     * 成员分组“显示更多”的文案
     */
    private var showMoreTitle: String = ""
    /**
     * 成员搜索结果分组显示的最大数量
     */
    private var sectionMaxCount: Int = 0
    /**
     * 入会等候结果列表
     */
    private var waitingMemberList: MutableList<Variant.Map> = mutableListOf()
    /**
     * 入会等候结果分组显示标题
     */
    private var waitingSectionTitle: String = ""
    /**
     * 入会等候分组“显示更多”的文案
     */
    private var waitingShowMoreTitle: String = ""
    /**
     * 入会等候搜索结果分组显示的最大数量
     */
    private var waitingMaxCount: Int = 0
    /**
     * 成员菜单弹窗，交给结果列表使用
     */
    private var memberMenuDialogView: InMeetingMemberMenuDialogView? = null

    /**
     * The listeners read observer when an event fires, so setObserver may be called after
     * construction.
     */
    init {
        LayoutInflater.from(context).inflate(R.layout.view_in_meeting_search_result, this, true)
        findViewCached<View>(R.id.userSearchResultBg).setOnClickListener {
            observer?.onBackgroundClick()
        }
        findViewCached<InMeetingUserSearchResultListView>(R.id.in_meeting_search_result_first).setCallBack(object :
            InMeetingUserSearchResultListView.CallBack {
            override fun onItemClick(item: Variant.Map) {
                observer?.onItemClick(item)
            }

            override fun onItemLongPress(item: Variant.Map) {
                observer?.onItemLongPress(item)
            }

            override fun onSectionToggle(isExpand: Boolean) {
                // The rows are rebuilt from the current lists and counts before the observer hears
                // of the toggle.
                refreshList()
                observer?.onSectionToggle(isExpand)
            }

            override fun onItemAction(item: Variant.Map) {
                observer?.onItemAction(item)
            }
        })
    }

    fun setNeedSectionHeader(needHeader: Boolean) {
        needSectionHeader = needHeader
    }

    /**
     * 成员、入会等候搜索结果的回调
     */
    fun setObserver(observer: SearchResultObserver) {
        this.observer = observer
    }

    fun setNoneTopMargin(margin: Int) {
        // margin is in dp and converted to pixels; the cast throws if the no-result text is not
        // laid out directly in this ConstraintLayout.
        findViewCached<TextView>(R.id.userSearchResultNone).apply {
            (layoutParams as LayoutParams).topMargin = margin.dpToPx()
        }
    }

    fun setScene(scene: Int) {
        this.scene = scene
    }

    fun clearResults() {
        // Titles, show-more texts and max counts are kept; only the results and the displayed rows
        // are emptied.
        memberSearchList.clear()
        waitingMemberList.clear()
        findViewCached<InMeetingUserSearchResultListView>(R.id.in_meeting_search_result_first).apply {
            setData(mutableListOf())
            scrollToPosition(0)
        }
    }

    fun setSearchState(state: Int) {
        // States 0 and 1 show the background with its tap listener, 2 shows the no-result text
        // over a background that ignores taps, 3 hides both, and 4 hides both and clears all
        // results; any other value changes nothing.
        when (state) {
            0 -> {
                findViewCached<TextView>(R.id.userSearchResultNone).apply {
                    visibility = View.GONE
                }
                findViewCached<View>(R.id.userSearchResultBg).apply {
                    visibility = View.VISIBLE
                }
                // The listener is attached again because state 2 removes it.
                findViewCached<View>(R.id.userSearchResultBg).setOnClickListener {
                    observer?.onBackgroundClick()
                }
            }
            1 -> {
                findViewCached<TextView>(R.id.userSearchResultNone).apply {
                    visibility = View.GONE
                }
                findViewCached<View>(R.id.userSearchResultBg).apply {
                    visibility = View.VISIBLE
                }
                findViewCached<View>(R.id.userSearchResultBg).setOnClickListener {
                    observer?.onBackgroundClick()
                }
            }
            2 -> {
                findViewCached<TextView>(R.id.userSearchResultNone).apply {
                    visibility = View.VISIBLE
                }
                findViewCached<View>(R.id.userSearchResultBg).let {
                    it.visibility = View.VISIBLE
                    it.setOnClickListener(null)
                }
            }
            3 -> {
                findViewCached<TextView>(R.id.userSearchResultNone).apply {
                    visibility = View.GONE
                }
                findViewCached<View>(R.id.userSearchResultBg).apply {
                    visibility = View.GONE
                }
            }
            4 -> {
                findViewCached<TextView>(R.id.userSearchResultNone).apply {
                    visibility = View.GONE
                }
                findViewCached<View>(R.id.userSearchResultBg).apply {
                    visibility = View.GONE
                }
                clearResults()
            }
        }
    }

    fun isDefaultScene(): Boolean {
        return scene == 0
    }

    /**
     * 按[scene]设置搜索结果数据：场景 1 使用成员列表，场景 2 使用入会等候列表，场景 0 清空两个列表
     *
     * @return 刷新后列表中展示的结果数，其它场景返回 0
     */
    fun setSearchData(memberList: Variant.List?, waitingList: Variant.List?): Int {
        // Only the list for the current scene is replaced. The return value comes from
        // refreshList: scene 1 with 3 members gives 4 rows and returns 3, while scene 0 empties
        // both lists and returns 0.
        return when (scene) {
            0 -> {
                waitingMemberList.clear()
                memberSearchList.clear()
                refreshList()
            }
            1 -> {
                Log.i("MeetingSearchResultView", memberList.toString())
                memberSearchList.clear()
                // A null memberList leaves the member section empty.
                memberList?.let {
                    for (i in 0 until it.sizeDeprecated()) {
                        val item = toMapItem(it[i])
                        // Member rows use ui type 1, the member header 0, the waiting header 2 and
                        // waiting rows 3.
                        item.set("in_meeting_search_ui_type", 1)
                        memberSearchList.add(item)
                    }
                }
                refreshList()
            }
            2 -> {
                Log.i("MeetingSearchResultView", waitingList.toString())
                waitingMemberList.clear()
                waitingList?.let {
                    for (i in 0 until it.sizeDeprecated()) {
                        // Each waiting entry is taken through copy() before its ui type is set.
                        val value = it[i].asMap().copy()
                        value.set("in_meeting_search_ui_type", 3)
                        waitingMemberList.add(value)
                    }
                }
                refreshList()
            }
            else -> 0
        }

    }

    /**
     * A section map that is missing clears only that section's results and keeps its earlier
     * titles and max count; the return value is refreshList's count for the current scene.
     */
    fun updateSearchInfo(newValue: Variant.Map): Int {
        newValue.getMap("in_meeting_search_info")?.let { searchInfo ->
            sectionTitle = searchInfo["section_desc"].asString()
            showMoreTitle = searchInfo["show_more_desc"].asString()
            // sectionMaxCount limits the member rows shown in scene 0, and only when waiting
            // results also exist.
            sectionMaxCount = searchInfo["max_count"].asInt()

            memberSearchList.clear()
            searchInfo["search_list"].asList().let {
                for (i in 0 until it.sizeDeprecated()) {
                    val item = toMapItem(it[i])
                    item.set("in_meeting_search_ui_type", 1)
                    memberSearchList.add(item)
                }
            }
        } ?: memberSearchList.clear()
        newValue.getMap("waiting_member_search_info")?.let { searchInfo ->
            waitingSectionTitle = searchInfo["section_desc"].asString()
            waitingShowMoreTitle = searchInfo["show_more_desc"].asString()
            waitingMaxCount = searchInfo["max_count"].asInt()

            waitingMemberList.clear()
            searchInfo["search_list"].asList().let {
                for (i in 0 until it.sizeDeprecated()) {
                    val value = it[i].asMap().copy()
                    value.set("in_meeting_search_ui_type", 3)
                    waitingMemberList.add(value.copy())
                }
            }
        } ?: waitingMemberList.clear()
        return refreshList()
    }

    /**
     * 类型 4、6 的整数值转成 { "index": value } 字典，其它值复制为字典
     */
    private fun toMapItem(variant: Variant): Variant.Map {
        return when (variant.type()) {
            4, 6 -> {
                Variant.ofMap("index" to variant.asInteger())
            }
            else -> {
                variant.asMap().copy()
            }
        }
    }

    /**
     * In scenes 1 and 2 this returns the number of result rows without the single header; in scene
     * 0 it returns all rows, headers included; any other scene returns 0 and leaves the list as it
     * is.
     */
    private fun refreshList(): Int {
        return when (scene) {
            1 -> {
                val list = mutableListOf<Variant.Map>()
                val header = Variant.newMap()
                header.set("section_title", sectionTitle)
                header.set("show_more_title", "")
                header.set("section_had_more", false)
                header.set("in_meeting_search_ui_type", 0)
                // In scene 1 the header is added even when there are no results, so the list is
                // never empty.
                list.add(header)
                list.addAll(memberSearchList)
                findViewCached<InMeetingUserSearchResultListView>(R.id.in_meeting_search_result_first).apply {
                    setMemberMenuDialogView(memberMenuDialogView)
                    setData(list)
                    scrollToPosition(0)
                }
                return list.size - 1
            }
            2 -> {
                val list = mutableListOf<Variant.Map>()
                val header = Variant.newMap()
                header.set("section_title", waitingSectionTitle)
                header.set("show_more_title", "")
                header.set("section_had_more", false)
                header.set("in_meeting_search_ui_type", 2)
                list.add(header)
                list.addAll(waitingMemberList)
                findViewCached<InMeetingUserSearchResultListView>(R.id.in_meeting_search_result_first).apply {
                    setData(list)
                    scrollToPosition(0)
                }
                return list.size - 1
            }
            // Example with needSectionHeader: 5 members with max 3 and 2 waiting with max 1 give a
            // member header, 3 members, a waiting header and 1 waiting row, so 6 is returned.
            0 -> {
                val list = mutableListOf<Variant.Map>()
                if (memberSearchList.size > 0) {
                    if (needSectionHeader) {
                        val header = Variant.newMap()
                        header.set("section_title", sectionTitle)
                        header.set("in_meeting_search_ui_type", 0)
                        list.add(header)
                        // 成员超过最大数量且有入会等候结果时，只展示最大数量并显示“显示更多”
                        if (memberSearchList.size > sectionMaxCount) {
                            if (waitingMemberList.size > 0) {
                                header.set("show_more_title", showMoreTitle)
                                header.set("section_had_more", true)
                                // The subList is in range because this branch runs only when the
                                // size exceeds sectionMaxCount; with the default max of 0, no
                                // member rows follow the header.
                                list.addAll(memberSearchList.subList(0, sectionMaxCount))
                            } else {
                                header.set("show_more_title", "")
                                header.set("section_had_more", false)
                                list.addAll(memberSearchList)
                            }
                        } else {
                            header.set("show_more_title", "")
                            header.set("section_had_more", false)
                            list.addAll(memberSearchList)
                        }
                    } else {
                        /**
                         * 不需要分组标题时直接展示全部成员
                         */
                        list.addAll(memberSearchList)
                    }
                }
                // The waiting header is added whenever waiting results exist, whatever
                // needSectionHeader is set to.
                if (waitingMemberList.size > 0) {
                    val waitingHeader = Variant.newMap()
                    waitingHeader.set("section_title", waitingSectionTitle)
                    waitingHeader.set("in_meeting_search_ui_type", 2)
                    list.add(waitingHeader)
                    // 入会等候超过最大数量时显示“显示更多”，上面有成员结果时只展示最大数量
                    if (waitingMemberList.size > waitingMaxCount) {
                        waitingHeader.set("show_more_title", waitingShowMoreTitle)
                        waitingHeader.set("section_had_more", true)
                        if (memberSearchList.size > 0) {
                            list.addAll(waitingMemberList.subList(0, waitingMaxCount))
                        } else {
                            // With no member rows above, every waiting row is shown, although the
                            // header still offers show-more.
                            list.addAll(waitingMemberList)
                        }
                    } else {
                        waitingHeader.set("show_more_title", "")
                        waitingHeader.set("section_had_more", false)
                        list.addAll(waitingMemberList)
                    }
                }
                findViewCached<InMeetingUserSearchResultListView>(R.id.in_meeting_search_result_first).apply {
                    setMemberMenuDialogView(memberMenuDialogView)
                    setData(list)
                    scrollToPosition(0)
                }
                // Unlike scenes 1 and 2, this count includes the header rows.
                return list.size
            }
            else -> 0
        }
    }

    fun setMemberMenuDialogView(view: InMeetingMemberMenuDialogView?) {
        // The view is only stored here; the list receives it on the next refreshList in scene 0 or
        // 1.
        memberMenuDialogView = view
    }

    /**
     * The cast to T is unchecked, so asking for the wrong type fails where the result is used.
     */
    @Suppress("UNCHECKED_CAST")
    fun <T : View> findViewCached(id: Int): T {
        if (viewCache == null) {
            viewCache = hashMapOf()
        }
        return viewCache!!.getOrPut(id) { findViewById<T>(id) } as T
    }

    companion object

    /**
     * 会议内搜索结果回调接口
     */
    @WemeetModule(name = "app")
    interface SearchResultObserver {
        /**
         * The item is the row map the list view passed on, including the in_meeting_search_ui_type
         * set here.
         */
        fun onItemLongPress(item: Variant.Map)

        fun onItemClick(item: Variant.Map)

        /**
         * 点击背景回调
         */
        fun onBackgroundClick()

        fun onItemAction(item: Variant.Map)

        /**
         * isExpand comes from the list view; this view has already rebuilt its rows when this is
         * called.
         */
        fun onSectionToggle(isExpand: Boolean)
    }
}
