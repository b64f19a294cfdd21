/*
 * Checks CreatorListAdapter with a small TextHolder: rows bind their strings, a touch on a row
 * reaches the OnItemClickListener with its position and item, updateItemsWithDiff replaces the
 * list, and PageLayoutManager splits items into whole pages and scrolls between them. Each test
 * builds its RecyclerView with list(), which also makes it the activity's content view, and idles
 * the main looper before reading children.
 */
package com.tencent.wemeet.sdk.base.widget.list

import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ListAdapterTest {
    /**
     * Binding writes the item straight into the row; this works because the row layout given to
     * the adapter is simple_list_item_1, whose root is a TextView.
     */
    private class TextHolder(view: View) : BaseViewHolder2<String>(view) {
        override fun onBind(position: Int, item: String) {
            (itemView as TextView).text = item
        }
    }

    /**
     * Built when the runner creates the test instance, so each test gets its own activity.
     */
    private val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()

    private fun list(adapter: RecyclerView.Adapter<*>, layout: RecyclerView.LayoutManager) =
        RecyclerView(activity).also {
            it.layoutManager = layout
            it.adapter = adapter
            activity.setContentView(it)
        }

    @Test
    fun itemsAreBoundAndATapReachesTheClickListener() {
        val adapter = CreatorListAdapter({ TextHolder(it) }, android.R.layout.simple_list_item_1)
        val clicks = ArrayList<String>()
        adapter.setListener(object : BaseListAdapter.OnItemClickListener<String> {
            override fun onItemClick(position: Int, item: String) {
                clicks += "$position:$item"
            }
        })
        val list = list(adapter, LinearLayoutManager(activity))
        adapter.replaceItems(listOf("a", "b", "c"))
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals("b", (list.getChildAt(1) as TextView).text.toString())
        val row = list.getChildAt(1)
        // The row gets a down and an up touch at the same point rather than a performClick call;
        // the pair yields one onItemClick with position 1 and item b.
        row.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5f, 5f, 0))
        row.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 5f, 5f, 0))
        assertEquals(listOf("1:b"), clicks)

        // Both callbacks compare by equality, so going from a, b, c to a, c removes b, and row 1
        // then shows c.
        adapter.updateItemsWithDiff(listOf("a", "c"), object : BaseListAdapter.DiffCallback<String> {
            override fun areItemsTheSame(oldItem: String, newItem: String) = oldItem == newItem
            override fun areContentsTheSame(oldItem: String, newItem: String) = oldItem == newItem
        })
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("a", "c"), adapter.getItems())
        assertEquals("c", (list.getChildAt(1) as TextView).text.toString())
    }

    @Test
    fun pagesHoldRowsTimesColumnsItemsAndScrollWholePages() {
        val adapter = CreatorListAdapter({ TextHolder(it) }, android.R.layout.simple_list_item_1)
        // Items are added before the list is attached; the layout manager reads them on the first
        // layout.
        adapter.replaceItems((1..10).map { "$it" })
        val layout = PageLayoutManager(2, 4)
        val list = list(adapter, layout)
        shadowOf(Looper.getMainLooper()).idle()

        // 2 × 4 = 8 items per page, so 10 items make 2 pages, and the first page lays out 8 rows.
        assertEquals(2, layout.pageCount)
        assertEquals(8, list.childCount)
        // Scrolling by one list width moves to page 1, which holds only items 9 and 10.
        list.scrollBy(list.width, 0)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(1, layout.currentPage)
        assertEquals(2, list.childCount)
        assertEquals("9", (list.getChildAt(0) as TextView).text.toString())
    }
}
