package com.tencent.wemeet.app

import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule

/**
 * The two pages the privacy dialog links to; they ship with the app.
 */
@WemeetModule(name = "app")
object PolicyUrls {
    val declareUrl = "file:///android_asset/policy/declare.html"
    val privacyPolicyUrl = "file:///android_asset/policy/privacy.html"
}
