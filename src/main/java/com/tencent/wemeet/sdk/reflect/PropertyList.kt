/*
 * Holds the properties one scan finds for a type and annotation; every override only forwards to
 * ArrayList, so order, duplicates and equality follow ArrayList and Property's identity equality.
 */
package com.tencent.wemeet.sdk.reflect

class PropertyList<T, A : Annotation> : ArrayList<Property<T, Any, A>>() {

    override val size: Int
        get() {
            return super.size
        }

    override fun contains(element: Property<T, Any, A>): Boolean {
        return super.contains(element)
    }

    override fun indexOf(element: Property<T, Any, A>): Int {
        return super.indexOf(element)
    }

    override fun lastIndexOf(element: Property<T, Any, A>): Int {
        return super.lastIndexOf(element)
    }

    override fun remove(element: Property<T, Any, A>): Boolean {
        return super.remove(element)
    }
}
