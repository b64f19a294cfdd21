/*
 * Serves as the base for app screens: it wraps each Android lifecycle callback to log it, record a
 * numeric state in mActivityState and offer hooks to subclasses. onCreate pins the font scale and
 * locale and checks that the app is loaded, restarting through the launch entry if it is not;
 * otherwise it pushes itself on ActivityStack, inflates the layout, then runs initData, initViews,
 * initListeners and onRestoreState in that order. It also supplies the permission dialogs and
 * checks that PermissionRequester uses, keeps at most one loading dialog, shows toasts and native
 * dialogs for view models, forwards activity results, routes deep links and stacks fragments.
 */
package com.tencent.wemeet.sdk.base

import android.app.Activity
import android.app.Dialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.content.res.Resources
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.View
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.tencent.wemeet.ktextensions.setStatusBarColor
import com.tencent.wemeet.sdk.AppCommonLoadedListener
import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.UriRouter
import com.tencent.wemeet.sdk.app.AppLifecycleManager
import com.tencent.wemeet.sdk.appcommon.InteractiveHandler
import com.tencent.wemeet.sdk.appcommon.StatefulViewModel
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.appcommon.WeMeetLog
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.appcommon.mvvm.MVVMLifecycleOwner
import com.tencent.wemeet.sdk.appcommon.mvvm.component.MVVMActivity
import com.tencent.wemeet.sdk.base.router.ActivityNavigator
import com.tencent.wemeet.sdk.base.widget.actionsheet.ActionSheetHelper
import com.tencent.wemeet.sdk.base.widget.dialog.WmNativeDialog
import com.tencent.wemeet.sdk.permission.PermissionController
import com.tencent.wemeet.sdk.permission.PermissionHandler
import com.tencent.wemeet.sdk.permission.PermissionRequester
import com.tencent.wemeet.sdk.uikit.dialog.WmDialog
import com.tencent.wemeet.sdk.uikit.dialog.WmProgressDialog
import com.tencent.wemeet.sdk.uikit.toast.Toast2
import com.tencent.wemeet.sdk.util.AppPackageUtil
import java.util.concurrent.CopyOnWriteArraySet

/**
 * Compared against the same literal before each debug-level log, so those WeMeetLog.d calls run
 * only when this value differs from it.
 */
private const val BUILD_VARIANT = "publish_release"

