/*
 * Groups consecutive data items with the same DATA_TAG string into sections for a RecyclerView: it
 * reserves space above each section's first item and below items followed by one of the same
 * section, then paints headers and dividers into that space. Headers are drawn as text on a
 * colored band, or, when a HeaderBinder is given, as an inflated layout bound to the item map and
 * drawn onto the canvas. onDrawOver pins the current header at the top and pushes it up as the
 * next one arrives. Settings live in the Builder kept as config, and adapter positions minus
 * headerCount index the data.
 */
package com.tencent.wemeet.sdk.base.widget.list

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.annotation.ColorRes
import androidx.annotation.DimenRes
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.appcommon.WeMeetLog
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.util.DimensionUtil
import com.tencent.wemeet.sdk.util.create

@WemeetModule(name = "app")
class StickyHeaderDecoration<T : Variant.VariantSubclass>
/**
 * Built only by Builder.build; the Builder itself is kept, so later writes to its fields, such as
 * data or headerHeight, reach every callback.
 */
private constructor(private val config: Builder<T>) :
    RecyclerView.ItemDecoration() {

    fun setData(data: List<Variant.Map>) {
        config.data = data
    }

    private val textPaint = Paint()

    private val textBounds = Rect()
    private val headerViews = create(::createViewHolder)
    /**
     * Fixed here: setting a presenter on the Builder after build keeps TEXT mode.
     */
    private var drawMode: DrawMode = if (config.presenter != null) DrawMode.XML else DrawMode.TEXT

    /**
     * Data index to header band, filled only in XML mode; onDraw clears it and both draw passes
     * refill it, so it holds the last frame's headers.
     */
    val headerRects: HashMap<Int, Rect> = HashMap()

    init {
        textPaint.textSize = config.textSize.toFloat()
        textPaint.isAntiAlias = true
    }

    private val dividerDrawable: Drawable = ColorDrawable(config.dividerColor)

    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        //添加item之间的间距
        val lp = view.layoutParams as RecyclerView.LayoutParams
        val pos = lp.getViewAdapterPosition() - config.headerCount
        if (pos > config.data.size - 1 || pos < 0) return

        // Creating the holder overwrites config.headerHeight with the measured layout height, so
        // it must happen before the offset below reads it.
        if (drawMode == DrawMode.XML) headerViews[parent] //确保parent对应的holder已经初始化
        //每个section的第一个item，在顶部留出header的高度
        if (pos != 0 && config.data[pos].getString(DATA_TAG) != config.data[pos - 1].getString(
                DATA_TAG
            )
        ) {
            outRect.set(0, config.headerHeight, 0, 0)
        }
        //当前item与下一个item的tag相同时，在底部留出分割线的高度
        for (i in pos until minOf(pos + 1, config.data.size - 1)) {
            if (config.data[i].getString(DATA_TAG) == config.data[i + 1].getString(
                    DATA_TAG
                )
            ) {
                outRect.set(0, outRect.top, 0, config.dividerHeight)
            }
        }
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        //将分割线等依次画出来
        val childCount = parent.childCount
        // RecyclerView calls onDraw before drawing children and onDrawOver after, so both fill the
        // cleared map within one frame.
        headerRects.clear()
        for (i in 0 until childCount) {
            val view = parent.getChildAt(i)
            val params = view.layoutParams as RecyclerView.LayoutParams
            val position = params.getViewAdapterPosition() - config.headerCount
            if (position > config.data.size - 1 || position < 0) {
                if (BUILD_FLAVOR != "publish_release") {
                    WeMeetLog.d(LOG_TAG, "onDraw: outOfBounds: pos = $position, size = ${config.data.size}")
                }
                continue
            }
            val tag = config.data[position].getString(DATA_TAG)
            // The band fills the top offset from getItemOffsets: view top 500, margin 0, header
            // height 300 gives 200..500.
            val headerTop = view.top - params.topMargin - config.headerHeight
            val headerBottom = view.top - params.topMargin
            // Bands starting above the parent are skipped, as is position 0; the pinned header
            // from onDrawOver covers those.
            if (headerTop >= 0) {
                if (position == 0) {
                    if (BUILD_FLAVOR != "publish_release") {
                        WeMeetLog.d(LOG_TAG, "dispatchDraw: position = 0")
                    }
                } else {
                    if (tag != config.data[position - 1].getString(DATA_TAG)) {
                        //不是同一个section 画顶部tag
                        drawHeader(
                            c,
                            position,
                            parent,
                            headerTop,
                            headerBottom
                        )
                    }
                }
            }
        }

        // Each child is compared with the next data item, so the last child and the last data item
        // are skipped.
        for (i in 0 until childCount - 1) {
            val view = parent.getChildAt(i)
            val position = parent.getChildAdapterPosition(view) - config.headerCount
            if (position >= config.data.size - 1 || position < 0) {
                WeMeetLog.w(LOG_TAG, "onDraw: outOfBounds: pos = $position, size = ${config.data.size}")
                continue
            }
            val name = config.data[position].getString(DATA_TAG)
            if (name == config.data[position + 1].getString(DATA_TAG)) {
                //同一个section内的相邻item之间 画分割线
                val params = view.layoutParams as RecyclerView.LayoutParams
                val left: Int = if (config.dividerStart > 0) {
                    DimensionUtil.dimenToPx(config.dividerStart)
                } else {
                    parent.paddingLeft
                }
                val right: Int = parent.width - parent.paddingRight
                // The divider fills the bottom offset: view bottom 800, margin 0, height 3 paints
                // 800..803, starting at dividerStart through DimensionUtil.dimenToPx when
                // positive, else at paddingLeft.
                val top = view.bottom + params.bottomMargin
                val bottom = top + config.dividerHeight
                dividerDrawable.setBounds(left, top, right, bottom)
                dividerDrawable.draw(c)
            }
        }
    }

    override fun onDrawOver(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        //确定第一个可见的ItemView的位置
        val layoutManager = parent.layoutManager as LinearLayoutManager
        val firstVisible = layoutManager.findFirstVisibleItemPosition() - config.headerCount
        var firstVisiblePos = firstVisible
        // The group search starts one item earlier; the else branch steps forward again when the
        // next header is not pushing, while with no next group in view the earlier item's header
        // is drawn.
        if (firstVisiblePos > 0) {
            firstVisiblePos--
        }
        try {
            var pinned = false
            //确定下一个分组第一个Item的ViewHolder
            val nextGroupStart = findNextGroupStart(firstVisiblePos)
            val nextGroupFirstHolder: RecyclerView.ViewHolder? =
                if (nextGroupStart != -1) parent.findViewHolderForAdapterPosition(nextGroupStart + config.headerCount) else null
            //确定是否需要移动
            if (nextGroupFirstHolder != null) {
                val nextGroup = nextGroupFirstHolder.itemView
                // The next header occupies next.top - headerHeight to next.top, so with
                // headerHeight 300 and next top 450, topOffset is -150 and the pinned header moves
                // to -150..150, ending where that one begins; the range limits the push to one
                // header height.
                val topOffset = nextGroup.top - 2 * config.headerHeight

                if (topOffset <= 0 && topOffset > 0 - config.headerHeight) {
                    c.save()
                    c.translate(0f, topOffset.toFloat())
                    pinned = true
                } else if (firstVisible != 0) {
                    firstVisiblePos++
                }
            }
            // Drawn at 0..headerHeight; the translation shifts the picture, but the band saved in
            // headerRects stays unshifted.
            drawHeader(c, firstVisiblePos, parent, 0, config.headerHeight)

            if (pinned) {
                c.restore()
            }
        } catch (e: Exception) {
            // If any step throws, for instance findNextGroupStart with a negative firstVisiblePos
            // when nothing is laid out, the header is drawn unshifted only when the index is
            // valid.
            if (firstVisiblePos in config.data.indices) drawHeader(c, firstVisiblePos, parent, 0, config.headerHeight)
        }
    }

    /**
     * Only reached in XML mode; the inflated layout's measured height becomes config.headerHeight.
     */
    private fun createViewHolder(parent: RecyclerView): SparseViewHolder {
        //如果Presenter是null说明自定义view未声明
        val headView = LayoutInflater.from(config.context).inflate(
            config.presenter!!.layoutId, parent, false
        )
        measureAndLayout(headView, parent)
        val holder = SparseViewHolder(headView)
        config.headerHeight = headView.measuredHeight
        return holder
    }

    /**
     * 测量和布局 顶部悬停的View
     */
    private fun measureAndLayout(headView: View, parent: RecyclerView) {
        // Missing params default to match-parent width and wrap-content height, the meanings of -1
        // and -2.
        var lp = headView.layoutParams
        if (lp == null) {
            lp = ViewGroup.LayoutParams(-1, -2)
            headView.layoutParams = lp
        }
        // Match and wrap sizes are capped by the parent's inner size, EXACTLY or AT_MOST: width
        // 1080 with 24 padding each side gives EXACTLY 1032.
        headView.measure(
            when (lp.width) {
                -1 -> View.MeasureSpec.makeMeasureSpec(
                    parent.width - parent.paddingLeft - parent.paddingRight,
                    View.MeasureSpec.EXACTLY
                )
                -2 -> View.MeasureSpec.makeMeasureSpec(
                    parent.width - parent.paddingLeft - parent.paddingRight,
                    View.MeasureSpec.AT_MOST
                )
                else -> View.MeasureSpec.makeMeasureSpec(lp.width, View.MeasureSpec.EXACTLY)
            }, when (lp.height) {
                -1 -> View.MeasureSpec.makeMeasureSpec(
                    parent.height - parent.paddingTop - parent.paddingBottom,
                    View.MeasureSpec.EXACTLY
                )
                -2 -> View.MeasureSpec.makeMeasureSpec(
                    parent.height - parent.paddingTop - parent.paddingBottom,
                    View.MeasureSpec.AT_MOST
                )
                else -> View.MeasureSpec.makeMeasureSpec(lp.height, View.MeasureSpec.EXACTLY)
            }
        )
        // Placed at the parent's padding corner; the vertical position comes from canvas
        // translation by the callers.
        headView.layout(
            parent.paddingLeft,
            parent.paddingTop,
            parent.paddingLeft + headView.measuredWidth,
            parent.paddingTop + headView.measuredHeight
        )
    }

    /**
     * 获取下一组的开始position，没有下一组时返回-1
     */
    private fun findNextGroupStart(position: Int): Int {
        // Returns the first later index whose tag differs from the one at position, or -1;
        // position must be a valid index.
        val tag = config.data[position].getString(DATA_TAG)
        for (next in position + 1 until config.data.size) {
            if (config.data[next].getString(DATA_TAG) != tag) {
                return next
            }
        }
        return -1
    }

    private fun drawHeader(
        c: Canvas,
        position: Int,
        parent: RecyclerView,
        top: Int,
        bottom: Int
    ) {
        if (drawMode == DrawMode.TEXT) {
            drawHeaderText(c, position, parent, top, bottom)
        } else {
            // Zero width: DecorTouchListener matches on top and bottom only.
            headerRects[position] = Rect(0, top, 0, bottom)
            drawHeaderView(c, position, parent, top, bottom)
        }
    }

    private fun drawHeaderView(
        c: Canvas,
        position: Int,
        parent: RecyclerView,
        top: Int,
        bottom: Int
    ) {
        if (config.data.isEmpty()) {
            return
        }
        if (position < 0 || config.data.size <= position) {
            WeMeetLog.fault(LOG_TAG, "position传值错误 $position ${config.data.indices}")
            return
        }

        val holder = headerViews[parent]
        // Measuring after binding on each draw lets the header take the size of the content just
        // bound.
        config.presenter!!.bind(holder, config.data[position])
        c.save()
        c.translate(0f, top.toFloat())
        measureAndLayout(holder.rootView, parent)
        holder.rootView.draw(c)
        c.restore()
    }

    private fun drawHeaderText(
        c: Canvas,
        position: Int,
        parent: RecyclerView,
        top: Int,
        bottom: Int
    ) {
        textPaint.color = config.backgroundColor
        c.drawRect(
            parent.paddingLeft.toFloat(),
            top.toFloat(),
            (parent.right - parent.paddingRight).toFloat(),
            bottom.toFloat(),
            textPaint
        )
        val tag = config.data[position].getString(DATA_TAG)
        textPaint.color = config.textColor
        textPaint.getTextBounds(tag, 0, tag.length, textBounds)
        // The baseline sits half the spare height above bottom: headerHeight 300, text height 40,
        // bottom 300 gives 170.
        c.drawText(
            tag, (parent.paddingLeft + config.textPadding).toFloat(),
            (bottom - (config.headerHeight - textBounds.height()) / 2).toFloat(),
            textPaint
        )
    }

    @WemeetModule(name = "app")
    enum class DrawMode {
        TEXT, XML
    }

    @WemeetModule(name = "app")
    class Builder<BT : Variant.VariantSubclass>(val context: Context) {
        private val resources = context.resources
        var data: List<Variant.Map> = emptyList()
        var backgroundColor = -5171
        var headerHeight = 300
        /**
         * Adapter positions before the data list, subtracted to get data indices.
         */
        var headerCount = 0
        var textColor = -0x1000000
        var textSize = 42
        var textPadding = 30

        var dividerColor: Int = -0xdf4d56
        var dividerHeight: Int = 3
        /**
         * Non-positive values start dividers at paddingLeft.
         */
        var dividerStart: Int = -1

        var presenter: HeaderBinder<BT>? = null

        fun setDividerColorRes(@ColorRes colorRes: Int): Builder<BT> {
            this.dividerColor = ContextCompat.getColor(context, colorRes)
            return this
        }

        fun setDividerHeightRes(@DimenRes dimenRes: Int): Builder<BT> {
            this.dividerHeight = resources.getDimensionPixelSize(dimenRes)
            return this
        }

        fun noDivider(): Builder<BT> {
            this.dividerHeight = 0
            return this
        }

        fun setPresenter(headerBinder: HeaderBinder<BT>): Builder<BT> {
            this.presenter = headerBinder
            return this
        }

        fun build(): StickyHeaderDecoration<BT> {
            return StickyHeaderDecoration(this)
        }
    }

    @WemeetModule(name = "app")
    abstract class HeaderBinder<DT : Variant.VariantSubclass>(val layoutId: Int) {
        abstract fun bind(holder: SparseViewHolder, item: Variant.Map)
    }


    @WemeetModule(name = "app")
    companion object {
        private const val LOG_TAG = "Log"
        /** 调试日志只在非 publish_release 版本输出 */
        private const val BUILD_FLAVOR = "publish_release"
        /** 必须在数据中添加一个key-value，用于分类标识 */
        const val DATA_TAG = "tag"
    }
}
