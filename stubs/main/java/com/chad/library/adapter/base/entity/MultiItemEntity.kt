/*
 * Stand-in for BaseRecyclerViewAdapterHelper 3.x (see BaseViewHolder): an item that names its own
 * view type.
 */
package com.chad.library.adapter.base.entity

interface MultiItemEntity {
    val itemType: Int
}
