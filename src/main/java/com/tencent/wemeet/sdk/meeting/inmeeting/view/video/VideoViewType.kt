/*
 * Defines how each kind of item in the combined video list is diffed, positioned and collected.
 * The kind is stored as its ordinal under video_view_type in the item's Variant map. BigSmall and
 * SecondBigSmall are header items that fill the whole parent. Tile items are placed on a page by
 * TileLayout, with gaps and padding read from app resources. The builder's diff callback first
 * compares types through fromMap and then calls the matching isSameItem and isSameContent.
 */
package com.tencent.wemeet.sdk.meeting.inmeeting.view.video

import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.app.AppLifecycleManager
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.util.Size

/**
 * ## VideoViewType — 视频画面类型
 *
 * 视频画面包含三种不同的展示类型，数据中以 video_view_type 保存其序号：
 * - 大小画面：BigSmall。
 * - 双画面（第二对大小画面）：SecondBigSmall。
 * - 宫格：Tile。
 */
@WemeetModule(name = "app")
enum class VideoViewType {
    /**
     * The builder adds at most one BigSmall header, so any two are treated as the same item and
     * changes appear as content changes, judged by full Variant equality.
     */
    BigSmall {
        override fun isSameItem(oldItem: Variant, newItem: Variant): Boolean {
            return true
        }

        override fun isSameContent(oldItem: Variant, newItem: Variant): Boolean {
            return oldItem == newItem
        }

        override fun layoutItems(
            parent: ViewGroup,
            videoList: CombinedVideoList<Variant>,
            isPortrait: Boolean,
            position: Int,
            itemSize: Size,
            rect: Rect
        ) {
            rect.set(0, 0, parent.width, parent.height)
        }

        // Emits the big view first, then every entry of small_view in order.
        override fun addToResult(result: Variant.List, data: Variant, view: View) {
            val map = data.asMap()
            result.add(map.get("big_view"))
            result.addAll(map.get("small_view").asList())
        }
    },
    SecondBigSmall {
        override fun isSameItem(oldItem: Variant, newItem: Variant): Boolean {
            return true
        }

        override fun isSameContent(oldItem: Variant, newItem: Variant): Boolean {
            return oldItem == newItem
        }

        override fun layoutItems(
            parent: ViewGroup,
            videoList: CombinedVideoList<Variant>,
            isPortrait: Boolean,
            position: Int,
            itemSize: Size,
            rect: Rect
        ) {
            rect.set(0, 0, parent.width, parent.height)
        }

        // The view bound to this item must be an InMeetingTwoMemberLayout, otherwise the cast
        // throws ClassCastException; that layout adds its own video items to the result.
        override fun addToResult(result: Variant.List, data: Variant, view: View) {
            (view as InMeetingTwoMemberLayout).collectVideoItems(result)
        }
    },
    Tile {
        // These sizes are read when the enum constants are first initialized, so the application
        // must already exist the first time VideoViewType is used.
        private val gapH =
            AppLifecycleManager.application.resources
                .getDimensionPixelOffset(R.dimen.in_meeting_video_tiles_gap_h)
        private val gapV =
            AppLifecycleManager.application.resources
                .getDimensionPixelOffset(R.dimen.in_meeting_video_tiles_gap_v)
        private val paddingH =
            AppLifecycleManager.application.resources
                .getDimensionPixelOffset(R.dimen.in_meeting_video_tiles_padding_h)
        private val paddingV =
            AppLifecycleManager.application.resources
                .getDimensionPixelOffset(R.dimen.in_meeting_video_tiles_padding_v)

        // Tiles are matched by user_id, so a participant who changes position is reported as a
        // move, and their content is then compared by full equality.
        override fun isSameItem(oldItem: Variant, newItem: Variant): Boolean {
            val oldUserId = oldItem.asMap().getString("user_id")
            val newUserId = newItem.asMap().getString("user_id")
            return oldUserId == newUserId
        }

        override fun isSameContent(oldItem: Variant, newItem: Variant): Boolean {
            return oldItem == newItem
        }

        override fun layoutItems(
            parent: ViewGroup,
            videoList: CombinedVideoList<Variant>,
            isPortrait: Boolean,
            position: Int,
            itemSize: Size,
            rect: Rect
        ) {
            val pageSize = videoList.getTilePageCount()
            // Converts the adapter position into an index among the tiles by skipping the headers.
            val position = position - videoList.getHeaderCount()
            // Padding applies only when a page holds more than 2 tiles: horizontal in portrait,
            // vertical in landscape. For example, a portrait parent 1080 wide with padding 20 lays
            // tiles out within 1040 and shifts them 20 to the right.
            val paddingHorizontal = if (isPortrait && pageSize > 2) paddingH else 0
            val paddingVertical = if (!isPortrait && pageSize > 2) paddingV else 0
            val viewWid = parent.width - paddingHorizontal * 2
            val viewHei = parent.height - paddingVertical * 2
            val layout = TileLayout.layoutFor(position, pageSize)
            layout.computeBounds(position, isPortrait, viewWid, viewHei, gapH, gapV, rect)
            // Moves the bounds from the padded area back into the parent's coordinates.
            rect.offset(paddingHorizontal, paddingVertical)
        }

        override fun addToResult(result: Variant.List, data: Variant, view: View) {
            result.add(data)
        }
    };

    abstract fun isSameItem(oldItem: Variant, newItem: Variant): Boolean

    abstract fun isSameContent(oldItem: Variant, newItem: Variant): Boolean

    abstract fun layoutItems(
        parent: ViewGroup,
        videoList: CombinedVideoList<Variant>,
        isPortrait: Boolean,
        position: Int,
        itemSize: Size,
        rect: Rect
    )

    abstract fun addToResult(result: Variant.List, data: Variant, view: View)

    companion object VideoViewTypeParser {
        fun fromMap(map: Variant.Map): VideoViewType {
            // Items without the key are treated as Tile, so tile data does not need a type tag.
            return if (map.has("video_view_type")) {
                fromOrdinal(map.getInt("video_view_type"))
            } else {
                Tile
            }
        }

        // Changes the given map and returns that same map.
        fun putType(map: Variant.Map, type: VideoViewType): Variant.Map {
            return map.apply {
                set("video_view_type", type.ordinal)
            }
        }

        // Stored tags are ordinals, so reordering the constants changes how existing tags are
        // read; an ordinal outside 0..2 throws ArrayIndexOutOfBoundsException.
        fun fromOrdinal(ordinal: Int): VideoViewType {
            return enumValues<VideoViewType>()[ordinal]
        }
    }
}
