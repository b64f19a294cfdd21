/*
 * Base dialog that wires a layout's title, body and up to three bottom buttons (positive,
 * negative, cancel) to DialogInterface click listeners. When shown, it replaces the background of
 * the rlDialogCustom container with a blurred, round-cornered crop of the activity screenshot
 * behind it. Subclasses supply the color resource through getBackgroundColorId. setContentView
 * must run before the title and button setters, because each one looks up views in the inflated
 * layout. In toast mode the resource is used directly as a drawable, and no screenshot is taken.
 */
package com.tencent.wemeet.sdk.base.widget.dialog

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.graphics.Bitmap
import android.graphics.Point
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.text.SpannableString
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import com.tencent.wemeet.ktextensions.locationOnScreen
import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.app.postWhenWindowAttached
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.appcommon.WeMeetLog
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.base.BaseDialog
import com.tencent.wemeet.sdk.util.BitmapUtil
import com.tencent.wemeet.sdk.util.ColorHexHelper
import com.tencent.wemeet.sdk.util.DeviceInfo
import com.tencent.wemeet.sdk.util.DimensionUtil
import com.tencent.wemeet.sdk.util.GaussianBlur
import com.tencent.wemeet.sdk.util.Size

import kotlin.ReplaceWith

@Deprecated("CustomDialog is Deprecated", ReplaceWith("WmDialog", "com.tencent.wemeet.sdk.uikit.dialog.WmDialog"))
@WemeetModule(name = "app")
abstract class CustomDialog(ctx: Context, themeResId: Int) : BaseDialog(ctx, themeResId),
    DialogInterface.OnShowListener {
    /**
     * The WHICH_ codes are passed to click listeners to say which button was pressed; the TYPE_
     * codes choose the branch taken in getBackground.
     */
    companion object {

        const val TAG = "CustomDialog"
        const val WHICH_NEGATIVE = 0
        const val WHICH_POSITIVE = 1

        const val WHICH_CANCEL = 2

        const val TYPE_TOAST = 0

        const val TYPE_ALERT = 1
    }

    /**
     * Alert is the default, so getBackground takes the screenshot and blur path unless
     * setType(TYPE_TOAST) is called first.
     */
    private var mType = TYPE_ALERT

    protected var mActivity: Activity

    /**
     * This class only stores the flag; subclasses read it.
     */
    protected var mClickPositiveDismiss = true

    init {
        // The cast throws if the context is not an Activity; the screenshot, window-attach posting
        // and dismiss checks all rely on this activity.
        mActivity = ctx as Activity
        mClickPositiveDismiss = true
        // The dialog listens to its own show event, so the background is built in onShow after the
        // dialog is shown, not at construction.
        setOnShowListener(this)
    }

    /** The dialog's views are always in its layout (AppCompatDialog marks the lookup nullable). */
    override fun <T : View?> findViewById(id: Int): T = super.findViewById<T>(id) as T

    fun setClickPositiveDismiss(value: Boolean) {
        mClickPositiveDismiss = value
    }

    /**
     * The positive and negative buttons must exist in the layout, while the cancel button and
     * dividers may be absent. Each divider shows only when both of its neighbours are visible: for
     * example (true, false, true) hides both dividers.
     */
    fun setBottomButtonShow(needPositiveButton: Boolean, needNegativeButton: Boolean, needCancelButton: Boolean) {
        findViewById<Button>(R.id.btnPositive).visibility = if (needPositiveButton) View.VISIBLE else View.GONE
        findViewById<Button>(R.id.btnNegative).visibility = if (needNegativeButton) View.VISIBLE else View.GONE
        findViewById<Button?>(R.id.btnCancel)?.visibility = if (needCancelButton) View.VISIBLE else View.GONE
        findViewById<View?>(R.id.vBottomTagDivLine)?.visibility = if (needPositiveButton && needNegativeButton) View.VISIBLE else View.GONE
        findViewById<View?>(R.id.vBottomTagDivLine1)?.visibility = if (needNegativeButton && needCancelButton) View.VISIBLE else View.GONE
    }

    override fun setContentView(layoutResID: Int) {
        super.setContentView(layoutResID)
        // rlDialogCustom must sit directly in a FrameLayout, otherwise the layout-params cast
        // throws.
        val rlDialogCustom = findViewById<RelativeLayout>(R.id.rlDialogCustom)
        val lp: FrameLayout.LayoutParams = rlDialogCustom.layoutParams as FrameLayout.LayoutParams
        lp.gravity = Gravity.CENTER
    }

    override fun onShow(dialog: DialogInterface?) {
        setBackgroundDrawableGaussianBlur()
    }

    override fun show() {
        // super.show() is deferred until the activity's window is attached, so show() can return
        // before the dialog is actually visible.
        mActivity.postWhenWindowAttached { super.show() }
    }

    fun setType(type: Int) {
        mType = type
    }

    protected fun setBackgroundDrawableGaussianBlur() {
        // Debug logging, disabled in publish_release builds
        if ("publish_release" != "publish_release") {
            WeMeetLog.d("Log", "onShow width ${findViewById<RelativeLayout>(R.id.rlDialogCustom).width}")
        }
        if ("publish_release" != "publish_release") {
            WeMeetLog.d("Log", "onShow height ${findViewById<RelativeLayout>(R.id.rlDialogCustom).height}")
        }
        findViewById<RelativeLayout>(R.id.rlDialogCustom).background = getBackground(getBackgroundColorId())
    }

    /**
     * Falls back to a flat ColorDrawable when there is no screenshot, the crop rectangle is
     * invalid, or the blur returns null. Example: a container at (40, 600) sized 1000x500 on a
     * 1080x2340 screenshot passes the checks (1040 ≤ 1080, 1100 ≤ 2340) and is cropped.
     */
    private fun getBackground(backgroundColorId: Int): Drawable? {
        if (mType == TYPE_TOAST) {
            return ContextCompat.getDrawable(context, backgroundColorId)
        }
        val bgColor = ContextCompat.getColor(context, backgroundColorId)
        var bgDrawable: Drawable = ColorDrawable(bgColor)
        // 主窗口截图
        val location = findViewById<RelativeLayout>(R.id.rlDialogCustom).locationOnScreen()
        val size = Size(
            findViewById<RelativeLayout>(R.id.rlDialogCustom).width,
            findViewById<RelativeLayout>(R.id.rlDialogCustom).height
        )
        if ("publish_release" != "publish_release") {
            WeMeetLog.d("Log", "onShow: location = $location, size = $size")
        }
        val screenBmp = DeviceInfo.captureScreenshot(mActivity)
        if (screenBmp == null) {
            return bgDrawable
        }
        // 主窗口剪切图像
        if (!checkSubBitmapParams(screenBmp, location, size)) {
            screenBmp.recycle()
            return bgDrawable
        }
        // The crop uses screen coordinates as pixel offsets into the screenshot.
        val subBmp = Bitmap.createBitmap(screenBmp, location.x, location.y, size.width, size.height)
        val bgColorStr = ColorHexHelper.getColorHex(context, backgroundColorId)
        // 高斯模糊
        val blurBitmap =
            GaussianBlur.blur(subBmp, context.resources.getInteger(R.integer.dialog_custom_gaussian_blur_radius), bgColorStr)
        blurBitmap?.let {
            // 剪切圆角
            val resultBmp = BitmapUtil.roundCorners(it, DimensionUtil.dimenToPx(R.dimen.custom_dialog_corner))
            // The screenshot and the crop are recycled only after the blur succeeds.
            screenBmp.recycle()
            subBmp.recycle()
            bgDrawable = BitmapDrawable(context.resources, resultBmp)
        }
        return bgDrawable
    }

    /**
     * 检测bitmap参数是否合法
     */
    private fun checkSubBitmapParams(screenBmp: Bitmap?, location: Point, size: Size): Boolean {
        if (screenBmp == null) {
            WeMeetLog.w("Log", "screenBmp == null")
            return false
        }
        if (size.width <= 0 || size.height <= 0) {
            WeMeetLog.w("Log", "size.width <= 0 || size.height <= 0")
            return false
        }
        // Zero coordinates are rejected as well, so a container touching the left or top screen
        // edge gets the flat color.
        if (location.x <= 0 || location.y <= 0) {
            WeMeetLog.w("Log", "outArray[0] == 0 || outArray[1] == 0")
            return false
        }
        // These two bounds checks keep Bitmap.createBitmap from being given a rectangle that
        // extends past the screenshot.
        if (location.x + size.width > screenBmp.width) {
            WeMeetLog.w("Log", "x + width must be <= bitmap.width()")
            return false
        }
        if (location.y + size.height > screenBmp.height) {
            WeMeetLog.w("Log", "y + height must be <= bitmap.height()")
            screenBmp.recycle()
            return false
        }
        return true
    }

    /**
     * Does nothing to the view if the layout has no cancel button; like the other setters, it
     * returns this so calls can be chained.
     */
    fun setCancelButton(textStr: String, listener: DialogInterface.OnClickListener): CustomDialog {
        val btnCancel = findViewById<Button>(R.id.btnCancel)
        btnCancel?.run {
            text = textStr
            setOnClickListener {
                listener.onClick(this@CustomDialog, WHICH_CANCEL)
            }
        }
        return this
    }

    fun setNegativeButton(text: String, listener: DialogInterface.OnClickListener): CustomDialog {
        val btnNegative = findViewById<Button>(R.id.btnNegative)
        btnNegative.text = text
        // The click only forwards WHICH_NEGATIVE to the listener; closing the dialog is left to
        // the listener.
        btnNegative.setOnClickListener {
            listener.onClick(this, WHICH_NEGATIVE)
        }
        return this
    }

    open fun setNegativeButton(stringId: Int, listener: DialogInterface.OnClickListener): CustomDialog {
        return setNegativeButton(context.getString(stringId), listener)
    }

    fun setNegativeButtonText(text: String): CustomDialog {
        val btnNegative = findViewById<Button>(R.id.btnNegative)
        btnNegative.text = text
        return this
    }

    fun setPositiveButtonText(text: String): CustomDialog {
        val btnPositive = findViewById<Button>(R.id.btnPositive)
        btnPositive.text = text
        return this
    }

    open fun setPositiveButton(text: String, listener: DialogInterface.OnClickListener): CustomDialog {
        val btnPositive = findViewById<Button>(R.id.btnPositive)
        btnPositive.text = text
        // mClickPositiveDismiss is not consulted here, so dismissing after a positive click is
        // left to the listener or to a subclass override.
        btnPositive.setOnClickListener {
            listener.onClick(this, WHICH_POSITIVE)
        }
        return this
    }

    open fun setPositiveButton(stringId: Int, listener: DialogInterface.OnClickListener): CustomDialog {
        return setPositiveButton(context.getString(stringId), listener)
    }

    fun setDialogTitle(text: String): CustomDialog {
        val tvDialogTitle = findViewById<TextView>(R.id.tvDialogTitle)
        tvDialogTitle.text = text
        return this
    }

    fun setDialogTitle(text: SpannableString): CustomDialog {
        val tvDialogTitle = findViewById<TextView>(R.id.tvDialogTitle)
        tvDialogTitle.text = text
        return this
    }

    fun setDialogTitle(id: Int): CustomDialog {
        return setDialogTitle(context.getString(id))
    }

    fun setOnlyShowTitle() {
        // Hides the body and replaces the bottom bar's top margin; llDialogBottom must be a child
        // of a RelativeLayout for the cast.
        findViewById<RelativeLayout>(R.id.rlDialogBody).visibility = View.GONE
        val bottomParams = findViewById<LinearLayout>(R.id.llDialogBottom).layoutParams as RelativeLayout.LayoutParams
        bottomParams.topMargin =
            DimensionUtil.dimenToPx(R.dimen.dialog_content_plain_text_bottom_margin_top_no_body)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if ("publish_release" != "publish_release") {
            WeMeetLog.d("Log", this.toString())
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        if ("publish_release" != "publish_release") {
            WeMeetLog.d("Log", this.toString())
        }
    }

    override fun dismiss() {
        WeMeetLog.i("Log", "call dismiss(): activity " + mActivity.let { "$it: isDestroyed = ${it.isDestroyed}, isFinishing = ${it.isFinishing} " })
        // While the activity is finishing, the call returns without dismissing.
        if (mActivity.isFinishing) {
            return
        }
        super.dismiss()
    }

    fun onUpdate(param: Variant.Map) {
        param.run {
            // Only the "positive" key is read, and an empty value leaves the current button text
            // unchanged.
            val positive = getString("positive")
            if (!TextUtils.isEmpty(positive)) {
                setPositiveButtonText(positive)
            }
        }
    }

    /**
     * In toast mode this id is loaded as a drawable; otherwise it is resolved as a color and
     * converted to hex for the blur.
     */
    protected abstract fun getBackgroundColorId(): Int
}
