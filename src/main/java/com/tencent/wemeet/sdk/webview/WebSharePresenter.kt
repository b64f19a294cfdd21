/*
 * Runs link sharing for the in-meeting web activity. A ShareConfig is built with chained setters
 * and passed to applyConfig, which may wire up the nav-bar share button and split the channel list
 * into two sheet rows. showSharingInfo parses the page's sharing data into a SharingInfo, builds
 * or reuses the action sheet, and shows it. Tapping a sheet item dismisses the sheet and calls
 * doShare with that item's action id; doShare asks the activity for a handler and shows a toast on
 * success or error. applyConfig must run with channels before showSharingInfo, or the sheet gets
 * no items.
 */
package com.tencent.wemeet.sdk.webview

import android.view.View
import android.widget.AdapterView
import com.tencent.wemeet.ktextensions.ThrottledClickListener
import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.app.AppLifecycleManager
import com.tencent.wemeet.sdk.appcommon.WeMeetLog
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.base.widget.actionsheet.ShareActionSheet
import com.tencent.wemeet.sdk.meeting.inmeeting.InMeetingWebActivity
import com.tencent.wemeet.sdk.share.ShareParams
import com.tencent.wemeet.sdk.share.thumb.ShareThumb
import com.tencent.wemeet.sdk.uikit.toast.Toast2
import com.tencent.wemeet.sdk.util.ShareTargetHelper

