/*
 * Caches a list row's channel name label and check image, found once by id when the holder is
 * built, so binding code can set them without further lookups.
 */
package com.tencent.wemeet.sdk.meeting.inmeeting

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule

@WemeetModule(name = "app")
class ChannelViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    val channelName: TextView = view.findViewById(R.id.channelName)
    val checkImage: ImageView = view.findViewById(R.id.channelCheckImage)
}
