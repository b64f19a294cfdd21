package com.tencent.wemeet.sdk.appcommon.mvvm.annotation

/**
 * Binds a public view method to the view model property [name]: the method receives each new value.
 */
@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.FUNCTION)
annotation class VMProperty(val name: Int)
