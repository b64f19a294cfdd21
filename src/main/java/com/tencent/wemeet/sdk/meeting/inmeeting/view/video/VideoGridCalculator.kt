package com.tencent.wemeet.sdk.meeting.inmeeting.view.video

import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule

/**
 * ## VideoGridCalculator — 视频宫格间隙调整的数学计算
 *
 * 本工具提供两个纯函数：
 * 1. 根据 displayCount 计算实际显示的 item 数量。
 * 2. 根据中间偏移值和总序列长度计算调整后的中间值。
 */
@WemeetModule(name = "app")
object VideoGridCalculator {

    /**
     * 根据视频宫格的 displayCount 计算实际显示的 item 数量。
     *
     * @param listSize 结果集的大小
     * @param displayCount 每页显示的 item 数量
     * @return 实际占用显示空间的 item 数量
     */
    fun calcGapAdjustedCount(listSize: Int, displayCount: Int): Int {
        // This is ceil((listSize - 1) / (displayCount - 1)), so displayCount must be greater than
        // 1. For example, 10 items with displayCount 4 give gapCount 3 and return 12, while 1 item
        // returns 1.
        val gapCount = (listSize - 1 + (displayCount - 1) - 1) / (displayCount - 1)
        return if (gapCount != 0) listSize - 1 + gapCount else listSize
    }

    /**
     * 将中间位置偏移量转换为调整了间隙后的调整偏移量。
     *
     * @param index 真实 index
     * @param streamCount 真实数据总量
     * @param displayCount 每页显示的 item 数量
     * @return 调整后的 index；index 能被 displayCount 整除时返回 streamCount
     */
    fun calcAdjustedIndex(index: Int, streamCount: Int, displayCount: Int): Int {
        // For example, with streamCount 10 and displayCount 4, index 8 returns 10. Index 5 has
        // base 1 and 5 <= 13, so it returns 3.
        return if (index % displayCount == 0) {
            streamCount
        } else {
            val base = index / displayCount
            if (index <= streamCount + (streamCount / (displayCount - 1))) {
                index - (base + 1)
            } else {
                index - base
            }
        }
    }
}
