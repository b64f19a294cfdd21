/*
 * Drives an on-screen overlay for a code scanner. It inflates a layout into a ConstraintLayout and
 * switches between modes: default, scanning with a moving scan line, verify failure, no result,
 * per-code result icons, and loading. Each mode clones the current ConstraintSet, changes
 * visibilities and applies it again. Almost every public mode first calls resetLayout, which hides
 * all controls, removes result icons and stops the scan-line animation. When the torch is
 * available, light-sensor readings decide whether the torch button is shown, and user actions are
 * forwarded to the Operation callback.
 */
package com.tencent.scanlib.accessory

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Point
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import android.os.Build
import android.transition.AutoTransition
import android.transition.Transition
import android.transition.TransitionManager
import android.view.LayoutInflater
import android.view.View
import android.view.animation.AlphaAnimation
import android.view.animation.AnimationUtils
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.constraintlayout.widget.Group
import com.tencent.scanlib.R
import com.tencent.scanlib.ScanLog
import com.tencent.scanlib.decode.model.DetectedCode

/**
 * Acts as its own light-sensor listener, so startLightSensor and stopLightSensor must be called in
 * pairs to register and release it.
 */
class ScanAccessoryView(context: Context) : ConstraintLayout(context), SensorEventListener {

    /**
     * Every callback is skipped while this is null, so clicks and sensor-driven torch changes
     * reach nothing until a caller assigns it.
     */
    var operation: Operation? = null

    /**
     * Holds either a view created by showLoadingUI or a result icon handed over by
     * onResultIconClicked; hideLoadingUI removes it from the layout and clears it.
     */
    private var loadingIcon: ImageView? = null
    private var loadingAnimator: ObjectAnimator? = null

    /**
     * Filled with the corner points of each detected code in setDetectedCodes and emptied in
     * resetLayout.
     */
    private val detectedPoints: MutableList<Point> = mutableListOf()
    /**
     * Result icons added as children by setDetectedCodes; resetLayout detaches every icon still
     * listed here.
     */
    private val iconViews: MutableList<View> = mutableListOf()

    //光感传感器
    private var lightSensor: Sensor? = null

    /**
     * These lookups are lazy and cache their first result, so they must not be read before
     * initViews inflates the layout, or they would keep null.
     */
    private val cancelView: TextView? by lazy { findViewById<TextView>(R.id.cancel) }
    private val backView: View? by lazy { findViewById<View>(R.id.back) }
    private val galleryView: View? by lazy { findViewById<View>(R.id.gallery) }
    private val flashView: TextView? by lazy { findViewById<TextView>(R.id.torch) }
    private val maskView: View? by lazy { findViewById<View>(R.id.mask) }
    private val noResultsGroup: Group? by lazy { findViewById<Group>(R.id.no_results_group) }
    private val errorTips: TextView? by lazy { findViewById<TextView>(R.id.scan_error_tips) }
    private val loadingTitle: TextView? by lazy { findViewById<TextView>(R.id.loading_title) }
    private val loadingMessage: TextView? by lazy { findViewById<TextView>(R.id.loading_message) }
    private val scanTips: TextView? by lazy { findViewById<TextView>(R.id.scan_text) }

    /**
     * Icon edge length in pixels, used to centre each result icon on its code.
     */
    private val iconSize: Int by lazy { resources.getDimensionPixelSize(R.dimen.icon_go_size) }

    /**
     * The reading starts at the maximum so the torch button stays hidden until the sensor reports
     * a level below 10.
     */
    private val maxLightLevel = 100F
    private val lightThreshold = 10F
    private var lightLevel = maxLightLevel

