/*
 * Draws section headers and dividers for a RecyclerView whose adapter is a PeriodListAdapter, and
 * draws nothing for other adapters. getItemOffsets reserves space above each row, and onDraw
 * paints inline headers and dividers into that space beneath the rows. onDrawOver then paints a
 * pinned header on top, carrying the title and subtitle of the first visible row. The pinned
 * header's position follows the first visible row when a new section is one or two rows away, so
 * the inline and pinned headers line up. All sizes are converted from dp once at construction, and
 * the paints are reused on every frame.
 */
package com.tencent.wemeet.sdk.meeting.premeeting.schedule

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.text.TextUtils
import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.util.DimensionUtil
import kotlin.math.min

@WemeetModule(name = "app")
class PeriodListDecoration(context: Context) : RecyclerView.ItemDecoration() {

    /**
     * Height of every header band and the space reserved above each section's first row.
     */
    private val HEADER_HEIGHT = DimensionUtil.dpToPx(50f)
    /**
     * In the second pinned-header case, the header's bottom sits this far below the first visible
     * row's bottom.
     */
    private val STICK_HEADER_HEIGHT = DimensionUtil.dpToPx(44f)
    /**
     * Left inset of titles and of the row dividers.
     */
    private val TEXT_PADDING_LEFT = DimensionUtil.dpToPx(16f)
    /**
     * Gap between a right-aligned subtitle and the right content edge.
     */
    private val TEXT_PADDING_RIGHT = DimensionUtil.dpToPx(16f)
    /**
     * Once the first visible row's bottom is at or above this distance, and a section starts two
     * rows later, the pinned header starts following that row.
     */
    private val HEADER_STICK_TO_TOP_THRESHOLD = DimensionUtil.dpToPx(6f)
    /**
     * Text baselines sit this far above the bottom edge of their header band.
     */
    private val TEXT_BASELINE = DimensionUtil.dpToPx(12f)
    /**
     * Thickness of every divider, and the gap reserved above rows that do not start a section.
     */
    private val DIVIDER_HEIGHT = DimensionUtil.dpToPx(0.5f)

