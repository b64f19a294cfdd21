package com.tencent.wemeet.sdk.reddot

import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule

/**
 * A red dot that marks something new at its red-dot path; a click marks it seen and hides it.
 */
@WemeetModule(name = "app")
class RedDotView(context: Context, attrs: AttributeSet?) : View(context, attrs) {
    private var redDotPath: String? = null

    init {
        setBackgroundResource(R.drawable.item_profile_red_dot)
        setOnClickListener { visibility = GONE }
    }

    fun setRedDotPath(path: String?) {
        redDotPath = path
    }
}
