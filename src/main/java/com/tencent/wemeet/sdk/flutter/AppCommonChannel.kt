package com.tencent.wemeet.sdk.flutter

import com.tencent.wemeet.sdk.appcommon.WeMeetLog
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.EventChannel
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

@WemeetModule(name = "app")
class AppCommonChannel(flutterEngine: FlutterEngine) : MethodChannel.MethodCallHandler {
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
            instance?.eventSink?.success(params)
                    ?: WeMeetLog.fault("Log", "app common channel not ready.")
        }
    }

    private var eventSink: EventChannel.EventSink? = null

    init {
        WeMeetLog.i("Log", "")

        MethodChannel(flutterEngine.dartExecutor as BinaryMessenger, "com.tencent.meeting/app_common.method").also {
            it.setMethodCallHandler(this)
        }

        EventChannel(flutterEngine.dartExecutor as BinaryMessenger, "com.tencent.meeting/app_common.event").also {
            it.setStreamHandler(object : EventChannel.StreamHandler {
                override fun onListen(o: Any?, events: EventChannel.EventSink) {
                    if ("publish_release" != "publish_release") {
                        WeMeetLog.d("Log", "onListen: " + o)
                    }
                    // The sink is kept for sendEvent, and "channel.connected" tells the listener
                    // it is live.
                    eventSink = events
                    events.success(mapOf("event" to "channel.connected"))
                }

                override fun onCancel(o: Any?) {
                    if ("publish_release" != "publish_release") {
                        WeMeetLog.d("Log", "onCancel: " + o)
                    }
                    eventSink?.endOfStream()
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

    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        WeMeetLog.i("Log", "method = ${call.method}, args = ${call.arguments}")

    }
}
