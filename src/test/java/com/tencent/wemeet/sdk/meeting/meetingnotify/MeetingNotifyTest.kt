/*
 * Tests the incoming-meeting invitation screen against the view model of type 237, with a
 * ShadowMediaPlayer listener collecting every player the screen creates and a shadow vibrator to
 * inspect. The ringtone and the vibration are checked against the activity lifecycle and the
 * ringer mode, and the actions sent are checked against taps on the screen.
 */
package com.tencent.wemeet.sdk.meeting.meetingnotify

import android.content.Context
import android.content.Intent
import android.media.AudioManager
import android.media.MediaPlayer
import android.os.Vibrator
import android.widget.TextView
import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.appcommon.CoreStandIn
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.meeting.actionIds
import com.tencent.wemeet.sdk.meeting.loadCore
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer

@RunWith(RobolectricTestRunner::class)
class MeetingNotifyTest {
    private val context: Context = RuntimeEnvironment.getApplication()
    /**
     * Filled by the create listener in setUp, so ringing looks only at the most recent player.
     */
    private val players = ArrayList<MediaPlayer>()
    private val vibrator = shadowOf(context.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator)

    @Before
    fun setUp() {
        loadCore()
        ShadowMediaPlayer.setCreateListener { player, _ -> players += player }
        // Each player reports a 3000 ms medium and prepares with no delay, so playback starts at
        // once.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(3000, 0) }
    }

    private fun invite(vararg extras: Pair<String, String>) = Robolectric.buildActivity(MeetingNotifyActivity::class.java,
        Intent(context, MeetingNotifyActivity::class.java).apply { extras.forEach { putExtra(it.first, it.second) } })

    private val ringing get() = players.lastOrNull()?.isPlaying == true

    @Test
    fun invitationRingsAndVibratesShowsTheCallAndStopsWhenAnswered() {
        val screen = invite("meeting_code" to "123456789", "subject" to "Weekly", "inviter" to "Ann").setup()
        val vm = CoreStandIn.viewModel(237)
        // Setup alone sends exactly one action, 421, carrying the meeting code from the intent.
        val sent = CoreStandIn.actions(vm).single()
        assertEquals(421, sent.id)
        assertEquals("123456789", sent.param.asMap().getString("meeting_code"))
        assertTrue(ringing)
        assertEquals(R.raw.ring, shadowOf(players.last()).sourceResId)
        assertTrue(vibrator.isVibrating)
        // The pattern alternates 1000 ms of waiting and 1000 ms of vibration.
        assertArrayEquals(longArrayOf(1000, 1000), vibrator.pattern)

        CoreStandIn.pushProp(vm, 385, Variant.ofMap("391" to "Weekly", "392" to "Ann", "395" to "Join", "396" to "Later"))
        CoreStandIn.pushProp(vm, 386, Variant.ofMap("403" to true, "404" to "Mic on"))
        val activity = screen.get()
        assertEquals("Ann", activity.findViewById<TextView>(R.id.userName).text.toString())
        assertEquals("Mic on", activity.findViewById<TextView>(R.id.tvMic).text.toString())
        activity.findViewById<TextView>(R.id.joinMeetingNow).performClick()
        activity.findViewById<TextView>(R.id.laterJoinMeeting).performClick()
        // Join and later each add their own action after the opening one, in tap order.
        assertEquals(listOf(421, 422, 423), actionIds(vm))

        // The core answers by opening the meeting over this screen, or by closing it.
        screen.pause()
        // Pausing stops the ringtone and cancels the vibration, and resuming starts the ringtone
        // again.
        assertFalse(ringing)
        assertTrue(vibrator.isCancelled)
        screen.resume()
        assertTrue(ringing)
        screen.pause().stop().destroy()
        assertFalse(ringing)
    }

    @Test
    fun ringerFollowsTheRingerMode() {
        val audio = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        // In vibrate mode no player is created, and pausing cancels the vibration.
        audio.ringerMode = AudioManager.RINGER_MODE_VIBRATE
        invite("meeting_code" to "1", "subject" to "s", "inviter" to "i").setup().pause()
        assertTrue(players.isEmpty())
        assertTrue(vibrator.isCancelled)

        // In silent mode the screen neither creates a player nor vibrates.
        audio.ringerMode = AudioManager.RINGER_MODE_SILENT
        invite("meeting_code" to "2", "subject" to "s", "inviter" to "i").setup()
        assertTrue(players.isEmpty())
        assertFalse(vibrator.isVibrating)
    }

    @Test
    fun anInvitationWithoutItsInviterClosesWithoutRinging() {
        // An intent without the inviter extra finishes the screen during setup, before any
        // ringing.
        val activity = invite("meeting_code" to "1", "subject" to "s").setup().get()
        assertTrue(activity.isFinishing)
        assertTrue(players.isEmpty())
        assertFalse(vibrator.isVibrating)
    }
}
