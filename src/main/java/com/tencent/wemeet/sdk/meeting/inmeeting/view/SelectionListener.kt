/*
 * Callback reporting that an ImageInfo was selected or, with select false, deselected.
 */
package com.tencent.wemeet.sdk.meeting.inmeeting.view

import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.meeting.inmeeting.view.im.ImageInfo

@WemeetModule(name = "app")
interface SelectionListener {
    fun onSelect(imageInfo: ImageInfo, select: Boolean = true)
}