    private val titleRect = Rect()
    /**
     * getTextBounds writes the measured subtitle here so its width can be used for right
     * alignment.
     */
    private val subtitleRect = Rect()
    /**
     * Header background; in onDrawOver it hides the rows beneath the pinned header.
     */
    private val fillPaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val titlePaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val dividerPaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val subtitlePaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG)

    init {
        // Colors come from the construction context's resources; the title is 18dp fake-bold and
        // the subtitle is 14dp.
        fillPaint.color = ContextCompat.getColor(context, R.color.period_list_normal)

        titlePaint.textSize = DimensionUtil.dpToPx(18f).toFloat()
        titlePaint.color = ContextCompat.getColor(context, R.color.period_list_title)
        titlePaint.isFakeBoldText = true

        dividerPaint.color = ContextCompat.getColor(context, R.color.wm_k3)

        subtitlePaint.textSize = DimensionUtil.dpToPx(14f).toFloat()
        subtitlePaint.color = ContextCompat.getColor(context, R.color.wm_k6)
    }

    /**
     * Paints beneath the rows, inside the space getItemOffsets reserved. A section's first row
     * gets a header band, title, optional right-aligned subtitle and three dividers; other rows
     * get only an inset divider at their bottom.
     */
    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        // do not draw incompatible adapter
        if (parent.adapter is PeriodListAdapter) {
            val adapter = parent.adapter as PeriodListAdapter?

            for (i in 0 until parent.childCount) {
                val child = parent.getChildAt(i)
                val position = parent.getChildAdapterPosition(child)
                // Rows that are being removed or are not yet bound report NO_POSITION and are
                // skipped.
                if (position == RecyclerView.NO_POSITION) continue

                val startOfSection = adapter!!.isSectionStart(position)

                // Horizontal content bounds; every band and divider spans at most from paddingX0
                // to paddingX1.
                val paddingX0 = parent.paddingLeft
                val paddingX1 = parent.width - parent.paddingRight

                if (startOfSection) {
                    // The band fills the HEADER_HEIGHT offset directly above the row.
                    c.drawRect(
                        paddingX0.toFloat(),
                        (child.top - HEADER_HEIGHT).toFloat(),
                        paddingX1.toFloat(),
                        child.top.toFloat(),
                        fillPaint
                    )
                    titlePaint.getTextBounds(adapter.getTitle(position), 0, adapter.getTitle(position).length, titleRect)
                    // The title is left-aligned, with its baseline TEXT_BASELINE above the row top
                    // and therefore inside the band.
                    c.drawText(adapter.getTitle(position), (paddingX0 + TEXT_PADDING_LEFT).toFloat(), (child.top - TEXT_BASELINE).toFloat(), titlePaint)
                    if (!TextUtils.isEmpty(adapter.getSubtitle(position))) {
                        // The subtitle is measured so it can be right-aligned at x = right edge −
                        // TEXT_PADDING_RIGHT − width; e.g. edge 1000px, padding 48px and width
                        // 200px give x = 752px.
                        subtitlePaint.getTextBounds(adapter.getSubtitle(position),
                                0, adapter.getSubtitle(position).length, subtitleRect)
                        c.drawText(
                            adapter.getSubtitle(position),
                            (paddingX1 - TEXT_PADDING_RIGHT - subtitleRect.width()).toFloat(),
                            (child.top - TEXT_BASELINE).toFloat(),
                            subtitlePaint
                        )
                    }
                    // This full-width line lies just above the band, over the previous row's
                    // bottom DIVIDER_HEIGHT pixels, where that row's inset divider is drawn.
                    c.drawRect(
                        paddingX0.toFloat(),
                        (child.top - HEADER_HEIGHT - DIVIDER_HEIGHT).toFloat(),
                        paddingX1.toFloat(),
                        (child.top - HEADER_HEIGHT).toFloat(),
                        dividerPaint
                    )
                    // Full-width divider at the band's bottom edge, between the header and the
                    // row.
                    c.drawRect(
                        paddingX0.toFloat(),
                        (child.top - DIVIDER_HEIGHT).toFloat(),
                        paddingX1.toFloat(),
                        child.top.toFloat(),
                        dividerPaint
                    )
                    // Inset divider at the row's own bottom, the same as for non-section rows.
                    c.drawRect(
                        paddingX0 + TEXT_PADDING_LEFT.toFloat(),
                        (child.bottom - DIVIDER_HEIGHT).toFloat(),
                        paddingX1.toFloat(),
                        child.bottom.toFloat(),
                        dividerPaint
                    )
                } else {
                    // draw divider in non-section
                    c.drawRect(
                        paddingX0 + TEXT_PADDING_LEFT.toFloat(),
                        (child.bottom - DIVIDER_HEIGHT).toFloat(),
                        paddingX1.toFloat(),
                        child.bottom.toFloat(),
                        dividerPaint)
                }
            }
        }
    }

    /**
     * Paints the pinned header above all rows in one of three layouts. If the next row starts a
     * section, the header's bottom follows the first row's bottom. If the row after that starts a
     * section and the first row has nearly scrolled away, the header is shifted by that row's
     * bottom. Otherwise a full header sits at the top padding.
     */
    override fun onDrawOver(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        // do not draw incompatible adapter
        if (parent.adapter is PeriodListAdapter) {
            val adapter = parent.adapter as PeriodListAdapter
            // With no items there is no first visible row to take a title from.
            if (adapter.itemCount == 0) {
                return
            }
            // Requires a LinearLayoutManager; any other layout manager makes the cast throw.
            val layoutManager = parent.layoutManager as LinearLayoutManager
            val firstVisibleItem = layoutManager.findFirstVisibleItemPosition()
            val firstVisibleItemViewHolder = parent.findViewHolderForAdapterPosition(
                firstVisibleItem
            )!!
            val itemView = firstVisibleItemViewHolder.itemView
            val nextItem = firstVisibleItem + 1
            // The bound check keeps isSectionStart from reading past the last item.
            val nextItemIsSectionStart =
                if (nextItem < adapter.itemCount) adapter.isSectionStart(nextItem) else false

            val nextItemSubsequent = firstVisibleItem + 2
            // Short-circuiting on itemCount keeps isSectionStart within range.
            val nextItemSubsequentIsEnlarged =
                adapter.itemCount > nextItemSubsequent && adapter.isSectionStart(nextItemSubsequent)

            val paddingY = parent.paddingTop
            val paddingX0 = parent.paddingLeft
            val paddingX1 = parent.width - parent.paddingRight

            if (nextItemIsSectionStart) {
                // Header height shrinks with the first row's bottom; e.g. with HEADER_HEIGHT =
                // 150px and bottom = 90px, the header ends at paddingY + 90. This is where the
                // next row's inline header begins, so the pinned header appears pushed up.
                val height = min(HEADER_HEIGHT, itemView.bottom)
                c.drawRect(
                    paddingX0.toFloat(),
                    (itemView.top + paddingY - HEADER_HEIGHT).toFloat(),
                    paddingX1.toFloat(),
                    (paddingY + height).toFloat(),
                    fillPaint
                )

                // draw divider below header
                c.drawRect(
                    paddingX0.toFloat(),
                    (paddingY + height - DIVIDER_HEIGHT).toFloat(),
                    paddingX1.toFloat(),
                    (paddingY + height).toFloat(),
                    dividerPaint
                )

                // draw text
                titlePaint.getTextBounds(adapter.getTitle(firstVisibleItem), 0, adapter.getTitle(firstVisibleItem).length, titleRect)
                // The baseline tracks the header's bottom, so the title slides up with it.
                c.drawText(adapter.getTitle(firstVisibleItem), (paddingX0 + TEXT_PADDING_LEFT).toFloat(),  (paddingY + height - TEXT_BASELINE).toFloat(), titlePaint)
                if (!TextUtils.isEmpty(adapter.getSubtitle(firstVisibleItem))) {
                    subtitlePaint.getTextBounds(adapter.getSubtitle(firstVisibleItem), 0, adapter.getSubtitle(firstVisibleItem).length, subtitleRect)
                    c.drawText(
                        adapter.getSubtitle(firstVisibleItem),
                        (paddingX1 - TEXT_PADDING_RIGHT - subtitleRect.width()).toFloat(),
                        (paddingY + height - TEXT_BASELINE).toFloat(),
                        subtitlePaint
                    )
                }
            } else if (nextItemSubsequentIsEnlarged && itemView.bottom <= HEADER_STICK_TO_TOP_THRESHOLD) {
                // The bottom is the row's bottom plus 44dp. At bottom = 6dp this gives paddingY +
                // 50dp, the same as the default header; at bottom = 0 the header sits 6dp higher.
                val height = paddingY + (itemView.bottom + STICK_HEADER_HEIGHT)
                c.drawRect(
                    paddingX0.toFloat(),
                    (height - HEADER_HEIGHT).toFloat(),
                    paddingX1.toFloat(),
                    height.toFloat(),
                    fillPaint
                )
                // draw divider below header
                c.drawRect(
                    paddingX0.toFloat(),
                    (height - DIVIDER_HEIGHT).toFloat(),
                    paddingX1.toFloat(),
                    height.toFloat(),
                    dividerPaint
                )
                // draw text
                titlePaint.getTextBounds(adapter.getTitle(firstVisibleItem), 0,
                        adapter.getTitle(firstVisibleItem).length, titleRect)
                // The baseline sits DIVIDER_HEIGHT + TEXT_BASELINE above the shifted header's
                // bottom.
                c.drawText(
                    adapter.getTitle(firstVisibleItem),
                    (paddingX0 + TEXT_PADDING_LEFT).toFloat(),
                    (height - DIVIDER_HEIGHT - TEXT_BASELINE).toFloat(),  titlePaint)
                if (!TextUtils.isEmpty(adapter.getSubtitle(firstVisibleItem))) {
                    subtitlePaint.getTextBounds(adapter.getSubtitle(firstVisibleItem),
                            0, adapter.getSubtitle(firstVisibleItem).length, subtitleRect)
                    c.drawText(
                        adapter.getSubtitle(firstVisibleItem),
                        (paddingX1 - TEXT_PADDING_RIGHT - subtitleRect.width()).toFloat(),
                        (height - DIVIDER_HEIGHT - TEXT_BASELINE).toFloat(),
                        subtitlePaint
                    )
                }
            } else {
                // Default layout: a full HEADER_HEIGHT header at the top padding, with dividers
                // drawn after the text at both edges.
                c.drawRect(
                    paddingX0.toFloat(),
                    paddingY.toFloat(),
                    paddingX1.toFloat(),
                    (paddingY + HEADER_HEIGHT).toFloat(),
                    fillPaint)
                // draw text
                titlePaint.getTextBounds(adapter.getTitle(firstVisibleItem), 0,
                        adapter.getTitle(firstVisibleItem).length, titleRect)
                c.drawText(
                    adapter.getTitle(firstVisibleItem),(paddingX0 + TEXT_PADDING_LEFT).toFloat(),
                    (paddingY + HEADER_HEIGHT - TEXT_BASELINE).toFloat(), titlePaint
                )
                if (!TextUtils.isEmpty(adapter.getSubtitle(firstVisibleItem))) {
                    subtitlePaint.getTextBounds(adapter.getSubtitle(firstVisibleItem),
                            0, adapter.getSubtitle(firstVisibleItem).length, subtitleRect)
                    c.drawText(
                        adapter.getSubtitle(firstVisibleItem),
                        (paddingX1 - TEXT_PADDING_RIGHT - subtitleRect.width()).toFloat(),
                        (paddingY + HEADER_HEIGHT - TEXT_BASELINE).toFloat(),
                        subtitlePaint
                    )
                }
                // draw divider above header and below header
                c.drawRect(
                    paddingX0.toFloat(),
                    paddingY.toFloat(),
                    paddingX1.toFloat(),
                    (paddingY + DIVIDER_HEIGHT).toFloat(),
                    dividerPaint)
                c.drawRect(
                    paddingX0.toFloat(),
                    (paddingY + HEADER_HEIGHT - DIVIDER_HEIGHT).toFloat(),
                    paddingX1.toFloat(),
                    (paddingY.toFloat() + HEADER_HEIGHT),
                    dividerPaint)
            }
            c.save()
        }
    }

    /**
     * Reserves the space that onDraw paints into: HEADER_HEIGHT above section starts and
     * DIVIDER_HEIGHT above other rows, so titles A, A, B get 50dp, 0.5dp and 50dp. For other
     * adapters, outRect is left as passed in.
     */
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        if (parent.adapter is PeriodListAdapter) {
            val adapter = parent.adapter as PeriodListAdapter?
            val position = parent.getChildAdapterPosition(view)
            if (adapter != null && adapter.isSectionStart(position)) {
                // room for the section header
                outRect.top = HEADER_HEIGHT
            } else {
                // room for the divider
                outRect.top = DIVIDER_HEIGHT
            }
        }
    }
}
