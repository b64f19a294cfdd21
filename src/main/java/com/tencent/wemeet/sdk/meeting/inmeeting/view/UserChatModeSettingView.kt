/*
 * A settings panel that slides between a host-settings list and detail pages using two
 * ViewSwitchers. onFinishInflate loads four slide animations and wires the child views: tapping a
 * list item calls showSettingMode, which picks the page and advances a switcher with leftward
 * slides, and each page's back action calls returnToMode, which advances the same switcher again
 * with rightward slides. Since showNext on a two-child ViewSwitcher toggles between them, forward
 * and back calls must alternate per switcher. The header back button forwards to the BackCallback
 * set from outside.
 */
package com.tencent.wemeet.sdk.meeting.inmeeting.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.TextView
import android.widget.ViewSwitcher

import androidx.constraintlayout.widget.ConstraintLayout

import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule

@WemeetModule(name = "app")
class UserChatModeSettingView(context: Context, attributeSet: AttributeSet) :
    ConstraintLayout(context, attributeSet) {


    /**
     * The four animations stay null until onFinishInflate loads them.
     */
    private var slideInLeftAnimation: Animation? = null
    private var slideInRightAnimation: Animation? = null
    private var slideOutLeftAnimation: Animation? = null
    private var slideOutRightAnimation: Animation? = null
    /**
     * Null until setCallBack is called, in which case the header back click does nothing.
     */
    private var callback: BackCallback? = null

    override fun onFinishInflate() {
        super.onFinishInflate()
        slideInLeftAnimation = AnimationUtils.loadAnimation(context, R.anim.chat_setting_slide_in_from_left)
        slideInRightAnimation = AnimationUtils.loadAnimation(context, R.anim.chat_setting_slide_in_from_right)
        slideOutLeftAnimation = AnimationUtils.loadAnimation(context, R.anim.chat_setting_slide_out_to_left)
        slideOutRightAnimation = AnimationUtils.loadAnimation(context, R.anim.chat_setting_slide_out_to_right)

        // Chat and record pages share user_chat_mode_settingswitcher, so both go back through mode
        // 0, while membership has its own switcher and uses mode 1.
        findViewById<ChatSettingView>(R.id.user_chat_mode_setting_view).setCallBack(object :
            ChatSettingView.ChatSettingCallback {
            override fun onBack() {
                returnToMode(0)
            }

        })

        findViewById<MembershipMenuView>(R.id.membership_setting_view).setCallBack(object :
            MembershipMenuView.MembershipCallback {
            override fun onBack() {
                returnToMode(1)
            }

        })

        findViewById<RecordSettingView>(R.id.user_record_mode_setting_view).setCallBack(object :
            RecordSettingView.RecordSettingCallback {
            override fun onBackClicked() {
                returnToMode(0)
            }

        })

        // The tapped list position is passed straight through as the mode, so the list order must
        // match the 0/1/2 mapping used by showSettingMode.
        findViewById<UserListHostSettingRecyclerView>(R.id.rvHostSetting).setCallBack(object :
            UserListHostSettingRecyclerView.HostSettingCallback {
            override fun onItemClick(position: Int) {
                showSettingMode(position)
            }
        })


        // Safe calls allow the header views to be absent from the layout.
        val backView = findViewById<ImageView>(R.id.userheadviewback)
        backView?.setOnClickListener {
            callback?.onBack()
        }
        findViewById<TextView>(R.id.userheadviewtitle)?.let {
            it.text = context.getString(R.string.meeting_settings_title)
        }

    }


    // 0: chat settings, 1: membership settings, 2: record settings
    fun showSettingMode(position: Int) {
        // Positions other than 0, 1 and 2 match no branch and change nothing.
        when (position) {
            1 -> {
                findViewById<ViewSwitcher>(R.id.membership_settingswitcher).outAnimation = slideOutLeftAnimation
                findViewById<ViewSwitcher>(R.id.membership_settingswitcher).inAnimation = slideInRightAnimation
                findViewById<ViewSwitcher>(R.id.membership_settingswitcher).showNext()
            }
            0 -> {
                // Modes 0 and 2 reuse the same switcher child and differ only in which page is
                // VISIBLE and which is GONE, so exactly one of the two shows after the slide.
                findViewById<ChatSettingView>(R.id.user_chat_mode_setting_view).visibility = View.VISIBLE
                findViewById<RecordSettingView>(R.id.user_record_mode_setting_view).visibility = View.GONE
                findViewById<ViewSwitcher>(R.id.user_chat_mode_settingswitcher).outAnimation = slideOutLeftAnimation
                findViewById<ViewSwitcher>(R.id.user_chat_mode_settingswitcher).inAnimation = slideInRightAnimation
                findViewById<ViewSwitcher>(R.id.user_chat_mode_settingswitcher).showNext()
            }
            2 -> {
                findViewById<ChatSettingView>(R.id.user_chat_mode_setting_view).visibility = View.GONE
                findViewById<RecordSettingView>(R.id.user_record_mode_setting_view).visibility = View.VISIBLE
                findViewById<ViewSwitcher>(R.id.user_chat_mode_settingswitcher).outAnimation = slideOutLeftAnimation
                findViewById<ViewSwitcher>(R.id.user_chat_mode_settingswitcher).inAnimation = slideInRightAnimation
                findViewById<ViewSwitcher>(R.id.user_chat_mode_settingswitcher).showNext()
            }
        }
    }

    /**
     * Mirrors showSettingMode with rightward animations. For example, showSettingMode(2) advances
     * the chat switcher, and the record page's back calls returnToMode(0), which advances it again
     * and returns to the list. Values other than 0 and 1 do nothing.
     */
    fun returnToMode(mode: Int) {
        when (mode) {
            0 -> {
                findViewById<ViewSwitcher>(R.id.user_chat_mode_settingswitcher).outAnimation = slideOutRightAnimation
                findViewById<ViewSwitcher>(R.id.user_chat_mode_settingswitcher).inAnimation = slideInLeftAnimation
                findViewById<ViewSwitcher>(R.id.user_chat_mode_settingswitcher).showNext()
            }
            1 -> {
                findViewById<ViewSwitcher>(R.id.membership_settingswitcher).outAnimation = slideOutRightAnimation
                findViewById<ViewSwitcher>(R.id.membership_settingswitcher).inAnimation = slideInLeftAnimation
                findViewById<ViewSwitcher>(R.id.membership_settingswitcher).showNext()
            }
        }
    }

    @WemeetModule(name = "app")
    interface BackCallback {
        fun onBack()
    }

    /**
     * Holds only one listener, and each call replaces the previous one.
     */
    fun setCallBack(callback: BackCallback) {
        this.callback = callback
    }

}
