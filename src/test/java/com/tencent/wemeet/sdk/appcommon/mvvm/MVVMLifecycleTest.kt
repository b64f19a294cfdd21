/*
 * Checks the MVVM path on a bare MVVMActivity subclass. Binding a PrivateChatAuthorityView creates
 * the view model of the view's type and passes it to initViewModel. That view model attaches only
 * once the view is in the content, receives the view's submitted value as an action, and is
 * destroyed with the activity.
 */
package com.tencent.wemeet.sdk.appcommon.mvvm

import com.tencent.wemeet.sdk.appcommon.CoreStandIn
import com.tencent.wemeet.sdk.appcommon.StatefulViewModel
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.appcommon.TestModules
import com.tencent.wemeet.sdk.appcommon.mvvm.component.MVVMActivity
import com.tencent.wemeet.sdk.meeting.inmeeting.view.PrivateChatAuthorityView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MVVMLifecycleTest {
    /**
     * Host records every view model handed to initViewModel, so the test can see that exactly the
     * one for the bound view was created.
     */
    class Host : MVVMActivity() {
        val initialized = ArrayList<StatefulViewModel>()
        override fun initViewModel(view: android.view.View, viewModel: StatefulViewModel) {
            initialized += viewModel
        }
    }

    @Test
    fun boundViewGetsAViewModelOfItsTypeThatAttachesWithTheViewAndTakesItsActions() {
        // TestModules.app makes sure a runtime for the module "app" exists before any view is
        // bound.
        TestModules.app()
        val controller = Robolectric.buildActivity(Host::class.java).setup()
        val host = controller.get()
        val view = PrivateChatAuthorityView(host)
        host.mvvmLifecycle.bind(view)

        val vm = CoreStandIn.viewModel(115)
        assertEquals(listOf(vm), host.initialized)
        assertTrue(!isViewModelAttached(view))
        host.setContentView(view)
        assertTrue(isViewModelAttached(view))

        view.submitValue(Variant.ofMap("allow" to true))
        assertEquals(1, CoreStandIn.actions(vm).single().id)

        controller.pause().stop().destroy()
        assertTrue(vm.isDestroyed)
        assertEquals(StatefulViewModel.EVENT_DESTROY, CoreStandIn.events(vm).last())
    }
}
