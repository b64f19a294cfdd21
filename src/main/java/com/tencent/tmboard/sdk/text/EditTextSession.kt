package com.tencent.tmboard.sdk.text

/**
 * A text of the board that the engine opens for editing (JniUtil.enterEditText): the text, its
 * width and where it starts.
 */
class EditTextSession(val text: CharSequence, private val textWidth: Float, private val startX: Float, private val startY: Float) {
    fun getTextWidth(): Float = textWidth

    fun getStartX(): Float = startX

    fun getStartY(): Float = startY
}