@WemeetModule(name = "app")
abstract class BaseActivity : MVVMActivity(), View.OnClickListener, View.OnLongClickListener, MVVMLifecycleOwner,
    ActivityNavigator, PermissionController {

    @WemeetModule(name = "app")
    companion object ViewModelBinder {
        /**
         * Connects a view model's alert, toast and loading requests to this activity's dialogs and
         * toasts; initViewModel calls it for every view model this activity binds.
         */
        fun bindViewModel(activity: BaseActivity, vm: StatefulViewModel) {
            vm.bindAlertUI(AlertDialogHandler(activity))
            vm.bindToastUI(ToastUIHandler(vm, activity))
            vm.bindLoadingUI(LoadingUIHandler(activity))
        }
    }

    private var loadingDialog: Dialog? = null
    private var permissionAlertDialog: Dialog? = null
    private var permissionDialog: Dialog? = null
    /**
     * Delivers messages on the main looper to onHandleMessage; onDestroy clears all pending
     * callbacks and messages so none run after destruction.
     */
    protected val mMainHandler: Handler =
        object : Handler(Looper.getMainLooper()) {
            override fun handleMessage(msg: Message) {
                onHandleMessage(msg)
            }
        }

    open fun onHandleMessage(msg: Message) {}
    val actionSheet = ActionSheetHelper()
    protected abstract fun getLayoutId(): Int

    @WemeetModule(name = "app")
    interface ActivityResultListener {
        fun onResult(currentRequestCode: Int, resultCode: Int, data: Intent?)
    }

    @WemeetModule(name = "app")
    interface PermissionCallback {
        fun onAllPermissionsGranted() {}
        fun onPermissionGranted(permission: String)
        fun onPermissionDenied(permission: String, neverShowAgain: Boolean) {}
    }

    /**
     * A copy-on-write set, so a listener may add or remove listeners while onActivityResult is
     * iterating without breaking the loop; adding the same listener twice keeps one entry and add
     * returns false.
     */
    private var activityResultListeners = CopyOnWriteArraySet<ActivityResultListener>()

    fun addActivityResultListener(listener: ActivityResultListener) = activityResultListeners.add(listener)

    fun removeActivityResultListener(listener: ActivityResultListener) = activityResultListeners.remove(listener)

    /**
     * Created on first use, so an activity that never asks for permissions never builds a
     * requester.
     */
    private val permissionRequester: PermissionRequester by lazy { PermissionRequester(this) }

    /**
     * Holds -1 until onCreate finishes, then 0 after onCreate, 1 after onStart, 2 after onResume,
     * 3 after onPause, 4 after onStop and 5 after onDestroy; showLoading, onPause and onDestroy
     * branch on these values.
     */
    var mActivityState: Int = -1
        private set

    /**
     * Forces fontScale to 1.0 and sets scaledDensity to density, so sp units match dp; for example
     * a density of 3.0 gives a scaledDensity of 3.0 whatever the system text size is.
     */
    private fun resetFontScale(config: Configuration) {
        config.fontScale = 1.0f
        val displayMetrics = resources.displayMetrics
        val wm = this.windowManager
        wm.defaultDisplay.getMetrics(displayMetrics)
        displayMetrics.scaledDensity = config.fontScale * displayMetrics.density
        baseContext.resources.updateConfiguration(config, displayMetrics)
    }

    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(newBase)
        // Reading resources runs the getResources override below, so the font scale is pinned to
        // 1.0 as soon as a base context exists.
        resources
    }

    // Keeps the font scale fixed at 1.0 regardless of the system setting
    override fun getResources(): Resources {
        val res = super.getResources()
        // Only updates when the scale differs from 1.0, so the common case does no configuration
        // update; the returned Resources object is the same one whose configuration was just
        // changed.
        if (res != null && res.configuration.fontScale != 1.0f) {
            val config = res.configuration
            config.fontScale = 1.0f
            val displayMetrics = res.displayMetrics
            baseContext.resources.updateConfiguration(config, displayMetrics)
        }
        return res
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        WeMeetLog.i("Log", this.javaClass.simpleName + " time=" + System.currentTimeMillis() + ", this=" + this)
        // Status bar color is set before super.onCreate; shouldUseStatusBarColor wins over
        // isTransparentStatusBar when both are true.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (shouldUseStatusBarColor()) {
                setStatusBarColor(R.color.wm_k0)
            } else if (isTransparentStatusBar()) {
                setStatusBarColor(android.R.color.transparent)
            }
        }
        // Runs before super.onCreate, so subclasses can adjust the window or theme before the
        // platform restores state.
        onPreCreate(savedInstanceState)
        super.onCreate(savedInstanceState)
        val config = resources.configuration
        applyConfiguration(config)
        // When the launch check fails the activity has already been finished, so nothing is pushed
        // on ActivityStack, no layout is inflated and mActivityState stays -1, which onDestroy
        // relies on.
        if (!shouldContinueLaunch()) {
            return
        }
        ActivityStack.push(this)
        setContentView(getLayoutId())
        if (!isFullscreen()) {
            val decorView = window.decorView
            // Lay the content out behind the status bar; on API 23+ also use dark status bar icons
            decorView.systemUiVisibility =
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            // On API 23 and above this second assignment replaces the first and adds dark status
            // bar icons to the same two layout flags.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
                        View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            }
        }
        // The init hooks run after setContentView, so subclasses can look up views; onRestoreState
        // runs last, after views and listeners exist.
        initData()
        initViews()
        initListeners()
        mActivityState = 0
        onActivityStateChanged(mActivityState)
        onRestoreState(savedInstanceState)
    }

    /**
     * Used by both onCreate and onConfigurationChanged, so a rotation or other configuration
     * change cannot bring back the system font scale or a different locale.
     */
    private fun applyConfiguration(config: Configuration) {
        resetFontScale(config)
        forceApplyLocale()
        resources
    }

    /**
     * Whether to check that the app is loaded before initializing this activity.
     */
    protected open fun needsLaunchCheck() = true
    open fun shouldUseStatusBarColor() = true

    /**
     * When the app is not loaded yet, restarts it through the launch activity and finishes this one.
     *
     * @return whether this activity should continue its initialization
     */
    protected fun shouldContinueLaunch(): Boolean {
        // For example, if needsLaunchCheck returns true and the app is not loaded, the launch
        // intent is started with FLAG_ACTIVITY_CLEAR_TASK, ActivityStack is emptied, this activity
        // finishes and false is returned.
        if (needsLaunchCheck() && !AppCommonLoadedListener.isLoaded()) {
            val pm = packageManager
            val launchIntent = pm.getLaunchIntentForPackage(packageName)
            // 清除Intent Extras
            intent.replaceExtras(Bundle())
            if (launchIntent != null) {
                startActivity(launchIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK))
            }
            ActivityStack.clear()
            // super.finish is called directly, so any finish override in a subclass does not run
            // on this path.
            super.finish()
            return false
        }
        return true
    }

    protected fun isAppInteractive(): Boolean {
        return AppCommonLoadedListener.isLoaded()
    }

    override fun initViewModel(view: View, viewModel: StatefulViewModel) {
        ViewModelBinder.bindViewModel(this, viewModel)
    }

    override fun onClick(v: View) {
        // subclasses should override this method
    }

    /**
     * Returning true marks the long click as consumed, so no regular click follows it by default.
     */
    override fun onLongClick(v: View): Boolean {
        // subclasses should override this method
        return true
    }

    protected open fun onPreCreate(savedInstanceState: Bundle?) {
    }

    /**
     * 子类需要传递参数过来的时候需要重写
     */
    protected open fun onRestoreState(savedInstanceState: Bundle?) {
        // subclasses should override this method
    }

    /**
     * Call new Intent when Activity supports singleTask.
     *
     * @param intent new Intent
     */
    override fun onNewIntent(intent: Intent?) {
        // Replaces getIntent so later reads of the intent in a singleTask activity see the newest
        // one instead of the launch intent.
        setIntent(intent)
        WeMeetLog.i("Log", "this=$this")
        super.onNewIntent(intent)
    }

    override fun isPermissionGranted(permission: String): Boolean {
        return ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED
    }

    override fun shouldShowRationale(permission: String): Boolean {
        return ActivityCompat.shouldShowRequestPermissionRationale(this, permission)
    }

    override fun showRationale(permissionHandler: PermissionHandler, userPermitPermission: () -> Unit) {
        // Returns early while a rationale dialog is already showing, so repeated requests do not
        // stack dialogs; the dismiss listener clears the field so the next call can show again.
        if (permissionDialog?.isShowing == true) return
        val dialog = WmDialog(this)
        val title = getString(R.string.permission_dialog_title)
        dialog.title(title)
        // The body text comes from the handler's text type 4; when it is null the dialog shows
        // only the title and buttons.
        val content = permissionHandler.getText(4)
        if (content != null) {
            dialog.content(content)
        }
        val allowText = getString(R.string.permission_allow_text)
        dialog.positiveBtn(allowText) { _, _ ->
            dialog.dismiss()
            userPermitPermission()
        }
        val unallowedText = getString(R.string.permission_forbidden_text)
        dialog.negativeBtn(unallowedText) { _, _ ->
            dialog.dismiss()
            // Declining here reports neverShowAgain as false, because the user only refused this
            // explanation and has not blocked the system prompt.
            permissionHandler.onDenied(permissionHandler.getPermission(), false)
        }
        dialog.setOnDismissListener {
            permissionDialog = null
        }
        dialog.show()
        // The handler is dismissed right after the rationale is shown, and the field is set after
        // show, so the guard above sees it on the next call.
        permissionHandler.dismiss()
        permissionDialog = dialog
    }

    override fun showPermissionHandler(permissionHandler: PermissionHandler) {
        // Builds the dialog from handler texts: type 0 is the title, 3 the body, 1 the positive
        // button and 2 the negative button; a null text leaves that part out, and each button
        // passes the same number to onAction.
        if (permissionAlertDialog?.isShowing == true) return
        val dialog = WmDialog(this)
        val title = permissionHandler.getText(0)
        if (title != null) {
            dialog.title(title)
        }
        val content = permissionHandler.getText(3)
        if (content != null) {
            dialog.content(content)
        }
        val allowText = permissionHandler.getText(1)
        if (allowText != null) {
            dialog.positiveBtn(allowText) { _, _ ->
                dialog.dismiss()
                permissionHandler.onAction(1)
            }
        }
        val unallowedText = permissionHandler.getText(2)
        if (unallowedText != null) {
            dialog.negativeBtn(unallowedText) { _, _ ->
                dialog.dismiss()
                permissionHandler.onAction(2)
            }
        }
        dialog.setOnDismissListener {
            permissionAlertDialog = null
        }
        dialog.show()
        permissionAlertDialog = dialog
    }

    override fun requestPermissions(permissions: Array<String>) {
        // Every request from this activity uses code 1015; onRequestPermissionsResult forwards
        // only that code to the requester.
        requestPermissions(permissions, 1015)
    }

    /**
     * Wraps the given handler so every call is passed straight through except getText, where a
     * null result for types 0, 1 and 2 falls back to the title, go-to-settings and cancel strings;
     * other types stay null.
     */
    fun setPermissionHandler(permissionHandler: PermissionHandler) {
        // Falls back to the default dialog texts where the handler gives none
        permissionRequester.enqueue(object : PermissionHandler {
            override fun getPermission(): String {
                return permissionHandler.getPermission()
            }

            override fun getText(type: Int): String? {
                val text = permissionHandler.getText(type)
                if (text != null) {
                    return text
                }
                return when (type) {
                    0 -> getString(R.string.permission_dialog_title)
                    1 -> getString(R.string.permission_go_to_setting)
                    2 -> getString(R.string.permission_go_to_setting_cancel)
                    else -> null
                }
            }

            override fun onAction(which: Int) {
                permissionHandler.onAction(which)
            }

            override fun onDenied(permission: String, neverShowAgain: Boolean) {
                permissionHandler.onDenied(permission, neverShowAgain)
            }

            override fun onGranted(permission: String) {
                permissionHandler.onGranted(permission)
            }

            override fun dismiss() {
                permissionHandler.dismiss()
            }
        })
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Results with any other request code are left to super, so other permission requests in
        // subclasses or fragments are not sent to the requester.
        if (requestCode == 1015) {
            permissionRequester.onRequestPermissionsResult(permissions, grantResults)
        }
    }

    override fun onDestroy() {
        WeMeetLog.i("Log", this.javaClass.simpleName + " mActivityState " + mActivityState + ", this=" + this)
        super.onDestroy()
        // A state of -1 means onCreate returned before the activity was pushed on ActivityStack,
        // so there is nothing to remove and no state change to report.
        if (mActivityState == -1) {
            //非法状态，未标记过onCreate
            return
        }
        mActivityState = 5
        onActivityStateChanged(mActivityState)
        ActivityStack.remove(this)
        // Passing null removes every pending callback and message on the main handler, so no
        // queued onHandleMessage call reaches a destroyed activity.
        mMainHandler.removeCallbacksAndMessages(null)
    }

    fun onActivityStateChanged(state: Int) {
    }

    private fun forceApplyLocale() {
        LocaleManager.applyLocale(this, true)
    }

    open fun isFullscreen(): Boolean {
        return false
    }

    open fun isTransparentStatusBar(): Boolean {
        return false
    }

    override fun onStart() {
        WeMeetLog.i("Log", this.javaClass.simpleName + " " + System.currentTimeMillis() + ", this=" + this)
        super.onStart()
        mActivityState = 1
        onActivityStateChanged(mActivityState)
    }

    override fun onResume() {
        WeMeetLog.i("Log", this.javaClass.simpleName + " " + System.currentTimeMillis() + ", this=" + this)
        super.onResume()
        mActivityState = 2
        onActivityStateChanged(mActivityState)
        val intentFilter: IntentFilter = IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)
        // Registered on each resume and unregistered in onPause, so the receiver is active only
        // while the activity is in the foreground.
        registerReceiver(systemDialogReceiver, intentFilter)
    }

    private val systemDialogReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
        }
    }

    override fun onPause() {
        WeMeetLog.i(
            "Log",
            this.javaClass.simpleName + " " + System.currentTimeMillis() + ", hasWindowFocus = " + hasWindowFocus()
        )
        super.onPause()
        // Unregisters only when the previous state was resumed, the one state in which the
        // receiver was registered; unregistering a receiver that is not registered throws on
        // Android.
        if (mActivityState == 2) {
            unregisterReceiver(systemDialogReceiver)
        }
        mActivityState = 3
        onActivityStateChanged(mActivityState)
    }

    override fun onStop() {
        WeMeetLog.i("Log", this.javaClass.simpleName + " " + System.currentTimeMillis() + ", this=" + this + ", hasWindowFocus = " + hasWindowFocus())
        super.onStop()
        mActivityState = 4
        onActivityStateChanged(mActivityState)
        // Only logs which activity is current after this one stops; it does not change any
        // visibility itself.
        val activity = AppLifecycleManager.currentActivity
        if (activity != null) {
            WeMeetLog.i("Log", this.javaClass.simpleName + ": set invisible, current activity = " + activity)
        } else {
            WeMeetLog.i("Log", this.javaClass.simpleName + ": retain visible, current activity = null")
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        // Reapplies the font scale and locale before super handles the change, so the new
        // configuration never keeps a system font scale.
        applyConfiguration(newConfig)
        super.onConfigurationChanged(newConfig)
        WeMeetLog.i("Log", newConfig.orientation.toString() + " " + this.javaClass.simpleName + ", this=" + this)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        WeMeetLog.i("Log", this.javaClass.simpleName + " " + System.currentTimeMillis() + ", this=" + this)
    }

    open fun logBundle(b: Bundle?) {
        WeMeetLog.i("Log", this.toString() + ": " + b)
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        WeMeetLog.i("Log", this.javaClass.simpleName + " " + System.currentTimeMillis() + ", this=" + this)
    }

    /**
     * Any previous loading dialog is dismissed first, so at most one is tracked in loadingDialog;
     * a blank text hides the text area, and finishing activities get no dialog at all.
     */
    fun showLoading(text: String = "", cancelable: Boolean = false) {
        if (isFinishing) {
            WeMeetLog.i("Log", "showLoading: failed because isFinishing = true; activity = $this")
            return
        }
        if (BUILD_VARIANT != "publish_release") {
            WeMeetLog.d("Log", "showLoading mActivityState: $mActivityState")
        }
        dismissLoading()
        val dialog = WmProgressDialog(this)
        dialog.content = text
        dialog.showTextContent = !text.isBlank()
        dialog.setCancelable(cancelable)
        // Only show while the activity has not been stopped yet
        if (mActivityState < 4) {
            dialog.show()
        }
        loadingDialog = dialog
        WeMeetLog.i("Log", "showLoading: dialog = $loadingDialog, activity = $this")
    }

    fun createNativeDialog(handler: InteractiveHandler, param: Variant.Map): Dialog {
        val activity: Activity
        // Alert type 2 is shown on the current foreground activity when it is still alive
        if (param.getInt("alert_type") == 2) {
            val currentActivity = AppLifecycleManager.currentActivity
            if (AppLifecycleManager.currentActivity != null) {
                WeMeetLog.i(
                    "Log",
                    "current:" + currentActivity!!.javaClass.simpleName + "  isFinishing:" + currentActivity.isFinishing +
                            "  isDestroyed:" + currentActivity.isDestroyed
                )
            }
            if (currentActivity != null && !currentActivity.isFinishing && !currentActivity.isDestroyed) {
                WeMeetLog.i("Log", "return currentActivity:" + currentActivity.javaClass.simpleName)
                activity = currentActivity
            } else {
                WeMeetLog.i("Log", "return this:" + this.javaClass.simpleName)
                activity = this
            }
        } else {
            activity = this
        }
        WeMeetLog.i("Log", "return:" + activity.javaClass.simpleName)
        return WmNativeDialog(activity).makeNativeDialog(param, activity, handler)
    }

    /**
     * A duration of 0 is the default passed to Toast2.make; nothing is shown once the activity is
     * finishing.
     */
    fun showToast(text: String, duration: Int = 0) {
        WeMeetLog.i("Log", "showToast context: $this")
        WeMeetLog.i("Log", "showToast isFinishing: $isFinishing")
        if (isFinishing) {
            return
        }
        Toast2.make(this, text, duration).show()
    }

    fun showToast(textId: Int, duration: Int = 0) {
        WeMeetLog.i("Log", "showToast context: $this")
        WeMeetLog.i("Log", "showToast isFinishing: $isFinishing")
        if (isFinishing) {
            return
        }
        // Resolves the resource id and reuses the string overload, which checks isFinishing again.
        showToast(getString(textId), duration)
    }

    /**
     * Safe to call when no dialog exists; the field is always cleared, so a later showLoading
     * starts fresh.
     */
    fun dismissLoading() {
        if (BUILD_VARIANT != "publish_release") {
            WeMeetLog.d("Log", " dismissLoading ")
        }
        val dialog = loadingDialog
        if (dialog != null) {
            WeMeetLog.i("Log", "dismissLoading: dialog = $dialog, activity = $this")
            dialog.dismiss()
        }
        loadingDialog = null
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (BUILD_VARIANT != "publish_release") {
            WeMeetLog.d("Log", "requestCode = $requestCode, resultCode = $resultCode, data = $data")
        }
        super.onActivityResult(requestCode, resultCode, data)
        // Each registered listener receives every result after super has handled it, and must
        // filter by request code itself.
        for (listener in activityResultListeners) {
            if (listener is ActivityResultListener) {
                listener.onResult(requestCode, resultCode, data)
            }
        }
    }

    open fun initData() {
        WeMeetLog.i("Log", this.javaClass.simpleName + " " + System.currentTimeMillis())
    }

    open fun initViews() {
        WeMeetLog.i("Log", this.javaClass.simpleName + " " + System.currentTimeMillis())
    }

    open fun initListeners() {
        WeMeetLog.i("Log", this.javaClass.simpleName + " " + System.currentTimeMillis())
    }

    protected fun handleUriJumping(intent: Intent?): Boolean {
        if (BUILD_VARIANT != "publish_release") {
            WeMeetLog.d("Log", "handleUriJumping")
        }
        // Returns false without reading the intent when the screen is not interactive, and also
        // for a null intent or a URI without data or a matching scheme; true means the URI was
        // handed to UriRouter.
        if (!AppPackageUtil.isScreenInteractive(baseContext)) {
            WeMeetLog.w("Log", "app is not interactive!")
            return false
        }
        if (intent == null) {
            return false
        }
        val dataString = intent.dataString
        val data = intent.data
        if (BUILD_VARIANT != "publish_release") {
            WeMeetLog.d("Log", "dataString\uff1a" + dataString)
        }
        if (BUILD_VARIANT != "publish_release") {
            WeMeetLog.d("Log", "data.scheme\uff1a" + data + ".scheme")
        }
        if (data != null && dataString != null && (data.scheme == "exampleapp"
                    || data.scheme == ""
                    || data.scheme == "exampleapp")
        ) {
            // Rewrites the external scheme to the internal one before routing
            val uri = if (dataString.indexOf("platformId=wxwork") != -1) {
                dataString.replace("", "exampleapp")
            } else {
                dataString
            }
            val routedUri = if (uri.contains("exampleapp")) {
                uri.replaceFirst("exampleapp", "wemeet")
            } else {
                uri
            }
            UriRouter.route(routedUri)
            return true
        }
        return false
    }

    /**
     * The fragment must be a BaseFragment2, or the cast throws; it receives the intent and its
     * slide animations, the fragment currently in fragment_container is hidden, not removed, and
     * the new one is added on top with a back stack entry named after its class, so Back shows the
     * hidden fragment again.
     */
    override fun navigate(fragment: Fragment, intent: Intent) {
        val fragment2 = fragment as BaseFragment2
        fragment2.setNewIntent(intent)
        val (enter, exit) = fragment2.getSlideAnimations()
        val fromFragment = supportFragmentManager.findFragmentById(R.id.fragment_container)
        if (fromFragment == null) {
            WeMeetLog.w("Log", "${this.javaClass.simpleName}: fromFragment  is null")
        }
        val transaction = supportFragmentManager.beginTransaction()
        if (fromFragment != null) {
            transaction.hide(fromFragment)
        }
        transaction.setTransition(0)
        // The same enter and exit animations are used for both the push and the pop of this
        // transaction.
        transaction.setCustomAnimations(
            enter, exit,
            enter, exit
        )
        transaction.add(R.id.fragment_container, fragment, fragment2::class.java.simpleName)
        transaction.addToBackStack(fragment2::class.java.simpleName)
        transaction.commit()
        // Adds a back stack listener on every call that only logs the fragment list when debug
        // logging is active.
        supportFragmentManager.addOnBackStackChangedListener(FragmentManager.OnBackStackChangedListener {
            if (BUILD_VARIANT != "publish_release") {
                WeMeetLog.d(
                    "Log",
                    "${this.javaClass.simpleName}: fragments=${supportFragmentManager.fragments}"
                )
            }
        })
    }

    override fun onBackPressed() {
        super.onBackPressed()
        WeMeetLog.i("Log", "")
    }
}
