/*
 * Stand-in for BaseRecyclerViewAdapterHelper 3.x (not served by the registries reached here): the
 * view holder of its adapters, which finds the item's child views by id.
 */
package com.chad.library.adapter.base.viewholder

import android.view.View
import androidx.recyclerview.widget.RecyclerView

open class BaseViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    /** The child view with that id; throws when the item has none. */
    fun <T : View> getView(viewId: Int): T =
        itemView.findViewById(viewId) ?: throw IllegalStateException("No view found with id $viewId")
}
