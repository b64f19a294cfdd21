// Stand-in for DiscreteScrollView's Pivot (repackaged by the app, not served): the point of an item that
// a transformer scales around.
package com.tencent.wemeet.sdk.view.discretescrollview.transform

import android.view.View

class Pivot private constructor(private val horizontal: Boolean) {

    fun setOn(view: View) {
        if (horizontal) view.pivotX = view.width / 2f else view.pivotY = view.height / 2f
    }

    enum class X {
        CENTER;

        fun create() = Pivot(true)
    }

    enum class Y {
        CENTER;

        fun create() = Pivot(false)
    }
}
