/*
 * Stand-in for the QR-scanning library's log (the scanning library is not served by the registries
 * reached here; the app's own com.tencent.scanlib.accessory uses it): it writes to the Android log.
 */
package com.tencent.scanlib;

import android.util.Log;

public final class ScanLog {
    public static final Logger logger = new Logger();

    private ScanLog() {
    }

    public static final class Logger {
        public void debug(String tag, String message) {
            Log.d(tag, message);
        }

        public void info(String tag, String message) {
            Log.i(tag, message);
        }

        public void warn(String tag, String message) {
            Log.w(tag, message);
        }
    }
}