    /**
     * Moves scan_mask between 30% and 70% vertical bias over 2 seconds and restarts endlessly;
     * each frame clones and reapplies the whole layout. enterScanMode and showVerifyFailed start
     * it, while resetLayout and stopLightSensor cancel it.
     */
    val anim: ValueAnimator by lazy {
        ValueAnimator.ofFloat(0.3f, 0.7f).apply {
            duration = 2000L
            repeatMode = ValueAnimator.RESTART
            repeatCount = ValueAnimator.INFINITE
            addUpdateListener {
                val set = ConstraintSet()
                set.clone(this@ScanAccessoryView)
                val va = it.animatedValue as Float
                set.setVerticalBias(R.id.scan_mask, va)
                set.applyTo(this@ScanAccessoryView)
            }
        }
    }

    private val sensorManager: SensorManager? by lazy {
        context.getSystemService(Context.SENSOR_SERVICE) as SensorManager?
    }

    val paint: Paint by lazy { Paint() }

    init {
        // 将布局文件加载到该自定义View中
        initViews()
    }


    /**
     * Inflation must come first because the lazy view lookups below resolve against the inflated
     * children.
     */
    private fun initViews() {
        LayoutInflater.from(context).inflate(R.layout.scan_accessory_view, this, true)
        // The argument is only evaluated when flashView is non-null, so the non-null assertion
        // here cannot fail.
        flashView?.setOnClickListener(FlashClickListener(flashView!!, this))
        galleryView?.setOnClickListener { _ -> operation?.onGalleryClick() }
        backView?.setOnClickListener { _ -> operation?.onBackClick() }
        cancelView?.setOnClickListener { _ ->
            enterScanMode()
            operation?.onCancel()
        }
        // Acts only while the no-result group or the error tips are showing; it then returns to
        // scan mode before notifying the callback.
        maskView?.setOnClickListener {
            if (noResultsGroup?.visibility == View.VISIBLE || errorTips?.visibility == View.VISIBLE) {
                enterScanMode()
                operation?.onMaskClick()
            }
        }
        (findViewById<Group>(R.id.loading_group)).apply {
            referencedIds = intArrayOf(
                R.id.loading_title,
                R.id.loading_message
            )
        }
        (findViewById<Group>(R.id.no_results_group)).apply {
            referencedIds = intArrayOf(R.id.no_results, R.id.tap_to_scan)
        }
        showDefaultUI()
        // Skips onDraw for this view, so the drawing override and the paint have no visible
        // effect.
        setWillNotDraw(true)
    }


    /**
     * Common base for each mode: it hides every control, restores the default scan text, detaches
     * the result icons and stops the scan line. Icons removed from iconViews earlier, such as a
     * clicked icon, stay on screen.
     */
    private fun resetLayout() {
        val set = ConstraintSet()
        set.clone(this)
        set.setVisibility(R.id.torch, View.GONE)
        set.setVisibility(R.id.back, View.GONE)
        set.setVisibility(R.id.cancel, View.GONE)
        set.setVisibility(R.id.scan_mask, View.GONE)
        set.setVisibility(R.id.scan_text, View.GONE)
        scanTips?.setText(R.string.scan_text)
        set.setVisibility(R.id.mask, View.GONE)
        set.setVisibility(R.id.scan_error_tips, View.GONE)
        set.setVisibility(R.id.no_results_group, View.GONE)
        set.setVisibility(R.id.loading_group, View.GONE)
        set.setVisibility(R.id.gallery, View.GONE)
        if (iconViews.isNotEmpty()) {
            for (i in iconViews) {
                removeView(i)
            }
        }
        iconViews.clear()
        detectedPoints.clear()
        set.applyTo(this)
        // Cancelling only a running animator avoids a needless cancel on every mode switch.
        if (anim.isRunning) {
            anim.cancel()
        }

    }

    /**
     * Initial state without the moving scan line: tips text, back and gallery only.
     */
    private fun showDefaultUI() {
        ScanLog.logger.info(TAG, "defaultUI")
        resetLayout()
        val set = ConstraintSet()
        set.clone(this)
        set.setVisibility(R.id.scan_text, View.VISIBLE)
        set.setVisibility(R.id.back, View.VISIBLE)
        set.setVisibility(R.id.gallery, View.VISIBLE)
        set.applyTo(this)
    }

