/*
 * Shows a dialog that fills the whole screen with a transparent window background and puts the two
 * constructor strings into R.id.full_title and R.id.full_content. All setup runs in onCreate, and
 * a tap anywhere on the inflated root view dismisses it.
 */
package com.tencent.wemeet.sdk.meeting.inmeeting.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Window
import android.view.WindowManager
import android.widget.TextView

import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule

@WemeetModule(name = "app")
class FullScreenDialog(
    context: Context,
    var user_id:String, var user_org_info:String): Dialog(context) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The no-title feature has to be requested before setContentView, because Android rejects
        // feature requests once content has been added.
        window?.requestFeature(Window.FEATURE_NO_TITLE)
        val rootView = LayoutInflater.from(context).inflate(R.layout.full_dialog_layout, null)
        setContentView(rootView)


        var user_id_TextView:TextView = findViewById(R.id.full_title)
        user_id_TextView.text = user_id
        var user_nickname_TextView: TextView = findViewById(R.id.full_content)
        user_nickname_TextView.text = user_org_info
        // A transparent background removes the default dialog frame, so only the layout's own
        // drawing shows.
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        //全屏弹窗，宽高占满全屏
        window?.setLayout(WindowManager.LayoutParams.MATCH_PARENT,WindowManager.LayoutParams.MATCH_PARENT)
        rootView.setOnClickListener {
            dismiss()  //点击dialog，dialog消失
        }
    }


}
