/*
 * Holds one private String value that is fixed at construction.
 */
package com.tencent.wemeet.sdk.event

import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule

@WemeetModule(name = "app")
class HeaderEvent (private val header: String)
