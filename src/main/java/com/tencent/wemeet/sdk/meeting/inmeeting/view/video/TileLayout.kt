/*
 * Places one tile of a page of up to four tiles inside an area of availableWidth by
 * availableHeight, writing the result into the caller's Rect. Each constant arranges a different
 * count: the full area, two halves, two on top with one centred below, or a two-by-two grid.
 * Padding is taken off each side of a split, so neighbouring tiles have a gap of twice the
 * padding. layoutFor picks the constant from the total count and the tile's position.
 */
package com.tencent.wemeet.sdk.meeting.inmeeting.view.video

import android.graphics.Rect
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import kotlin.math.min

@WemeetModule(name = "app")
enum class TileLayout {
    Count1 {
        override fun computeBounds(
            leadingIndex: Int,
            hasPortrait: Boolean,
            availableWidth: Int,
            availableHeight: Int,
            widthPadding: Int,
            heightPadding: Int,
            rect: Rect,
        ) {
            rect.set(0, 0, availableWidth, availableHeight)
        }
    },
    Count2 {
        override fun computeBounds(
            leadingIndex: Int,
            hasPortrait: Boolean,
            availableWidth: Int,
            availableHeight: Int,
            widthPadding: Int,
            heightPadding: Int,
            rect: Rect,
        ) {
            if (hasPortrait) {
                // 左右并排
                val halfWidth = availableWidth / 2
                // Example: width 1000, padding 10, index 1 gives left 510 and right 1000; index 0
                // gives 0 to 490.
                val left = (halfWidth + widthPadding) * leadingIndex
                rect.set(left,
                    0,
                    halfWidth - widthPadding + left,
                    availableHeight)
            } else {
                // 上下排列
                val halfHeight = availableHeight / 2
                val top = (halfHeight + heightPadding) * leadingIndex
                rect.set(0,
                    top,
                    availableWidth,
                    halfHeight - heightPadding + top)
            }
        }
    },
    Count3 {
        override fun computeBounds(
            leadingIndex: Int,
            hasPortrait: Boolean,
            availableWidth: Int,
            availableHeight: Int,
            widthPadding: Int,
            heightPadding: Int,
            rect: Rect,
        ) {
            val halfWidth = availableWidth / 2
            val halfHeight = availableHeight / 2
            val iw = halfWidth - widthPadding
            val ih = halfHeight - heightPadding
            // Indexes 0 and 1 fill the top row as in Count4, and any index from 2 up, after the
            // modulo, is the centred bottom tile. Example: 1000 by 800 with padding 10 and index 2
            // gives 255, 410, 745, 800.
            val index = leadingIndex % 4
            when {
                index <= 1 -> rect.set((halfWidth + widthPadding) * index,
                    0,
                    ((halfWidth + widthPadding) * index) + iw,
                    0 + ih)
                else -> rect.set((availableWidth - iw) / 2,
                    0 + halfHeight + heightPadding,
                    ((availableWidth - iw) / 2) + iw,
                    0 + ih + halfHeight + heightPadding)
            }
        }
    },
    Count4 {
        override fun computeBounds(
            leadingIndex: Int,
            hasPortrait: Boolean,
            availableWidth: Int,
            availableHeight: Int,
            widthPadding: Int,
            heightPadding: Int,
            rect: Rect,
        ) {
            val halfWidth = availableWidth / 2
            val halfHeight = availableHeight / 2
            val index = leadingIndex % 4
            // The column comes from index % 2 and the row from index / 2, so index 3 is bottom
            // right.
            val x = index % 2
            val y = index / 2
            rect.set((halfWidth + widthPadding) * x,
                (halfHeight + heightPadding) * y,
                ((halfWidth + widthPadding) * x) + halfWidth - widthPadding,
                ((halfHeight + heightPadding) * y) + halfHeight - heightPadding)
        }
    };

    abstract fun computeBounds(
        leadingIndex: Int,
        hasPortrait: Boolean,
        availableWidth: Int,
        availableHeight: Int,
        widthPadding: Int,
        heightPadding: Int,
        rect: Rect
    )

    @WemeetModule(name = "app")
    companion object{
        fun layoutFor(row: Int, rowSize: Int): TileLayout {
            return when (rowSize) {
                1 -> Count1
                2 -> Count2
                3 -> Count3
                else -> {
                    // Counts the tiles from the start of row's page of four to the end, capped at
                    // 4. Example: rowSize 6 with row 5 leaves 2, so Count3; row 2 leaves 4, so
                    // Count4. A count of 0 or below also gives Count4.
                    when (min(((rowSize - ((row / 4) * 4))), 4)) {
                        3 -> Count3
                        2 -> Count3
                        1 -> Count3
                        else -> Count4
                    }
                }
            }
        }
    }

}
