/*
 * Shows meeting details that a view model pushes as a map of strings, and lets the user copy the
 * meeting code or URL. onDataUpdate fills each title and value pair and shows that pair's group
 * only when the value is non-empty. It then points both copy groups at this view's onClick and
 * updates the container padding. onClick reads the text on screen, puts it on the clipboard and
 * notifies the view model through handle. Padding is recomputed after each update and on every
 * configuration change, so the left and top insets follow the current orientation.
 */
package com.tencent.wemeet.sdk.meeting.inmeeting

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.res.Configuration
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.appcommon.StatefulViewModel
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.appcommon.mvvm.MVVMView
import com.tencent.wemeet.sdk.appcommon.mvvm.getActivity
import com.tencent.wemeet.sdk.appcommon.mvvm.getViewModel
import com.tencent.wemeet.sdk.appcommon.mvvm.annotation.VMProperty
import com.tencent.wemeet.sdk.meeting.inmeeting.view.CopyTextViewGroup

@WemeetModule(name = "app")
private class MeetingInfoView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr), View.OnClickListener, MVVMView<StatefulViewModel> {

    @VMProperty(name = 180122)
    fun onDataUpdate(data: Variant.Map) {
        val subject = data.getString("subject")
        val meetingCode = data.getString("meeting_code")
        val meetingCodeTitle = data.getString("meeting_code_title")
        val meetingPassword = data.getString("password")
        val meetingPstnPassword = data.getString("meeting_pstn_password")
        val passwordTItle = data.getString("password_title")
        val pstnPasswordTitle = data.getString("pstn_password_title")
        val meetingUrl = data.getString("meeting_url")
        val meetingUrlTitle = data.getString("meeting_url_title")
        val creatorNickName = data.getString("host_name")
        val creatorNickNameTitle = data.getString("host_name_title")
        val meetingEncryptTips = data.getString("meeting_encrypt_tips")

        // Groups are only ever set to VISIBLE here. When a value is empty, its text is not cleared
        // and its group keeps the visibility that the layout or an earlier update gave it.
        if (meetingCode.isNotEmpty()) {
            findViewById<TextView>(R.id.meetingCodeTitle).run {
                text = meetingCodeTitle
            }
            findViewById<TextView>(R.id.meetingCode).run {
                text = meetingCode
            }
            // Styling runs after the code text is set and receives the whole data map rather than
            // only the code string.
            MeetingCodeStyler.applyMeetingCodeStyle(findViewById<TextView>(R.id.meetingCode), data)
            findViewById<RelativeLayout>(R.id.meetingCodeGroup).run {
                visibility = View.VISIBLE
            }
        }
        // The subject has no title, and its TextView itself is made visible instead of a
        // surrounding RelativeLayout group.
        if (subject.isNotEmpty()) {
            findViewById<TextView>(R.id.subject).run {
                text = subject
            }
            findViewById<TextView>(R.id.subject).run {
                visibility = View.VISIBLE
            }
        }
        if (meetingEncryptTips.isNotEmpty()) {
            findViewById<TextView>(R.id.meetingEncryptTips).run {
                text = meetingEncryptTips
            }
            findViewById<RelativeLayout>(R.id.meetingEncryptTipsGroup).run {
                visibility = View.VISIBLE
            }
        }
        if (creatorNickName.isNotEmpty()) {
            findViewById<TextView>(R.id.creatorNickname).run {
                text = creatorNickName
            }
            findViewById<TextView>(R.id.creatorNicknameTitle).run {
                text = creatorNickNameTitle
            }
            findViewById<RelativeLayout>(R.id.creatorNicknameGroup).run {
                visibility = View.VISIBLE
            }
        }
        if (meetingPassword.isNotEmpty()) {
            findViewById<TextView>(R.id.meetingPasswordTitle).run {
                text = passwordTItle
            }
            findViewById<TextView>(R.id.meetingPassword).run {
                text = meetingPassword
            }
            findViewById<RelativeLayout>(R.id.meetingPasswordGroup).run {
                visibility = View.VISIBLE
            }
        }
        if (meetingPstnPassword.isNotEmpty()) {
            findViewById<TextView>(R.id.meetingPstnPasswordTitle).run {
                text = pstnPasswordTitle
            }
            findViewById<TextView>(R.id.meetingPstnPassword).run {
                text = meetingPstnPassword
            }
            findViewById<RelativeLayout>(R.id.meetingPstnPasswordGroup).run {
                visibility = View.VISIBLE
            }
        }
        if (meetingUrl.isNotEmpty()) {
            findViewById<TextView>(R.id.meetingUrlTitle).run {
                text = meetingUrlTitle
            }
            findViewById<TextView>(R.id.meetingUrl).run {
                text = meetingUrl
            }
            findViewById<RelativeLayout>(R.id.meetingUrlGroup).run {
                visibility = View.VISIBLE
            }
        }
        // The listeners are set again on every update; setOnClickListener replaces the previous
        // listener, so repeated updates do not stack clicks.
        findViewById<LinearLayout>(R.id.copyMeetingCodeGroup).run {
            setOnClickListener(this@MeetingInfoView)
        }
        findViewById<CopyTextViewGroup>(R.id.copyMeetingUrlGroup).run {
            setOnClickListener(this@MeetingInfoView)
        }

        // Runs at the end so the padding matches the orientation even if no configuration change
        // has happened yet.
        updateContainerPadding()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        updateContainerPadding()
    }

