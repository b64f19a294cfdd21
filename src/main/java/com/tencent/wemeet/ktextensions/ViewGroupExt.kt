/*
 * Exposes a ViewGroup's children as an Iterable, so they can be walked with for-loops and
 * collection functions.
 */
package com.tencent.wemeet.ktextensions

import android.view.View
import android.view.ViewGroup

/**
 * 便于 [ViewGroup] 的子 [View] 的遍历操作
 *
 * @receiver ViewGroup
 */
val ViewGroup.children: Iterable<View>
    get() {
        val viewGroup = this
        // Each iterator() call builds a fresh ViewGroupIterator, so the children can be traversed
        // more than once.
        return object : Iterable<View> {
            override fun iterator(): Iterator<View> {
                return ViewGroupIterator(viewGroup)
            }
        }
    }
