/*
 * Singleton of UI settings: icon resource IDs taken from R.mipmap, two Boolean flags defaulting to
 * true, and an index starting at -1.
 */
package com.tencent.wemeet.sdk.uiconfig

import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule

@WemeetModule(name = "app")
object UiConfig {
    private val tag = "UIConfig"

    private var notificationSmallIcon : Int = R.mipmap.notification_small_icon

    /**
     * Anyone can read it, but only code inside UiConfig can assign it; isEnabled and selectedIndex
     * follow the same rule.
     */
    var logoIcon : Int = R.mipmap.ic_logo
        private set

    var isEnabled: Boolean = true
        private set

    private var isShowInMeeting: Boolean = true

    var selectedIndex: Int = -1
        private set
}
