package com.tencent.wemeet.sdk.flutter

import com.tencent.wemeet.sdk.appcommon.WeMeetLog
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import io.flutter.embedding.engine.a_2
import io.flutter.plugin.a.b
import io.flutter.plugin.a.c
import io.flutter.plugin.a.i
import io.flutter.plugin.a.j

@WemeetModule(name = "app")
class AppCommonChannel(flutterEngine: a_2) : j.c {
    companion object {
        private var instance: AppCommonChannel? = null

        /**
         * This runs once, when the companion is first used.
         */
        init {
            DartFFICallbacks.init()
        }

        /**
         * Events sent before a listener subscribes, after it cancels, or after dispose are dropped
         * and logged as a fault.
         */
        fun sendEvent(params: Map<String, Any>) {
            if ("publish_release" != "publish_release") {
                WeMeetLog.d("Log", params.toString())
            }
            instance?.eventSink?.a(params)
                    ?: WeMeetLog.fault("Log", "app common channel not ready.")
        }
    }

    private var eventSink: c.a_2? = null

    init {
        WeMeetLog.i("Log", "")

        j(flutterEngine.b() as b, "com.tencent.meeting/app_common.method").also {
            it.a(this)
        }

        c(flutterEngine.b() as b, "com.tencent.meeting/app_common.event").also {
            it.a(object : c.c_2 {
                override fun a(o: Any?, events: c.a_2) {
                    if ("publish_release" != "publish_release") {
                        WeMeetLog.d("Log", "onListen: " + o)
                    }
                    // The sink is kept for sendEvent, and "channel.connected" tells the listener
                    // it is live.
                    eventSink = events
                    events.a(mapOf("event" to "channel.connected"))
                }

                override fun a(o: Any?) {
                    if ("publish_release" != "publish_release") {
                        WeMeetLog.d("Log", "onCancel: " + o)
                    }
                    eventSink?.a()
                    eventSink = null
                }
            })
        }

        // The newest channel wins, and older ones are no longer reached by sendEvent.
        instance = this
    }

    public fun dispose() {
        // Clear the static only if it still points here, so disposing an old channel can't cut off
        // a newer one.
        if (AppCommonChannel.instance == this) {
            AppCommonChannel.instance = null
        }
    }

    override fun a(call: i, result: j.d) {
        WeMeetLog.i("Log", "method = ${call.a}, args = ${call.b}")

    }
}
