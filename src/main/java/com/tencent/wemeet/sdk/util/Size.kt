/*
 * Mutable width and height pair with value equality; hashCode is 31 × width + height, so Size(2,
 * 3) hashes to 65.
 */
package com.tencent.wemeet.sdk.util

import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule

@WemeetModule(name = "app")
class Size(var width: Int = 0, var height: Int = 0) {

    override fun equals(other: Any?): Boolean {
        return this === other || (other is Size
                && width == other.width
                && height == other.height)
    }

    override fun hashCode(): Int {
        return 31 * width + height
    }

    override fun toString(): String {
        return "Size(width=$width, height=$height)"
    }
}
