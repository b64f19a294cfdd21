package com.tencent.wemeet.sdk.appcommon.remote

import com.tencent.wemeet.sdk.appcommon.Variant

/**
 * Turns plain values into variants for a call to another process, and the reply back into plain
 * values (maps, lists, strings, numbers as Long or Double, booleans or null).
 */
object RemoteVariant {
    internal const val RESULT = "result"

    fun wrap(value: Any?): Variant = Variant.of(value)

    /** The reply that ServiceClient.call put into [result]. */
    fun unwrap(result: Map<*, *>): Any? = plain(result[RESULT] as? Variant ?: Variant.NULLPTR)

    internal fun plain(value: Variant): Any? = when (value.type()) {
        Variant.TYPE_NULL -> null
        Variant.TYPE_BOOLEAN -> value.asBoolean()
        Variant.TYPE_INT -> value.asInteger()
        Variant.TYPE_INTEGER -> value.asInteger()
        Variant.TYPE_DOUBLE -> value.asDouble()
        Variant.TYPE_STRING -> value.asString()
        Variant.TYPE_MAP -> value.asMap().entries.associate { it.key to plain(it.value) }
        else -> value.asList().map { plain(it) }
    }
}
