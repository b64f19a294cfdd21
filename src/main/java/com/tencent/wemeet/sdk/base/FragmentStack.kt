/*
 * Keeps one process-wide list of FragmentHost entries in push order. push appends, remove deletes
 * one entry, findFragment looks entries up by class, and popTo trims the list. The backing
 * ArrayList has no locking of its own.
 */
package com.tencent.wemeet.sdk.base

import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.fragment.FragmentHost

@WemeetModule(
    name = "app"
)
object FragmentStack {

    private val fragments: ArrayList<FragmentHost> = arrayListOf()

    fun push(fragment: FragmentHost) {
        fragments.add(fragment)
    }

    fun remove(fragment: FragmentHost) {
        fragments.remove(fragment)
    }

    fun findFragment(clazz: Class<*>): FragmentHost? {
        // Scans from the first pushed, so of two matches the older wins. isInstance also matches
        // subclasses.
        val index = fragments.indexOfFirst { clazz.isInstance(it) }
        return if (index < 0) null
        else fragments[index]
    }

    // Drops every fragment above the given one, notifying each, then notifies the given one.
    fun  popTo(fragment: FragmentHost?) {
        // Entries match by equals. A null or absent fragment leaves the list unchanged. With [A,
        // B, C], popTo(A) calls refreshVisibility on B and C, removes them, then calls release on
        // A.
        val index = fragments.indexOfFirst { it == fragment }
        if (index >= 0) {
            for (i in index + 1 until fragments.size) {
                fragments[i].refreshVisibility()
            }
            fragments.subList(index + 1, fragments.size).clear()
            fragments[index].release()
        }
    }

}
