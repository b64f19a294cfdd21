/*
 * Supplies DiffCallbacks for list adapters whose items are user records held as Variant maps. Two
 * items are the same entry when their user_id strings match, and their contents are the same when
 * the whole values are equal. A Variant.Map version and a Variant version exist, but only the
 * Variant one is exposed, through getVariantItemCallback.
 */
package com.tencent.wemeet.sdk.user

import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.base.widget.list.BaseListAdapter

@WemeetModule(name = "app")
object UserListCallbacks {
    private const val TAG = "UserController"

    private val userIdCache = HashMap<String, Int>()

    private val mapItemCallback = object : BaseListAdapter.DiffCallback<Variant.Map> {
        override fun areItemsTheSame(oldItem: Variant.Map, newItem: Variant.Map): Boolean {
            val lhsId = oldItem.getString("user_id")
            val rhsId = newItem.getString("user_id")
            return lhsId == rhsId
        }

        override fun areContentsTheSame(oldItem: Variant.Map, newItem: Variant.Map): Boolean {
            return oldItem == newItem
        }
    }

    private val variantItemCallback = object : BaseListAdapter.DiffCallback<Variant> {

        override fun areItemsTheSame(oldItem: Variant, newItem: Variant): Boolean {
            // Both items are read through asMap before their user_id values are compared.
            val lhsId = oldItem.asMap().getString("user_id")
            val rhsId = newItem.asMap().getString("user_id")

            return lhsId == rhsId
        }

        // The whole Variant is compared, so a change to any field, not only user_id, marks the row
        // as changed.
        override fun areContentsTheSame(oldItem: Variant, newItem: Variant): Boolean {
            return oldItem == newItem
        }

    }

    fun getVariantItemCallback(): BaseListAdapter.DiffCallback<Variant> {
        return variantItemCallback
    }

}
