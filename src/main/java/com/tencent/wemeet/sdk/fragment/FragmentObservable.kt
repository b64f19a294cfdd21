package com.tencent.wemeet.sdk.fragment

import java.util.concurrent.CopyOnWriteArrayList

interface FragmentObservable {
    /**
     * A copy-on-write list lets observers add or remove themselves during notification without
     * ConcurrentModificationException.
     */
    val observers: CopyOnWriteArrayList<FragmentVisibilityObserver>

    /**
     * There is no duplicate check, so adding the same observer twice registers it twice.
     */
    fun addObserver(observer: FragmentVisibilityObserver) {
        observers.add(observer)
    }

    fun removeObserver(observer: FragmentVisibilityObserver) = observers.remove(observer)
}
