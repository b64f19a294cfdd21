/*
 * Declares a single operation for launching an intent from a given fragment.
 */
package com.tencent.wemeet.sdk.base.router

import android.content.Intent
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule

@WemeetModule(name = "app")
interface ActivityNavigator {

    fun navigate(fragment: androidx.fragment.app.Fragment, intent: Intent)
}
