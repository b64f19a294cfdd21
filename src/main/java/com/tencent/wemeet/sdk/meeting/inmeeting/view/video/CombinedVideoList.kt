/*
 * Presents a header list and a tile list as one read-only list. Positions below the header count
 * read headers directly, and later positions are mapped into the tile list through
 * VideoGridCalculator using selfIndex and videosPerPage. The size is the header count plus a tile
 * count computed once at construction, so it need not equal the tile list's size. The iterator
 * walks positions through get, and diffAgainst builds a DiffUtil result between two instances,
 * diffing only headers when the tile inputs match.
 */
package com.tencent.wemeet.sdk.meeting.inmeeting.view.video

import androidx.recyclerview.widget.DiffUtil
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.base.widget.list.BaseListAdapter

/**
 * 联合视频列表，用于合并头部列表与瓦片列表的数据
 */
@WemeetModule(name = "app")
class CombinedVideoList<T>(headerList: List<T>, tileList: List<T>, private val selfIndex: Int, private val videosPerPage: Int) : MutableList<T> {
    /**
     * The constructor lists are kept by reference, not copied; diffAgainst relies on this identity
     * when checking whether two instances share the same tileList.
     */
    private val headerList = headerList
    private val tileList = tileList

    // 头帧数量
    private val headerCount = headerList.size

    // 瓦片分页数量
    private val tilePageCount = VideoGridCalculator.calcGapAdjustedCount(tileList.size, videosPerPage)

    // 列表数量
    private val totalSize = headerCount + tilePageCount

    fun getHeaderCount() = headerCount

    fun getTilePageCount() = tilePageCount

    override val size: Int
        get() = totalSize // 应用总条目数
    override fun iterator(): MutableIterator<T> = CombinedVideoListIterator(this)

    /**
     * Example: with two headers, index 1 returns headerList[1], while index 5 gives i = 3, which
     * calcAdjustedIndex maps with selfIndex and videosPerPage before tileList is read.
     */
    override fun get(index: Int): T {
        val total = size
        // Bounds are checked against size rather than the two backing lists, so an index past the
        // end throws here with the list's description in the message.
        return if (0 <= index && index < total) {
            if (0 <= index && index < headerList.size) {
                headerList[index]
            } else {
                val i = index - headerList.size
                tileList[VideoGridCalculator.calcAdjustedIndex(i, selfIndex, videosPerPage)]
            }
        } else {
            throw ArrayIndexOutOfBoundsException("index not in [0, $total), $this")
        }
    }

    override fun isEmpty(): Boolean {
        return size == 0
    }

    fun describe(): String = "selfIndex=$selfIndex tileCount=${tileList.size} headerSize=${headerList.size}"

    override fun toString(): String = "selfIndex=$selfIndex videosPerPage=$videosPerPage tileCount=${tileList.size} $headerList"

    override fun equals(other: Any?): Boolean {
        throw UnsupportedOperationException("Not yet implemented")
    }

    override fun hashCode(): Int {
        throw UnsupportedOperationException("Not yet implemented")
    }

    override fun addAll(elements: Collection<T>): Boolean {
        throw UnsupportedOperationException("Not yet implemented")
    }

    override fun set(index: Int, element: T): T {
        throw UnsupportedOperationException("Not yet implemented")
    }

    override fun clear() {
        throw UnsupportedOperationException("Not yet implemented")
    }

    override fun add(element: T): Boolean {
        throw UnsupportedOperationException("Not yet implemented")
    }

    override fun lastIndexOf(element: T): Int {
        throw UnsupportedOperationException("Not yet implemented")
    }

    override fun removeAt(index: Int): T {
        throw UnsupportedOperationException("Not yet implemented")
    }

    override fun add(index: Int, element: T) {
        throw UnsupportedOperationException("Not yet implemented")
    }

    override fun addAll(index: Int, elements: Collection<T>): Boolean {
        throw UnsupportedOperationException("Not yet implemented")
    }

    override fun listIterator(): MutableListIterator<T> {
        throw UnsupportedOperationException("Not yet implemented")
    }

    override fun listIterator(index: Int): MutableListIterator<T> {
        throw UnsupportedOperationException("Not yet implemented")
    }

    override fun remove(element: T): Boolean {
        throw UnsupportedOperationException("Not yet implemented")
    }

    override fun removeAll(elements: Collection<T>): Boolean {
        throw UnsupportedOperationException("Not yet implemented")
    }

    override fun retainAll(elements: Collection<T>): Boolean {
        throw UnsupportedOperationException("Not yet implemented")
    }

    override fun subList(fromIndex: Int, toIndex: Int): MutableList<T> {
        throw UnsupportedOperationException("Not yet implemented")
    }

    override fun contains(element: T): Boolean {
        throw UnsupportedOperationException("Not yet implemented")
    }

    override fun containsAll(elements: Collection<T>): Boolean {
        throw UnsupportedOperationException("Not yet implemented")
    }

    override fun indexOf(element: T): Int {
        throw UnsupportedOperationException("Not yet implemented")
    }

    /**
     * Compares this list with newList for a RecyclerView update, delegating element checks to the
     * adapter callback; calculateDiff gets false, so moves are not detected.
     */
    fun diffAgainst(newList: CombinedVideoList<T>, callback: BaseListAdapter.DiffCallback<T>): DiffUtil.DiffResult {
        // Tile equality is by reference, so an equal but distinct tileList instance still takes
        // the full diff below.
        val result = if (this.tileList === newList.tileList && this.selfIndex == newList.selfIndex &&
            this.videosPerPage == newList.videosPerPage) {
            // tile不变情况下，只diff仅发生变化的header部分
            val diffCallback = object : DiffUtil.Callback() {
                override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
                    return callback.areItemsTheSame(headerList[oldItemPosition], newList.headerList[newItemPosition])
                }

                override fun getOldListSize(): Int = headerList.size
                override fun getNewListSize(): Int = newList.headerList.size

                override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
                    return callback.areContentsTheSame(headerList[oldItemPosition], newList.headerList[newItemPosition])
                }
            }
            DiffUtil.calculateDiff(diffCallback, false)
        } else {
            // selfIndex变化或者任意tile因子数据变化，需要diff全量数据
            val diffCallback = object : DiffUtil.Callback() {
                override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
                    return callback.areItemsTheSame(get(oldItemPosition), newList[newItemPosition])
                }

                override fun getOldListSize(): Int = size
                override fun getNewListSize(): Int = newList.size

                override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
                    return callback.areContentsTheSame(get(oldItemPosition), newList[newItemPosition])
                }
            }
            DiffUtil.calculateDiff(diffCallback, false)
        }
        return result
    }

    /**
     * Walks by index through the list's get, so iteration order matches positional access,
     * including the adjusted tile order.
     */
    class CombinedVideoListIterator<T>(private val list: CombinedVideoList<T>) : MutableIterator<T> {
        private var position = 0
        override fun hasNext(): Boolean = position < list.size

        override fun next(): T {
            // Calling next past the end fails this check with IllegalStateException instead of
            // reaching get's out-of-bounds exception.
            check(position >= 0 && list.size > position)
            return list[position].also { position++ }
        }

        override fun remove() {
            throw UnsupportedOperationException("Not yet implemented")
        }
    }
}
