package com.tencent.wemeet.sdk.flutter

import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule

/**
 * The functions that the Flutter pages' Dart code calls through FFI. They are the native core's,
 * which registers them when it loads (before any Flutter page may open, see WMFlutterActivity), so
 * nothing is left to do here.
 */
@WemeetModule(name = "app")
object DartFFICallbacks {
    fun init() {}
}
