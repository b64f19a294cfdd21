/*
 * Collects the big view, small views, tile list, selected index, view mode and small-list
 * visibility, and rebuilds a CombinedVideoList whenever a setter changes one of them. Each setter
 * stores its value and calls refreshList. refreshList normally launches one coroutine that builds
 * the list, computes a DiffUtil result on Dispatchers.Default and passes both to the holder. Calls
 * that arrive while that coroutine is pending only set needUpdate, so they merge into one more
 * rebuild afterwards. The synchronous path is used only by setBigViewMap when the stored map was
 * empty and the holder's layout is not ready; it cancels any pending job and submits at once.
 */
package com.tencent.wemeet.sdk.meeting.inmeeting.view.video

import android.os.SystemClock
import androidx.recyclerview.widget.DiffUtil
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.appcommon.WeMeetLog
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.base.widget.list.BaseListAdapter
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.coroutines.CoroutineContext

/**
 * ## VideoListBuilder — 视频列表数据处理器
 *
 * 给视频列表加上了去抖和异步的能力。
 * 内部维护状态并构建 CombinedVideoList，通过 holder 接口 提交列表内容与 Diff 结果。
 */
@WemeetModule(name = "app")
class VideoListBuilder(
    private val displayCount: Int,
    private val holder: VideoListHost,
    private val scope: CoroutineScope
) : CoroutineScope {

    /**
     * Empty until the first setBigViewMap call. Its emptiness decides whether the BigSmall header
     * is added and whether the next setBigViewMap counts as initial.
     */
    private var bigViewMap: Variant.Map = Variant.newMap() // 主大画面
    /**
     * Holds either a copy of the last accepted list or the shared EMPTY_LIST.
     */
    private var smallViewList: Variant.List = EMPTY_LIST // 小画面
    /**
     * Header used only in view mode 1. It carries nothing but the SecondBigSmall type tag.
     */
    private val secondaryViewMap: Variant.Map = VideoViewType.putType(Variant.newMap(), VideoViewType.SecondBigSmall) // SecondBigSmall 类型画面

    private var tileList: List<Variant> = emptyList()
    private var selectedIndex = 0
    private var smallListHidden = false
    private var viewMode = 0

    /**
     * Delegating to the given scope makes launch use that scope's dispatcher and job, so
     * cancelling the scope also cancels a pending rebuild.
     */
    override val coroutineContext: CoroutineContext
        get() = scope.coroutineContext

    /**
     * Tracks one asynchronous rebuild: its job, used for cancellation, and a description of the
     * built list, which appears only in log lines through toString.
     */
    private data class Updater(var job: Job? = null, var listInfo: String = "")

    /**
     * Non-null while an asynchronous rebuild is in flight. While it is set, later refreshList
     * calls only set needUpdate instead of launching.
     */
    private var pendingUpdater: Updater? = null
    /**
     * Set when refreshList is called during an in-flight rebuild. After submitting, the coroutine
     * checks it and starts one more rebuild, which reads the newest state.
     */
    private var needUpdate = false

    fun setBigViewMap(map: Variant.Map) {
        // Read before the assignment, so it is true whenever the current map is empty, including
        // after an empty map was set earlier.
        val isInit = bigViewMap.isEmpty()
        bigViewMap = map.copy()
        val layoutReady = holder.isLayoutReady()
        refreshList(isInit && !layoutReady)
    }

    fun setSmallViewList(list: Variant.List) {
        val user = list.firstOrNull()?.asMap()?.getString("user_id")
        // If the first entry lacks a non-empty user_id, or the list is empty, EMPTY_LIST is stored
        // instead and no small views are shown.
        smallViewList = if (user != null && user.isNotEmpty()) list.copy() else EMPTY_LIST
        refreshList()
    }

    fun getFirstSmallViewMap(): Variant.Map {
        // Returns a copy so callers cannot change the stored entry, or a new empty map when there
        // are no small views.
        return if (smallViewList.isNotEmpty()) smallViewList[0].copy().asMap() else Variant.newMap()
    }

    fun setTileList(list: Variant.List) {
        tileList = list.copy().toList()
        refreshList()
    }

    fun setSelectedIndex(index: Int) {
        selectedIndex = index
        refreshList()
    }

    fun setViewMode(mode: Int) {
        viewMode = mode
        refreshList()
    }

    fun setSmallListHidden(hidden: Boolean) {
        smallListHidden = hidden
        refreshList()
    }

    private fun buildViewMap(): Variant.Map {
        val actualList =
            if (smallListHidden) {
                EMPTY_LIST
            } else {
                smallViewList
            }
        // small_view is emptied only in the built map; smallViewList itself is kept, so unhiding
        // shows the views again on the next build.
        return Variant.ofMap("big_view" to bigViewMap, "small_view" to actualList).let {
            VideoViewType.putType(it, VideoViewType.BigSmall)
        }
    }

    private fun buildList(): CombinedVideoList<Variant> {
        val headers = ArrayList<Variant>()

        var fixedList = tileList
        var adjustedSelectedIndex = 0

        // Headers come before tiles in the combined list: the BigSmall item first, then in mode 1
        // the SecondBigSmall item, which is added even when the big view is empty.
        if (bigViewMap.isNotEmpty()) {
            headers.add(buildViewMap().variant)
        }
        // 模式 0 与模式 1 不显示宫格列表，模式 1 额外加入 SecondBigSmall 画面
        when (viewMode) {
            0 -> {
                fixedList = emptyList()
            }

            1 -> {
                headers.add(secondaryViewMap.variant)
                fixedList = emptyList()
            }
        }

        // index 越界保护逻辑
        adjustedSelectedIndex = if (fixedList.indices.contains(selectedIndex)) {
            selectedIndex
        } else {
            if (fixedList.size > 0) {
                WeMeetLog.e(
                    "Log",
                    "VideoListBuilderKeyLog $selectedIndex not in [0, ${fixedList.size})"
                )
            }
            0
        }

        return CombinedVideoList(headers, fixedList, adjustedSelectedIndex, displayCount)
    }

    private fun refreshList(sync: Boolean = false) {
        // The pending job is cancelled so its older result cannot be submitted after this one,
        // because withContext rethrows cancellation when it returns.
        if (sync) {
            pendingUpdater?.apply {
                job?.cancel()
            }
            WeMeetLog.i("Log", "VideoListBuilderKeyLog sync cancel $pendingUpdater")
            val oldData = holder.currentList
            val newData = buildList()
            val updater = Updater()
            updater.listInfo = newData.describe()
            val diffResult = calcDiff(oldData, newData, updater)
            holder.submitList(newData, diffResult)
            // Reset here because the cancelled coroutine never reaches its own reset.
            pendingUpdater = null
            needUpdate = false
            return
        }

        if (pendingUpdater != null) {
            needUpdate = true
        } else {
            val updater = Updater()
            updater.job =
                launch {
                    // Old and new data are read when the coroutine runs, not when refreshList was
                    // called, so every setter called before then is included.
                    val oldData = holder.currentList
                    val newData = buildList()
                    updater.listInfo = newData.describe()
                    WeMeetLog.i("Log", "VideoListBuilderKeyLog pre calcDiff $updater")
                    // Only the diff runs on Dispatchers.Default; reading state and submitList
                    // happen in the scope's own context.
                    withContext(Dispatchers.Default) { calcDiff(oldData, newData, updater) }.let {
                        WeMeetLog.i(
                            "Log",
                            "VideoListBuilderKeyLog post calcDiff needUpdate=$needUpdate $updater"
                        )
                        holder.submitList(newData, it)
                    }
                    // Cleared before the needUpdate check so the recursive call launches a new
                    // rebuild instead of only setting the flag again.
                    pendingUpdater = null
                    if (needUpdate) {
                        refreshList(false)
                    }
                }
            WeMeetLog.i("Log", "VideoListBuilderKeyLog start $updater")
            // Assigned after launch. needUpdate is reset here so that only calls made after this
            // point cause a follow-up rebuild.
            pendingUpdater = updater
            needUpdate = false
        }
    }

    private fun calcDiff(
        oldVideo: CombinedVideoList<Variant>,
        newVideo: CombinedVideoList<Variant>,
        updater: Updater
    ): DiffUtil.DiffResult {
        val time = SystemClock.uptimeMillis()
        WeMeetLog.i("Log", "VideoListBuilderKeyLog start calcDiff $updater")
        return oldVideo.diffAgainst(
            newVideo,
            object : BaseListAdapter.DiffCallback<Variant> {
                // Items of different types are never the same item; within one type, that type's
                // own rule decides, for example tiles match by user_id.
                override fun areItemsTheSame(oldItem: Variant, newItem: Variant): Boolean {
                    val oldType = VideoViewType.fromMap(oldItem.asMap())
                    if (oldType != VideoViewType.fromMap(newItem.asMap())) return false
                    return oldType.isSameItem(oldItem, newItem)
                }

                override fun areContentsTheSame(oldItem: Variant, newItem: Variant): Boolean {
                    val oldType = VideoViewType.fromMap(oldItem.asMap())
                    if (oldType != VideoViewType.fromMap(newItem.asMap())) return false
                    return oldType.isSameContent(oldItem, newItem)
                }
            }
        ).also {
            // The elapsed time is logged together with the updater so slow diffs can be traced.
            val spent = SystemClock.uptimeMillis() - time
            WeMeetLog.i("Log", "VideoListBuilderKeyLog end calcDiff spent $spent $updater")
        }
    }

    companion object {
        /**
         * Shared by every instance as the empty small-view list; setSmallViewList stores it in
         * place of lists it rejects, and buildViewMap uses it while small views are hidden.
         */
        private val EMPTY_LIST = Variant.newList()
    }
}
