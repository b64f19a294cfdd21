/*
 * Declares an empty WebChromeClient subclass, so every callback keeps the base class behaviour.
 */
package com.tencent.wemeet.sdk.meeting.premeeting.home.view

import com.tencent.smtt.sdk.WebChromeClient
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule

@WemeetModule(name = "app")
class FeedbackChromeClient: WebChromeClient() {
}
