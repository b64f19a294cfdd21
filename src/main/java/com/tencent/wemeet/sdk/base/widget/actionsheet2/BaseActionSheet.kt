/*
 * Base for bottom sheets that slide a content view up over a full-size dim background and later
 * slide it back down. attachTo must run first, because every later call relies on the lateinit
 * fields it fills. show and dismiss move state through SHOWING, SHOW, DISMISSING and DISMISS as
 * their animations start and end, and they report to the visibility callback.
 */
package com.tencent.wemeet.sdk.base.widget.actionsheet2

import android.animation.Animator
import android.animation.ObjectAnimator
import android.content.Context
import android.content.res.Configuration
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.base.widget.actionsheet2.b.MenuItem

@WemeetModule(name = "app")
abstract class BaseActionSheet : View.OnClickListener {
	protected lateinit var mParentVG: ViewGroup
	protected lateinit var mRootView: View
	private lateinit var mBg: DimBackgroundView

	protected open var itemCallback: ActionSheet.ItemCallback? = null

	protected open var visibilityCallback: ActionSheet.VisibilityCallback? = null
	/**
	 * Only the animation listeners change this. show acts only from DISMISS, and dismiss acts from
	 * any other state.
	 */
	open var state: ActionSheet.State = ActionSheet.State.DISMISS
		protected set

	/**
	 * This is read on each show. When it is false the background is not clickable, so taps on it
	 * do not dismiss the sheet.
	 */
	var backgroundClickable: Boolean = true

	var decorator: ActionSheetDecorator? = null

	fun attachTo(parentVG: ViewGroup) {
		mParentVG = parentVG
		val cxt = parentVG.context

		mBg = DimBackgroundView(this, cxt)
		mBg.setBackgroundColor(Color.BLACK)

		mRootView = createContentView()

		// setOnClickListener makes the background clickable, and show then resets that from
		// backgroundClickable.
		mBg.setOnClickListener(this)
	}

	abstract fun setItems(items: List<MenuItem>)

	protected open fun notifyShown() {
		val cb = visibilityCallback
		cb?.onShown()
	}

	protected open fun notifyDismissed() {
		val cb = visibilityCallback
		cb?.onDismissed()
	}

	protected abstract fun createContentView(): View

	protected open fun animateIn() {
		mParentVG.post(object : Runnable {
			override fun run() {
				// Height is read inside the posted runnable, after the current call. The sheet
				// starts one full height below its resting place and ends at offset 0.
				val anim = ObjectAnimator.ofFloat(mRootView, "translationY", mRootView.height.toFloat(), 0f)
				anim.duration = 300
				anim.interpolator = DecelerateInterpolator()
				anim.addListener(object : ActionSheetAnimatorListener {
					override fun onAnimationStart(animation: Animator) {
						state = ActionSheet.State.SHOWING
						mRootView.visibility = View.VISIBLE
						// Listeners hear onShown when the slide begins, not when it ends.
						notifyShown()
					}

					override fun onAnimationEnd(animation: Animator) {
						state = ActionSheet.State.SHOW
					}
				})
				anim.start()
			}
		})
	}

	protected open fun animateOut() {
		val anim = ObjectAnimator.ofFloat(mRootView, "translationY", 0f, mRootView.height.toFloat())
		anim.duration = 300
		anim.interpolator = DecelerateInterpolator()
		anim.addListener(object : ActionSheetAnimatorListener {
			override fun onAnimationStart(animation: Animator) {
				state = ActionSheet.State.DISMISSING
			}

			override fun onAnimationEnd(animation: Animator) {
				state = ActionSheet.State.DISMISS
				mParentVG.removeView(mRootView)
			}
		})
		anim.start()
	}

	fun toggle() {
		when (state) {
			// While DISMISSING, show returns at once because state is not DISMISS, so toggle has
			// no effect until the slide-out ends.
			ActionSheet.State.DISMISS, ActionSheet.State.DISMISSING -> show()
			ActionSheet.State.SHOW, ActionSheet.State.SHOWING -> dismiss()
			else -> {
			}
		}
	}

	open fun show() {
		if (state != ActionSheet.State.DISMISS) {
			return
		}
		mBg.isClickable = backgroundClickable
		showViews()
	}

	protected fun showViews() {
		// The decorator runs on every show, after attachTo set the color to black, so it can
		// replace that color.
		decorator?.decorate(mParentVG, mBg)
		// show dim background and sheet
		val params = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
		// Detaching first keeps addView from failing when the background still has a parent from
		// an earlier show.
		if (mBg.parent != null) {
			mParentVG.removeView(mBg)
		}
		mParentVG.addView(mBg, params)
		// sheet 暂时隐藏 作动画用
		mRootView.visibility = View.INVISIBLE
		// show dim background
		val animator = ObjectAnimator.ofFloat(mBg, "alpha", 0f, 1f)
		animator.duration = 300
		animator.start()
		// start animation
		animateIn()
	}

	protected fun hideViews() {
		val animator = ObjectAnimator.ofFloat(mBg, "alpha", 1f, 0f)
		animator.duration = 300
		animator.start()
		// onDismissed fires when the 300 ms background fade ends, not when the slide-out ends.
		animator.addListener(object : ActionSheetAnimatorListener {
			override fun onAnimationEnd(animation: Animator) {
				mParentVG.removeView(mBg)
				notifyDismissed()
			}
		})
		animateOut()
	}

	open fun dismiss() {
		if (state == ActionSheet.State.DISMISS) {
			return
		}
		// This stops further taps on the fading background from calling dismiss again.
		mBg.isClickable = false
		hideViews()
	}

	open fun setOnItemCallback(itemCallback: ActionSheet.ItemCallback?) {
		this.itemCallback = itemCallback
	}

	open fun setOnVisibilityCallback(visibilityCallback: ActionSheet.VisibilityCallback?) {
		this.visibilityCallback = visibilityCallback
	}

	protected fun dismissDelayed() {
		// The call is posted through the parent, so dismiss runs on the UI thread after 100 ms.
		mParentVG.postDelayed({ dismiss() }, 100)
	}

	override fun onClick(v: View) {
		dismiss()
	}

	@WemeetModule(name = "app")
	class DimBackgroundView(private val delegate: BaseActionSheet, context: Context) : View(context) {
		/**
		 * Views receive this only while they are attached, so subclasses see configuration changes
		 * only between showViews and the end of the fade-out.
		 */
		override fun onConfigurationChanged(newConfig: Configuration) {
			super.onConfigurationChanged(newConfig)
			delegate.onConfigChanged(newConfig)
		}
	}

	// hook for subclasses that react to configuration changes
	protected open fun onConfigChanged(newConfig: Configuration) {
	}

	@WemeetModule(name = "app")
	companion object
}
