/*
 * Keeps an in-memory list of live BaseActivity instances, with the oldest first and the newest
 * last; push and remove keep the list in step with the activities. Lookups scan from the end to
 * find the topmost match. The extension functions finish a slice of the list and then drop that
 * same slice, so the list keeps matching what is still open.
 */
package com.tencent.wemeet.sdk.base

import android.app.Activity
import android.os.Bundle
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule

@WemeetModule(name = "app")
object ActivityStack {

    private val activities = arrayListOf<BaseActivity>()

    fun push(activity: BaseActivity) {
        activities.add(activity)
    }

    fun remove(activity: BaseActivity) {
        activities.remove(activity)
    }

    fun clear() {
        activities.clear()
    }

    val isEmpty get() = activities.isEmpty()

    /**
     * The last element is the most recently pushed activity, and the result is null when the list
     * is empty.
     */
    val topActivity: Activity? get() = if (!isEmpty) activities.last() else null
    // 根据类型查找最上层的对应activity，没找到返回null
    fun findActivity(clazz: Class<*>): Activity? {
        val index = activities.indexOfLast { clazz.isInstance(it) }
        return if (index >= 0) activities[index] else null
    }

    // 关闭目标activity及其上的所有activity，没找到目标activity则不作处理
    fun Activity.finishAndClearTop() {
        // These extensions are declared inside the object, so a caller needs ActivityStack in
        // scope; for [A, B, C], B.finishAndClearTop() finishes B and C and leaves [A].
        activities.indexOfFirst { item ->
            item == this@finishAndClearTop
        }.let { index ->
            if (index >= 0) {
                for (i in index until activities.size) {
                    activities[i].finish()
                }
                activities.subList(index, activities.size).clear()
            }
        }
    }


    // 关闭其上的activity并将目标activity显示在最上层，没找到目标activity则不作处理
    fun Activity.moveToTop(bundle: Bundle?) {
        activities.indexOfFirst { item ->
            item == this@moveToTop
        }.let { index ->
            if (index >= 0) {
                val startIndex = index + 1
                for (i in startIndex until activities.size) {
                    activities[i].finish()
                }
                activities.subList(startIndex, activities.size).clear()
                activities[index].logBundle(bundle)
            }
        }

    }


    // 结束所有的activity
    fun Activity.finishAll() {
        activities.forEach {
            it.finish()
        }
        activities.clear()
    }
}
