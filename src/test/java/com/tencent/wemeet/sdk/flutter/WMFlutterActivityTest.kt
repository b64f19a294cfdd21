/*
 * Starts WMFlutterActivity on a wemeet route and checks that the page shows the route. It also
 * checks that the event channel first sends channel.connected and then each AppCommonChannel
 * event, and that events stop once the activity is destroyed. A second test shows the activity
 * finishing during create when the loaded flag of AppCommonLoadedListener is false.
 */
package com.tencent.wemeet.sdk.flutter

import android.content.Intent
import android.net.Uri
import android.view.ViewGroup
import android.widget.TextView
import com.tencent.wemeet.sdk.AppCommonLoadedListener
import com.tencent.wemeet.sdk.appcommon.event.AppCommonLoadedEvent
import io.flutter.plugin.common.EventChannel
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class WMFlutterActivityTest {
    /**
     * The Intent data is the route that the page shows as its text.
     */
    private val route = Intent().setData(Uri.parse("wemeet://page/avatar/preview?uid=9"))

    @Test
    fun theAvatarPreviewOpensOnItsRouteAndTheDartSideHearsTheApp() {
        // The listener is registered and the sticky loaded event is posted before the activity is
        // built. The second test shows why this matters: with loaded set to false, the activity
        // finishes in create.
        AppCommonLoadedListener.register()
        EventBus.getDefault().postSticky(AppCommonLoadedEvent)
        val controller = Robolectric.buildActivity(WMFlutterActivity::class.java, route).setup()
        val activity = controller.get()
        val page = activity.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as TextView
        assertEquals("wemeet://page/avatar/preview?uid=9", page.text.toString())

        // The Dart side listens on the event channel and calls the method channel.
        val dart = activity.flutterEngine.dartExecutor
        // Handlers are fetched by channel name from the engine's DartExecutor and called directly,
        // acting as the Dart side.
        val events = ArrayList<Any?>()
        (dart.getMessageHandler("com.tencent.meeting/app_common.event") as EventChannel.StreamHandler)
            .onListen(null, object : EventChannel.EventSink {
                override fun success(event: Any?) { events += event }
                override fun endOfStream() { events += "end" }
            })
        AppCommonChannel.sendEvent(mapOf("event" to "avatar.changed"))
        (dart.getMessageHandler("com.tencent.meeting/app_common.method") as MethodChannel.MethodCallHandler)
            .onMethodCall(MethodCall("getUserInfo", null), object : MethodChannel.Result {})
        // channel.connected arrives during onListen, before avatar.changed; the getUserInfo call
        // adds no event.
        assertEquals(listOf(mapOf("event" to "channel.connected"), mapOf("event" to "avatar.changed")), events)

        controller.destroy()
        // After destroy, sendEvent no longer reaches the sink, so the list stays at 2 entries.
        AppCommonChannel.sendEvent(mapOf("event" to "late"))
        assertEquals(2, events.size)
    }

    @Test
    fun beforeTheCoreIsLoadedThePageCloses() {
        // loaded is set to false by reflection on the AppCommonLoadedListener object itself; only
        // create runs after that.
        AppCommonLoadedListener::class.java.getDeclaredField("loaded").apply { isAccessible = true }
            .setBoolean(AppCommonLoadedListener, false)
        val activity = Robolectric.buildActivity(WMFlutterActivity::class.java, route).create().get()
        assertTrue(activity.isFinishing)
    }
}
