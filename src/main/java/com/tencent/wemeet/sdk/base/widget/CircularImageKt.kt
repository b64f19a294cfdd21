/*
 * Extension functions that show a bitmap in an ImageView cropped to a circle, optionally with a
 * ring border. The file and resource variants decode a bitmap and hand it to
 * setCircularImageBitmap with the border turned off. When a border is wanted, the circular
 * drawable is first rendered into a new bitmap, and the ring is then stroked on top of it.
 */
@file:WemeetModule(name = "app")

package com.tencent.wemeet.sdk.base.widget

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.drawable.BitmapDrawable
import android.widget.ImageView
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory

import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule

import kotlin.math.min

fun ImageView.setCircularImageBitmap(bitmap: Bitmap, withBorder: Boolean = true) {
    val roundedBitmap = RoundedBitmapDrawableFactory.create(resources, bitmap).apply {
        isCircular = true
    }
    if (withBorder) {
        // The drawable is rendered into its own bitmap so a ring can be drawn over it. The bitmap
        // uses ARGB_8888 whenever the drawable is not opaque, so the transparent corners outside
        // the circle survive.
        val borderBitmap = roundedBitmap.run {
            val bit = Bitmap.createBitmap(
                intrinsicWidth,
                intrinsicHeight,
                if (opacity != PixelFormat.OPAQUE) Bitmap.Config.ARGB_8888 else Bitmap.Config.RGB_565
            )
            val canvas = Canvas(bit)
            setBounds(0, 0, intrinsicWidth, intrinsicHeight)
            draw(canvas)
            // The border is 1/32 of the shorter side, using integer division. For example, a
            // 200x160 bitmap gives 5 px, and sides under 32 px give 0.
            val borderWidth = min(bit.width, bit.height) / 32
            val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
                style = Paint.Style.STROKE
                color = ContextCompat.getColor(context, R.color.circle_view_boarder)
                strokeWidth = borderWidth.toFloat()
            }
            // The radius is pulled in by half the stroke so the whole ring stays inside the
            // bitmap. For the 200x160 case this is 160/2 - 5/2 = 78.
            canvas.drawCircle(
                (bit.width / 2).toFloat(),
                (bit.height / 2).toFloat(),
                (min(
                    intrinsicWidth,
                    intrinsicHeight
                ) / 2 - borderWidth / 2).toFloat(),
                paint
            )
            bit
        }
        setImageDrawable(BitmapDrawable(context.resources, borderBitmap))
    } else {
        setImageDrawable(roundedBitmap)
    }
}

fun ImageView.setCircularImageFile(path: String) {
    // If decoding returns null, the view is left unchanged.
    BitmapFactory.decodeFile(path)?.let { setCircularImageBitmap(it, false) }
}

fun ImageView.setCircularImageResource(@DrawableRes resId: Int) {
    setCircularImageBitmap(BitmapFactory.decodeResource(resources, resId), false)
}
