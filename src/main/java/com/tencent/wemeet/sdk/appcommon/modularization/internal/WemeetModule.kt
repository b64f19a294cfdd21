package com.tencent.wemeet.sdk.appcommon.modularization.internal

/**
 * Marks the module a class, file or function belongs to.
 */
@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.CLASS, AnnotationTarget.FILE, AnnotationTarget.FUNCTION)
annotation class WemeetModule(val name: String)
