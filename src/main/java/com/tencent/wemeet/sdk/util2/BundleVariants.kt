package com.tencent.wemeet.sdk.util2

import android.os.Bundle
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.appcommon.Variant.CREATOR
import com.tencent.wemeet.sdk.appcommon.WeMeetLog

/**
 * Values of unsupported types are logged and their keys skipped, and nested Bundles convert
 * recursively.
 */
fun Bundle.toVariant(): Variant.Map {
    val map = CREATOR.newMap()
    for (key in this.keySet()) {
        when (val obj = this.get(key)) {
            is Int -> map[key] = obj
            is Boolean -> map[key] = obj
            is Float -> map[key] = obj
            is Double -> map[key] = obj
            is Long -> map[key] = obj
            is String -> map[key] = obj
            is List<*> -> map[key] = toVariantList(obj as ArrayList<*>)
            is Map<*, *> -> map[key] = CREATOR.ofMap(obj as Map<String, *>)
            is Variant -> map[key] = obj
            is Bundle -> map[key] = obj.toVariant()
            else -> WeMeetLog.fault("Log", "Unsupported type" + obj?.javaClass?.name)
        }
    }
    return map
}

/**
 * Float elements are widened to Double, so 1.5f becomes 1.5. Unsupported elements are logged and
 * left out, so the result can be shorter than the input.
 */
fun toVariantList(data: ArrayList<*>): Variant.List {
    val list = CREATOR.newList()
    data.forEach {
        when (it) {
            is Int -> list.add(it)
            is Boolean -> list.add(it)
            is Float -> list.add(it.toDouble())
            is Double -> list.add(it)
            is Long -> list.add(it)
            is String -> list.add(it)
            is List<*> -> list.add(toVariantList(it as ArrayList<*>))
            is Map<*, *> -> list.add(CREATOR.ofMap(it as Map<String, *>))
            is Variant -> list.add(it)
            else -> WeMeetLog.fault("Log", "Unsupported type" + it?.javaClass?.name)
        }
    }
    return list
}
