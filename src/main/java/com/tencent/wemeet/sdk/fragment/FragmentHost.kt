package com.tencent.wemeet.sdk.fragment

import androidx.fragment.app.FragmentActivity

/**
 * Implementers supply visibility refresh, the fragment manager and teardown.
 */
interface FragmentHost {

    fun refreshVisibility()

    fun getFragmentManager2(): FragmentActivity?

    fun release()
}
