/*
 * Kotlin front end for a native service object. The call methods turn Variant arguments into
 * native pointers and pass 0 for any that are absent. Subscribing registers an OnEventCallback for
 * one event id. The service's own nativeRef is sent as the subscribe token, so later unsubscribe
 * calls name the same token.
 */
package com.tencent.wemeet.sdk.appcommon

import android.os.RemoteException

/**
 * Wrapper around a native service object referenced by [nativeRef].
 */
class Service internal constructor(private val nativeRef: Long) {
    interface OnEventCallback {
        @Throws(RemoteException::class) fun onEvent(params: Variant.Map)
    }

    fun call(func: Int, params: Variant?, outParams: Variant? = null) {
        // Null params or outParams become pointer 0L.
        val nativeParamsPtr = params?.nativePtr() ?: 0L
        val nativeOutParamsPtr = outParams?.nativePtr() ?: 0L
        this.nativeCall(this.nativeRef, func, nativeParamsPtr, nativeOutParamsPtr)
    }

    /**
     * In this overload params can't be null, and its pointer is taken from the wrapped variant.
     */
    fun call(func: Int, params: Variant.Map, outParams: Variant.Map? = null) {
        val nativeParamsPtr = params.variant.nativePtr()
        val nativeOutParamsPtr = outParams?.nativePtr() ?: 0L
        this.nativeCall(this.nativeRef, func, nativeParamsPtr, nativeOutParamsPtr)
    }

    fun subscribe(eventId: Int, callback: OnEventCallback) {
        // Every subscription from this object shares nativeRef as its token, so it is told apart
        // only by eventId.
        this.nativeSubscribe(nativeRef, eventId, nativeRef, callback)
    }

    fun unsubscribe(eventId: Int) {
        this.nativeUnsubscribe(nativeRef, eventId, nativeRef)
    }

    fun unsubscribeAll() {
        // Passes only the token, with no event id, so the native side can drop all subscriptions
        // under this object's token.
        this.nativeUnsubscribeEx(nativeRef, nativeRef)
    }


    /**
     * ptr is always this service's nativeRef, and params and outParams are raw Variant pointers or
     * 0.
     */
    private external fun nativeCall(ptr: Long, func: Int, params: Long, outParams: Long)

    // subscribeToken：是一个唯一标识，否则无法取消监听
    private external fun nativeSubscribe(
            ptr: Long,
            eventId: Int,
            subscribeToken: Long,
            callback: OnEventCallback
    )


    private external fun nativeUnsubscribe(ptr: Long, eventId: Int, subscribeToken: Long)

    private external fun nativeUnsubscribeEx(ptr: Long, subscribeToken: Long)

}
