/*
 * Builds a startup project of four tasks, where b waits on a and d waits on both b and c, runs it
 * through StartupManager, and checks order, threads and timings. Each Task records its name, and
 * whether it ran on the main looper, into synchronized collections because tasks not marked main
 * write from other threads. The test then pumps the main looper until the project listener reports
 * onFinish or five seconds pass. This pumping is what lets the main-thread tasks c and d run.
 */
package com.tencent.wemeet.sdk.startup

import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.util.Collections

@RunWith(RobolectricTestRunner::class)
class StartupManagerTest {
    private val ran = Collections.synchronizedList(ArrayList<String>())
    private val threads = Collections.synchronizedMap(HashMap<String, Boolean>())

    private inner class Task(name: String, main: Boolean = false) : StartupTask(name, main) {
        override fun run() {
            threads[name] = Looper.myLooper() == Looper.getMainLooper()
            ran += name
        }
    }

    @Test
    fun runsEachTaskAfterItsDependenciesOnTheThreadItAsks() {
        val a = Task("a"); val b = Task("b"); val c = Task("c", main = true); val d = Task("d", main = true)
        val project = StartupProject.Builder().apply {
            add(a)
            add(b).after(a)
            add(c)
            add(d).afterAll(b, c)
        }.build()!!
        var finished = false
        project.addListener(object : ProjectListener {
            override fun onStart() {}
            override fun onStartupTaskStart(s: String) {}
            override fun onFinish() { finished = true }
        })
        StartupManager.create(ApplicationProvider.getApplicationContext())!!.run {
            runTask(project)
            start()
        }
        // Main-looper work runs only when the shadow looper is idled, so the loop keeps idling;
        // the deadline ends it if onFinish never comes, and assertTrue(finished) then fails.
        val deadline = System.currentTimeMillis() + 5000
        while (!finished && System.currentTimeMillis() < deadline) shadowOf(Looper.getMainLooper()).idle()

        assertTrue(finished)
        assertEquals(listOf("a", "b", "c", "d"), ran.sorted())
        assertTrue(ran.indexOf("a") < ran.indexOf("b"))
        assertTrue(ran.indexOf("b") < ran.indexOf("d") && ran.indexOf("c") < ran.indexOf("d"))
        // Only c and d were built with main = true, so only they are expected on the main looper.
        assertEquals(mapOf("a" to false, "b" to false, "c" to true, "d" to true), threads.toMap())
        assertEquals(setOf("a", "b", "c", "d"), project.taskTimings().keys)
    }

    @Test
    fun refusesAProjectWhoseTaskComesAfterAnUnknownTask() {
        // build() is expected to return null when a task is added after a task that was never
        // added to the builder.
        assertEquals(null, StartupProject.Builder().add(Task("b")).after(Task("a")).build())
    }
}
