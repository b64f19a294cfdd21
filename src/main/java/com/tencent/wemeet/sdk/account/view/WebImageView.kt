package com.tencent.wemeet.sdk.account.view

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.util.ImageLoader

/**
 * An image view that shows an image from a URL, or a resource.
 */
@WemeetModule(name = "app")
class WebImageView(context: Context, attrs: AttributeSet?) : AppCompatImageView(context, attrs) {

    fun setImageUrl(url: String) {
        ImageLoader.display(url, this)
    }

    /** Lets go of the shown image when the view is reused. */
    fun recycle() {
        setImageDrawable(null)
    }
}
