/*
 * Stand-in for the YouTu "Parvati" beauty-effect engine (native, not served by the registries
 * reached here; GL rendering can't be had). It keeps the effect levels, the LUT and the rotation it
 * is given, and renders nothing: a frame passes through unchanged. Its log callback writes to the
 * Android log.
 */
package com.tencent.youtu;

import android.content.Context;
import android.util.Log;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

public class YTParvati {
    /** Where the engine's LUT images lie; this engine has none. */
    public static String LUT_PATH = "";

    /** Where the engine's parts write their log lines. */
    public static LogCallback logCB = new LogCallback() {
        @Override
        public void onPrintInfo(String tag, String message) {
            Log.i(tag, message);
        }
    };

    public interface LogCallback {
        void onPrintInfo(String tag, String message);
    }

    private final Map<Integer, Integer> effectLevels = new HashMap<>();
    private final Map<Integer, String> luts = new HashMap<>();
    private int rotation;

    /** Loads the engine once per process; this one has nothing to load. */
    public static void GlobalInitYTParvati(Context context) {
    }

    public void addEffect(int type, int level) {
        effectLevels.put(type, level);
    }

    public void addLut(int param, String path) {
        luts.put(param, path);
    }

    public void setRotate(int degrees) {
        rotation = degrees;
    }

    /** Applies the effects to the width x height frame in place; this engine leaves it as it is. */
    public void doRender(int width, int height, ByteBuffer frame) {
    }
}
