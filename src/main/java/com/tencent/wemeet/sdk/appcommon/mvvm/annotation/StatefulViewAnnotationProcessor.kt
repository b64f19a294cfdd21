/*
 * Finds the public methods of a view that carry VMProperty and subscribes each one to the matching
 * property of a StatefulViewModel. process chooses which classes to scan. The first bindProp
 * checks the method's parameters and builds a handler that converts the new and old Variant values
 * into those parameter types. The second bindProp registers that handler, so any failure comes
 * back as PropChangeDispatchException naming the view, property and method.
 */
package com.tencent.wemeet.sdk.appcommon.mvvm.annotation

import android.view.View

import com.tencent.wemeet.sdk.appcommon.StatefulViewModel
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.appcommon.mvvm.MVVMView

import java.lang.reflect.Method
import java.lang.reflect.Modifier

internal object StatefulViewAnnotationProcessor {
    private const val TAG = "StatefulViewAnnotationProcessor"


    fun process(view: View, vm: StatefulViewModel) {
        // Superclasses are scanned only when the view's own class has VMBindingOptions with
        // searchSupers set; that annotation on a superclass alone does not turn scanning on.
        var searchSupers = false
        run {
            val viewClass = view.javaClass
            val annotation =
                viewClass?.getAnnotation(VMBindingOptions::class.java)
            searchSupers = viewClass?.let {
                annotation?.searchSupers ?: false
            } ?: false
        }
        // Starts at the view's class and moves up one superclass at a time, stopping at the first
        // one that is not an MVVMView. declaredMethods lists only a class's own methods, so
        // inherited handlers are found only through this walk.
        generateSequence<Class<*>>(view::class.java) {
            it.superclass?.takeIf { searchSupers && MVVMView::class.java.isAssignableFrom(it) }
        }.forEach { clazz ->
            clazz.declaredMethods.filter {
                (it.modifiers and Modifier.PUBLIC) != 0
            }.forEach { method ->
                method.getAnnotation(VMProperty::class.java)?.let {
                    val propId = it.name
                    bindProp(view, vm, propId, method)
                }
            }
        }
    }

    private fun bindProp(view: View, vm: StatefulViewModel, name: Int, method: Method) {
        // Throws IllegalArgumentException for a method with more than two parameters or an
        // unsupported type, so the else branch below cannot be reached.
        require(isMethodParametersValid(method)) {
            "view = $view, name = $name, method = $method, vmType = ${vm.viewModelType}"
        }

        // A view class may be private to its file: its public methods are reached all the same.
        method.isAccessible = true
        val parameterTypes = method.parameterTypes
        when (parameterTypes.size) {
            0 -> {
                val noArgHandler: (Variant, Variant) -> Unit = { _, _ ->
                    method.invoke(view)
                }
                bindProp(vm, name, method, view, noArgHandler)
            }
            1 -> {
                val type = parameterTypes[0]
                val oneArgHandler: (Variant, Variant) -> Unit = { newValue, _ ->
                    method.invoke(view, convertValue(newValue, type))
                }
                bindProp(vm, name, method, view, oneArgHandler)
            }
            2 -> {
                val type1 = parameterTypes[0]
                val type2 = parameterTypes[1]
                // The first parameter receives the new value and the second receives the old one.
                val twoArgHandler: (Variant, Variant) -> Unit = { newValue, oldValue ->
                    method.invoke(view, convertValue(newValue, type1), convertValue(oldValue, type2))
                }
                bindProp(vm, name, method, view, twoArgHandler)
            }
            else -> throw AssertionError("Code Bug")
        }
    }

    private fun bindProp(
        viewModel: StatefulViewModel,
        name: Int,
        method: Method,
        view: View,
        handler: (Variant, Variant) -> Unit
    ) {
        viewModel.bindProp(name) { newValue, oldValue ->
            try {
                handler(newValue, oldValue)
            } catch (e: Throwable) {
                // Any failure inside the view method, including the InvocationTargetException that
                // reflection wraps it in, is rethrown with the view, view model type, property id
                // and method attached.
                throw PropChangeDispatchException(view, viewModel.viewModelType, name, method, e)
            }
        }
    }

    private fun isMethodParametersValid(method: Method): Boolean {
        val parameterTypes = method.parameterTypes
        when (parameterTypes.size) {
            0 -> return true
            1 -> return isSupportedType(parameterTypes[0])
            2 -> return isSupportedType(parameterTypes[0]) && isSupportedType(parameterTypes[1])
        }
        return false
    }

    private fun isSupportedType(type: Class<*>): Boolean {
        // Only primitive int, boolean, long and double are accepted, so a Kotlin Int? parameter,
        // which compiles to a boxed Integer, is rejected.
        return type == Integer.TYPE ||
                type == java.lang.Boolean.TYPE ||
                type == java.lang.Long.TYPE ||
                type == java.lang.Double.TYPE ||
                type == String::class.java ||
                type == Variant.List::class.java ||
                type == Variant.Map::class.java ||
                type == Variant::class.java
    }

    /**
     * Converts by target parameter type: a setCount(Int) handler receives value.asInt(), a Long
     * parameter receives value.asInteger(), and a Variant parameter gets the value unchanged.
     */
    fun convertValue(value: Variant, type: Class<*>): Any? {
        when (type) {
            Integer.TYPE -> return value.asInt()
            java.lang.Boolean.TYPE -> return value.asBoolean()
            java.lang.Long.TYPE -> return value.asInteger()
            java.lang.Double.TYPE -> return value.asDouble()
            String::class.java -> return value.asString()
            Variant.List::class.java -> return value.asList()
            Variant.Map::class.java -> return value.asMap()
            Variant::class.java -> return value
            else -> throw AssertionError("code bug")
        }
    }

}
