/*
 * Builds the live page: initViews gives one LivePlayerView to both player managers and fills the
 * chat and introduction tabs. Playback then follows the activity: it resumes after super.onResume,
 * pauses before super.onPause, and stops and is released before super.onDestroy.
 */
package com.tencent.wemeet.sdk.meeting.premeeting.liveplayer

import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.base.BaseActivity

/**
 * The watch-live page (the route wemeet://page/watch_live): the live player's video, and the chat
 * and introduction tabs below it. The core's play-URL event plays into this page's video view.
 */
@WemeetModule(name = "app")
class LivePlayerActivity : BaseActivity() {

    override fun getLayoutId(): Int = R.layout.activity_live_player

    override fun initViews() {
        val playerView = findViewById<LivePlayerView>(R.id.livePlayerView)
        // The same view is handed to both managers: one renders into it, and the other holds it
        // for its own calls.
        LivePlayerManager2.attachPlayer(this, playerView)
        LivePlayerManager.setLivePlayerView(playerView)
        val pager = findViewById<ViewPager>(R.id.livePlayerPager)
        // The fragment order must match the tab titles below: index 0 is chat and index 1 is the
        // introduction.
        pager.adapter = LivePlayerPagerAdapter(supportFragmentManager, listOf(ChatFragment(), IntroduceFragment()))
        findViewById<TabLayout>(R.id.livePlayerTabs).apply {
            // setupWithViewPager rebuilds the tabs from the adapter, so the titles are set after
            // it.
            setupWithViewPager(pager)
            getTabAt(0)?.setText(R.string.live_player_tab_chat)
            getTabAt(1)?.setText(R.string.live_player_tab_introduce)
        }
    }

    override fun onResume() {
        super.onResume()
        LivePlayerManager.resumePlayer()
    }

    override fun onPause() {
        LivePlayerManager.pausePlayer()
        super.onPause()
    }

    override fun onDestroy() {
        // Stopped before release, both before the activity's own teardown.
        LivePlayerManager2.stop()
        LivePlayerManager.release()
        super.onDestroy()
    }
}
