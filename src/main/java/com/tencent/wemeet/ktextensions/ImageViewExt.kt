/*
 * Removes any colour filter from an ImageView and restores full opacity (0xff).
 */
package com.tencent.wemeet.ktextensions

import android.widget.ImageView

/**
 * 取消灰色效果
 */
fun ImageView.disableGrayScaleEffect() {
    colorFilter = null
    imageAlpha = 0xff
}
