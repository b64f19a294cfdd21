/*
 * Carries numbered calls, each with a Variant parameter and a Variant reply, across a binder, and
 * lets the caller hand the service a binder of its own to be called back on. On the caller's side
 * Proxy writes the interface token, the id and the parameter into a parcel and transacts. On the
 * service's side Stub checks the token, reads them in the same order, runs call and writes the
 * reply after the exception header. listen travels the same way under its own transaction code,
 * and the listener goes over as a strong binder that the Stub wraps again with asInterface.
 */
package com.tencent.wemeet.sdk.appcommon.remote

import android.os.Binder
import android.os.IBinder
import android.os.IInterface
import android.os.Parcel
import com.tencent.wemeet.sdk.appcommon.Variant

/**
 * A service of the main process that the app's other processes call through a binder: call [id]
 * with a parameter, get the reply. [Stub] is the main process's side, [Stub.asInterface] gives the
 * caller's side.
 */
interface ServiceInterface : IInterface {

    fun call(id: Int, param: Variant): Variant

    /** Hands the service [listener], through which it calls back the caller [handle]. */
    fun listen(handle: Int, listener: ServiceInterface) {}

    abstract class Stub : Binder(), ServiceInterface {
        init {
            attachInterface(this, DESCRIPTOR)
        }

        override fun asBinder(): IBinder = this

        /**
         * Codes other than the two used here go to Binder's own handling; each branch must read in
         * the order Proxy wrote.
         */
        override fun onTransact(code: Int, data: Parcel, reply: Parcel?, flags: Int): Boolean {
            if (code == TRANSACTION_LISTEN) {
                data.enforceInterface(DESCRIPTOR)
                // The !! throws when the parcel carries a null binder instead of a listener.
                listen(data.readInt(), asInterface(data.readStrongBinder())!!)
                reply?.writeNoException()
                return true
            }
            if (code != TRANSACTION_CALL) return super.onTransact(code, data, reply, flags)
            data.enforceInterface(DESCRIPTOR)
            val result = call(data.readInt(), Variant.createFromParcel(data))
            // The exception header must come before the result, because Proxy calls readException
            // before it reads the Variant.
            reply?.writeNoException()
            reply?.let { result.writeToParcel(it, 0) }
            return true
        }

        private class Proxy(private val remote: IBinder) : ServiceInterface {
            override fun asBinder(): IBinder = remote

            /**
             * The call waits for the reply, since flags 0 is not one-way; both parcels are
             * recycled even when transact or readException throws.
             */
            override fun call(id: Int, param: Variant): Variant {
                val data = Parcel.obtain()
                val reply = Parcel.obtain()
                try {
                    data.writeInterfaceToken(DESCRIPTOR)
                    data.writeInt(id)
                    param.writeToParcel(data, 0)
                    remote.transact(TRANSACTION_CALL, data, reply, 0)
                    reply.readException()
                    return Variant.createFromParcel(reply)
                } finally {
                    reply.recycle()
                    data.recycle()
                }
            }

            override fun listen(handle: Int, listener: ServiceInterface) {
                val data = Parcel.obtain()
                val reply = Parcel.obtain()
                try {
                    data.writeInterfaceToken(DESCRIPTOR)
                    data.writeInt(handle)
                    data.writeStrongBinder(listener.asBinder())
                    remote.transact(TRANSACTION_LISTEN, data, reply, 0)
                    reply.readException()
                } finally {
                    reply.recycle()
                    data.recycle()
                }
            }
        }

        companion object {
            private const val DESCRIPTOR = "com.tencent.wemeet.sdk.appcommon.remote.ServiceInterface"
            private const val TRANSACTION_CALL = IBinder.FIRST_CALL_TRANSACTION
            private const val TRANSACTION_LISTEN = IBinder.FIRST_CALL_TRANSACTION + 1

            /**
             * A null binder gives null; a binder of this same process gives the Stub itself, so
             * calls skip the parcels; any other binder is wrapped in a Proxy.
             */
            fun asInterface(binder: IBinder?): ServiceInterface? = binder?.let {
                it.queryLocalInterface(DESCRIPTOR) as? ServiceInterface ?: Proxy(it)
            }
        }
    }
}
