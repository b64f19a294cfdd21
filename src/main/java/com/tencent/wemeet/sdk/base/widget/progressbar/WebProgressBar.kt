/*
 * A LinearLayout that inflates web_progress_bar and sets a percentage on its inner ProgressBar.
 */
package com.tencent.wemeet.sdk.base.widget.progressbar

import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.widget.LinearLayout
import android.widget.ProgressBar
import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule

@WemeetModule(name = "app")
class WebProgressBar(context: Context, attrs: AttributeSet?): LinearLayout(context, attrs) {

    init {
        inflate(context, R.layout.web_progress_bar, this)
    }

    fun setProgress(curProgress :Int){
        // Values outside 0 to 100, such as 101 or -1, are dropped and the bar keeps its last
        // value.
        if (curProgress < 0 || curProgress > 100){
            return
        }
        findViewById<ProgressBar>(R.id.progressBar).progress = curProgress
        Log.i("WebProgressBar","onProgressChanged:$curProgress,currentP:${findViewById<ProgressBar>(R.id.progressBar).progress}")
    }

}
