/*
 * Stand-in for the xcast engine's rendering settings (see GLVideoView): it keeps the debug flags,
 * which nothing here draws.
 */
package com.tencent.xcast;

public final class GLViewHelper {
    private static int debugFlags;

    private GLViewHelper() {
    }

    public static void setDebugFlags(int flags) {
        debugFlags = flags;
    }
}
