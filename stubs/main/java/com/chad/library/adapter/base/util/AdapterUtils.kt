/*
 * Stand-in for BaseRecyclerViewAdapterHelper 3.x (see BaseViewHolder): inflating an item's layout.
 */
package com.chad.library.adapter.base.util

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

/** The layout inflated for an item of this list, not yet attached to it. */
fun ViewGroup.getItemView(layoutResId: Int): View =
    LayoutInflater.from(context).inflate(layoutResId, this, false)
