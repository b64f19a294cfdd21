/*
 * Shows an incoming meeting invitation on a full-screen page and plays a ringtone while that page
 * is in the foreground. Both onCreate and onNewIntent go through handleIntent. It releases the
 * previous RingerNotifier and checks the three invitation extras, closing the page if any is
 * missing. It then hands them to MeetingNotifyView and builds a new notifier. The resumed flag,
 * together with onPause, onResume and onDestroy, makes sure the ringtone only plays while the page
 * is visible.
 */
package com.tencent.wemeet.sdk.meeting.meetingnotify

import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.base.BaseActivity
import com.tencent.wemeet.sdk.meeting.meetingnotify.alert.RingerNotifier
import com.tencent.wemeet.sdk.uiconfig.UiConfig
import com.tencent.wemeet.sdk.util.ActivityFullscreenHelper

@WemeetModule(name = "app")
class MeetingNotifyActivity(private val layoutId: Int = R.layout.activity_meeting_notify) : BaseActivity() {
    override fun getLayoutId(): Int {
        return layoutId
    }

    private var notifier: RingerNotifier? = null
    /**
     * True between onResume and onPause. handleIntent starts the fresh notifier at once only when
     * this is set; otherwise the next onResume starts it.
     */
    private var resumed = false

    @WemeetModule(name = "app")
    companion object {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // statusBarColor only exists from Lollipop on, so older devices keep the default status
        // bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.statusBarColor = Color.TRANSPARENT
            ActivityFullscreenHelper.setTranslucentStatusBar(this, true)
        }
        handleIntent(intent)
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        handleIntent(intent)
    }

    private fun handleIntent(intent: Intent?) {
        // Release the notifier left over from an earlier invitation
        notifier?.release()

        if (intent == null) {
            finish()
            return
        }
        val meetingCode = intent.getStringExtra("meeting_code")
        val subject = intent.getStringExtra("subject")
        val inviter = intent.getStringExtra("inviter")
        // TextUtils.isEmpty treats null as empty, so all three extras must be non-null and
        // non-empty. The separate null test on meetingCode lets Kotlin use it as a non-null String
        // in the map below.
        if (meetingCode == null || TextUtils.isEmpty(meetingCode) || TextUtils.isEmpty(subject) || TextUtils.isEmpty(
                inviter
            )
        ) {
            finish()
            return
        }
        findViewById<MeetingNotifyView>(R.id.meetingNotifyView).setJoinMeetingData(
            Variant.ofMap(
                "meeting_code" to meetingCode,
                "subject" to subject,
                "inviter" to inviter
            )
        )
        // A new notifier is created for each accepted intent, replacing the one released at the
        // top.
        notifier = RingerNotifier(this)
        // Only a positive selected index is passed on, as the raw ringtone it selects. An index
        // of 0 or less leaves setRingtoneResId uncalled.
        if (UiConfig.selectedIndex > 0)
            // For example, selectedIndex 2 picks the third entry of the ringtone array. If that
            // entry has no resource id, R.raw.ring is used. The typed array is recycled right
            // after the read.
            notifier?.setRingtoneResId(resources.obtainTypedArray(R.array.meeting_notify_ringtones)
                .run { getResourceId(UiConfig.selectedIndex, R.raw.ring).also { recycle() } })
        if (resumed) notifier?.start()
    }

    override fun onPause() {
        resumed = false
        // Sound stops when the page leaves the foreground; onResume restarts the same notifier.
        notifier?.stop()
        super.onPause()
    }

    override fun onResume() {
        resumed = true
        notifier?.start()
        super.onResume()
    }

    override fun onDestroy() {
        notifier?.release()
        // Nulling the field turns any later notifier?. calls into no-ops.
        notifier = null
        super.onDestroy()
    }

}
