package com.tencent.wemeet.sdk.meeting.inmeeting

import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule

/**
 * One document of the meeting's list, opened from the documents page: its page loads the "url"
 * extra, titled by the page itself.
 */
@WemeetModule(name = "app")
class DetailDocWebViewActivity : GestureUIWebViewActivity()
