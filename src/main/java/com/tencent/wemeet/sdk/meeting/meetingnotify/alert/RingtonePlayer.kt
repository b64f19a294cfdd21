/*
 * Plays a raw audio resource on a loop through a MediaPlayer. start builds a fresh looping player
 * from the current resource and starts it; the playing flag makes repeated starts do nothing. stop
 * halts and releases that player and clears the flag, and release stops it and drops the
 * reference. Any error is caught and logged by safelyCall instead of thrown.
 */
package com.tencent.wemeet.sdk.meeting.meetingnotify.alert

import android.content.Context
import android.media.MediaPlayer
import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule

@WemeetModule(name = "app")
class RingtonePlayer(private val context: Context) : Notifier {

    private var mediaPlayer: MediaPlayer? = null
    private var ringtoneResId: Int = R.raw.ring
    /**
     * Guards start and stop so that each acts once per play cycle; it is set only after start runs
     * without throwing.
     */
    private var playing = false

    public fun setRingtoneResId(resId: Int) {
        ringtoneResId = resId
    }

    private fun playRingtone(context: Context) {
        // Drops any earlier player reference before a new one is created from ringtoneResId.
        release()
        safelyCall {
            mediaPlayer = MediaPlayer.create(context, ringtoneResId)
            mediaPlayer?.isLooping = true
        }
    }

    public fun start() {
        if (!playing) {
            safelyCall {
                playRingtone(context)
                mediaPlayer?.start()
                playing = true
            }
        }
    }

    public fun stop() {
        if (playing) {
            safelyCall {
                mediaPlayer?.apply {
                    if (isPlaying) {
                        stop()
                    }
                    release()
                }
                playing = false
            }
        }
    }

    public fun release() {
        stop()
        mediaPlayer = null
    }
}
