/*
 * Serves the app's other processes from the main process through binder calls. onBind returns one
 * binder: getServiceInterface wraps a single core service per request, and getViewModelInterface
 * returns one shared interface that manages remote view models by integer handle. The two maps
 * share the lock on viewModels. A client first sends CREATE to get a handle, then calls listen
 * with its own ServiceInterface before ATTACH, since ATTACH forwards props and toasts only to a
 * registered listener. DESTROY drops both entries, and onDestroy destroys the view models still
 * held.
 */
package com.tencent.wemeet.sdk.appcommon.remote

import android.app.Dialog
import android.app.Service
import android.content.Intent
import android.os.IBinder
import com.tencent.wemeet.sdk.AppCommonLoadedListener
import com.tencent.wemeet.sdk.appcommon.StatefulViewModel
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.appcommon.WeMeetLog
import com.tencent.wemeet.sdk.appcommon.modularization.ModuleRuntime
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule

/**
 * The main process's service for the app's other processes (web pages): it hands out the core's
 * services and runs their view models, once the core is loaded.
 */
@WemeetModule(name = "app")
class AppCommonService : Service() {

    /**
     * Remote view models by handle; listeners uses the same handles and the same lock.
     */
    private val viewModels = HashMap<Int, StatefulViewModel>()
    private val listeners = HashMap<Int, ServiceInterface>()
    /**
     * Pre-incremented on CREATE, so the first handle is 1 and 0 never names a view model.
     */
    private var nextHandle = 0

    private val viewModelInterface = object : ServiceInterface.Stub() {
        override fun listen(handle: Int, listener: ServiceInterface) {
            synchronized(viewModels) { listeners[handle] = listener }
        }

        override fun call(id: Int, param: Variant): Variant {
            val args = param.asMap()
            // Looked up for every call, so vm is null for CREATE or an unknown handle; the later
            // branches then do nothing through vm?.
            val vm = synchronized(viewModels) { viewModels[args.getInt(RemoteViewModel.KEY_VM)] }
            when (id) {
                RemoteViewModel.CREATE -> {
                    // Before the core is loaded the caller gets NULLPTR instead of a handle.
                    if (!AppCommonLoadedListener.isLoaded()) return Variant.NULLPTR
                    val created = StatefulViewModel(ModuleRuntime.of(MODULE), args.getInt("type"))
                    // Attached at once, so it is live before any ATTACH binds its props.
                    created.attached()
                    val handle = synchronized(viewModels) { (++nextHandle).also { viewModels[it] = created } }
                    return Variant.ofInt(handle)
                }
                RemoteViewModel.HANDLE -> vm?.handle(args.getInt("id"), args["param"])
                // Both entries leave the maps under the lock; the view model is destroyed after
                // the lock is released.
                RemoteViewModel.DESTROY -> synchronized(viewModels) {
                    listeners.remove(args.getInt(RemoteViewModel.KEY_VM))
                    viewModels.remove(args.getInt(RemoteViewModel.KEY_VM))
                }?.destroy()
                // Does nothing unless listen has already stored a listener for this handle.
                RemoteViewModel.ATTACH -> synchronized(viewModels) { listeners[args.getInt(RemoteViewModel.KEY_VM)] }?.let { listener ->
                    // The remote side gets each bound property's values, and the toasts asked for.
                    args["props"].asList().forEach { prop ->
                        vm?.bindProp(prop.asInt()) { value, _ ->
                            listener.call(RemoteViewModel.PROP, Variant.ofMap("id" to prop.asInt(), "value" to value).variant)
                        }
                    }
                    // Returning null builds no dialog in this process; the toast's parameters go
                    // to the remote side as TOAST.
                    vm?.bindToastUI(object : StatefulViewModel.UIAlertHandler() {
                        override fun onBuild(param: Variant.Map, callback: Long): Dialog? {
                            listener.call(RemoteViewModel.TOAST, Variant.ofMap("value" to param).variant)
                            return null
                        }
                    })
                }
                // The remote content is logged with the view model's type, or null for an unknown
                // handle.
                RemoteViewModel.LOG -> WeMeetLog.i(TAG, "[remote ${vm?.viewModelType}] ${args.getString("content")}")
            }
            return Variant.NULLPTR
        }
    }

    private val binder = object : AppService.Stub() {
        /** The core's service [id]; the reply of a call is what the core puts under "result". */
        override fun getServiceInterface(id: Int): ServiceInterface? {
            // Null tells the caller that the core is not loaded yet.
            if (!AppCommonLoadedListener.isLoaded()) return null
            val service = ModuleRuntime.of(MODULE).getService(id)
            return object : ServiceInterface.Stub() {
                override fun call(id: Int, param: Variant): Variant {
                    // The core writes its reply into this map, and only the entry under RESULT
                    // goes back.
                    val out = Variant.newMap()
                    service.call(id, param, out.variant)
                    return out[RemoteVariant.RESULT]
                }
            }
        }

        override fun getViewModelInterface(): ServiceInterface = viewModelInterface
    }

    override fun onBind(intent: Intent): IBinder = binder

    override fun onDestroy() {
        synchronized(viewModels) {
            viewModels.values.forEach { it.destroy() }
            viewModels.clear()
        }
        super.onDestroy()
    }

    private companion object {
        const val TAG = "AppCommonService"
        const val MODULE = "app"
    }
}