    /**
     * Same controls as the default UI, plus the scan line and its animation.
     */
    private fun enterScanMode() {
        ScanLog.logger.info(TAG, "enterScanMode")
        resetLayout()
        val set = ConstraintSet()
        set.clone(this)
        set.setVisibility(R.id.scan_text, View.VISIBLE)
        set.setVisibility(R.id.back, View.VISIBLE)
        set.setVisibility(R.id.scan_mask, View.VISIBLE)
        set.setVisibility(R.id.gallery, View.VISIBLE)
        set.applyTo(this)
        anim.start()
    }

    /**
     * Leaves the error tips visible, so a later mask click returns to scan mode and calls
     * onMaskClick.
     */
    fun showVerifyFailed(tips: String) {
        ScanLog.logger.debug(TAG, "onVerifyQrcodeFailed $tips")
        resetLayout()
        val set = ConstraintSet()
        set.clone(this)
        set.setVisibility(R.id.scan_text, View.VISIBLE)
        set.setVisibility(R.id.back, View.VISIBLE)
        set.setVisibility(R.id.mask, View.VISIBLE)
        set.setVisibility(R.id.scan_error_tips, View.VISIBLE)
        set.setVisibility(R.id.gallery, View.GONE)
        errorTips?.text = tips
        set.applyTo(this)
        anim.start()
    }

    /**
     * hideFlashIcon runs before resetLayout because it returns early once the torch view is gone;
     * in this order a lit torch is still switched off through onTorchOff.
     */
    fun showScanResults(results: List<DetectedCode>) {
        ScanLog.logger.info(TAG, "enterScanResult：$results")
        hideFlashIcon()
        resetLayout()
        val set = ConstraintSet()
        set.clone(this)
        // Several codes get a cancel button and a hint to tap one; a single code gets only the
        // back button.
        if (results.size > 1) {
            set.setVisibility(R.id.cancel, View.VISIBLE)
            set.setVisibility(R.id.scan_text, View.VISIBLE)
            scanTips?.setText(R.string.tips_click_qrcode_jump)
        } else {
            set.setVisibility(R.id.back, View.VISIBLE)
        }
        set.setVisibility(R.id.mask, View.VISIBLE)
        set.setVisibility(R.id.gallery, View.GONE)
        set.setVisibility(R.id.torch, View.GONE)
        set.applyTo(this)
        setDetectedCodes(results)
    }


    /**
     * Runs before the listener flips isSelected, so a selected button means the torch is on and
     * this call turns it off. When turning it on in a bright scene, the button is hidden while
     * still unselected, so no onTorchOff is sent.
     */
    private fun toggleFlash(flash: TextView) {
        if (flash.isSelected) {
            flash.text = resources.getText(R.string.scan_flash_off_hint)
            operation?.onTorchOff()
        } else {
            flash.text = resources.getText(R.string.scan_flash_on_hint)
            operation?.onTorchOn()
            hideFlashIconIfBright()
        }
    }


    /**
     * Toggles first and flips the selection afterwards; toggleFlash relies on reading the old
     * state.
     */
    private class FlashClickListener(
        private val flash: TextView,
        private val accessoryView: ScanAccessoryView
    ) : View.OnClickListener {

        override fun onClick(v: View?) {
            accessoryView.toggleFlash(flash)
            flash.isSelected = !flash.isSelected
        }

    }

    /**
     * Below 10 the button is shown. At 10 or above it is hidden only if the torch is off: a
     * reading of 50 with the torch lit keeps the button so the user can switch it off.
     */
    private fun updateFlashIcon() {
        if (lightLevel < lightThreshold) {
            showFlashIcon()
        } else {
            if (flashView?.isSelected == false) {
                hideFlashIcon()
            }
        }
    }

    private fun hideFlashIconIfBright() {
        if (lightLevel >= lightThreshold) {
            hideFlashIcon()
        }
    }

