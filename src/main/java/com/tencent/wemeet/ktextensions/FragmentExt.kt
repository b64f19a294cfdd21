package com.tencent.wemeet.ktextensions

import androidx.fragment.app.Fragment

/**
 * 该 Fragment 是否对用户可见
 *
 * @see Fragment.setUserVisibleHint
 */
@Suppress("DEPRECATION")
val Fragment.visibleToUser
    get() = !isHidden && userVisibleHint
