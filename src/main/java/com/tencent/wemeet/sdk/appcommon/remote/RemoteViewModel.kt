package com.tencent.wemeet.sdk.appcommon.remote

import com.tencent.wemeet.sdk.appcommon.Variant

/**
 * A view model of another process: its actions go through the view-model interface of
 * AppCommonService to a StatefulViewModel of the same type in the main process.
 */
class RemoteViewModel private constructor(private val proxy: ServiceInterface, private val handle: Int) {

    /** Sends the user action [id] with [param] to the view model. */
    fun handle(id: Int, param: Map<String, Any?>) {
        proxy.call(HANDLE, Variant.ofMap(KEY_VM to handle, "id" to id, "param" to param).variant)
    }

    fun destroy() {
        proxy.call(DESTROY, Variant.ofMap(KEY_VM to handle).variant)
    }

    /** Writes [content] to the main process's log. */
    fun printLog(content: String) {
        proxy.call(LOG, Variant.ofMap(KEY_VM to handle, "content" to content).variant)
    }

    companion object {
        internal const val CREATE = 0
        internal const val HANDLE = 1
        internal const val DESTROY = 2
        internal const val LOG = 3
        internal const val KEY_VM = "vm"

        /**
         * Creates a view model of [type] in the main process; [callback] gets it, or null when the
         * main process can't create one yet (the core is not loaded).
         */
        fun create(proxy: ServiceInterface, type: Int, callback: (RemoteViewModel?) -> Unit) {
            val reply = proxy.call(CREATE, Variant.ofMap("type" to type).variant)
            callback(if (reply.isNull()) null else RemoteViewModel(proxy, reply.asInt()))
        }
    }
}
