/*
 * A mutable pair of page count and current page, with value equality and a matching hash.
 */
package com.tencent.wemeet.sdk.base.widget

import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule

@WemeetModule(name = "app")
class PageIndicatorData(var totalPages: Int, var currentPage: Int) {
  override fun equals(other: Any?): Boolean {
    return this === other || other is PageIndicatorData && totalPages == other.totalPages && currentPage == other.currentPage
  }

  override fun hashCode(): Int {
    // For example, (5, 2) hashes to 157. Because both fields are var, changing one alters the hash
    // of an instance already stored in a hashed collection.
    return totalPages * 31 + currentPage
  }

  override fun toString(): String {
    return "IndicatorData(totalPages=" + totalPages + ", currentPage=" + currentPage + ")"
  }
}
