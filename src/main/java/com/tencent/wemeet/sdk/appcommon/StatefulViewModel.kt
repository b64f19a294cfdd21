package com.tencent.wemeet.sdk.appcommon

import android.app.Dialog
import com.tencent.wemeet.sdk.appcommon.modularization.ModuleRuntime
import java.util.concurrent.CopyOnWriteArrayList

/**
 * A view model whose logic runs in the app-common core. The app sends user actions with [handle];
 * the core sends back property values, the view model's state map, and requests to show an alert,
 * a toast or a loading indicator, which reach the handlers bound here.
 */
open class StatefulViewModel(val runtime: ModuleRuntime, val viewModelType: Int) {

    interface MapPropChangedHandler {
        fun handlePropChanged(newValue: Variant.Map, oldValue: Variant.Map)
    }

    interface PrimitivePropChangedHandler {
        fun handlePropChanged(newValue: Variant.Primitive, oldValue: Variant.Primitive)
    }

    interface LifecycleCallback {
        fun onAttached(vm: StatefulViewModel)
        fun onDetached(vm: StatefulViewModel)
    }

    /** Builds the dialog for a UI request of the core; the dialog it returns is shown. */
    abstract class UIAlertHandler {
        abstract fun onBuild(param: Variant.Map, callback: Long): Dialog?
    }

    private val nativePtr: Long = nativeCreate(runtime.config.moduleName, viewModelType)
    private val props = HashMap<Int, Variant>()
    private val propHandlers = HashMap<Int, MutableList<(Variant, Variant) -> Unit>>()
    private val stateHandlers = ArrayList<MapPropChangedHandler>()
    private var state = Variant.newMap()
    private val uiHandlers = arrayOfNulls<UIAlertHandler>(3)
    private val lifecycleCallbacks = CopyOnWriteArrayList<LifecycleCallback>()

    var isAttached = false
        private set
    var isDestroyed = false
        private set

    /** Whether the view showing this view model is visible; the core is told of each change. */
    var isVisible = false
        set(value) {
            if (field == value) return
            field = value
            nativeLifecycle(nativePtr, if (value) EVENT_VISIBLE else EVENT_INVISIBLE)
        }

    fun visible(): Boolean = isVisible

    /** Sends the user action [id] with [param] to the core. */
    @JvmOverloads
    fun handle(id: Int, param: Variant = Variant.NULLPTR) {
        if (isDestroyed) {
            WeMeetLog.w(TAG, "handle($id) on a destroyed view model of type $viewModelType")
            return
        }
        nativeHandle(nativePtr, id, param)
    }

    fun handle(id: Int, param: Variant.VariantSubclass) = handle(id, param.variant)

    fun handle(id: Int, param: Variant.Primitive) = handle(id, param.variant)

    /** Sends a plain value (a boolean, a number or a string) as the action's parameter. */
    fun handle(id: Int, value: Any?) = handle(id, Variant.of(value))

    /** Calls [handler] with each new value of property [id], and at once with the value it has. */
    fun bindProp(id: Int, handler: (newValue: Variant, oldValue: Variant) -> Unit) {
        propHandlers.getOrPut(id) { ArrayList() } += handler
        props[id]?.let { handler(it, Variant.NULLPTR) }
    }

    fun bindProp(id: Int, handler: MapPropChangedHandler) =
        bindProp(id) { newValue, oldValue -> handler.handlePropChanged(newValue.asMap(), oldValue.asMap()) }

    fun bindProp(id: Int, handler: PrimitivePropChangedHandler) =
        bindProp(id) { newValue, oldValue -> handler.handlePropChanged(newValue.asPrimitive(), oldValue.asPrimitive()) }

    /** Calls [handler] with each new state map of the view model, and at once with the one it has. */
    fun bindStateful(handler: MapPropChangedHandler) {
        stateHandlers += handler
        if (state.isNotEmpty()) handler.handlePropChanged(state, Variant.newMap())
    }

    fun bindAlertUI(handler: UIAlertHandler) {
        uiHandlers[UI_ALERT] = handler
    }

    fun bindToastUI(handler: UIAlertHandler) {
        uiHandlers[UI_TOAST] = handler
    }

    fun bindLoadingUI(handler: UIAlertHandler) {
        uiHandlers[UI_LOADING] = handler
    }

    fun addLifecycleListener(callback: LifecycleCallback) {
        lifecycleCallbacks.addIfAbsent(callback)
    }

    fun removeLifecycleListener(callback: LifecycleCallback) {
        lifecycleCallbacks.remove(callback)
    }

    /** The view showing this view model is on screen: the core starts sending it values. */
    fun attached() {
        if (isAttached || isDestroyed) return
        isAttached = true
        nativeLifecycle(nativePtr, EVENT_ATTACHED)
        lifecycleCallbacks.forEach { it.onAttached(this) }
    }

    fun detached() {
        if (!isAttached) return
        isAttached = false
        nativeLifecycle(nativePtr, EVENT_DETACHED)
        lifecycleCallbacks.forEach { it.onDetached(this) }
    }

    fun resume() = nativeLifecycle(nativePtr, EVENT_RESUME)

    fun pause() = nativeLifecycle(nativePtr, EVENT_PAUSE)

    fun stop() = nativeLifecycle(nativePtr, EVENT_STOP)

    /** Releases the view model in the core; it takes no more actions. */
    open fun destroy() {
        if (isDestroyed) return
        detached()
        isDestroyed = true
        nativeLifecycle(nativePtr, EVENT_DESTROY)
        propHandlers.clear()
        stateHandlers.clear()
        lifecycleCallbacks.clear()
    }

    override fun toString() = "StatefulViewModel(type=$viewModelType)"

    // Called by the core.
    private fun onPropChanged(id: Int, value: Variant) {
        val old = props.put(id, value) ?: Variant.NULLPTR
        propHandlers[id]?.toList()?.forEach { it(value, old) }
    }

    // Called by the core.
    private fun onStateChanged(value: Variant.Map) {
        val old = state
        state = value
        stateHandlers.toList().forEach { it.handlePropChanged(value, old) }
    }

    // Called by the core: kind is 0 for an alert, 1 for a toast, 2 for a loading indicator.
    private fun onUIRequest(kind: Int, param: Variant.Map, callback: Long) {
        val handler = uiHandlers.getOrNull(kind)
        if (handler == null) {
            WeMeetLog.w(TAG, "no UI handler $kind on view model of type $viewModelType")
            return
        }
        handler.onBuild(param, callback)?.let { if (!it.isShowing) it.show() }
    }

    private external fun nativeCreate(moduleName: String, type: Int): Long

    private external fun nativeHandle(ptr: Long, id: Int, param: Variant)

    private external fun nativeLifecycle(ptr: Long, event: Int)

    companion object {
        private const val TAG = "StatefulViewModel"
        private const val UI_ALERT = 0
        private const val UI_TOAST = 1
        private const val UI_LOADING = 2

        const val EVENT_ATTACHED = 1
        const val EVENT_DETACHED = 2
        const val EVENT_RESUME = 3
        const val EVENT_PAUSE = 4
        const val EVENT_STOP = 5
        const val EVENT_VISIBLE = 6
        const val EVENT_INVISIBLE = 7
        const val EVENT_DESTROY = 8

        /** The type of the application view model, which lives as long as the app. */
        const val APPLICATION_VIEW_MODEL_TYPE = 0

        /** Creates the view model of the whole application, in the module "app". */
        fun createApplicationViewModel(): StatefulViewModel =
            StatefulViewModel(ModuleRuntime.of("app"), APPLICATION_VIEW_MODEL_TYPE)
    }
}
