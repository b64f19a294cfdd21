/*
 * Shows one of two recording banners, driven by a StatefulViewModel. The first init block inflates
 * the layout. The second init block then looks up the cloud record view and forwards its two
 * buttons to the view model as actions 660038 and 660039. Updates arrive through onUiDataUpdate,
 * which reads a local-recording flag and an info code from the map. It then toggles the foreground
 * service's floating window and picks which banner is visible.
 */
package com.tencent.wemeet.sdk.meeting.inmeeting.view.record

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.appcommon.StatefulViewModel
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.appcommon.WeMeetLog
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.appcommon.mvvm.MVVMView
import com.tencent.wemeet.sdk.appcommon.mvvm.annotation.VMProperty
import com.tencent.wemeet.sdk.appcommon.mvvm.viewModel
import com.tencent.wemeet.sdk.meeting.inmeeting.InMeetingForegroundService

@WemeetModule(name = "app")
class RecordStatusBarView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr), MVVMView<StatefulViewModel>{

    /**
     * Inflating with this as root attaches the layout's children directly to this view, and every
     * later findViewById depends on that.
     */
    init {
        LayoutInflater.from(context).inflate(R.layout.layout_record_status_bar_view, this)
    }

    @VMProperty(name = 660010)
    fun onUiDataUpdate(data: Variant.Map) {
        WeMeetLog.i("Log", "onUiDataUpdate:" + data)
        var isLocalRecording = data.getBoolean(660015)
        WeMeetLog.i("Log", "onUiDataUpdate:" + isLocalRecording)
        var localRecordingInfoCode = data.getInteger(660016).toInt()
        // The floating window is started while not recording locally and stopped while recording.
        if(!isLocalRecording) {
            InMeetingForegroundService.sendStartFloatingWindow()
        } else{
            InMeetingForegroundService.sendStopFloatingWindow()
        }
        // Three cases: when recording locally, both banners are hidden. With info code 4, only the
        // local tips view shows. Any other code, for example 2, shows the cloud view and hands it
        // a copy of the map.
        if(isLocalRecording) {
            findViewById<InMeetingRecordTipsView>(R.id.inMeetingLocalRecordTipsView).visibility =
                View.INVISIBLE
            findViewById<InMeetingCloudRecordView>(R.id.inMeetingCloudRecordView).visibility =
                View.INVISIBLE
        }else if(localRecordingInfoCode == 4){
            findViewById<InMeetingCloudRecordView>(R.id.inMeetingCloudRecordView).visibility =
                View.INVISIBLE
            findViewById<InMeetingRecordTipsView>(R.id.inMeetingLocalRecordTipsView).visibility =
                View.VISIBLE
        }else{
            findViewById<InMeetingRecordTipsView>(R.id.inMeetingLocalRecordTipsView).visibility =
                View.INVISIBLE
            findViewById<InMeetingCloudRecordView>(R.id.inMeetingCloudRecordView).visibility =
                View.VISIBLE
            findViewById<InMeetingCloudRecordView>(R.id.inMeetingCloudRecordView).setCloudRecordUi(data.copy())
        }
    }
    /**
     * Kotlin runs init blocks in declaration order, so this block runs after the inflation above.
     * Placed earlier, findViewById would return null and setButtonClick would throw.
     */
    init {
        var cloudRecordView = findViewById<InMeetingCloudRecordView>(R.id.inMeetingCloudRecordView)

        // Forward the cloud record view's button clicks to the view model as actions
        cloudRecordView.setButtonClick(object :
            InMeetingCloudRecordView.ButtonClickListener {
            override fun onPrimaryButtonClick() {
                viewModel.handle(660038)
            }

            override fun onSecondaryButtonClick() {
                viewModel.handle(660039)
            }

            })

    }

    override fun getViewModelType(): Int = 211
}
