/*
 * A View that draws a single bar rotated 135° about its centre. The bar is filled with the
 * selected or unselected colour depending on choseState. The rectangle is built only in
 * setThickness, from the layout params' width and height, so those params must be set before it is
 * called. Until it is called, onDraw draws nothing. setColors does not trigger a redraw, so new
 * colours appear on the next draw, such as after choseState changes.
 */
package com.tencent.wemeet.sdk.base.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.util.AttributeSet
import android.view.View
import androidx.annotation.ColorInt

import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule

@WemeetModule(name = "app")
class ThicknessChooseView : View {

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    private var selectionRect: Rect? = null
    /**
     * This margin, in dp, is subtracted from the bar's length so the bar stays short of the view's
     * edge.
     */
    private val marginDp = 15
    private val rotationDegree = 135F
    private var unselectedColor = Color.WHITE
    private var selectedColor = Color.BLACK

    private val paint = Paint().apply {
        style = Paint.Style.FILL
        isAntiAlias = true
    }

    var choseState = false
        set(value) {
            field = value
            // The view is invalidated so the colour switch becomes visible right away.
            invalidate()
        }

    fun setColors(@ColorInt unselectedColor: Int, @ColorInt selectedColor: Int) {
        this.unselectedColor = unselectedColor
        this.selectedColor = selectedColor
    }

    fun setThickness(thickness: Int) {
        val scale = resources.displayMetrics.density
        val thicknessPx = (thickness * scale + 0.5f).toInt()

        // Worked example at density 2 with a 100x100 layout and thickness 4: the bar is 8 px wide
        // and 70 px long, and the rect is (46, 15, 54, 85).
        val maxLength = layoutParams.height - (marginDp * scale + 0.5f).toInt()
        val centerX = layoutParams.width / 2
        val centerY = layoutParams.height / 2
        val halfWidth = thicknessPx / 2
        val halfHeight = maxLength / 2

        selectionRect = Rect(
            centerX - halfWidth,
            centerY - halfHeight,
            centerX + halfWidth,
            centerY + halfHeight
        )
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        if (choseState) {
            paint.color = selectedColor
        } else {
            paint.color = unselectedColor
        }

        // The rotation pivot comes from the layout params' size, not the measured size.
        if (selectionRect != null) {
            // 保存画布状态
            canvas.save()

            // 绕中心点旋转画布
            canvas.rotate(
                rotationDegree,
                layoutParams.width / 2f,
                layoutParams.height / 2f
            )

            // 在旋转后的画布上绘制选择框
            canvas.drawRect(selectionRect!!, paint)

            // 恢复画布状态
            canvas.restore()
        }
    }
}
