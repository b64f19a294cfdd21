/*
 * Supplies the visible adapter-position range that the swipe list scans for open items, by casting
 * the layout manager to LinearLayoutManager, so any other layout manager makes these calls throw
 * ClassCastException.
 */
package com.tencent.wemeet.sdk.uikit.swipe

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.LinearLayoutManager

open class LinearSwipeRecyclerView @JvmOverloads constructor(context: Context, attrs: AttributeSet?, defStyle: Int = 0) : SwipeRecyclerView(context, attrs, defStyle) {

  override fun getFirstVisiblePosition(): Int {
    return (layoutManager as LinearLayoutManager).findFirstVisibleItemPosition()
  }

  override fun getLastVisiblePosition(): Int {
    return (layoutManager as LinearLayoutManager).findLastVisibleItemPosition()
  }
}
