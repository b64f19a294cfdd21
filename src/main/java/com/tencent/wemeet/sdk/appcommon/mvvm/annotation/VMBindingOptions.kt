package com.tencent.wemeet.sdk.appcommon.mvvm.annotation

/**
 * With [searchSupers], the VMProperty methods of the view's MVVMView superclasses are bound too.
 */
@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.CLASS)
annotation class VMBindingOptions(val searchSupers: Boolean)
