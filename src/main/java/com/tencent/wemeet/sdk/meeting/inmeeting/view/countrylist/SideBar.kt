/*
 * Draws a vertical strip of index letters and reports which letter a finger is over. onDraw gives
 * each letter an equal slice of the height and centers it horizontally, drawing the selected one
 * in blue with fake bold. dispatchTouchEvent maps the touch y to a letter index. Each time the
 * index changes, it notifies the listener, shows the letter in the optional text view and redraws.
 * Lifting the finger clears the selection and hides that text view.
 */
package com.tencent.wemeet.sdk.meeting.inmeeting.view.countrylist

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.TextView

import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule

@WemeetModule(name = "app")
class SideBar(ctx: Context, attrs: AttributeSet?) : View(ctx, attrs) {

    private val paint: Paint = Paint()
    private var listener: OnTouchingLetterChangedListener? = null
    /**
     * -1 means no letter is selected; touches set it and ACTION_UP resets it.
     */
    private var selectedIndex = -1
    private var textDialog: TextView? = null
    /**
     * Stays 0 unless the sidebar_text_size attribute is given.
     */
    private var textSize = 0
    /**
     * Opaque blue in ARGB by default; the sidebar_text_color attribute overrides it.
     */
    private var textColor = 0xFF007AFF.toInt()

    init {
        // Without attrs, the defaults above are kept.
        attrs?.let {
            val t = ctx.obtainStyledAttributes(attrs, R.styleable.SideBar)
            textSize = t.getDimensionPixelSize(R.styleable.SideBar_sidebar_text_size, textSize)
            textColor = t.getColor(R.styleable.SideBar_sidebar_text_color, textColor)
            t.recycle()
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val height = height // 获取对应高度
        val width = width // 获取对应宽度
        // Each slice is the height divided by the letter count minus one pixel; with 23 letters
        // and 460 px that is 19 px.
        val singleHeight = height * 1f / letters.size - 1
        letters.forEachIndexed { index, letter ->
            paint.color = textColor
            paint.typeface = Typeface.DEFAULT_BOLD
            paint.isAntiAlias = true
            paint.textSize = textSize * 1f
            if (index == selectedIndex) {
                paint.color = Color.BLUE
                paint.isFakeBoldText = true
            }
            val xPos = width / 2 - paint.measureText(letter) / 2
            // The baseline sits at the bottom of the letter's slice: 19 px for index 0, 38 px for
            // index 1.
            val yPos = singleHeight * index + singleHeight
            canvas.drawText(letters[index], xPos, yPos, paint)
            paint.reset()// 重置画笔
        }
    }

    override fun dispatchTouchEvent(event: MotionEvent): Boolean {
        val action = event.action
        val y = event.y // 点击y坐标
        val oldSelectedIndex = selectedIndex
        val listener = listener
        // Example: y 230 in a 460 px view with 23 letters gives 11.5, truncated to index 11; a y
        // at or past the bottom gives 23 or more, which the range check ignores.
        val touchIndex = (y / height * letters.size).toInt() // 点击y坐标所占总高度的比例*字母数组长度就是点击字符对应的索引
        if (action != MotionEvent.ACTION_UP) {
            // 点击字符改变背景颜色
            // 判断是否在字符范围内，防止越界
            if (oldSelectedIndex != touchIndex && touchIndex >= 0 && touchIndex < letters.size) {
                // This runs only when the index changes, so sliding within one letter notifies the
                // listener once.
                listener?.onTouchingLetterChanged(letters[touchIndex])
                textDialog?.let {
                    it.text = letters[touchIndex]
                    it.visibility = View.VISIBLE// 显示TextView
                }
                selectedIndex = touchIndex
                invalidate()
            }
        } else {
            selectedIndex = -1
            invalidate()
            textDialog?.let {
                it.visibility = View.INVISIBLE
            }
        }
        // Returning true consumes every touch, so the view keeps receiving the rest of the
        // gesture.
        return true
    }

    /**
     * Optional view that displays the current letter while a finger is down.
     */
    fun setTextView(mTextDialog: TextView) {
        textDialog = mTextDialog
    }

    fun setOnTouchingLetterChangedListener(onTouchingLetterChangedListener: OnTouchingLetterChangedListener) {
        this.listener = onTouchingLetterChangedListener
    }

    /*
  * 点击回调接口
  * letter就是选择的索引字符		点击屏幕时候使用
  */
    interface OnTouchingLetterChangedListener {
        fun onTouchingLetterChanged(letter: String)
    }

    /*
   * 替换索引字符并重绘
   */
    fun setLetters(array: Array<String>) {
        letters = array
        invalidate()
    }

    companion object {
        /**
         * letters lives in the companion object, so setLetters replaces it for every SideBar instance at
         * once.
         */
        private var letters = arrayOf("A", "B", "C", "D", "E", "F", "G", "H", "J", "K", "L", "M", "N", "P", "Q", "R", "S", "T", "W", "X", "Y", "Z", "#")
    }
}