    /**
     * The early return stops repeated sensor events from relaying the layout and re-sending
     * onFlashIconShown; the torch button takes the place of the tips text.
     */
    private fun showFlashIcon() {
        if (flashView?.visibility == View.VISIBLE) {
            return
        }
        ScanLog.logger.info(TAG, "showFlashIcon")
        val set = ConstraintSet()
        set.clone(this)
        set.setVisibility(R.id.torch, View.VISIBLE)
        set.setVisibility(R.id.scan_text, View.GONE)
        set.applyTo(this)
        operation?.onFlashIconShown()
    }

    /**
     * Before the button disappears, a lit torch is switched off and its label reset, so no torch
     * stays on without a visible control.
     */
    private fun hideFlashIcon() {
        ScanLog.logger.info(TAG, "hideFlashIcon")
        if (flashView?.visibility == View.GONE) {
            return
        }
        //漏出来检测之前灯是选中状态，就先关闭灯
        if (flashView?.isSelected == true) {
            flashView?.isSelected = false
            flashView?.text = resources.getText(R.string.scan_flash_off_hint)
            operation?.onTorchOff()
        }
        val set = ConstraintSet()
        set.clone(this)
        set.setVisibility(R.id.torch, View.GONE)
        set.setVisibility(R.id.scan_text, View.VISIBLE)
        set.applyTo(this)
    }

    /**
     * Leaves the no-result group visible, so a mask click returns to scan mode.
     */
    fun showNoQrCodeFound() {
        ScanLog.logger.debug(TAG, "noFoundQRCodeInFile")
        resetLayout()
        val set = ConstraintSet()
        set.clone(this)
        set.setVisibility(R.id.mask, View.VISIBLE)
        set.setVisibility(R.id.back, View.VISIBLE)
        set.setVisibility(R.id.no_results_group, View.VISIBLE)
        set.setVisibility(R.id.gallery, View.GONE)
        set.applyTo(this)
    }

    /**
     * Adds one clickable icon per code, placed by margins from the parent's top-left corner. The
     * icons use a different selector when there is only one code.
     */
    private fun setDetectedCodes(list: List<DetectedCode>) {
        ScanLog.logger.info(TAG, "setDetectedCodes,size=${list.size}")
        val bgIcon = if (list.size == 1) {
            R.drawable.selector_single_scan_result
        } else {
            R.drawable.selector_icon_go
        }
        for (qrCode in list) {
            //统计焦点
            val cp = qrCode.qrPoints.points
            detectedPoints.addAll(cp)
            //遍历生成icon view
            val iconView = ImageView(context)
            addView(iconView)
            iconView.setTag(R.id.scan_result_tag, qrCode)
            iconView.setImageResource(bgIcon)
            iconViews.add(iconView)
            // The id must exist before the set is cloned, otherwise the constraints below would
            // not reach this view.
            iconView.id = View.generateViewId()
            iconView.animation = AnimationUtils.loadAnimation(iconView.context, R.anim.anim_show_icon)
            // The click reads the DetectedCode back from the tag and passes on its payload.
            iconView.setOnClickListener {
                (it.getTag(R.id.scan_result_tag) as? DetectedCode)?.apply {
                    onResultIconClicked(it as ImageView, qBarResult.data)
                }
            }

            val set = ConstraintSet()
            set.clone(this)
            set.connect(iconView.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP)
            set.connect(iconView.id, ConstraintSet.LEFT, ConstraintSet.PARENT_ID, ConstraintSet.LEFT)
            // Needs at least three corner points per code. The icon is centred between points 0
            // and 2. For p1=(100,200), p2=(300,400) and iconSize 60, x=100+((200-60)>>1)=170 and
            // y=270, which centres the icon at (200,300).
            val p1 = qrCode.qrPoints.points[0]
            val p2 = qrCode.qrPoints.points[2]
            val x = p1.x + ((p2.x - p1.x - iconSize) shr 1)
            val y = p1.y + ((p2.y - p1.y - iconSize) shr 1)
            ScanLog.logger.info(
                TAG,
                "setDetectedCodes: x=$x,y=$y, point1:$p1,point3 :$p2,imagesize=$iconSize"
            )
            set.setMargin(iconView.id, ConstraintSet.LEFT, x)
            set.setMargin(iconView.id, ConstraintSet.TOP, y)
            set.applyTo(this)
        }
        // A lone result is opened automatically after 700 ms. The size check skips the click if
        // the icon was already clicked, since that removes it from iconViews, or if resetLayout
        // cleared the list.
        if (iconViews.size == 1) {
            postDelayed(object : Runnable {
                override fun run() {
                    if (iconViews.size > 0) {
                        iconViews[0].performClick()
                    }
                }
            }, 700)
        }
    }

