package com.tencent.wemeet.sdk.base.widget.list

import android.graphics.Point
import android.view.View
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule

/**
 * 在 PageLayoutManager 的基础上增加居中的效果
 *
 * 1. 最后一行没有排满时，该行的 item 横向居中
 * 2. 每一页的行在纵向居中，最后一页只按实际占用的行数居中
 */
@WemeetModule(name = "app")
open class CenterPageLayoutManager(rows: Int, columns: Int) : PageLayoutManager(rows, columns) {
    override fun layoutDecoratedWithMargins(child: View, left: Int, top: Int, right: Int, bottom: Int) {
        val point = computeCenterOffset(child)
        super.layoutDecoratedWithMargins(child, left + point.x, top + point.y, right + point.x, bottom + point.y)
    }

    override fun layoutDecorated(child: View, left: Int, top: Int, right: Int, bottom: Int) {
        val point = computeCenterOffset(child)
        super.layoutDecorated(child, left + point.x, top + point.y, right + point.x, bottom + point.y)
    }

    /**
     * Example: getItemCount() = 10, columns = 4, rows = 2. lastRowCount is 2, so positions 8 and 9 shift
     * right by columnWidth * 2 / 2. lastPageCount is 2, so on the last page rowCount is 1 and
     * offsetY is (availableHeight - rowHeight) / 2.
     */
    private fun computeCenterOffset(child: View): Point {
        val childPosition = recyclerView.getChildAdapterPosition(child)
        // items of a last row that is not full are shifted by half of the empty columns
        val lastRowCount = getItemCount() % columns
        val offsetX = if (lastRowCount != 0 && getItemCount() - lastRowCount <= childPosition && getItemCount() > childPosition) {
            columnWidth * (columns - lastRowCount) / 2
        } else {
            0
        }
        // on a last page that is not full only the rows in use are centered
        val lastPageCount = getItemCount() % itemsPerPage
        val rowCount = if (getItemCount() - lastPageCount > childPosition || getItemCount() <= childPosition) {
            rows
        } else {
            Math.ceil(lastPageCount.toDouble() / columns).toInt()
        }
        val offsetY = (availableHeight - rowCount * rowHeight) / 2
        return Point(offsetX, offsetY)
    }

    @WemeetModule(name = "app")
    companion object
}
