/*
 * Shows a drawable resource in an ImageView, either plain or wrapped so a short text is drawn over
 * it in the given color. The one-argument constructor passes no text, which gives the plain image.
 */
package com.tencent.wemeet.sdk.base.widget.actionsheet

import android.view.View
import android.widget.ImageView
import android.text.TextUtils
import androidx.core.content.res.ResourcesCompat
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.meeting.inmeeting.view.TextOverlayDrawable
import com.tencent.wemeet.sdk.util.DimensionUtil

@WemeetModule(name = "app")
class ActionSheetIcon(val resId: Int, private val iconText: String?, private val iconTextColor: Int) {

	constructor(resId: Int) : this(resId, null, 0)

	fun applyTo(imageView: ImageView) {
		imageView.visibility = View.VISIBLE
		if (!TextUtils.isEmpty(iconText)) {
			val rawDrawable = ResourcesCompat.getDrawable(imageView.resources, resId, null)
			val wrappedDrawable = TextOverlayDrawable(rawDrawable!!)
			wrappedDrawable.setText(iconText!!)
			wrappedDrawable.setTextColor(iconTextColor)
			// The 8dp text size is converted to pixels for the current screen density.
			wrappedDrawable.setTextSize(DimensionUtil.dpToPx(8f).toFloat())
			imageView.setImageDrawable(wrappedDrawable)
		} else {
			imageView.setImageResource(resId)
		}
	}
}
