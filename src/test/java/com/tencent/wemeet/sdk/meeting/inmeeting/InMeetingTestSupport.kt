package com.tencent.wemeet.sdk.meeting.inmeeting

import android.os.Looper
import com.tencent.wemeet.sdk.appcommon.CoreStandIn
import com.tencent.wemeet.sdk.appcommon.TestModules
import org.robolectric.Shadows.shadowOf

/** Loads the app's module and core stand-in as the start-up does, for the in-meeting tests. */
fun loadCore() {
    TestModules.loaded()
}

fun idle() = shadowOf(Looper.getMainLooper()).idle()

/** The ids of the actions the newest view model of [type] received. */
fun actionIds(type: Int) = CoreStandIn.actions(CoreStandIn.viewModel(type)).map { it.id }
