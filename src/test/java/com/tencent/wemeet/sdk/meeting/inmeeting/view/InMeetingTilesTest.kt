/*
 * Launches InMeetingActivity and checks the paged video tiles, the audio tile layout, the floating
 * mic, screen rotation, and the stop-sharing overlay. setUp loads the core and sets a new
 * application view model before launch builds the activity with only a meeting code. Sensors are
 * driven through Robolectric's sensor manager shadow. The tests add sensors before launching, and
 * hold then sends one accelerometer reading to the registered listeners. Each tile is handed its
 * user as the last action with id 1 on its own view model, which the tests read back.
 */
package com.tencent.wemeet.sdk.meeting.inmeeting.view

import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.drawable.LayerDrawable
import android.hardware.Sensor
import android.hardware.SensorManager
import android.provider.Settings
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import com.tencent.wemeet.sdk.AppManager
import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.appcommon.CoreStandIn
import com.tencent.wemeet.sdk.appcommon.StatefulViewModel
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.appcommon.mvvm.viewModel
import com.tencent.wemeet.sdk.meeting.inmeeting.InMeetingActivity
import com.tencent.wemeet.sdk.meeting.inmeeting.InMeetingForegroundService
import com.tencent.wemeet.sdk.meeting.inmeeting.idle
import com.tencent.wemeet.sdk.meeting.inmeeting.loadCore
import com.tencent.wemeet.sdk.meeting.inmeeting.view.audio.AudioItemView
import com.tencent.wemeet.sdk.meeting.inmeeting.view.audio.FloatingMicFrame
import com.tencent.wemeet.sdk.meeting.inmeeting.view.audio.InMeetingAudiosView
import com.tencent.wemeet.sdk.meeting.inmeeting.view.audio.MicAnimatorView
import com.tencent.wemeet.sdk.meeting.inmeeting.view.video.InMeetingVideosRecyclerView
import com.tencent.wemeet.sdk.meeting.inmeeting.view.video.VideoTileItemView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.SensorEventBuilder
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowSensor
import org.robolectric.shadows.ShadowWindowManagerImpl

@RunWith(RobolectricTestRunner::class)
class InMeetingTilesTest {
    /**
     * Both getters look the value up again on each use instead of keeping it from before the test.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    private val sensors get() = app.getSystemService(SensorManager::class.java)

    @Before
    fun setUp() {
        loadCore()
        AppManager.applicationVm = StatefulViewModel.createApplicationViewModel()
    }

    private fun launch(): InMeetingActivity {
        val intent = Intent(app, InMeetingActivity::class.java)
            .putExtra("meetingItem", Variant.ofMap("meeting_code" to "123456789").variant)
        return Robolectric.buildActivity(InMeetingActivity::class.java, intent).setup().get().also { idle() }
    }

    /** Runs the main looper until [done]: the video list works out its changes off the main thread. */
    private fun idleUntil(done: () -> Boolean) {
        repeat(300) {
            idle()
            if (done()) return
            Thread.sleep(10)
        }
        fail("the screen never settled")
    }

    private fun user(id: String) = Variant.ofMap("user_id" to id)

    /**
     * Registers a new sensor of the given type with the shadow, so a later lookup of that type
     * finds it.
     */
    private fun addSensor(type: Int) = shadowOf(sensors).addSensor(ShadowSensor.newInstance(type))

