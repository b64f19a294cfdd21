package com.tencent.wemeet.sdk.fragment

import androidx.fragment.app.FragmentActivity

/**
 * Implementers supply visibility refresh, the host activity and teardown.
 */
interface FragmentHost {

    fun refreshVisibility()

    fun getHostActivity(): FragmentActivity?

    fun release()
}
