/*
 * Projects queued with runTask wait until start takes them all and gives each one a Run, which
 * counts for each task how many of its predecessors are unfinished. Tasks with a count of zero are
 * scheduled at once. Each finished task lowers its successors' counts, schedules any that reach
 * zero and lowers the project's remaining count. Main-thread tasks are posted to a main-looper
 * Handler, and others go to a lazily created pool of three threads. stop sets a flag that schedule
 * and execute both check.
 */
package com.tencent.wemeet.sdk.startup

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import com.tencent.wemeet.sdk.appcommon.WeMeetLog
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * Runs start-up projects: each task starts as soon as the tasks it comes after have finished,
 * on the main thread or on a worker thread as the task asks. A project finishes when its last
 * task has.
 */
class StartupManager private constructor() {

    private val mainHandler = Handler(Looper.getMainLooper())
    private val projects = ArrayList<StartupProject>()
    private var executor: ExecutorService? = null
    @Volatile
    private var stopped = false

    /** Queues [project]; it runs on [start]. */
    fun runTask(project: StartupProject) {
        synchronized(this) { projects += project }
    }

    fun start() {
        val toRun = synchronized(this) {
            stopped = false
            projects.toList().also { projects.clear() }
        }
        // Runs are started outside the lock, so project listeners are never called while it is
        // held.
        toRun.forEach { Run(it).start() }
    }

    /** Starts no further task; a task already running finishes. */
    fun stop() {
        stopped = true
        synchronized(this) {
            projects.clear()
            executor?.shutdown()
            executor = null
        }
    }

    private fun worker(): ExecutorService = synchronized(this) {
        // Created on first use, and created again after stop has discarded it.
        executor ?: Executors.newFixedThreadPool(WORKER_THREADS) { Thread(it, "startup") }.also { executor = it }
    }

    private inner class Run(private val project: StartupProject) {
        private val waiting = HashMap<StartupTask, Int>()
        private var remaining = project.tasks.size

        fun start() {
            project.notifyStart()
            // A project with no tasks finishes right after its start notice.
            if (remaining == 0) {
                project.notifyFinish()
                return
            }
            project.tasks.forEach { waiting[it] = project.dependenciesOf(it).size }
            project.tasks.filter { waiting[it] == 0 }.forEach { schedule(it) }
        }

        private fun schedule(task: StartupTask) {
            if (stopped) return
            val job = Runnable { execute(task) }
            if (task.runOnMainThread) mainHandler.post(job) else worker().execute(job)
        }

        private fun execute(task: StartupTask) {
            if (stopped) return
            project.notifyTaskStart(task)
            val begin = SystemClock.elapsedRealtime()
            try {
                task.run()
            } catch (e: Throwable) {
                WeMeetLog.e(TAG, "start-up task ${task.name} failed", e)
            }
            project.recordTiming(task, SystemClock.elapsedRealtime() - begin)
            val ready = ArrayList<StartupTask>()
            // The lock is this Run, which guards the counts that main-thread and worker tasks both
            // update. For example, C after A and B starts at 2, drops to 1 when A ends, and is
            // scheduled when B ends.
            val finished = synchronized(this) {
                project.tasks.filter { task in project.dependenciesOf(it) }.forEach {
                    val left = waiting.getValue(it) - 1
                    waiting[it] = left
                    if (left == 0) ready += it
                }
                --remaining == 0
            }
            ready.forEach { schedule(it) }
            if (finished) project.notifyFinish()
        }
    }

    companion object {
        private const val TAG = "StartupManager"
        private const val WORKER_THREADS = 3
        private var instance: StartupManager? = null

        /** The app's start-up manager. */
        @Synchronized
        fun create(context: Context): StartupManager? =
            instance ?: StartupManager().also { instance = it }
    }
}
