package com.tencent.wemeet.sdk.startup

import java.util.concurrent.CopyOnWriteArrayList

/**
 * A set of start-up tasks and the order between them, built with [Builder]. The graph must have no
 * cycle.
 */
class StartupProject private constructor(
    val tasks: List<StartupTask>,
    private val dependencies: Map<StartupTask, Set<StartupTask>>
) {
    private val listeners = CopyOnWriteArrayList<ProjectListener>()
    private val timings = LinkedHashMap<String, Long>()

    fun addListener(listener: ProjectListener) {
        listeners += listener
    }

    /** The tasks [task] comes after. */
    fun dependenciesOf(task: StartupTask): Set<StartupTask> = dependencies[task].orEmpty()

    /** How long each finished task ran, in milliseconds, by task name. */
    @Synchronized
    fun taskTimings(): Map<String, Long> = LinkedHashMap(timings)

    @Synchronized
    internal fun recordTiming(task: StartupTask, millis: Long) {
        timings[task.name] = millis
    }

    internal fun notifyStart() = listeners.forEach { it.onStart() }
    internal fun notifyTaskStart(task: StartupTask) = listeners.forEach { it.onStartupTaskStart(task.name) }
    internal fun notifyFinish() = listeners.forEach { it.onFinish() }

    class Builder {
        private val tasks = ArrayList<StartupTask>()
        private val dependencies = HashMap<StartupTask, MutableSet<StartupTask>>()
        private var last: StartupTask? = null

        fun add(task: StartupTask): Builder {
            if (task !in tasks) tasks += task
            last = task
            return this
        }

        /** The task added last runs after [task]. */
        fun after(task: StartupTask): Builder = afterAll(task)

        /** The task added last runs after all of [tasks]. */
        fun afterAll(vararg tasks: StartupTask): Builder {
            val current = checkNotNull(last) { "add a task before giving its order" }
            dependencies.getOrPut(current) { LinkedHashSet() } += tasks
            return this
        }

        /** The project, or null when a task comes after a task that was never added. */
        fun build(): StartupProject? {
            if (dependencies.values.any { deps -> deps.any { it !in tasks } }) return null
            return StartupProject(tasks.toList(), dependencies.mapValues { it.value.toSet() })
        }
    }
}