    /**
     * Dispatches on the clicked view's id, and a null view or an unmatched id does nothing. The
     * copied string is the TextView's current text, so before any update with a non-empty value it
     * is whatever the layout holds.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.copyMeetingCodeGroup -> {
                val meetingCode = findViewById<TextView>(R.id.meetingCode).text.toString()
                copyToClipboard(meetingCode)
                // The view model is notified after the clipboard write is attempted, with 1 for
                // the code and 2 for the URL.
                getViewModel().handle(1)
            }
            R.id.copyMeetingUrlGroup -> {
                val meetingUrl = findViewById<TextView>(R.id.meetingUrl).text.toString()
                copyToClipboard(meetingUrl)
                getViewModel().handle(2)
            }
        }
    }

    /**
     * The cast to a nullable type means that if the service is missing, the copy is skipped
     * instead of throwing.
     */
    private fun copyToClipboard(message: String) {
        val copyManager =
                getActivity().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager?
        val clipData = ClipData.newPlainText("", message)
        copyManager?.setPrimaryClip(clipData)
    }

    /**
     * Only the left and top padding change; right and bottom are read back from the container, so
     * they are kept. getDimension returns a float in pixels and toInt truncates it, so 15.7
     * becomes 15.
     */
    private fun updateContainerPadding() {
        // Any other orientation, including undefined, uses the portrait dimensions.
        if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            findViewById<LinearLayout>(R.id.llContainer).setPadding(
                    resources.getDimension(R.dimen.meeting_info_container_lan_margin_left).toInt(),
                    resources.getDimension(R.dimen.meeting_info_container_lan_margin_top).toInt(),
                    findViewById<LinearLayout>(R.id.llContainer).paddingRight,
                    findViewById<LinearLayout>(R.id.llContainer).paddingBottom
            )
        } else {
            findViewById<LinearLayout>(R.id.llContainer).setPadding(
                    resources.getDimension(R.dimen.meeting_info_container_margin_left).toInt(),
                    resources.getDimension(R.dimen.meeting_info_container_margin_top).toInt(),
                    findViewById<LinearLayout>(R.id.llContainer).paddingRight,
                    findViewById<LinearLayout>(R.id.llContainer).paddingBottom
            )
        }
    }

    /**
     * Reports to the MVVM layer the view model type id this view binds to.
     */
    override fun getViewModelType(): Int {
        return 164
    }
}
