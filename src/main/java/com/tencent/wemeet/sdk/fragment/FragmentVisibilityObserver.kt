package com.tencent.wemeet.sdk.fragment

import androidx.fragment.app.Fragment

interface FragmentVisibilityObserver {
    /**
     * Receives the fragment whose visibility changed and its new state.
     */
    fun onFragmentVisibilityChanged(fragment: Fragment, visible: Boolean)
}