@WemeetModule(name = "app")
class WebSharePresenter(
    private val webAct: InMeetingWebActivity,
) : AdapterView.OnItemClickListener {

    @WemeetModule(name = "app")
    companion object {
        fun create(): ShareConfig {
            return ShareConfig()
        }
    }

    /**
     * Starts as a fresh ShareConfig with enabled false, so doShare refuses to share until
     * applyConfig stores an enabled config.
     */
    private var config: ShareConfig = create()
    /**
     * Assigned only in splitSharingChannels, so initSharingSheet checks isInitialized before
     * reading it.
     */
    private lateinit var sharingChannels: Array<List<ShareActionSheet.ActionSheetItem>>
    private lateinit var sharingSheet: ShareActionSheet
    /**
     * Stays null until showSharingInfo runs; doShare logs and stops while it is null.
     */
    private var sharingInfo: SharingInfo? = null

    fun applyConfig(config: ShareConfig) {
        WeMeetLog.i(
            "Log",
            "config setup, is enabled = " + config.enabled
        )
        // The config is stored even when disabled, so a disabled config passed later also blocks
        // doShare.
        this.config = config
        if (!config.enabled) return
        // With null or empty channels nothing is set up and sharingChannels stays uninitialized.
        if (!config.channels.isNullOrEmpty()) {
            if (config.navButtonEnabled) {
                setupNavShareButton()
            }
            splitSharingChannels()
        } else {
            WeMeetLog.fault(
                "Log",
                "you can`t open web sharing without providing sharing tunnels!"
            )
        }
    }

    /**
     * Expects newValue["param"] to be a map whose image_url, image_path, title, desc and share_url
     * entries are all strings; a missing key or non-string value makes the cast throw. Each call
     * replaces the previous sharingInfo.
     */
    fun showSharingInfo(newValue: Map<String, Any>) {
        val params = newValue["param"] as Map<*, *>
        val imageUrl = params["image_url"] as String
        val imagePath = params["image_path"] as String
        WeMeetLog.i(
            "Log",
            "get sharing info url=$imageUrl path=$imagePath"
        )
        val title = params["title"] as String
        val description = params["desc"] as String
        val url = params["share_url"] as String
        val sharingThumb = ShareThumb("message_detail_thumb", R.mipmap.ic_logo, imageUrl, imagePath)
        sharingInfo = SharingInfo(title = title, summary = description, url = url, thumb = sharingThumb)
        initSharingSheet()
        sharingSheet.apply {
            // This return leaves showSharingInfo itself, so on a finishing or destroyed activity
            // the info is stored and the sheet built, but nothing is shown.
            if (webAct.isFinishing || webAct.isDestroyed) return
            // The sheet title is empty unless setDefaultTitle was called on the config.
            this.title = config.title
            show()
        }
    }

    override fun onItemClick(parent: AdapterView<*>?, view: View?, item: Int, id: Long) {
        // Only views tagged with an ActionSheetItemViewHolder trigger a share; untagged views are
        // ignored.
        view?.tag?.let { tag ->
            sharingSheet.let {
                if (it.isShowing) it.dismiss()
            }
            doShare((tag as ShareActionSheet.ActionSheetItemViewHolder).item.actionId)
        }
    }

    private fun initSharingSheet() {
        // The sheet is created once per presenter and reused. The listener and items are set again
        // on every call, so channels from a later applyConfig show up.
        if (!this@WebSharePresenter::sharingSheet.isInitialized) {
            sharingSheet = ShareActionSheet(webAct)
        }
        sharingSheet.setOnItemClickListener(this@WebSharePresenter)
        if (this@WebSharePresenter::sharingChannels.isInitialized) {
            sharingSheet.setItems(sharingChannels)
        } else {
            WeMeetLog.fault(
                "Log",
                "ready to configure sharing sheet with empty sharing channels!"
            )
        }
    }

    private fun setupNavShareButton() {
        webAct.apply {
            rightBtnImageRes = R.drawable.share_normal
            rightBtnMode = 2
            rightBtnVisible = true

            val webHeaderView = findViewById<WebViewNavBar>(R.id.webHeaderView)
            // The lambda reads config when the button is clicked, not when it is wired, so later
            // config changes affect the map sent to CommonPlugin. The 300 passed to
            // ThrottledClickListener limits how often clicks fire.
            webHeaderView.setRightBtnClickLister(ThrottledClickListener(View.OnClickListener {
                handleExternalAction(
                    "CommonPlugin",
                    7,
                    mapOf(
                        "scene" to config.scene,
                        "scene_source" to config.sceneSource,
                        "url" to config.url
                    )
                )
            }, 300))
        }
    }

    /**
     * The first five channels go to row one and the rest to row two. For example, seven channels
     * give rows of 5 and 2, and the three defaults give 3 and 0. It is called only after
     * applyConfig has checked that channels is non-empty, so the !! cannot fail there.
     */
    private fun splitSharingChannels() {
        val rowOne: ArrayList<ShareActionSheet.ActionSheetItem> = arrayListOf()
        val rowTwo: ArrayList<ShareActionSheet.ActionSheetItem> = arrayListOf()
        config.channels!!.forEachIndexed { index, actionSheetItem ->
            if (index < 5) rowOne.add(actionSheetItem)
            else rowTwo.add(actionSheetItem)
        }

        sharingChannels = arrayOf(rowOne, rowTwo)
        WeMeetLog.i(
            "Log",
            "total sharing app channels = " +
                    config.channels!!.size + " with rowOne = " + rowOne.size + " and rowTwo = " + rowTwo.size
        )
    }

    /**
     * thumb is a var, while the text fields are fixed at construction.
     */
    @WemeetModule(name = "app")
    internal class SharingInfo(val title: String, val summary: String, val url: String, var thumb: ShareThumb)

    /**
     * 分享到某个app
     */
    private fun doShare(itemSortOrder: Int) {
        /**
         * The activity state is checked first, so no handler is created for a finishing activity.
         */
        if (webAct.isFinishing || webAct.isDestroyed) return

        if (sharingInfo == null) {
            WeMeetLog.fault(
                "Log",
                "ready to share but sharing-info is empty!"
            )
            return
        }
        if (!config.enabled) {
            WeMeetLog.fault(
                "Log",
                "sharing switch is not enabled!"
            )
            return
        }
        val info = sharingInfo!!
        /**
         * path and message are always passed as empty strings.
         */
        val shareParams = ShareParams(
            info.title, info.summary, info.url, info.thumb,
            webAct.packageName, webAct.getString(R.string.app_name), path = "", message = ""
        )
        /**
         * createHandler returns null when no handler is mapped to this action id; the share is
         * then logged and abandoned.
         */
        val handler = webAct.createHandler(itemSortOrder, shareParams) ?: run {
            WeMeetLog.fault(
                "Log",
                "can`t find corresponding sharingImp for action : " + itemSortOrder +
                        ", check your action <-> with sharing impl mappings!"
            )
            return
        }
        handler.onSuccess {
            Toast2.makeFromResource(
                AppLifecycleManager.application,
                R.string.meeting_sharing_success,
                0
            ).show()
            WeMeetLog.i(
                "Log",
                "share COMPLETE for action : $itemSortOrder"
            )
        }
            .onError {
                WeMeetLog.w("Log", it.errorMessage)
                // error code 1 shows the handler's own tip
                if (it.errorCode == 1) {
                    // On code 1, handler.sortOrder is used as the string resource for the toast; a
                    // non-positive value makes this callback throw IllegalArgumentException naming
                    // the share task.
                    val errorToastRes = handler.sortOrder
                    if (errorToastRes <= 0) {
                        throw IllegalArgumentException("unknown sharing type: " + it.shareTask)
                    }
                    Toast2.makeFromResource(
                        AppLifecycleManager.application,
                        errorToastRes,
                        0
                    ).show()
                } else {
                    // Any other error code shows the generic share-error toast.
                    Toast2.makeFromResource(
                        AppLifecycleManager.application,
                        R.string.message_center_share_error,
                        0
                    ).show()
                }
                WeMeetLog.i(
                    "Log",
                    "share ERROR for action : $itemSortOrder"
                )
            }
            .shareTo(webAct)
        /**
         * Logged right after shareTo is called, independent of when the success or error callbacks
         * run.
         */
        WeMeetLog.i(
            "Log",
            "do share for action : $itemSortOrder"
        )
    }

    @WemeetModule(name = "app")
    object ShareChannels {
        fun wechatChannel() = ShareTargetHelper.createActionItem(
            AppLifecycleManager.application.getString(R.string.invite_member_first_row_wechat),
            R.drawable.action_icon_wechat_default,
            true, 3
        )

        fun momentChannel() = ShareTargetHelper.createActionItem(
            AppLifecycleManager.application.getString(R.string.invite_member_first_row_moment),
            R.drawable.action_icon_wechat_moment,
            true, 7
        )

        fun qqChannel() = ShareTargetHelper.createActionItem(
            AppLifecycleManager.application.getString(R.string.invite_member_first_row_qq),
            R.drawable.action_icon_qq_default,
            true, 1
        )
    }

    @WemeetModule(name = "app")
    class ShareConfig {
        internal var enabled: Boolean = false
        internal var scene: Int = 0
        internal var sceneSource: Int = 0
        internal var channels: ArrayList<ShareActionSheet.ActionSheetItem>? = null
        internal var title: String = ""
        internal var url: String = ""
        internal var navButtonEnabled = true

        fun enable(): ShareConfig {
            enabled = true
            return this
        }

        fun setDefaultTitle(): ShareConfig {
            title = AppLifecycleManager.application.getString(R.string.message_center_share_title)
            return this
        }

        fun setSceneSource(sceneSource: Int): ShareConfig {
            this.sceneSource = sceneSource
            return this
        }

        fun setUrl(url: String): ShareConfig {
            this.url = url
            return this
        }

        fun setScene(scene: Int): ShareConfig {
            this.scene = scene
            return this
        }

        fun setDefaultChannels(): ShareConfig {
            // Builds a new list in the order wechat, qq, moment, so all three fall into row one of
            // the sheet.
            channels = arrayListOf(
                WebSharePresenter.ShareChannels.wechatChannel(),
                WebSharePresenter.ShareChannels.qqChannel(),
                WebSharePresenter.ShareChannels.momentChannel()
            )
            return this
        }

        fun setNavButtonEnabled(enable: Boolean): ShareConfig {
            navButtonEnabled = enable
            return this
        }
    }
}
