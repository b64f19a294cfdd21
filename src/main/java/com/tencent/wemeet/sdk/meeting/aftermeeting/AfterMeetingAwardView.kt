package com.tencent.wemeet.sdk.meeting.aftermeeting

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.bumptech.glide.Glide
import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.appcommon.StatefulViewModel
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.appcommon.WeMeetLog
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.appcommon.mvvm.MVVMView
import com.tencent.wemeet.sdk.appcommon.mvvm.viewModel
import com.tencent.wemeet.sdk.appcommon.mvvm.annotation.VMProperty

@WemeetModule(name = "app")
class AfterMeetingAwardView(context: Context, attrs: AttributeSet)
    : ConstraintLayout(context, attrs), MVVMView<StatefulViewModel> {

    /**
     * Type id that pairs this view with its view model; FinishGuideView returns a different value.
     */
    override fun getViewModelType(): Int = 233

    override fun onViewModelAttached(vm: StatefulViewModel) {
        super.onViewModelAttached(vm)
        // button clicks are forwarded to the view model as action ids
        findViewById<Button>(R.id.btnMain).setOnClickListener {
            viewModel.handle(370026)
        }
        findViewById<Button>(R.id.btnSecond).setOnClickListener {
            viewModel.handle(370027)
        }
        findViewById<ImageView>(R.id.btnClose).setOnClickListener {
            viewModel.handle(370028)
        }
    }

    @VMProperty(name = 370010)
    fun onReceiveData(data: Variant.Map) {
        WeMeetLog.i("Log", "on receive after meeting award data:$data")
        findViewById<TextView>(R.id.tvTitle).text = data.getString(370014L)
        findViewById<TextView>(R.id.tvContent).text = data.getString(370015L)
        findViewById<Button>(R.id.btnMain).text = data.getString(370016L)
        val secondBtnText = data.getString(370018L)
        // Blank includes whitespace-only text, so a label of "  " hides the second button, and a
        // later non-blank label shows it again.
        if (secondBtnText.isBlank()) {
            findViewById<Button>(R.id.btnSecond).visibility = View.GONE
        } else {
            findViewById<Button>(R.id.btnSecond).text = secondBtnText
            findViewById<Button>(R.id.btnSecond).visibility = View.VISIBLE
        }
        // The image string from the map goes to Glide, which loads it asynchronously into the card
        // view.
        Glide.with(context).load(data.getString(370013L)).into(findViewById<ImageView>(R.id.ivAwardCard))
    }
}
