/*
 * Inflates an animator resource, sets an optional target on it and casts it to ValueAnimator, so
 * the resource must inflate to a ValueAnimator or the cast throws.
 */
package com.tencent.wemeet.sdk.meeting.inmeeting.view.audio

import android.animation.AnimatorInflater
import android.animation.ValueAnimator
import android.content.Context
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule

@WemeetModule(name = "app")
internal object AnimatorLoader {
    fun loadAnimator(context: Context, specID: Int, target: Any? = null): ValueAnimator {
        return AnimatorInflater.loadAnimator(context, specID).apply { setTarget(target) } as ValueAnimator
    }
}
