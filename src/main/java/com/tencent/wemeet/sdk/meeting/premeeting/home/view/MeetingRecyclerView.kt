/*
 * Extends a swipeable linear recycler view with dragging turned on at construction. Whenever a
 * nested scroll stops, it uses reflection to zero the offset pair held in RecyclerView's private
 * mScrollOffset field.
 */
package com.tencent.wemeet.sdk.meeting.premeeting.home.view

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.RecyclerView
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.uikit.swipe.LinearSwipeRecyclerView
import java.lang.reflect.Field

@WemeetModule(name = "app")
class MeetingRecyclerView @JvmOverloads constructor(
    context: Context, attrs:
    AttributeSet?,
    defStyle: Int = 0
) : LinearSwipeRecyclerView(context, attrs, defStyle) {
    /**
     * Looked up once per instance. If the field cannot be found or opened, this is null and
     * settleSwipe does nothing.
     */
    private val scrollOffsetField: Field? = try {
        RecyclerView::class.java.getDeclaredField("mScrollOffset").apply {
            isAccessible = true
        }
    } catch (e: Exception) {
        e.printStackTrace()
        null
    }

    private fun settleSwipe() {
        scrollOffsetField?.apply {
            try{
                (get(this@MeetingRecyclerView) as IntArray).apply {
                    this[0] = 0
                    this[1] = 0
                }
            } catch (ignore: Throwable){
            }
        }
    }

    init {
        setDragEnable(true)
    }

    /**
     * Both overloads reset the offsets only after the superclass has finished stopping the scroll.
     */
    override fun stopNestedScroll(type: Int) {
        super.stopNestedScroll(type)
        settleSwipe()
    }

    override fun stopNestedScroll() {
        super.stopNestedScroll()
        settleSwipe()
    }
}
