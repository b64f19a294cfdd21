/*
 * Stand-in for the VasDolly channel reader (not served by the registries reached here). The real
 * reader finds the channel that packaging wrote into the installed APK; under Robolectric the app
 * runs from no packaged APK, so there is nothing to read and no channel is found.
 */
package com.leon.channel.helper;

import android.content.Context;

public final class ChannelReaderUtil {
    private ChannelReaderUtil() {
    }

    /** The APK's channel, or null when it carries none (always so here). */
    public static String getChannel(Context context) {
        return null;
    }
}
