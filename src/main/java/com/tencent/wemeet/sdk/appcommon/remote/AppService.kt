/*
 * Defines the binder contract between AppCommonService and the app's other processes. Stub answers
 * incoming transactions on the service side, and Proxy sends them from a client. Each request
 * carries the interface token and then its arguments. Each reply carries the exception status and
 * then a single strong binder. asInterface chooses between the two: it returns the local object
 * when one exists, or wraps the binder in a Proxy.
 */
package com.tencent.wemeet.sdk.appcommon.remote

import android.os.Binder
import android.os.IBinder
import android.os.IInterface
import android.os.Parcel

/**
 * What AppCommonService offers the app's other processes: the core's services by id (null while
 * the core is not loaded) and the interface that proxies their view models (see RemoteViewModel).
 */
interface AppService : IInterface {

    fun getServiceInterface(id: Int): ServiceInterface?

    fun getViewModelInterface(): ServiceInterface

    abstract class Stub : Binder(), AppService {
        init {
            attachInterface(this, DESCRIPTOR)
        }

        override fun asBinder(): IBinder = this

        /**
         * Unknown codes go to Binder's own handling; enforceInterface rejects a parcel that lacks
         * this interface's token.
         */
        override fun onTransact(code: Int, data: Parcel, reply: Parcel?, flags: Int): Boolean {
            val result = when (code) {
                TRANSACTION_SERVICE -> {
                    data.enforceInterface(DESCRIPTOR)
                    getServiceInterface(data.readInt())
                }
                TRANSACTION_VIEW_MODEL -> {
                    data.enforceInterface(DESCRIPTOR)
                    getViewModelInterface()
                }
                else -> return super.onTransact(code, data, reply, flags)
            }
            // A null result, such as a service asked for before the core loads, is written as a
            // null binder.
            reply?.writeNoException()
            reply?.writeStrongBinder(result?.asBinder())
            return true
        }

        private class Proxy(private val remote: IBinder) : AppService {
            override fun asBinder(): IBinder = remote

            override fun getServiceInterface(id: Int) = transact(TRANSACTION_SERVICE) { writeInt(id) }

            /**
             * Throws if the reply holds no binder.
             */
            override fun getViewModelInterface() = transact(TRANSACTION_VIEW_MODEL) {}!!

            /**
             * Both parcels are recycled in finally, even when transact or readException throws.
             */
            private fun transact(code: Int, args: Parcel.() -> Unit): ServiceInterface? {
                val data = Parcel.obtain()
                val reply = Parcel.obtain()
                try {
                    data.writeInterfaceToken(DESCRIPTOR)
                    data.args()
                    remote.transact(code, data, reply, 0)
                    reply.readException()
                    return ServiceInterface.Stub.asInterface(reply.readStrongBinder())
                } finally {
                    reply.recycle()
                    data.recycle()
                }
            }
        }

        companion object {
            private const val DESCRIPTOR = "com.tencent.wemeet.sdk.appcommon.remote.AppService"
            /**
             * The two codes are consecutive from FIRST_CALL_TRANSACTION, and the Stub and the
             * Proxy must agree on them.
             */
            private const val TRANSACTION_SERVICE = IBinder.FIRST_CALL_TRANSACTION
            private const val TRANSACTION_VIEW_MODEL = IBinder.FIRST_CALL_TRANSACTION + 1

            /**
             * In the same process queryLocalInterface finds the Stub, so calls skip parceling
             * entirely.
             */
            fun asInterface(binder: IBinder): AppService =
                binder.queryLocalInterface(DESCRIPTOR) as? AppService ?: Proxy(binder)
        }
    }
}
