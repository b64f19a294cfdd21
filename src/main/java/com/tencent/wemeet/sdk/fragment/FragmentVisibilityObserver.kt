package com.tencent.wemeet.sdk.fragment

import androidx.fragment.a.d

interface FragmentVisibilityObserver {
    /**
     * Receives the fragment whose visibility changed and its new state.
     */
    fun onFragmentVisibilityChanged(fragment: d, visible: Boolean)
}
