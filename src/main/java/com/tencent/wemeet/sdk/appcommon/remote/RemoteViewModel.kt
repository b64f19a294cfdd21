package com.tencent.wemeet.sdk.appcommon.remote

import com.tencent.wemeet.sdk.appcommon.Variant

/**
 * A view model of another process: its actions go through the view-model interface of
 * AppCommonService to a StatefulViewModel of the same type in the main process, whose property
 * values and toasts come back to the handlers bound here once it is attached.
 */
class RemoteViewModel private constructor(private val proxy: ServiceInterface, private val handle: Int) {

    /** Gets the new values of a property: a map or a string. */
    interface PropChangeHandler {
        fun onPropChanged(value: Map<String, Any?>) {}

        fun onPropChanged(value: String) {}
    }

    private val propHandlers = HashMap<Int, PropChangeHandler>()
    private var toastHandler: ((Map<String, Any?>) -> Unit)? = null

    @Suppress("UNCHECKED_CAST")
    private val listener = object : ServiceInterface.Stub() {
        override fun call(id: Int, param: Variant): Variant {
            val value = RemoteVariant.plain(param.asMap()["value"])
            when (id) {
                PROP -> propHandlers[param.asMap().getInt("id")]?.let {
                    if (value is Map<*, *>) it.onPropChanged(value as Map<String, Any?>) else it.onPropChanged(value.toString())
                }
                TOAST -> toastHandler?.invoke(value as Map<String, Any?>)
            }
            return Variant.NULLPTR
        }
    }

    fun bindProp(id: Int, handler: PropChangeHandler) {
        propHandlers[id] = handler
    }

    /** [handler] shows the toasts the view model asks for (flags, content, duration, icon). */
    fun bindToastHandler(handler: (Map<String, Any?>) -> Unit) {
        toastHandler = handler
    }

    /** Starts the values of the bound properties and the toasts coming. */
    fun attach() {
        proxy.listen(handle, listener)
        proxy.call(ATTACH, Variant.ofMap(KEY_VM to handle, "props" to propHandlers.keys.toList()).variant)
    }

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
        internal const val ATTACH = 4
        internal const val PROP = 0
        internal const val TOAST = 1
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
