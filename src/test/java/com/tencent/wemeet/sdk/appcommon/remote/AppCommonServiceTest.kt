/*
 * Goes through AppCommonService's binder. A RemoteViewModel made from the service's view-model
 * interface forwards handle calls, nested maps included, to the core view model of the same type,
 * and its destroy destroys that view model. Before the core is marked loaded, the service returns
 * no service interface and create never calls back.
 */
package com.tencent.wemeet.sdk.appcommon.remote

import android.content.Intent
import com.tencent.wemeet.sdk.AppCommonLoadedListener
import com.tencent.wemeet.sdk.appcommon.CoreStandIn
import com.tencent.wemeet.sdk.appcommon.StatefulViewModel
import com.tencent.wemeet.sdk.appcommon.TestModules
import com.tencent.wemeet.sdk.appcommon.event.AppCommonLoadedEvent
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AppCommonServiceTest {

    /**
     * Creates the service, then wraps the IBinder from onBind as an AppService proxy, the way a
     * bound client would see it.
     */
    private fun bind() = AppService.Stub.asInterface(
        Robolectric.buildService(AppCommonService::class.java).create().get().onBind(Intent()))

    @Test
    fun remoteViewModelActionsReachTheCoreUntilItIsDestroyed() {
        TestModules.app()
        AppCommonLoadedListener.register()
        // The loaded event, posted after the listener registers, marks the core loaded; the second
        // test shows the service hands out nothing without it.
        EventBus.getDefault().postSticky(AppCommonLoadedEvent)
        var remote: RemoteViewModel? = null
        RemoteViewModel.create(bind().getViewModelInterface(), 9003) { remote = it }
        val core = CoreStandIn.viewModel(9003)

        remote!!.handle(1, mapOf("url" to "https://meeting.example/a", "params" to mapOf("k" to 2)))
        val action = CoreStandIn.actions(core).single()
        assertEquals(1, action.id)
        assertEquals("https://meeting.example/a", action.param.asMap().getString("url"))
        assertEquals(2, action.param.asMap().getMap("params")!!.getInt("k"))

        remote!!.destroy()
        assertTrue(core.isDestroyed)
        assertEquals(StatefulViewModel.EVENT_DESTROY, CoreStandIn.events(core).last())
    }

    @Test
    fun beforeTheCoreLoadsNothingIsHandedOut() {
        // Clearing the private loaded flag by reflection undoes any loaded state left in the
        // shared singleton by other tests in the process.
        AppCommonLoadedListener::class.java.getDeclaredField("loaded").apply { isAccessible = true }
            .setBoolean(AppCommonLoadedListener, false)
        val service = bind()
        assertNull(service.getServiceInterface(0xB))
        var created: RemoteViewModel? = null
        RemoteViewModel.create(service.getViewModelInterface(), 9003) { created = it }
        assertNull(created)
    }
}