    /**
     * Swaps the image to a spinner and spins it a full turn per second at constant speed. Any
     * earlier rotation is cancelled first, so only one animator drives the view.
     */
    private fun startLoading(loadingView: ImageView?) {
        ScanLog.logger.info(TAG, "startLoading")
        loadingView?.apply {
            setImageResource(R.drawable.loading)
            loadingAnimator?.cancel()
            val animator = ObjectAnimator.ofFloat(this, "rotation", 0f, 360f)
            loadingAnimator = animator
            animator.duration = 1000
            animator.interpolator = LinearInterpolator()
            animator.repeatCount = ObjectAnimator.INFINITE
            animator.repeatMode = ObjectAnimator.RESTART
            animator.start()
        }
    }


    /**
     * Pending transitions on this layout are ended before the rotation animator is cancelled and
     * dropped; the icon is then removed and the loading texts are hidden.
     */
    fun hideLoadingUI() {
        ScanLog.logger.info(TAG, "hideLoadingUI")
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            TransitionManager.endTransitions(this)
        }
        loadingAnimator?.cancel()
        loadingAnimator = null
        loadingIcon?.apply {
            animation?.cancel()
            removeView(this)
        }
        loadingIcon = null
        val set = ConstraintSet()
        set.clone(this)
        set.setVisibility(R.id.loading_group, View.GONE)
        set.applyTo(this)
    }

    /**
     * A newly created icon is placed without a transition and keeps the static result image. A
     * reused icon, which is the clicked result icon, animates from its old position to the centre
     * and only starts spinning when that transition ends.
     */
    fun showLoadingUI(title: String, message: String) {
        ScanLog.logger.info(TAG, "showLoadingUI")
        resetLayout()
        if (loadingIcon == null) {
            loadingIcon = ImageView(context)
            loadingIcon?.id = View.generateViewId()
            addView(loadingIcon)
        } else {
            TransitionManager.beginDelayedTransition(
                this,
                AutoTransition().apply {
                    duration = ANIM_DURATION
                    addTarget(loadingIcon)
                    addListener(object : Transition.TransitionListener {
                        override fun onTransitionEnd(transition: Transition) {
                            startLoading(loadingIcon)
                        }

                        override fun onTransitionCancel(transition: Transition) {

                        }

                        override fun onTransitionPause(transition: Transition) {

                        }

                        override fun onTransitionResume(transition: Transition) {

                        }

                        override fun onTransitionStart(transition: Transition) {

                        }
                    })
                }
            )
        }
        loadingIcon?.apply {
            animation?.cancel()
            val set = ConstraintSet()
            set.clone(this@ScanAccessoryView)
            set.setVisibility(R.id.mask, View.VISIBLE)
            // Drops the icon's previous anchors and margins so that only the centring chain below
            // positions it.
            set.clear(id, ConstraintSet.RIGHT)
            set.clear(id, ConstraintSet.LEFT)
            set.clear(id, ConstraintSet.TOP)
            set.clear(id, ConstraintSet.BOTTOM)
            set.clear(R.id.loading_title, ConstraintSet.TOP)
            setImageResource(R.drawable.selector_single_scan_result)
            set.connect(id, ConstraintSet.RIGHT, ConstraintSet.PARENT_ID, ConstraintSet.RIGHT)
            set.connect(id, ConstraintSet.LEFT, ConstraintSet.PARENT_ID, ConstraintSet.LEFT)
            set.connect(id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP)
            // Linking the icon and the title in both directions forms a vertical chain; packed
            // style keeps them adjacent as one centred block.
            set.connect(id, ConstraintSet.BOTTOM, R.id.loading_title, ConstraintSet.TOP)
            set.connect(R.id.loading_title, ConstraintSet.TOP, id, ConstraintSet.BOTTOM)
            set.setVerticalChainStyle(id, ConstraintSet.CHAIN_PACKED)
            set.setVisibility(R.id.loading_group, View.VISIBLE)
            set.applyTo(this@ScanAccessoryView)
            loadingTitle?.text = title
            loadingMessage?.text = message

            // Both texts fade in over the same 400 ms as the icon transition.
            loadingTitle?.startAnimation(AlphaAnimation(0F, 1F).also {
                it.duration = ANIM_DURATION
            })
            loadingMessage?.startAnimation(AlphaAnimation(0F, 1F).also {
                it.duration = ANIM_DURATION
            })
        }
    }

    /**
     * Removing the icon from iconViews keeps it on screen through the resetLayout in
     * showLoadingUI, which then reuses it as the loading icon.
     */
    private fun onResultIconClicked(loadingIcon: ImageView, data: String) {
        this.loadingIcon = loadingIcon
        iconViews.remove(loadingIcon)
        operation?.onIconResultClick(data)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
    }

    /**
     * Without a light sensor, lightLevel stays at its maximum, so the torch button never appears
     * during scanning.
     */
    fun startLightSensor() {
        ScanLog.logger.info(TAG, "support torch :${operation?.isTorchAvailable()}")
        enterScanMode()
        //注册光感监听
        val l = sensorManager?.getDefaultSensor(Sensor.TYPE_LIGHT)
        if (l != null) {
            sensorManager?.registerListener(this, l, SensorManager.SENSOR_DELAY_NORMAL)
        }
        lightSensor = l
        if (lightSensor == null) {
            ScanLog.logger.warn(TAG, "not found Light Sensor, so do not support torch")
        }
    }

    /**
     * hideFlashIcon also switches a lit torch off; the scan line and its animation stop after it.
     */
    fun stopLightSensor() {
        //取消光感传感器
        if (lightSensor != null) {
            sensorManager?.unregisterListener(this, lightSensor)
        }
        lightSensor = null
        hideFlashIcon()
        val set = ConstraintSet()
        set.clone(this)
        set.setVisibility(R.id.scan_mask, View.GONE)
        set.setVisibility(R.id.torch, View.GONE)
        set.applyTo(this)
        anim.cancel()
    }

    /**
     * Readings are ignored when the torch is unavailable or no callback is set. The first value is
     * the light level, an empty array is skipped, and a missing value counts as full brightness.
     */
    override fun onSensorChanged(event: SensorEvent?) {
        if (operation?.isTorchAvailable() == true) {
            val values = event?.values
            if (values?.size ?: 0 > 0) {
                //拿到光感数据
                val value = values?.get(0)
                lightLevel = value ?: maxLightLevel
                updateFlashIcon()
            }
        }
    }


    override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) {

    }

    /**
     * Callbacks the host implements; this view keeps no torch or navigation state of its own
     * beyond the button selection.
     */
    interface Operation {
        fun onGalleryClick()
        fun onIconResultClick(data: String)
        fun onTorchOff()
        fun onTorchOn()
        fun onCancel()
        fun onMaskClick()
        fun onBackClick()
        fun isTorchAvailable(): Boolean
        fun onFlashIconShown()
    }

    companion object {
        private const val TAG = "ScanAccessoryView"
        /**
         * Shared by the loading-icon transition and the text fade-ins.
         */
        const val ANIM_DURATION = 400L
    }
}
