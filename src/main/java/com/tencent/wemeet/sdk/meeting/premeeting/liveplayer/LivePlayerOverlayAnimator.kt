/*
 * Runs 300 ms alpha fades on live player overlay views, with two views or layouts fading together
 * in each call. Every fade method stores its AnimatorSet in the shared currentAnimator, and isIdle
 * reads it. The toggle methods wrap a fade in a Runnable posted through AppLifecycleManager and
 * remember it in pendingHideTask or pendingShowTask. cancelAnimations can then withdraw those
 * tasks and cancel the latest set. Fade-outs make views GONE when they end, and fade-ins make
 * views VISIBLE before starting.
 */
package com.tencent.wemeet.sdk.meeting.premeeting.liveplayer

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.app.Activity
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.constraintlayout.widget.ConstraintLayout
import com.tencent.wemeet.sdk.app.AppLifecycleManager
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.util.ActivityFullscreenHelper

@WemeetModule(name = "app")
object LivePlayerOverlayAnimator {

    private const val FADE_DURATION = 300L

    /**
     * Each toggle call overwrites one of these, so only the latest hide task and latest show task
     * can be withdrawn.
     */
    private var pendingShowTask: Runnable? = null
    private var pendingHideTask: Runnable? = null
    /**
     * Only the newest set is kept; creating one does not cancel an earlier set, which keeps
     * running.
     */
    private var currentAnimator: AnimatorSet? = null

