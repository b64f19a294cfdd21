/*
 * Shows a microphone icon whose layer levels follow a stateful view model. onStateChange picks the
 * icon for connect_type and, in state 2, turns the volume into a target level that a ValueAnimator
 * sweeps up to and back down from. Users passed to setUser go to the view model, or wait until it
 * attaches. The animator exists only after setupAnimator runs, as onFinishInflate does.
 */
package com.tencent.wemeet.sdk.meeting.inmeeting.view.audio

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.drawable.Drawable
import android.graphics.drawable.LayerDrawable
import android.util.AttributeSet
import android.widget.ImageView
import androidx.core.content.ContextCompat
import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.appcommon.StatefulViewModel
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.appcommon.mvvm.MVVMView
import com.tencent.wemeet.sdk.appcommon.mvvm.isViewModelAttached
import com.tencent.wemeet.sdk.appcommon.mvvm.viewModel
import com.tencent.wemeet.sdk.view.ViewUtils

@WemeetModule(name = "app")
class MicAnimatorView @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) :
        ImageView(context, attrs, defStyle), MVVMView<StatefulViewModel> {

    companion object {

        /**
         * Wave levels; the low end is the resting level and 10000 is the top of Android's drawable
         * level range.
         */
        private val levelRange = 2800..10000

        private val volumeRange = 0..10

        /**
         * Level per volume unit: (10000 - 2800) / (10 - 0) = 720, so volume 5 maps to 2800 + 3600
         * = 6400.
         */
        private val levelStep = (levelRange.last - levelRange.first) / (volumeRange.last - volumeRange.first)

        val connectTypeDrawables: Map<Int, Int> = mapOf(
                1 to R.drawable.btn_in_meeting_mic_blue_anim_local,
                2 to R.drawable.btn_in_meeting_mic_blue_anim_pstn
        )
    }

    private var animator: ValueAnimator? = null

    private var waveDrawable: Drawable? = null

    private var outerDrawable: Drawable? = null

    // user set before the view model was attached, sent once it is
    private var pendingUser: Variant.Map? = null

    private var currentLevel = levelRange.first

    override fun getViewModelType(): Int {
        return 29
    }

    /**
     * Maps connect_type to a drawable resource id; empty by default, so the icon stays unchanged
     * until a caller fills it.
     */
    var mAudioDrawables: Map<Int, Int> = mapOf()

    override fun onStateChange(value: Variant.Map) {
        val state = value.getInt("state")
        val data = value.getMap("data")!!

        val connectType = data.getInt("connect_type")
        mAudioDrawables[connectType]?.let {
            setImageDrawable(loadDrawable(it))
        }

        // Only state 2 animates; any other state zeroes the wave and stops the animator, and state
        // 1 also sets the outer layer to 10000.
        if (state == 2) {
            updateLevel(data.getInt("volume"))
            outerDrawable?.level = 0
        } else {
            waveDrawable?.level = 0
            animator?.cancel()
            if (state == 1) {
                outerDrawable?.level = 10000
            }
        }
    }

    private val drawableCache = mutableMapOf<Int, Drawable?>()

    /**
     * Caches one drawable per id, built from its constant state so this view has its own instance
     * whose level it may change; a null result is cached too.
     */
    private fun loadDrawable(id: Int): Drawable? =
            drawableCache.getOrPut(id) {
                ContextCompat.getDrawable(context, id)?.constantState?.newDrawable()
            }

    override fun setImageDrawable(drawable: Drawable?) {
        super.setImageDrawable(drawable)

        if (drawable is LayerDrawable) {
            drawable.let {
                // Layer 2 is the wave and layer 3, if present, the outer layer; a drawable that is
                // not a LayerDrawable leaves both references as they were.
                this.waveDrawable = it.getDrawable(2)
                this.outerDrawable = if (it.numberOfLayers >= 4) it.getDrawable(3) else null
            }
        }
    }

    override fun onFinishInflate() {
        super.onFinishInflate()

        setupAnimator()
    }

    override fun onViewModelAttached(vm: StatefulViewModel) {
        super.onViewModelAttached(vm)
        pendingUser?.let {
            viewModel.handle(1, it)

            pendingUser = null
        }
    }

    fun setupAnimator() {
        outerDrawable?.level = 0
        waveDrawable?.level = levelRange.first

        animator = ValueAnimator().apply {
            addUpdateListener { animation ->
                waveDrawable?.let {
                    // Clamped so the sweep never leaves the wave below the resting level.
                    currentLevel = maxOf(levelRange.first, animation.animatedValue as Int)
                    it.level = currentLevel
                }
            }
        }
    }

    fun setUser(user: Variant.Map) {
        if (isViewModelAttached()) {
            viewModel.handle(1, user)
        } else {
            // Held until onViewModelAttached sends it; a second call before then replaces it.
            pendingUser = user.copy()
        }
    }

    private fun updateLevel(volume: Int) {
        val level = levelRange.first + volume * levelStep

        // Same target while a sweep runs: let it finish instead of restarting.
        if (currentLevel == level && animator?.isRunning == true) {
            return
        }

        if (!ViewUtils.isVisibleToUser(this)) {
            waveDrawable?.level = level
            currentLevel = level
            return
        }

        animator?.let {
            if (!it.isRunning) {
                // An idle animator has already swept back to rest.
                currentLevel = levelRange.first
            }

            if (currentLevel < level) {
                it.cancel()
                // Sweeps current level up to target and back to rest; a target at or below the
                // current level starts nothing.
                it.setIntValues(currentLevel, level, levelRange.first)
                // From rest to 6400 the percent is 1, giving 500 ms; from 4000 to 6400 it is 2400
                // / 3600 ≈ 0.67, giving about 416 ms.
                val percent = (level - currentLevel).toFloat() / (level - levelRange.first)
                it.duration = 250L + (250L * percent).toLong()
                it.start()
            }
        }
    }
}
