package com.tencent.wemeet.sdk.appcommon.mvvm

import android.view.View
import android.view.ViewGroup
import com.tencent.wemeet.sdk.appcommon.StatefulViewModel
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.appcommon.modularization.ModuleRuntime
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.appcommon.mvvm.annotation.StatefulViewAnnotationProcessor
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type
import java.lang.reflect.TypeVariable

/**
 * Creates and keeps the view models of one host's MVVM views. Each MVVM view a layout inflates
 * gets a view model once the layout is inflated; it is attached while the view is attached to a
 * window, and destroyed with the host.
 *
 * @param initViewModel the host's own setup of each new view model
 */
class MVVMLifecycle(private val initViewModel: (View, StatefulViewModel) -> Unit) {

    private val bound = LinkedHashMap<View, StatefulViewModel>()
    private val neverAttached = HashSet<View>()
    private val pending = ArrayList<View>()

    inner class ViewModelLifecycle {
        /** Shows or hides the view model of [view] and tells the view. */
        fun setVisible(view: MVVMView<*>, visible: Boolean) {
            val vm = viewModelOrNull(view) ?: return
            if (vm.isVisible == visible) return
            vm.isVisible = visible
            view.onViewModelVisibilityChanged(visible)
        }

        fun forEachViewAndViewModel(action: (View, StatefulViewModel) -> Unit) {
            bound.entries.toList().forEach { action(it.key, it.value) }
        }
    }

    inner class ViewLifecycle {
        /** Releases the view models of views that never reached a window. */
        fun detachViewTreeIfViewTreeNeverAttached() {
            neverAttached.toList().forEach { unbind(it) }
        }
    }

    val viewModelLifecycle = ViewModelLifecycle()
    val viewLifecycle = ViewLifecycle()

    /** Binds the MVVM views that the host's layout inflater creates. */
    val inflateListener = object : ObservableLayoutInflater.InflateListener {
        override fun onViewCreated(child: View, root: ViewGroup?) {
            if (child is MVVMView<*>) pending += child
        }

        override fun onViewTreeInflated(view: View, root: ViewGroup?, inflateOnViewCreating: Boolean) {
            // Views created while another view is being created are bound once the outer layout is done.
            if (inflateOnViewCreating) return
            val views = pending.toList()
            pending.clear()
            views.forEach { bind(it) }
        }
    }

    /** Creates the view model of [view] and binds the view to it; a bound view is left as it is. */
    fun bind(view: View) {
        val mvvmView = view as? MVVMView<*> ?: return
        if (bound.containsKey(view)) return
        @Suppress("UNCHECKED_CAST")
        mvvmView as MVVMView<StatefulViewModel>
        mvvmView.onViewTreeInflated()
        val vm = createViewModel(mvvmView)
        bound[view] = vm
        boundViewModels[mvvmView] = vm
        initViewModel(view, vm)
        StatefulViewAnnotationProcessor.process(view, vm)
        vm.bindStateful(object : StatefulViewModel.MapPropChangedHandler {
            override fun handlePropChanged(newValue: Variant.Map, oldValue: Variant.Map) = mvvmView.onStateChange(newValue)
        })
        vm.addLifecycleListener(object : StatefulViewModel.LifecycleCallback {
            override fun onAttached(vm: StatefulViewModel) = mvvmView.onViewModelAttached(vm)
            override fun onDetached(vm: StatefulViewModel) = mvvmView.onViewModelDetached()
        })
        mvvmView.onViewModelCreated(vm)
        neverAttached += view
        view.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(v: View) {
                neverAttached -= v
                vm.attached()
            }

            override fun onViewDetachedFromWindow(v: View) = vm.detached()
        })
        if (view.isAttachedToWindow) {
            neverAttached -= view
            vm.attached()
        }
    }

    private fun unbind(view: View) {
        neverAttached -= view
        bound.remove(view)?.destroy()
        boundViewModels.remove(view as MVVMView<*>)
    }

    /** Destroys every view model of the host. */
    fun destroy() {
        pending.clear()
        bound.keys.toList().forEach { unbind(it) }
    }

    private fun createViewModel(view: MVVMView<*>): StatefulViewModel {
        val type = viewModelClass(view.javaClass)
        if (type != null && type != StatefulViewModel::class.java) {
            type.declaredConstructors.firstOrNull { it.parameterTypes.isEmpty() }?.let {
                it.isAccessible = true
                return it.newInstance() as StatefulViewModel
            }
        }
        val module = view.javaClass.getAnnotation(WemeetModule::class.java)?.name ?: "app"
        return StatefulViewModel(ModuleRuntime.of(module), view.getViewModelType())
    }

    companion object {
        /** The view model class that [viewClass] names as MVVMView's type argument. */
        private fun viewModelClass(viewClass: Class<*>): Class<*>? {
            var clazz: Class<*>? = viewClass
            val bindings = HashMap<TypeVariable<*>, Type>()
            while (clazz != null) {
                clazz.genericInterfaces.filterIsInstance<ParameterizedType>()
                    .firstOrNull { it.rawType == MVVMView::class.java }
                    ?.let { return resolve(it.actualTypeArguments[0], bindings) }
                val parent = clazz.genericSuperclass
                if (parent is ParameterizedType) {
                    val raw = parent.rawType as Class<*>
                    raw.typeParameters.forEachIndexed { i, variable -> bindings[variable] = parent.actualTypeArguments[i] }
                }
                clazz = clazz.superclass
            }
            return null
        }

        private fun resolve(type: Type, bindings: Map<TypeVariable<*>, Type>): Class<*>? = when (type) {
            is Class<*> -> type
            is ParameterizedType -> type.rawType as Class<*>
            is TypeVariable<*> -> bindings[type]?.let { resolve(it, bindings) }
            else -> null
        }
    }
}
