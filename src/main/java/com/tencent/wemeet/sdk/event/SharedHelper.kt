/*
 * Declares a singleton object whose body is empty, so it has no members.
 */
package com.tencent.wemeet.sdk.event

import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule

@WemeetModule(name = "app")
object SharedHelper {
}
