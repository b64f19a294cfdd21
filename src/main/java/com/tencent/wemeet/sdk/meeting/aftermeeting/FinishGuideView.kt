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
class FinishGuideView(context: Context, attrs: AttributeSet)
    : ConstraintLayout(context, attrs), MVVMView<StatefulViewModel> {

    /**
     * Type id pairing this view with its view model, distinct from the award view's value.
     */
    override fun getViewModelType(): Int = 232

    override fun onViewModelAttached(vm: StatefulViewModel) {
        super.onViewModelAttached(vm)
        // button clicks are forwarded to the view model as action ids
        findViewById<Button>(R.id.btnJumpDetail).setOnClickListener {
            viewModel.handle(380025)
        }
        findViewById<ImageView>(R.id.btnClose).setOnClickListener {
            viewModel.handle(380026)
        }
    }

    @VMProperty(name = 380010)
    fun onReceiveUiData(data: Variant.Map) {
        WeMeetLog.i("Log", "on receive ui data:$data")
        // With no else branch, a false flag leaves the content at its current visibility, so once
        // shown it stays shown for later updates.
        if (data.getBoolean(380018L)) {
            findViewById<TextView>(R.id.content).visibility = View.VISIBLE
        }
        findViewById<TextView>(R.id.topTitle).text = data.getString(380013L)
        findViewById<TextView>(R.id.title).text = data.getString(380014L)
        findViewById<TextView>(R.id.content).text = data.getString(380015L)
        findViewById<Button>(R.id.btnJumpDetail).text = data.getString(380016L)
        // The guide background drawable shows while the image loads and replaces it if the load
        // fails.
        Glide.with(context).load(data.getString(380017L)).placeholder(R.drawable.bg_guide).error(R.drawable.bg_guide).into(findViewById<ImageView>(R.id.imgBackGround))
    }
}
