package com.tencent.wemeet.sdk.meeting.inmeeting.view.record

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule

/**
 * The cloud-record part of the record status bar: a badge with two buttons (pause or resume, and
 * stop), whose taps reach the [ButtonClickListener].
 */
@WemeetModule(name = "app")
class InMeetingCloudRecordView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    @WemeetModule(name = "app")
    interface ButtonClickListener {
        fun onPrimaryButtonClick()
        fun onSecondaryButtonClick()
    }

    private var listener: ButtonClickListener? = null

    /** The record status bar's latest values. */
    var cloudRecordUi: Variant.Map = Variant.newMap()
        private set

    init {
        LayoutInflater.from(context).inflate(R.layout.view_in_meeting_cloud_record, this, true)
        findViewById<TextView>(R.id.cloudRecordPrimary).setOnClickListener { listener?.onPrimaryButtonClick() }
        findViewById<TextView>(R.id.cloudRecordSecondary).setOnClickListener { listener?.onSecondaryButtonClick() }
    }

    fun setButtonClick(listener: ButtonClickListener?) {
        this.listener = listener
    }

    fun setCloudRecordUi(data: Variant.Map) {
        cloudRecordUi = data
    }
}
