/*
 * Combines ringing and vibration into one alert, chosen by the device ringer mode. The constructor
 * reads the mode once. It creates a RingtonePlayer only in normal mode, and a VibratorPlayer in
 * normal or vibrate mode. start, stop and release then forward to whichever players exist, so in
 * silent mode every call does nothing.
 */
package com.tencent.wemeet.sdk.meeting.meetingnotify.alert

import android.content.Context
import android.media.AudioManager
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule

@WemeetModule(name = "app")
class RingerNotifier(private val context: Context) : Notifier {
    private var ringtonePlayer: RingtonePlayer? = null
    private var vibratorPlayer: VibratorPlayer? = null

    /**
     * Read once at construction, so a later change of ringer mode does not change which players
     * exist.
     */
    private val ringerMode: Int

    init {
        ringerMode = (context.getSystemService(Context.AUDIO_SERVICE) as AudioManager).ringerMode
        // Ring only in normal mode; vibrate in normal and vibrate modes
        val shouldRing = ringerMode == AudioManager.RINGER_MODE_NORMAL
        val isVibrate = ringerMode == AudioManager.RINGER_MODE_NORMAL || ringerMode == AudioManager.RINGER_MODE_VIBRATE

        if (shouldRing) {
            ringtonePlayer = RingtonePlayer(context)
        }
        if (isVibrate) {
            vibratorPlayer = VibratorPlayer(context)
        }
    }

    /**
     * Has no effect when no ringtone player exists. Call it before start, because the resource is
     * read only when playback begins.
     */
    public fun setRingtoneResId(resId: Int) {
        ringtonePlayer?.apply {
            setRingtoneResId(resId)
        }
    }

    public fun start() {
        ringtonePlayer?.start()
        vibratorPlayer?.start()
    }

    public fun stop() {
        ringtonePlayer?.stop()
        vibratorPlayer?.stop()
    }

    public fun release() {
        ringtonePlayer?.release()
        vibratorPlayer?.release()
    }
}
