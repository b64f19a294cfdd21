/*
 * Iterates a ViewGroup's children by index starting at 0. childCount is reread on every hasNext
 * call, so adding or removing children during iteration shifts which views are returned instead of
 * failing.
 */
package com.tencent.wemeet.ktextensions

import android.view.View
import android.view.ViewGroup

import java.util.NoSuchElementException

/**
 * 供 [ViewGroup.children] [Iterable] 使用的 [Iterator]
 *
 * @property viewGroup ViewGroup
 */
internal class ViewGroupIterator(private val viewGroup: ViewGroup) : Iterator<View> {

  private var position = 0

  override fun hasNext(): Boolean = position < viewGroup.childCount

  @Throws(NoSuchElementException::class)
  fun nextView(): View {
    if (!hasNext()) {
      throw NoSuchElementException()
    }
    // The post-increment returns the child at the current index, then advances to the next one.
    return viewGroup.getChildAt(position++)
  }

  override fun next(): View {
    return nextView()
  }
}