    /** The device holds still at [x], [y] (m/s² along its width and height). */
    private fun hold(x: Float, y: Float) = shadowOf(sensors).sendSensorEventToListeners(
        SensorEventBuilder.newBuilder().setSensor(sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER))
            .setValues(floatArrayOf(x, y, 0f)).build()
    )

    @Test
    fun theVideoTilesGoFourAPageWithOnesOwnPictureFirstOnEach() {
        val videos = launch().findViewById<InMeetingVideosRecyclerView>(R.id.inMeetingVideosRecyclerView)
        // The list is laid out both before and after the users arrive. The first pass gives it a
        // size, and the second places the tiles that were worked out off the main thread.
        videos.lay(1000, 1600)
        push(22, 220005, 2)
        push(22, 220004, 2)
        // Five users arrive, with me third in the list.
        push(22, 220003, listOf(user("a"), user("b"), user("me"), user("c"), user("d")))
        idleUntil { videos.childCount > 0 }
        videos.lay(1000, 1600)

        // Each tile is handed its user and shows what its own view model tells of that user.
        fun page() = videos.all().filterIsInstance<VideoTileItemView>().map {
            val user = CoreStandIn.actions(it.viewModel).last { a -> a.id == 1 }.param.asMap().getString("user_id")
            // A tile's corner is compared with the middle of the 1000 by 1600 list: left is under
            // 500, and top is under 800.
            user to (if (it.left < 500) "left" else "right") + (if (it.top < 800) " top" else " bottom")
        }.toSet()
        // me is moved to the front, and a, b and c fill the rest of the first page in order, so d
        // goes to the second page.
        assertEquals(setOf("me" to "left top", "a" to "right top", "b" to "left bottom", "c" to "right bottom"), page())
        // Scrolling one list width reaches page two, where me comes first again, beside d.
        videos.scrollBy(1000, 0)
        videos.lay(1000, 1600)
        assertEquals(setOf("me" to "left top", "d" to "right top"), page())

        val tile = videos.all().filterIsInstance<VideoTileItemView>().first { it.left >= 500 }
        // A property push on that tile's own view model sets its nickname and shows the host icon.
        CoreStandIn.pushProp(tile.viewModel, 220033, Variant.ofMap("nickname" to "Dan", "host" to true))
        idle()
        assertEquals("Dan", tile.findViewById<TextView>(R.id.inMeetingNickname).text.toString())
        assertEquals(View.VISIBLE, tile.findViewById<View>(R.id.tvInMeetingHostIcon).visibility)
    }

    @Test
    fun withTheAudioLayoutTheMembersShowAsAudioTiles() {
        val activity = launch()
        // After these two pushes the video list hides and the audio members view shows.
        CoreStandIn.pushState(vm(19), Variant.ofMap("state" to 8))
        push(19, 520011, 0)
        val audios = activity.findViewById<InMeetingAudiosView>(R.id.layoutAudioMembers)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.inMeetingVideosRecyclerView).visibility)
        assertEquals(View.VISIBLE, audios.visibility)

        push(103, 110010, listOf(user("ann"), user("bob")))
        audios.lay()
        val tiles = audios.all().filterIsInstance<AudioItemView>()
        // Audio tiles get their user id as a plain string parameter, whereas video tiles get it
        // inside a map.
        assertEquals(listOf("ann", "bob"), tiles.map { CoreStandIn.actions(it.viewModel).last { a -> a.id == 1 }.param.asString() })
        CoreStandIn.pushProp(tiles[1].viewModel, 110019, Variant.ofMap("nickname" to "Bob"))
        idle()
        assertEquals("Bob", tiles[1].findViewById<TextView>(R.id.ivInMeetingAudioItemName).text.toString())
    }

    @Test
    fun theFloatingMicShowsTheSpeakingLevelOnItsWave() {
        val frame = launch().findViewById<FloatingMicFrame>(R.id.floatingMicFrame)
        val mic = frame.getChildAt(0) as MicAnimatorView
        // The wave is layer 2 of the mic's LayerDrawable.
        val wave = (mic.drawable as LayerDrawable).getDrawable(2)
        CoreStandIn.pushState(vm(119), Variant.ofMap("state" to 2, "data" to Variant.ofMap("animated" to false)))
        push(119, 110112, user("me"))
        // In state 2 the frame stays invisible, but the mic is still handed user me.
        assertEquals(View.INVISIBLE, frame.visibility)
        assertEquals("me", CoreStandIn.actions(mic.viewModel).last { it.id == 1 }.param.asMap().getString("user_id"))

        // Off screen the wave takes the level at once: 2800 + 720 a volume step.
        CoreStandIn.pushState(mic.viewModel, Variant.ofMap("state" to 2, "data" to Variant.ofMap("connect_type" to 1, "volume" to 5)))
        // With volume 5 the level is 2800 + 5 × 720 = 6400.
        assertEquals(6400, wave.level)
        // State 1 makes the frame visible.
        CoreStandIn.pushState(vm(119), Variant.ofMap("state" to 1, "data" to Variant.ofMap("animated" to false)))
        idle()
        assertEquals(View.VISIBLE, frame.visibility)
        // State 1 with no volume drops the wave level to 0.
        CoreStandIn.pushState(mic.viewModel, Variant.ofMap("state" to 1, "data" to Variant.ofMap("connect_type" to 1)))
        assertEquals(0, wave.level)

        frame.performClick()
        // Clicking the frame records action 0.
        assertEquals(0, actions(119).last().id)
    }

    @Test
    fun theToggleTurnsTheScreenThenTheScreenFollowsTheDevice() {
        // Auto-rotate is switched on in system settings before the activity is launched.
        Settings.System.putInt(app.contentResolver, Settings.System.ACCELEROMETER_ROTATION, 1)
        addSensor(Sensor.TYPE_ACCELEROMETER)
        val activity = launch()
        // Pushing true makes the activity request landscape.
        push(22, 220007, true)
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.requestedOrientation)

        hold(9.8f, 0f)
        // Upright, tilting a little: the screen turns on the fourth reading.
        listOf(0f, -1f, 1f).forEach { hold(it, 9.8f) }
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.requestedOrientation)
        // The fourth upright reading, tilted to -2, turns the screen to portrait.
        hold(-2f, 9.8f)
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.requestedOrientation)
    }

    @Test
    fun theDeviceRotationGoesToTheCoreWhileTheCoreAsksForIt() {
        addSensor(Sensor.TYPE_ACCELEROMETER)
        addSensor(Sensor.TYPE_MAGNETIC_FIELD)
        val calls = ArrayList<Variant.Map>()
        // Each rotation sent to service 8, 0 is copied into calls, and the handler returns null.
        CoreStandIn.answerService(8, 0) { calls += it.asMap().copy(); null }
        launch()
        // Rotation reporting is turned on. Eleven side-on readings then give exactly one call,
        // with rotation 90.
        CoreStandIn.serviceEvent(8, 0, Variant.ofMap("enable" to true))
        repeat(11) { hold(9.8f, 0f) }
        assertEquals(listOf(90), calls.map { it.getInt("rotation") })

        // Once reporting is turned off, eleven upright readings add no call.
        CoreStandIn.serviceEvent(8, 0, Variant.ofMap("enable" to false))
        repeat(11) { hold(0f, 9.8f) }
        assertEquals(1, calls.size)
    }

    @Test
    fun theStopSharingOverlayShowsWhileTheRecordBarAsks() {
        val activity = launch()
        // The foreground service the activity started is built from that same intent, then created
        // and started.
        val service = Robolectric.buildService(InMeetingForegroundService::class.java, shadowOf(activity).nextStartedService)
            .create().startCommand(0, 1)
        val windows = Shadow.extract<ShadowWindowManagerImpl>(app.getSystemService(WindowManager::class.java))
        // With 660015 false, a view holding endShareWindow is among the window manager's views.
        // With true, no such view remains.
        push(211, 660010, Variant.ofMap("660015" to false, "660016" to 0))
        assertTrue(windows.views.any { it.findViewById<View>(R.id.endShareWindow) != null })
        push(211, 660010, Variant.ofMap("660015" to true, "660016" to 0))
        assertTrue(windows.views.none { it.findViewById<View>(R.id.endShareWindow) != null })
        // The service is destroyed by hand, since this class has no tearDown.
        service.destroy()
    }
}
