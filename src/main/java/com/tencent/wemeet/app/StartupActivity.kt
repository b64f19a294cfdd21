/*
 * Runs the launch screen: it asks for privacy consent before anything else, starts app
 * initialization once consent exists, and inflates a loading view when the sticky
 * AppCommonLoadedEvent arrives over EventBus. A second launcher tap on an existing task closes
 * this screen at once. The public helpers route the launch intent to URI handling or push extras,
 * start the web preload service, and hand off to the next activity. EventBus registration in
 * onCreate is paired with unregistration in onDestroy.
 */
package com.tencent.wemeet.app

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.SystemClock
import android.text.method.LinkMovementMethod
import android.view.Gravity
import android.view.ViewStub
import com.tencent.wemeet.app.uri.handler.UriHandlerFactory
import com.tencent.wemeet.app.startup.AppInitializer
import com.tencent.wemeet.ktextensions.grantPrivacyAgreement
import com.tencent.wemeet.ktextensions.isPrivacyAgreementGranted
import com.tencent.wemeet.ktextensions.toColorOrDefault
import com.tencent.wemeet.sdk.AppManager
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.appcommon.WeMeetLog
import com.tencent.wemeet.sdk.appcommon.event.AppCommonLoadedEvent
import com.tencent.wemeet.sdk.base.BaseActivity
import com.tencent.wemeet.sdk.meeting.premeeting.profile.PreloadWebProcessService
import com.tencent.wemeet.sdk.uikit.dialog.WmDialog
import com.tencent.wemeet.sdk.uikit.span.ClickableSpanBuilder
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * The layout id can be swapped through the constructor; the default is the startup layout.
 */
class StartupActivity(private val layoutId: Int = R.layout.activity_startup) : BaseActivity() {

    override fun getLayoutId(): Int = layoutId

    override fun needsLaunchCheck(): Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        if ("publish_release" != "publish_release") WeMeetLog.d(TAG, "startup")
        super.onCreate(savedInstanceState)

        // Measures how long the preview window was shown, counted from StartupStats.startTime to
        // this point.
        val previewWindowTime = SystemClock.elapsedRealtime() - StartupStats.startTime
        StartupStats.recordTaskTime("preview_window_time", previewWindowTime.toString())
        WeMeetLog.i(TAG, "intent = $intent")

        // If the launcher relaunches an app whose task is already alive, this screen is not the
        // task root. Closing it here brings the existing task forward instead of stacking a second
        // startup flow on it.
        if (!isTaskRoot && intent.action == Intent.ACTION_MAIN && intent.hasCategory(Intent.CATEGORY_LAUNCHER)) {
            finish()
            return
        }

