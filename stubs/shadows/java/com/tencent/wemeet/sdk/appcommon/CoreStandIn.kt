/*
 * Stand-in for the app-common native core (stubs/): the core runs every view model's logic and
 * talks to the servers, and can't be had here. This stand-in creates a view model of any type,
 * takes every action and lifecycle event sent to it and every answer to a UI request, and lets a
 * caller (the start example, a test) push property values, state maps and UI requests to a view
 * model, say what a call to one of the core's services returns, send a service's events to its
 * subscribers, and read what it received. It
 * holds no logic of the real core.
 */
package com.tencent.wemeet.sdk.appcommon

import java.lang.ref.WeakReference

object CoreStandIn {
    class Action(val id: Int, val param: Variant) {
        override fun toString() = "Action($id, $param)"
    }

    class Answer(val callback: Long, val code: Int, val data: Variant)

    private class Entry(vm: StatefulViewModel) {
        val ref = WeakReference(vm)
        val actions = ArrayList<Action>()
        val events = ArrayList<Int>()
    }

    private val entries = LinkedHashMap<Long, Entry>()
    private var nextPtr = 0L
    private var nextCallback = 0L
    private val answerList = ArrayList<Answer>()
    private val services = HashMap<Pair<Int, Int>, (Variant) -> Any?>()
    private val subscribers = HashMap<Pair<Int, Int>, MutableList<Service.OnEventCallback>>()

    /** The answers given to UI requests, oldest first. */
    val answers: List<Answer> get() = answerList.toList()

    internal fun create(vm: StatefulViewModel): Long {
        val ptr = ++nextPtr
        entries[ptr] = Entry(vm)
        return ptr
    }

    internal fun handle(ptr: Long, id: Int, param: Variant) {
        entries[ptr]?.actions?.add(Action(id, param))
    }

    internal fun lifecycle(ptr: Long, event: Int) {
        entries[ptr]?.events?.add(event)
    }

    /** Call [func] of the core's service [service] returns what [reply] gives for its parameter. */
    fun answerService(service: Int, func: Int, reply: (Variant) -> Any?) {
        services[service to func] = reply
    }

    // The reply goes into the call's out map under "result", if the call has one; an unanswered
    // call leaves it empty.
    internal fun callService(service: Int, func: Int, params: Variant?, out: Variant?) {
        val reply = services[service to func] ?: return
        val result = reply(params ?: Variant.NULLPTR)
        out?.asMap()?.set("result", result)
    }

    internal fun subscribe(service: Int, event: Int, callback: Service.OnEventCallback) {
        subscribers.getOrPut(service to event) { ArrayList() } += callback
    }

    internal fun unsubscribeAll(service: Int) = subscribers.keys.removeAll { it.first == service }

    /** Sends event [event] of the core's service [service] with [params] to whoever subscribed to it. */
    fun serviceEvent(service: Int, event: Int, params: Variant.Map) =
        subscribers[service to event]?.toList()?.forEach { it.onEvent(params) }

    internal fun answer(callback: Long, code: Int, data: Variant) {
        answerList += Answer(callback, code, data)
    }

    private fun entry(vm: StatefulViewModel) =
        entries.values.first { it.ref.get() === vm }

    /** The live view models of [type], oldest first. */
    fun viewModels(type: Int): List<StatefulViewModel> =
        entries.values.mapNotNull { it.ref.get() }.filter { it.viewModelType == type && !it.isDestroyed }

    /** The newest live view model of [type]. */
    fun viewModel(type: Int): StatefulViewModel = viewModels(type).last()

    /** The actions [vm] sent, oldest first. */
    fun actions(vm: StatefulViewModel): List<Action> = entry(vm).actions.toList()

    /** The lifecycle events (StatefulViewModel.EVENT_) [vm] reported, oldest first. */
    fun events(vm: StatefulViewModel): List<Int> = entry(vm).events.toList()

    /** Sends a new value of property [id] to [vm]. */
    fun pushProp(vm: StatefulViewModel, id: Int, value: Any?) =
        call(vm, "onPropChanged", arrayOf(Int::class.java, Variant::class.java), id, Variant.of(value))

    /** Sends a new state map to [vm]. */
    fun pushState(vm: StatefulViewModel, state: Variant.Map) =
        call(vm, "onStateChanged", arrayOf(Variant.Map::class.java), state)

    /** Asks [vm] for a UI element (0 alert, 1 toast, 2 loading); returns the request's callback. */
    fun requestUI(vm: StatefulViewModel, kind: Int, param: Variant.Map): Long {
        val callback = ++nextCallback
        call(vm, "onUIRequest", arrayOf(Int::class.java, Variant.Map::class.java, Long::class.java), kind, param, callback)
        return callback
    }

    /** Forgets every view model and answer. */
    fun reset() {
        entries.clear()
        answerList.clear()
        services.clear()
        subscribers.clear()
    }

    private fun call(vm: StatefulViewModel, name: String, types: Array<Class<*>>, vararg args: Any) {
        val method = StatefulViewModel::class.java.getDeclaredMethod(name, *types)
        method.isAccessible = true
        try {
            method.invoke(vm, *args)
        } catch (e: java.lang.reflect.InvocationTargetException) {
            throw e.targetException
        }
    }
}
