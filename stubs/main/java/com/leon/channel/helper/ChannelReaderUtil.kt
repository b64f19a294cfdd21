/*
 * Stand-in (stubs/) for the channel reader library, which reads the distribution channel written
 * into a signed APK. This build runs from no APK, so the reader finds no channel.
 */
package com.leon.channel.helper

import android.content.Context

object ChannelReaderUtil {
    /** The channel written into the app's package, or null when it holds none. */
    @JvmStatic
    fun getChannel(context: Context): String? = null
}
