/*
 * Lets VideoListBuilder read the shown list as its diff base, submit a new list with its diff, and
 * ask whether layout is ready, which decides a synchronous first build.
 */
package com.tencent.wemeet.sdk.meeting.inmeeting.view.video

import androidx.recyclerview.widget.DiffUtil
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule

/**
 * ## VideoListHost — VideoListBuilder 的宿主接口
 *
 * VideoListBuilder 负责构建和 Diff 视频列表，需要宿主提供：
 * - 提交列表。
 * - 查看当前已显示的列表。
 * - 查询布局是否已就绪。
 */
@WemeetModule(name = "app")
interface VideoListHost {
    fun submitList(list: CombinedVideoList<Variant>, diffResult: DiffUtil.DiffResult)
    val currentList: CombinedVideoList<Variant>
    fun isLayoutReady(): Boolean
}