        // The subscription is sticky, so registering also delivers an AppCommonLoadedEvent that
        // was posted before this activity existed.
        EventBus.getDefault().register(this)
        checkPrivacyAndStart()
    }

    private fun checkPrivacyAndStart() {
        if (!isPrivacyAgreementGranted()) {
            WeMeetLog.i(TAG, "need privacy granted")
            requestPrivacyConsent()
        } else {
            ensureInitialized()
        }
    }

    private fun requestPrivacyConsent() {
        // Agreeing records the grant before initializing, so the next launch skips the dialog.
        // Refusing closes the screen without initializing.
        showPrivacyDialog(
            onAgree = {
                grantPrivacyAgreement()
                ensureInitialized()
            },
            onRefuse = { finish() }
        )
    }

    private fun showPrivacyDialog(onAgree: () -> Unit, onRefuse: () -> Unit) {
        WmDialog(this).show {
            title(getString(R.string.permissionDialogTitle))
            content(
                buildPrivacyContent(this),
                method = LinkMovementMethod(),
                maxWidth = 1,
                textSizeRes = R.dimen.startup_permission_dialog_content_font_size,
                lineSpace = 2,
                contentGravity = Gravity.START
            )
            positiveBtn(getString(R.string.permissionDialogPositive)) { _, _ -> onAgree() }
            negativeBtn(getString(R.string.permissionDialogNegative)) { _, _ -> onRefuse() }
        }
    }

    /**
     * Fills the format with the app name and both policy titles, then makes each title a tappable
     * link that opens its policy page.
     */
    private fun buildPrivacyContent(dialog: WmDialog): CharSequence {
        val softProtocol = getString(R.string.softProtocol)
        val privateProtocol = getString(R.string.privateProtocol)
        val format = getString(R.string.allowPermissionDialogContent)
        val text = String.format(format, *arrayOf(getString(R.string.app_name), softProtocol, privateProtocol))
        // For example, a title found at index 10 with 6 characters gives the range 10..16. Its
        // first and last values are passed to buildSpan as start and end.
        val softRange = IntRange(text.indexOf(softProtocol), text.indexOf(softProtocol) + softProtocol.length)
        val privateRange = IntRange(text.indexOf(privateProtocol), text.indexOf(privateProtocol) + privateProtocol.length)

        val withSoft = ClickableSpanBuilder.buildSpan(
            dialog.context, text,
            softRange.first, softRange.last,
            "#FFD80212".toColorOrDefault()
        ) {
            OnlyPrivacyBrowserActivity.open(this@StartupActivity, PolicyUrls.declareUrl)
        }
        // The second span is built on top of the first span's result, so both links survive in the
        // returned text.
        return ClickableSpanBuilder.buildSpan(
            dialog.context, withSoft,
            privateRange.first, privateRange.last,
            "#FFD80212".toColorOrDefault()
        ) {
            OnlyPrivacyBrowserActivity.open(this@StartupActivity, PolicyUrls.privacyPolicyUrl)
        }
    }

    fun preloadWebService() {
        try {
            startService(Intent(this, PreloadWebProcessService::class.java))
            WeMeetLog.i(TAG, "pre load web service: PreloadWebProcessService")
        } catch (e: Exception) {
            WeMeetLog.e(TAG, "pre load web service error:${e.message}")
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Guards against starting initialization twice, for example when consent is granted on a later
     * pass.
     */
    private fun ensureInitialized() {
        WeMeetLog.i(TAG, "")
        if (AppManager.isInitialized) {
            WeMeetLog.i(TAG, "already initialized")
            return
        }
        AppInitializer.start()
    }

    /**
     * Push extras are read only when handleUriJumping reports that it did not handle the intent.
     */
    fun handleLaunchIntent() {
        WeMeetLog.i(TAG, "")
        val handled = handleUriJumping(intent)
        if (!handled) readIntentExtras(intent)
    }

    private fun readIntentExtras(intent: Intent): Boolean {
        val content = intent.getStringExtra("custom_content")
        WeMeetLog.i(TAG, "handle push content : $content")
        return if (!content.isNullOrEmpty()) {
            // A non-empty "custom_content" extra is the only condition checked; its text is logged
            // but not passed on.
            AppManager.applicationVm.handle(33, Variant.ofBoolean(true))
            true
        } else false
    }

    /**
     * Treats the "custom_content" extra as a URI and hands it to the content-scheme handler. It
     * returns false when the extra is absent or empty.
     */
    private fun handleContentScheme(intent: Intent): Boolean {
        val raw = intent.getStringExtra("custom_content")
        WeMeetLog.i(TAG, "handle push content : $raw")
        if (raw.isNullOrEmpty()) return false
        return UriHandlerFactory.create(UriHandlerFactory.UriSchemeType.ContentScheme)
            .handle(this, Uri.parse(raw))
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun onAppCommonLoadedEvent(event: AppCommonLoadedEvent) {
        WeMeetLog.i(TAG, event.toString())
        showLoadingView()
    }

    private fun showLoadingView() {
        findViewById<ViewStub>(R.id.loadingViewContainer).inflate()
    }

    /**
     * The next screen is started before the stats are reported and this activity finishes.
     * skipRecord leaves out only the launch-time record; both reports still run.
     */
    fun launchIntentAndFinish(newIntent: Intent, intent: Intent, skipRecord: Boolean) {
        startActivity(newIntent)
        handleContentScheme(intent)
        StartupStats.reportStartUp()
        if (!skipRecord) StartupStats.recordLaunchTime()
        StartupStats.reportLaunch()
        finish()
    }

    /**
     * Clears every callback and message pending on mMainHandler once the activity is finishing.
     */
    override fun finish() {
        WeMeetLog.i(TAG, "")
        super.finish()
        mMainHandler.removeCallbacksAndMessages(null)
    }

    override fun finishAffinity() {
        super.finishAffinity()
        mMainHandler.removeCallbacksAndMessages(null)
    }

    /**
     * While this screen is alive, a new intent goes only through URI handling, with no fallback to
     * push extras.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        handleUriJumping(intent)
    }

    companion object {
        private const val TAG = "Log"
    }
}
