/*
 * Declares a popup type that only forwards its context, gravity and resource id to
 * RichMsgTipPopup.
 */
package com.tencent.wemeet.sdk.meeting.inmeeting.view

import android.content.Context
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.meeting.inmeeting.popup.RichMsgTipPopup

@WemeetModule(name = "app")
internal class GravityToast(context: Context, gravity: Int, resourceID: Int) : RichMsgTipPopup(context, gravity, resourceID)
