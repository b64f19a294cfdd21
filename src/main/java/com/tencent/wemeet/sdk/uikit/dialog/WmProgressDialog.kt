/*
 * Shows a progress dialog built from a layout that is inflated once per dialog. The content and
 * showTextContent properties look up the tvContent view on each access and read or write its text
 * and visibility.
 */
package com.tencent.wemeet.sdk.uikit.dialog

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.ViewGroup
import com.tencent.wemeet.sdk.uikit.span.TextViewTextDelegate
import com.tencent.wemeet.sdk.uikit.span.ViewVisibilityDelegate
import com.tencent.wemeet.sdk.util.R

class WmProgressDialog(context: Context, width: Int = ViewGroup.LayoutParams.WRAP_CONTENT) : WmDialog(context, width) {

    private val view = View.inflate(context, R.layout.layout_progress_bar, null)

    init {
        setContentView(view)
        // A transparent window background lets only the inflated layout's own drawing show.
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }

    var content: CharSequence by TextViewTextDelegate {
        view.findViewById(R.id.tvContent)
    }

    var showTextContent: Boolean by ViewVisibilityDelegate {
        view.findViewById(R.id.tvContent)
    }
}
