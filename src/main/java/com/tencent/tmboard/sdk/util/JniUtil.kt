/*
 * Binds Kotlin calls to a native whiteboard: every member is an external function with no Kotlin
 * body, so all behaviour lives in native code. The calls cover setup with sizes, density, a View
 * and a Bitmap; redrawing into caller-supplied bitmaps; raw pointer input; board tabs addressed by
 * position; opening, closing and resetting a board; text editing; canvas layers; and a font path.
 */
package com.tencent.tmboard.sdk.util

import android.graphics.Bitmap
import android.view.View
import com.tencent.tmboard.sdk.text.EditTextSession

object JniUtil {

    // 初始化配置
    external fun initConfiguration(width: Int, height: Int, density: Float)
    /**
     * Passes the view together with a bitmap and its width and height in one call.
     */
    external fun initWhiteBoardView(
        whiteBoardView: View,
        width: Int,
        height: Int,
        bitmap: Bitmap,
    )

    external fun updateBitmap(width: Int, height: Int, bitmap: Bitmap)
    /**
     * Same as updateBitmap, but also takes a position argument, the same kind of int that the tab
     * calls below use.
     */
    external fun updateBitmapByPosition(
        width: Int,
        height: Int,
        bitmap: Bitmap,
        position: Int,
    )

    external fun setBackgroundColor(color: Int)
    external fun setBackgroundBitmap(
        bitmap: Bitmap,
        bitmap_width: Int,
        bitmap_height: Int,
    )

    // 输入事件
    external fun tapDown(x: Float, y: Float)
    external fun tapMoved(x: Float, y: Float)
    external fun tapUp(x: Float, y: Float)
    /**
     * Single-pointer down and up events carry one coordinate pair and one pointer id, while moves
     * take arrays so several pointers can be reported in a single call.
     */
    external fun tapMultiFingersDown(x: Float, y: Float, pointerId: Int)
    external fun tapMultiFingersMoved(x: FloatArray, y: FloatArray, pointerId: IntArray)
    external fun tapMultiFingersUp(x: Float, y: Float, pointerId: Int)

    external fun dynamicSendViewData()
    external fun setHightLighterEnabled(enabled: Boolean)

    external fun insertBoardTab(position: Int)
    external fun deleteBoardTab(position: Int)
    external fun selectBoardTab(position: Int)
    /**
     * Returns an int position, the same kind that insertBoardTab, deleteBoardTab and
     * selectBoardTab take.
     */
    external fun getCurrentBoardTab(): Int


    // 白板操作
    external fun openBoard(type: Int)
    external fun closeBoard(clearCache: Boolean)
    external fun resetBoard()
    external fun UpdateCooperationData()

    // 文本操作
    external fun enterEditText(posX: Float, posY: Float): EditTextSession?
    external fun editingText(newTexts: Array<String?>?, x: Float, y: Float)
    external fun endEditText()
    external fun getTextFontSize(): Float
    external fun getTextFontStyle(): Int
    external fun getTextFontColor(): Int
    external fun getToolType(): Int
    external fun drawText(newText: String?, x: Float, y: Float)


    external fun addCanvasLayer(bitmap: Bitmap?)
    external fun deleteCanvasLayer()

    // 其他
    external fun setFontLibPath(path: String?)
}
