package com.tencent.wemeet.sdk.animation

import android.animation.AnimatorListenerAdapter
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule

/**
 * An animator listener for callers that only act when the animation ends: override onAnimationEnd.
 */
@WemeetModule(name = "app")
open class AnimatorEndListenerAdapter : AnimatorListenerAdapter()
