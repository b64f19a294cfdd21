/*
 * Holds a list row's mute switch, found once by id when the holder is created, so binding code can
 * reach it directly.
 */
package com.tencent.wemeet.sdk.meeting.inmeeting

import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.uikit.switch_.WmSwitchView

@WemeetModule(name = "app")
class MuteSwitchViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    val muteSwitch: WmSwitchView = view.findViewById(R.id.muteSwitch)
}
