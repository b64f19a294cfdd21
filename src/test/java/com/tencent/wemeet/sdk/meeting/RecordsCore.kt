package com.tencent.wemeet.sdk.meeting

import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import com.tencent.wemeet.sdk.appcommon.CoreStandIn
import com.tencent.wemeet.sdk.appcommon.StatefulViewModel
import com.tencent.wemeet.sdk.appcommon.TestModules
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** Loads the app's module runtime and the core stand-in, as the app's start does, for screen tests. */
fun loadCore() {
    TestModules.loaded()
}

/** The ids of the actions [vm] sent to the core, oldest first. */
fun actionIds(vm: StatefulViewModel) = CoreStandIn.actions(vm).map { it.id }

/** Clicks each of [views] in turn. */
fun click(vararg views: View) = views.forEach { it.performClick() }

/** Runs the posted work and the pending layout passes of the main looper. */
fun settle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))

/** Taps [view] with a down and an up touch, as a finger does (list rows watch gestures, not clicks). */
fun tap(view: View) {
    val time = SystemClock.uptimeMillis()
    view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 1f, 1f, 0))
    view.dispatchTouchEvent(MotionEvent.obtain(time, time + 10, MotionEvent.ACTION_UP, 1f, 1f, 0))
    settle()
}
