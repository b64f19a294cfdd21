package com.tencent.wemeet.sdk.fragment

import androidx.fragment.a.e

/**
 * Implementers supply visibility refresh, the fragment manager and teardown.
 */
interface FragmentHost {

    fun refreshVisibility()

    fun getFragmentManager2(): e

    fun release()
}
