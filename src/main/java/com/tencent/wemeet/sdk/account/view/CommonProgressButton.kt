/*
 * Button-like layout that inflates common_progress_button into itself at construction; setText
 * fills the label and setProgressEnable shows or hides the loading spinner, looking each child up
 * by id on every call.
 */
package com.tencent.wemeet.sdk.account.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule

@WemeetModule(name = "app")
class CommonProgressButton(context: Context, attrs: AttributeSet) :
    ConstraintLayout(context, attrs) {
    init {
        inflate(context, R.layout.common_progress_button, this)
    }

    fun setText(text: String) {
        findViewById<TextView>(R.id.name).text = text
    }

    fun setProgressEnable(enable: Boolean) {
        // GONE rather than INVISIBLE, so a hidden spinner takes no layout space.
        findViewById<ProgressBar>(R.id.loading).visibility = if (enable) View.VISIBLE else View.GONE
    }
}
