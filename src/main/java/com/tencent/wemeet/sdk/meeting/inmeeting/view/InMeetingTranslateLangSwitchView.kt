/*
 * Shows a two-option radio switch bound to a stateful view model. Property updates set the labels,
 * the visibility and the checked button, and clicks send the chosen index back through handle(2)
 * with selected_index. The view model drives updateSwitchInfo, while onClick only reports the
 * user's choice.
 */
package com.tencent.wemeet.sdk.meeting.inmeeting.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.RadioButton
import android.widget.RelativeLayout
import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.appcommon.StatefulViewModel
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.appcommon.WeMeetLog
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.appcommon.mvvm.MVVMView
import com.tencent.wemeet.sdk.appcommon.mvvm.getViewModel
import com.tencent.wemeet.sdk.appcommon.mvvm.annotation.VMProperty

@WemeetModule(name = "app")
class InMeetingTranslateLangSwitchView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr), MVVMView<StatefulViewModel>, View.OnClickListener {

    init {
        // The layout has to be inflated before these lookups, because lang1 and lang2 live in it,
        // and this view is their click listener.
        inflate(context, R.layout.in_meeting_switch_translate_lang, this)
        findViewById<RadioButton>(R.id.lang1).setOnClickListener(this)
        findViewById<RadioButton>(R.id.lang2).setOnClickListener(this)
    }

    override fun getViewModelType(): Int = 143

    override fun onClick(v: View?) {
        // A click on lang1 sends selected_index 0 and a click on lang2 sends 1, and any other view
        // id is ignored.
        when (v?.id) {
            R.id.lang1 -> {
                WeMeetLog.i("Log", "click lang1")
                val req = Variant.ofMap("selected_index" to 0)
                getViewModel().handle(2, req)
            }

            R.id.lang2 -> {
                WeMeetLog.i("Log", "click lang2")
                val req = Variant.ofMap("selected_index" to 1)
                getViewModel().handle(2, req)
            }
        }
    }

    @VMProperty(name = 160184)
    fun updateSwitchInfo(value: Variant.Map) {
        WeMeetLog.i("Log", "simultaneous lang data : $value")
        // When visible is false the view is hidden, and list and selected_index are not read.
        if (value.getBoolean("visible")) {
            visibility = View.VISIBLE
            // The list needs at least two entries, one label per radio button, and entries after
            // the second are not shown.
            val list = value["list"].asList()
            findViewById<RadioButton>(R.id.lang1).text = list[0].asString()
            findViewById<RadioButton>(R.id.lang2).text = list[1].asString()
            // Any index other than 0 checks lang2, so 1 and 5 both check it.
            if (value.getInt("selected_index") == 0) {
                findViewById<RadioButton>(R.id.lang1).isChecked = true
            } else {
                findViewById<RadioButton>(R.id.lang2).isChecked = true
            }
        } else {
            visibility = View.GONE
        }

    }

    override fun onViewModelCreated(vm: StatefulViewModel) {
        super.onViewModelCreated(vm)
        getViewModel()
        if ("publish_release" != "publish_release") {
            WeMeetLog.d("Log", "on view model created")
        }
    }
}