    /**
     * bottomBg fades to alpha 0 but its visibility is never changed; only titleView and
     * landBottomLayout become GONE.
     */
    fun fadeOutOverlay(
        titleView: View,
        landBottomLayout: RelativeLayout,
        bottomBg: ImageView
    ) {
        currentAnimator = AnimatorSet()

        val titleFadeOut = ObjectAnimator.ofFloat(titleView, "alpha", 1f, 0f)
        val landBottomFadeOut = ObjectAnimator.ofFloat(landBottomLayout, "alpha", 1f, 0f)
        val bottomBgFadeOut = ObjectAnimator.ofFloat(bottomBg, "alpha", 1f, 0f)

        currentAnimator?.apply {
            play(titleFadeOut).with(landBottomFadeOut).with(bottomBgFadeOut)
            duration = FADE_DURATION
            start()

            addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {}
                // Android also calls onAnimationEnd after a cancel, so cancelling mid-fade still
                // leaves these views GONE.
                override fun onAnimationEnd(animation: Animator) {
                    // 动画结束后设置为GONE
                    titleView.visibility = View.GONE
                    landBottomLayout.visibility = View.GONE
                }

                override fun onAnimationCancel(animation: Animator) {}
                override fun onAnimationRepeat(animation: Animator) {}
            })
        }
    }

    fun fadeInOverlay(
        titleView: View,
        landBottomLayout: RelativeLayout,
        bottomBg: ImageView
    ) {
        currentAnimator = AnimatorSet()

        val titleFadeIn = ObjectAnimator.ofFloat(titleView, "alpha", 0f, 1f)
        val landBottomFadeIn = ObjectAnimator.ofFloat(landBottomLayout, "alpha", 0f, 1f)
        val bottomBgFadeIn = ObjectAnimator.ofFloat(bottomBg, "alpha", 0f, 1f)
        // Views are made VISIBLE before the set starts, because a GONE view would not draw the
        // rising alpha.
        titleView.visibility = View.VISIBLE
        landBottomLayout.visibility = View.VISIBLE

        currentAnimator?.apply {
            play(titleFadeIn).with(landBottomFadeIn).with(bottomBgFadeIn)
            duration = FADE_DURATION
            start()

            // 动画结束后设置为VISIBLE
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {
                }

                override fun onAnimationEnd(animation: Animator) {
                    titleView.visibility = View.VISIBLE
                    landBottomLayout.visibility = View.VISIBLE
                }

                override fun onAnimationCancel(animation: Animator) {}
                override fun onAnimationRepeat(animation: Animator) {}
            })
        }
    }

    fun fadeInLayouts(videoTopLayout: ConstraintLayout, videoBottomLayout: RelativeLayout) {
        currentAnimator = AnimatorSet()

        val topFadeIn = ObjectAnimator.ofFloat(videoTopLayout, "alpha", 0f, 1f)
        val bottomFadeIn = ObjectAnimator.ofFloat(videoBottomLayout, "alpha", 0f, 1f)
        videoTopLayout.visibility = View.VISIBLE
        videoBottomLayout.visibility = View.VISIBLE

        currentAnimator?.apply {
            play(topFadeIn).with(bottomFadeIn)
            duration = FADE_DURATION
            start()

            addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {
                }

                override fun onAnimationEnd(animation: Animator) {
                    videoTopLayout.visibility = View.VISIBLE
                    videoBottomLayout.visibility = View.VISIBLE
                }

                override fun onAnimationCancel(animation: Animator) {}
                override fun onAnimationRepeat(animation: Animator) {}
            })
        }
    }

    /**
     * Unlike fadeInLayouts, this does not change visibility before starting, so the layouts are
     * expected to be visible already.
     */
    fun fadeOutLayouts(titleLayout: ConstraintLayout, videoBottomLayout: RelativeLayout) {
        currentAnimator = AnimatorSet()

        val topFadeOut = ObjectAnimator.ofFloat(titleLayout, "alpha", 1f, 0f)
        val bottomFadeOut = ObjectAnimator.ofFloat(videoBottomLayout, "alpha", 1f, 0f)

        currentAnimator?.apply {
            play(topFadeOut).with(bottomFadeOut)
            duration = FADE_DURATION
            start()
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {}
                override fun onAnimationEnd(animation: Animator) {
                    // 动画结束后设置为GONE
                    titleLayout.visibility = View.GONE
                    videoBottomLayout.visibility = View.GONE
                }

                override fun onAnimationCancel(animation: Animator) {}
                override fun onAnimationRepeat(animation: Animator) {}
            })
        }
    }

    /**
     * Returns true when no set exists yet or the newest set is not running; replaced sets are not
     * checked.
     */
    fun isIdle(): Boolean {
        return currentAnimator?.isRunning != true
    }

    fun toggleOverlay(
        titleView: View,
        landBottomLayout: RelativeLayout,
        bottomBg: ImageView,
        show: Boolean
    ) {
        // If show is true, the Runnable leaves fullscreen and fades the overlay out; if false, it
        // enters fullscreen and fades it in. titleView's context is cast to Activity, so the view
        // must sit in an Activity.
        val action = Runnable {
            if (show) {
                ActivityFullscreenHelper
                    .setFullscreen(titleView.context as Activity, false)
                fadeOutOverlay(titleView, landBottomLayout, bottomBg)
            } else {
                ActivityFullscreenHelper
                    .setFullscreen(titleView.context as Activity, true)
                fadeInOverlay(titleView, landBottomLayout, bottomBg)
            }
        }
        // A show=true task hides views, so it is stored as pendingHideTask; a show=false task is
        // stored as pendingShowTask.
        if (show) pendingHideTask = action else pendingShowTask = action
        // Posting defers the fade instead of running it inline, which leaves cancelAnimations a
        // chance to remove it.
        AppLifecycleManager.postRunnable(action)
    }

    fun toggleLayouts(
        titleView: ConstraintLayout,
        bottomLayout: RelativeLayout,
        show: Boolean
    ) {
        // Follows the same show-to-fade mapping as toggleOverlay, with no fullscreen change.
        val action = Runnable {
            if (show) {
                fadeOutLayouts(titleView, bottomLayout)
            } else {
                fadeInLayouts(titleView, bottomLayout)
            }
        }

        if (show) pendingHideTask = action else pendingShowTask = action
        AppLifecycleManager.postRunnable(action)
    }

    /**
     * Only the newest set is cancelled; the stored task references are kept after removal, not
     * cleared.
     */
    fun cancelAnimations() {
        currentAnimator?.cancel()
        // 取消所有待执行的动画
        pendingHideTask?.let {
            AppLifecycleManager.removeRunnable(
                it
            )
        }
        pendingShowTask?.let {
            AppLifecycleManager.removeRunnable(
                it
            )
        }
    }


}
