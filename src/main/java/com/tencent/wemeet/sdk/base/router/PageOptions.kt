/*
 * Runtime-readable class annotation holding page settings, defaulting to no title bar and zero for
 * both integer resources.
 */
package com.tencent.wemeet.sdk.base.router

import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule

@WemeetModule(name = "app")
@Target(AnnotationTarget.CLASS)
@Retention(AnnotationRetention.RUNTIME)
annotation class PageOptions(
    val hasTitleBar: Boolean = false,
    val titleRes: Int = 0,
    val layoutRes: Int = 0,
)
