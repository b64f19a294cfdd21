/*
 * A TextView that draws its text rotated by a set angle, with an outline behind it. It keeps a
 * second TextView that is never attached, whose paint is switched to STROKE in the stroke colour.
 * It copies its own text, layout params, measurement and layout into that second view, then draws
 * it first on the same rotated canvas so the normal text covers it. The angle, stroke colour and
 * stroke width come from the WaterMarkTextView styleable attributes.
 */
package com.tencent.wemeet.sdk.base.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.Gravity
import android.view.ViewGroup
import android.widget.TextView

import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule

@WemeetModule(name = "app")
class WaterMarkTextView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : TextView(context, attrs, defStyleAttr) {

    private val strokeTextView: TextView

    private var degree = 0f

    private var strokeColor = 0

    private var strokeWidth = 0f

    init {
        gravity = Gravity.CENTER
        val ta = context.obtainStyledAttributes(
            attrs,
            R.styleable.WaterMarkTextView,
            defStyleAttr,
            0
        )

        // Only the attributes actually present are visited, so any that are absent keep their
        // defaults.
        for (i in 0 until ta.indexCount) {
            val attr = ta.getIndex(i)
            if (attr == R.styleable.WaterMarkTextView_degree) {
                degree = ta.getFloat(attr, 0f)
            } else if (attr == R.styleable.WaterMarkTextView_stroke_color) {
                strokeColor = ta.getColor(attr, strokeColor)
            } else if (attr == R.styleable.WaterMarkTextView_stroke_width) {
                // The stroke width is read as a plain float and later given to the paint as
                // pixels.
                strokeWidth = ta.getFloat(attr, 0f)
            }
        }
        ta.recycle()

        // The outline copy is built with the same attributes, so it gets the same text size and
        // style as this view.
        strokeTextView = TextView(context, attrs, defStyleAttr)
        strokeTextView.paint?.apply {
            setStrokeWidth(this@WaterMarkTextView.strokeWidth)
            style = Paint.Style.STROKE
        }
        strokeTextView.setTextColor(strokeColor)
        // This copies the CENTER gravity set above, so both texts line up.
        strokeTextView.gravity = gravity
    }

    override fun setLayoutParams(params: ViewGroup.LayoutParams) {
        super.setLayoutParams(params)
        strokeTextView.layoutParams = params
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // The text is synced only here, so the outline catches up with a text change on the next
        // measure pass.
        if (strokeTextView.text == null || strokeTextView.text != this.text) {
            strokeTextView.text = text
            postInvalidate()
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        strokeTextView.measure(widthMeasureSpec, heightMeasureSpec)
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        // The outline copy gets the same bounds as this view.
        strokeTextView.layout(left, top, right, bottom)
    }

    override fun onDraw(canvas: Canvas) {
        // The rotation is applied before both draws, so the outline and the fill share the same
        // angle around the view's centre.
        canvas.rotate(degree, width / 2f, height / 2f)
        strokeTextView.draw(canvas)
        super.onDraw(canvas)
    }

    fun setDegree(degree: Float) {
        // This does not invalidate the view, so the new angle appears on the next draw.
        this.degree = degree
    }

    fun setStrokeWidth(width: Float) {
        strokeWidth = width
        // Both the stored value and the outline paint are updated, then a redraw is requested.
        strokeTextView.paint.strokeWidth = width
        invalidate()
    }
}
