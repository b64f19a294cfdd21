package com.tencent.wemeet.sdk.meeting.inmeeting.view

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule

/**
 * Spaces the cells of a grid of [spanCount] columns by the pixel sizes in [spaces] ("top_space",
 * "bottom_space", "left_space", "right_space"). With [includeEdge] the first row also gets the top
 * space and the outer columns their outer side; without it those edges stay flush.
 */
@WemeetModule(name = "app")
class SpacingItemDecoration(
    private val spanCount: Int,
    spaces: HashMap<String, Any>,
    private val includeEdge: Boolean
) : RecyclerView.ItemDecoration() {
    private val top = spaces["top_space"] as? Int ?: 0
    private val bottom = spaces["bottom_space"] as? Int ?: 0
    private val left = spaces["left_space"] as? Int ?: 0
    private val right = spaces["right_space"] as? Int ?: 0

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        if (position == RecyclerView.NO_POSITION) return
        val column = position % spanCount
        val firstRow = position < spanCount
        outRect.left = if (column == 0 && !includeEdge) 0 else left
        outRect.right = if (column == spanCount - 1 && !includeEdge) 0 else right
        outRect.top = if (firstRow && !includeEdge) 0 else top
        outRect.bottom = bottom
    }
}
