/*
 * Stand-in for BaseRecyclerViewAdapterHelper 3.x (see BaseViewHolder): the mark of an adapter
 * whose list loads more items at its end. The stand-in adapter adds no footer of its own.
 */
package com.chad.library.adapter.base.module

interface LoadMoreModule
