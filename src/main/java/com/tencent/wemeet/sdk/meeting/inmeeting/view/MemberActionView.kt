/*
 * A full-size overlay that shows one member's nickname and avatar, taken from userInfo, above an
 * action menu. It fades in and out over 150 ms. Tapping the close icon or the backdrop dismisses
 * it. Tapping the content opens a FullScreenDialog with organisation text when the map asks for
 * it. show and dismiss share one alphaAnimator, and each new fade cancels the previous one. The
 * orientation, at construction and on each configuration change, picks the background and the
 * title's line limit.
 */
package com.tencent.wemeet.sdk.meeting.inmeeting.view

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.content.res.Configuration
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.res.ResourcesCompat

import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.animation.AnimatorEndListenerAdapter
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.meeting.AvatarView
import com.tencent.wemeet.sdk.meeting.inmeeting.dialog.FullScreenDialog

@WemeetModule(name = "app")
open class MemberActionView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr) {
    /**
     * Null clears the data; otherwise the result of copy() on the given map is kept. show and the
     * content click read it later.
     */
    open var userInfo: Variant.Map? = null
        set(value) {
            field = value?.copy()
        }

    /**
     * The current fade, if any; createAlphaAnimator cancels it before replacing it, so two fades
     * never drive alpha at once.
     */
    private var alphaAnimator: ValueAnimator? = null

    val menuView: MemberMenuView
        get() = findViewById(R.id.memberMenuView)

    /**
     * An empty string hides the title TextView (GONE), so no blank gap is left above the menu.
     */
    var title: String
        get() = findViewById<TextView>(R.id.tvMemberTitle).text.toString()
        set(value) {
            val tv = findViewById<TextView>(R.id.tvMemberTitle)
            tv.text = value
            if (value.isEmpty()) {
                tv.visibility = GONE
            } else {
                tv.visibility = VISIBLE
            }
        }

    init {
        LayoutInflater.from(context).inflate(R.layout.dialog_inmeeting_member_action, this, true)
        val close = findViewById<ImageView>(R.id.imgClose)
        close.setOnClickListener(object : OnClickListener {
            override fun onClick(v: View) {
                dismiss()
            }
        })

        // Clicks on this FrameLayout itself, the backdrop around the content, dismiss the overlay.
        setOnClickListener(object : OnClickListener {
            override fun onClick(v: View) {
                dismiss()
            }
        })

        val dialogContent = findViewById<ConstraintLayout>(R.id.memberMenuDialogContent)
        // Because the content view is clickable, taps inside it are consumed here and never reach
        // the backdrop's dismiss listener.
        dialogContent.setOnClickListener(object : OnClickListener {
            override fun onClick(v: View) {
                val info = userInfo
                // The key must be present and true; with null userInfo, a missing key or false,
                // the tap does nothing.
                if (info != null && info.has("show_org_info") && info.getBoolean("show_org_info")) {
                    var nickname = info.getString("nickname")
                    var orgInfoTxt = info.getString("org_info_txt")
                    FullScreenDialog(context, nickname, orgInfoTxt).show()
                }
            }
        })

        // Applied once at construction, because onConfigurationChanged only fires for later
        // changes.
        updateLayoutForConfiguration(resources.configuration)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        updateLayoutForConfiguration(newConfig)
    }

    private fun updateLayoutForConfiguration(c: Configuration) {
        // 2 is Configuration.ORIENTATION_LANDSCAPE; every other value, including undefined, gets
        // the portrait background.
        if (c.orientation == 2) {
            setBackground(ResourcesCompat.getDrawable(resources, R.drawable.bg_member_menu_dialog_view_landscape, context.getTheme()))
        } else {
            setBackground(ResourcesCompat.getDrawable(resources, R.drawable.bg_member_menu_dialog_view_portrait, context.getTheme()))
        }

        val tvTitle = findViewById<TextView>(R.id.tvMemberTitle)
        // The landscape title is limited to 1 line, any other orientation to 2.
        if (c.orientation == 2) {
            tvTitle.maxLines = 1
        } else {
            tvTitle.maxLines = 2
        }
        val contentView = findViewById<ConstraintLayout>(R.id.memberMenuDialogContent)
        // Requests a new layout so the content reflows after the background and max-lines changes.
        contentView.requestLayout()
    }

    /**
     * Cancelling before setting VISIBLE matters: cancelling a running dismiss fade fires its end
     * callback, which sets GONE. Setting VISIBLE afterwards overrides that. Nickname and avatar
     * are filled only when userInfo is non-null; otherwise the previous values stay.
     */
    open fun show() {
        alphaAnimator?.cancel()
        visibility = View.VISIBLE
        createAlphaAnimator(0f, 1f).start()

        val data = userInfo
        if (data != null) {
            val tvTitle = findViewById<TextView>(R.id.tvMemberUsername)
            tvTitle.setText(data.getString("nickname"))
            val avatarView = findViewById<AvatarView>(R.id.memberAvatar)
            avatarView.setUser(data)
        }
    }


    /**
     * The view stays VISIBLE while alpha drops from 1 to 0 and becomes GONE only in the end
     * callback.
     */
    open fun dismiss() {
        var animator = createAlphaAnimator(1f, 0f)
        animator.addListener(object : AnimatorEndListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                visibility = View.GONE
            }
        })
        animator.start()
    }

    /**
     * Linear over 150 ms; for example, a 0→1 fade sets alpha to about 0.5 at 75 ms. Starting the
     * animator is left to the caller.
     */
    private fun createAlphaAnimator(start: Float, end: Float): ValueAnimator {
        alphaAnimator?.cancel()
        val animator = ValueAnimator.ofFloat(start, end)
        alphaAnimator = animator
        animator.setDuration(150)
        animator.addUpdateListener(object : ValueAnimator.AnimatorUpdateListener {
            override fun onAnimationUpdate(animation: ValueAnimator) {
                setAlpha(animation.animatedValue as Float)
            }
        })
        animator.setInterpolator(LinearInterpolator())
        return animator
    }

    @WemeetModule(name = "app")
    companion object
}
