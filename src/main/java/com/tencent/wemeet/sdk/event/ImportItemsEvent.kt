/*
 * Bundles two read-only Int codes with a private list of Variant.Map items, which callers receive
 * only as a Variant.List built by toVariantList.
 */
package com.tencent.wemeet.sdk.event

import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule

@WemeetModule(name = "app")
class ImportItemsEvent(
    val importType: Int,
    val userType: Int,
    private val items: List<Variant.Map>
) {
    /**
     * Calls newList on each invocation and adds the items in their original order, so an empty
     * items list returns an empty Variant.List.
     */
    fun toVariantList(): Variant.List {
        val list = Variant.CREATOR.newList()
        items.forEach { list.add(it) }
        return list
    }
}
