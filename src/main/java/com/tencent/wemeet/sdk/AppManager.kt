/*
 * Holds the SDK's process-wide app state as a singleton. After setStartupInfo and initParams are
 * set and AppLifecycleManager has an application, initialize() creates the application view model,
 * binds one handler per prop it listens to, and sends the startup map. Those handlers turn view
 * model changes into Android actions: installing a package, posting EventBus events, showing
 * toasts or dialogs, starting or stopping push, and launching WeChat. They report back through
 * numbered handle calls. Root detection runs in two lazy coroutines, gated by isPaused and by a
 * one-day interval kept in shared preferences, and helper methods copy bundled assets into app
 * storage.
 */
package com.tencent.wemeet.sdk

import android.app.Dialog
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.res.AssetManager
import androidx.preference.PreferenceManager
import com.tencent.wemeet.app.analytics.Analytics
import com.tencent.wemeet.sdk.app.ApplicationPausedEvent
import com.tencent.wemeet.sdk.app.AppLifecycleManager
import com.tencent.wemeet.sdk.appcommon.InteractiveHandler
import com.tencent.wemeet.sdk.appcommon.StatefulViewModel
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.appcommon.WeMeetLog
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.auth.AuthConfig
import com.tencent.wemeet.sdk.auth.param.AuthCodeEvent
import com.tencent.wemeet.sdk.base.ActivityStack
import com.tencent.wemeet.sdk.base.BaseActivity
import com.tencent.wemeet.sdk.base.WeChatApi
import com.tencent.wemeet.sdk.base.widget.dialog.WmNativeDialog
import com.tencent.wemeet.sdk.security.RootDetector
import com.tencent.wemeet.sdk.event.AppIdentity
import com.tencent.wemeet.sdk.event.MapValueEvent
import com.tencent.wemeet.sdk.event.ValueEvent
import com.tencent.wemeet.sdk.init.TrafficMonitor
import com.tencent.wemeet.sdk.login.AuthController
import com.tencent.wemeet.sdk.push.PushController
import com.tencent.wemeet.sdk.uikit.toast.Toast2
import com.tencent.wemeet.sdk.util.AppPackageUtil
import com.tencent.wemeet.sdk.util.FileUtil
import com.tencent.wemeet.sdk.util.LogcatRecorder
import com.tencent.wemeet.sdk.util.ToastUtil
import com.tencent.wemeet.sdk.util.storage.StorageDirs
import com.tencent.wemeet.sdk.wmp.PlatformExt
import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.InputStream
import java.lang.ref.WeakReference
import java.util.HashMap
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Being an object, every field below is created once per process, including the two lazy jobs and
 * the preferences lookup, which needs AppLifecycleManager.application to be set before AppManager
 * is first touched.
 */
@WemeetModule(name="app")
object AppManager {
    /**
     * Starts false. rootCheckJob sets it to true once it has run, which stops onApplicationPaused
     * from starting the interval job and stops prop 18 from starting another root check.
     */
    var isPaused = false
    /**
     * Must be assigned before initialize(), because createStartupInfo reads it.
     */
    lateinit var initParams: InitParams
    /**
     * Set only in initialize(). onAppResume, handleScheme and every prop handler call it, so they
     * must not run before initialize().
     */
    lateinit var applicationVm: StatefulViewModel
    /**
     * Becomes true only at the end of initialize(), after the startup call. It guards against a
     * second initialize() and lets intervalCheckJob skip its view model call while setup is
     * unfinished.
     */
    var isInitialized = false
        private set
    var isForeground = false
    /**
     * Defaults to true, so push is not started on resume until prop 13 reports disable_xgpush as
     * false.
     */
    private var isDisablePush = true
    /**
     * Overwritten by prop 20 with the primitive's boolean value.
     */
    var windowVisible = true
    /**
     * Chooses whether initialize() ends with onAppResume or onAppPause.
     */
    private var resumeAfterInit = true
    /**
     * The caller's map from setStartupInfo. createStartupInfo writes the init parameters into this
     * same map.
     */
    private lateinit var mStartupInfo: HashMap<String, Any>
    /**
     * Receives unique_id when prop 13 fires. It is empty until then.
     */
    val extraInfo: MutableMap<String, String> = mutableMapOf()

    // Debug logs are only written outside the publish_release build
    private inline fun logDebug(message: () -> String) {
        if ("publish_release" != "publish_release") {
            WeMeetLog.d("Log", message())
        }
    }

    fun onSessionStart() {}
    fun onSessionEnd() {}

    /**
     * Copies the "router" asset tree into resourcesRouterDir, keeping the same relative layout.
     */
    fun installRouterResources(context: Context,
                               resourcesRouterDir: File){
        val assetManager: AssetManager = context.assets
        copyAssetDir(assetManager, "router", resourcesRouterDir.path)
    }

    /**
     * Recurses depth-first. A child counts as a directory when listing it returns entries;
     * otherwise it is opened and copied as a file. Subdirectories are created before recursing
     * into them, but dstPath itself is not, so the top-level destination must already exist.
     */
    private fun copyAssetDir(assetManager: AssetManager, srcPath: String, dstPath: String) {
        // 获取指定路径下的文件列表
        val fileNames = assetManager.list(srcPath)
        fileNames?.let { names ->
            for (fileName in names) {
                // 构建源文件和目标文件的路径
                val subFileNames = assetManager.list("$srcPath/$fileName")
                // For example, "router/a/b.json" lists nothing and is copied to dstPath/a/b.json,
                // while "router/a" lists ["b.json"] and becomes the directory dstPath/a.
                if (subFileNames.isNullOrEmpty()) {
                    // 如果是文件，复制到目标路径下
                    val targetFile = File(dstPath, fileName)
                    logDebug { "copy: toFile = $targetFile" }
                    val inputStream: InputStream = assetManager.open("$srcPath/$fileName")
                    // FileOutputStream truncates an existing target, so repeated installs
                    // overwrite earlier copies.
                    val outputStream = FileOutputStream(targetFile)
                    FileUtil.copyStream(inputStream, outputStream)
                    logDebug { "copy success: toFile = $targetFile" }
                } else {
                    // 如果是文件矩阵，创建目标路径下对应的文件夹，并递归复制文件
                    val targetDir = File("$dstPath/$fileName")
                    if (!targetDir.exists()) {
                        targetDir.mkdirs()
                    }
                    copyAssetDir(assetManager,"$srcPath/$fileName", "$dstPath/$fileName")
                }
            }
        }
    }

    /**
     * Picks a context in this order: the current activity, then the top of ActivityStack, then the
     * application's base context. The first non-null one hosts the native dialog built from param,
     * and the handler carries the view model's callback.
     */
    fun buildAlert(handler: InteractiveHandler, param: Variant.Map): Dialog? {
        val currentActivity = AppLifecycleManager.currentActivity
        val topActivity = currentActivity ?: ActivityStack.topActivity
        val activity: Context = topActivity ?: AppLifecycleManager.application.baseContext
        WeMeetLog.i("Log",
            "buildAlert -> ${AppLifecycleManager.currentActivity} , ${ActivityStack.topActivity}"
        )
        val dialog = WmNativeDialog(activity).makeNativeDialog(param, activity, handler)
        return dialog
    }

    /**
     * Lays out path/strings, path/colors and path/wemeet.res from the same-named assets. Existing
     * files are overwritten.
     */
    fun copyResources(context: Context, path: String) {
        val stringFolder = File(path, "strings")
        val colorFolder = File(path, "colors")

        // 如果不存在则创建目录
        if (!stringFolder.exists()) {
            stringFolder.mkdirs()
        }
        if (!colorFolder.exists()) {
            colorFolder.mkdirs()
        }

        val asset = context.assets
        val resFile = File(path, "wemeet.res")
        FileUtil.copyStream(asset.open("wemeet.res"), FileOutputStream(resFile))

        // A null listing (no such asset folder) skips the loop, leaving the folder empty.
        asset.list("strings")?.forEach { file ->
            val toFile = File(stringFolder, file)
            logDebug { "copy: toFile = $toFile" }
            FileUtil.copyStream(BufferedInputStream(context.assets.open("strings/$file")), BufferedOutputStream(FileOutputStream(toFile)))
            logDebug { "copy success: toFile = $toFile" }
        }

        asset.list("colors")?.forEach { file ->
            val toFile = File(colorFolder, file)
            logDebug { "copy: toFile = $toFile" }
            FileUtil.copyStream(BufferedInputStream(context.assets.open("colors/$file")), BufferedOutputStream(FileOutputStream(toFile)))
            logDebug { "copy success: toFile = $toFile" }
        }
    }

    fun onAppPause() {
        WeMeetLog.i("Log", "Application paused")
        // Only logs and forwards to PlatformExt; the view model is not told about the pause.
        PlatformExt.onAppPause()
    }

    /**
     * Runs on every resume and once at the end of initialize() when resumeAfterInit is set.
     */
    fun onAppResume() {
        WeMeetLog.i("Log", "Application resumed ${AppCommonLoadedListener.isLoaded()}")
        PlatformExt.requestNetworkState()
        PlatformExt.onAppResume()
        // Push is restarted only after prop 13 has cleared isDisablePush.
        if (!isDisablePush) {
            PushController.startPush(AppLifecycleManager.application)
        }
        // The same code 31 is sent when prop 25 reports a positive count.
        applicationVm.handle(31)
    }

    fun handleScheme(scheme: String) {
        WeMeetLog.i("Log", "")
        // The scheme goes to the view model as handle 6. Its parsed result comes back through prop
        // 12, which posts it on EventBus.
        applicationVm.handle(6, Variant.ofMap("scheme_url" to scheme))
    }

    /**
     * Sticky, so an AppIdentity posted before initialize() registers this object is still
     * delivered when registration happens.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun onAuthorizedEvent(event : AppIdentity) {
        // Joins the two ids with an underscore. For example, appId "a1" and appUid "42" give
        // "a1_42", which is stored under "user_id".
        val userId = event.appId + "_" + event.appUid
        WeMeetLog.i("Log", "userId = $userId")
        val appContext = AppLifecycleManager.application
        val settings = appContext.defaultPrefs
        settings.edit().putString("user_id", userId).apply()

        // Runs after the id is saved, so the preference is written before SDK init starts.
        AppSdkInitializer.init(appContext, event.appId, event.appUid)
    }

    /**
     * Only starts the interval job when no root check has run yet and the job is not already
     * running.
     */
    @Subscribe
    fun onApplicationPaused(event: ApplicationPausedEvent) {
        if (!isPaused && !intervalCheckJob.isActive) {
            logDebug { "receive onApplicationPaused, activity: ${event.activity} onPaused" }
            intervalCheckJob.start()
        }
    }

    /**
     * Lazy, so it runs only when startRootCheck starts it. A completed Deferred is not restarted
     * by start(), so detection runs at most once per process.
     */
    private val rootCheckJob = GlobalScope.async(start = CoroutineStart.LAZY) {
        val startTime = System.currentTimeMillis()
        logDebug { "check root or emulator start" }
        // Runs on the GlobalScope dispatcher, off the main thread, before switching to Main for
        // the view model call.
        val isRoot = RootDetector.isRooted()
        logDebug { "isRoot? $isRoot cost time ${System.currentTimeMillis() - startTime}" }
        // Set before the result is sent, which blocks later prop 18 starts and onApplicationPaused
        // triggers.
        isPaused = true
        withContext(Dispatchers.Main) {
            // The result goes to the view model as the string "1" or "0".
            applicationVm.handle(22, Variant.ofMap("is_root" to if (isRoot) "1" else "0"))
        }
        logDebug { "send root and emulator event" }
        val sharedPreferences = AppLifecycleManager.application.defaultPrefs
        // The start time, not the end time, is stored as the reference for the one-day interval
        // check.
        sharedPreferences.edit().putLong("root_check_last_time", startTime).apply()
    }

    /**
     * 间隔1天检测一次root
     */
    private val intervalCheckJob = GlobalScope.async(start = CoroutineStart.LAZY) {
        val currentTime = System.currentTimeMillis()
        val sharedPreferences = AppLifecycleManager.application.defaultPrefs
        // A missing key reads as 0, so the first run always passes the interval check.
        val lastCheckTime = sharedPreferences.getLong("root_check_last_time", 0)
        // 不是第一次检测时间超过1天再检测
        if (currentTime - lastCheckTime < 1000 * 60 * 60 * 24) {
            logDebug { "root check interval less than 1 day" }
            return@async
        }
        withContext(Dispatchers.Main) {
            if (isInitialized) {
                applicationVm.handle(23)
            }
        }
    }

    private val preferences: SharedPreferences =
        PreferenceManager.getDefaultSharedPreferences(AppLifecycleManager.application)

    /**
     * Maps a type code to a folder under StorageDirs.filesDir: 3 strings, 4 colors, 5 raw, 7
     * router. Any other code, such as 6, returns filesDir itself.
     */
    fun getResourceDir(ctx: Context, type: Int): File {
        var path = StorageDirs.filesDir(ctx)
        val childName = when (type) {
            3 -> "strings"
            4 -> "colors"
            5 -> "raw"
            7 -> "router"
            else -> return path
        }
        return File(path, childName);
    }

    /**
     * Always ends with the separator. For example, ".../files/colors" becomes ".../files/colors/",
     * and a path that already ends with it is left as is.
     */
    fun getResourceDirPath(ctx: Context, type: Int): String {
        var path = getResourceDir(ctx, type).absolutePath
        val fileSeparatorChar = File.separatorChar
        if (path.last() != fileSeparatorChar) {
            path += fileSeparatorChar
        }
        return path
    }

    fun startRootCheck() {
        // start() on an already started or completed lazy job does nothing, so this cannot rerun
        // detection.
        if (!rootCheckJob.isActive) {
            rootCheckJob.start()
        }
    }

    /**
     * Requires setStartupInfo and initParams first. It writes into the caller's map and wraps it
     * for the view model.
     */
    fun createStartupInfo():Variant.Map {
        var v = mStartupInfo
        v["app_channel"] = initParams.getAppChannel()
        v["sdk_id"] = initParams.getSdkId()
        v["sdk_secret"] = initParams.getSdkSecret()
        v["sdk_token"] = initParams.getSdkToken()
        v["server_address"] = initParams.getServerAddress()
        v["app_name"] = initParams.getAppName()
        return Variant.ofMap(v)
    }

    fun setStartupInfo(hashMap: HashMap<String, Any>) {
        mStartupInfo = hashMap
    }

    /**
     * A second call only logs and returns. Every binding must be in place before attached() and
     * the startup call below, so that props produced by startup reach their handlers.
     */
    fun initialize() {
        if(isInitialized) {
            WeMeetLog.w("Log", "already initialized")
            return
        }
        AppCommonLoadedListener.register()
        // EventBus rejects registering the same subscriber twice, hence the check.
        if(!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }

        applicationVm = StatefulViewModel.createApplicationViewModel()
        val application = AppLifecycleManager.application
        logDebug { "call view model startup" }

        applicationVm.bindStateful(object: StatefulViewModel.MapPropChangedHandler {
            override fun handlePropChanged(newValue: Variant.Map, oldValue: Variant.Map) {
                // State 6 carries data.path. An empty path does nothing. Without a current
                // activity the package is still installed, but the task is not finished and code 9
                // is not sent.
                if (newValue.getInt("state") == 6) {
                    val packagePath = newValue.get("data").asMap().getString("path")
                    WeMeetLog.i("Log", "package_ready = $packagePath")
                    if (packagePath.isNotEmpty()) {
                        AppPackageUtil.installApk(packagePath)
                        val activity = AppLifecycleManager.currentActivity
                        if (activity != null) {
                            androidx.core.app.ActivityCompat.finishAffinity(activity)
                            applicationVm.handle(9)
                        }
                    }
                }
            }
        })

        applicationVm.bindProp(12, object: StatefulViewModel.MapPropChangedHandler {
            override fun handlePropChanged(newValue: Variant.Map, oldValue: Variant.Map) {
                WeMeetLog.i("Log", "receive app vm parse scheme: $newValue")
                val copy = newValue.copy()
                val scheme = copy.getString("scheme_url")
                // Only this exact scheme string is posted as a ValueEvent; every other scheme goes
                // out as a MapValueEvent. Both carry a copy rather than newValue.
                if (scheme == "wemeet2://page/invite/wechat") {
                    EventBus.getDefault().post(ValueEvent(copy))
                } else {
                    EventBus.getDefault().post(MapValueEvent(copy))
                }
            }
        })

        applicationVm.bindProp(17, object: StatefulViewModel.MapPropChangedHandler {
            override fun handlePropChanged(newValue: Variant.Map, oldValue: Variant.Map) {
                val activity = AppLifecycleManager.application
                logDebug { "${activity::class.java.simpleName}: newValue = $newValue visible = ${applicationVm.visible()}, vm = $this" }

                // The toast is shown only when both content and duration keys are present. The
                // duration int is converted by Toast2.toDurationType.
                if (newValue.has("toast_content") && newValue.has("toast_duration")) {
                    val message = newValue.getString("toast_content")
                    val duration = Toast2.toDurationType(newValue.getInt("toast_duration"))
                    Toast2.make(AppLifecycleManager.application, message, duration).show()
                }
            }
        })

        applicationVm.bindAlertUI(object:StatefulViewModel.UIAlertHandler() {
            override fun onBuild(param: Variant.Map, callback: Long): Dialog? {
                logDebug { "param = $param, callback =$callback," }
                val handler = InteractiveHandler(callback)
                return AppManager.buildAlert(handler, param)
            }
        })

        // Shows the toast directly with the application context and returns null, so no Dialog is
        // handed back for this request.
        applicationVm.bindToastUI(object: StatefulViewModel.UIAlertHandler() {
            override fun onBuild(param: Variant.Map, callback: Long): Dialog? {
                val activity = AppLifecycleManager.application
                logDebug { "${activity::class.java.simpleName}: param = $param, callback =$callback, visible = ${applicationVm.visible()}, vm = $this" }
                ToastUtil.showToast(activity, param)
                return null
            }
        })

        applicationVm.bindProp(13, object: StatefulViewModel.MapPropChangedHandler{
            override fun handlePropChanged(newValue: Variant.Map, oldValue: Variant.Map) {
                logDebug { "auth finish: $newValue" }
                // This is the only place isDisablePush changes, which in turn decides whether
                // onAppResume restarts push.
                isDisablePush = newValue.getBoolean("disable_xgpush")
                WeMeetLog.i("Log", "auth finish, disablePush = $isDisablePush")

                // The unique id is kept in extraInfo, sent back with code 28 and set as the
                // Analytics user id, whether push is on or off.
                val uniqueId = newValue.get("unique_id").asString()
                extraInfo["unique_id"] = uniqueId

                if (!isDisablePush) {
                    PushController.startPush(AppLifecycleManager.application)
                    val context = application
                    PushController.startPush(context, uniqueId)
                    // Code 27 is sent only when push was started.
                    applicationVm.handle(27)
                } else {
                    PushController.stopPush(AppLifecycleManager.application)
                }
                applicationVm.handle(28, Variant.ofMap("unique_id" to uniqueId))

                Analytics.setUserId(uniqueId)
            }
        })

        applicationVm.bindProp(18, object: StatefulViewModel.MapPropChangedHandler{
            override fun handlePropChanged(newValue: Variant.Map, oldValue: Variant.Map) {
                logDebug { "root check: $newValue" }
                // Ignored once rootCheckJob has run and set isPaused, so a later switch change
                // cannot start detection again.
                if (!isPaused) {
                    val detected = newValue.get("root_emulator_check_switch").asBoolean()
                    if (detected) {
                        AppManager.startRootCheck()
                    }
                }
            }
        })

        applicationVm.bindProp(20, object: StatefulViewModel.PrimitivePropChangedHandler{
            override fun handlePropChanged(newValue: Variant.Primitive, oldValue: Variant.Primitive) {
                logDebug { "QcloudPushController ApplicationVm_kRemotePushPermission $newValue" }
                windowVisible = newValue.asBoolean()
            }
        })

        applicationVm.bindProp(21, object: StatefulViewModel.MapPropChangedHandler{
            override fun handlePropChanged(newValue: Variant.Map, oldValue: Variant.Map) {
                val settings = application.defaultPrefs
                val enabled = newValue.getBoolean("state")
                // The switch is persisted as "enable_qapm" in the application's defaultPrefs.
                settings.edit().putBoolean("enable_qapm", enabled).apply()
            }
        })

        applicationVm.bindProp(22, object: StatefulViewModel.PrimitivePropChangedHandler {
            override fun handlePropChanged(newValue: Variant.Primitive, oldValue: Variant.Primitive) {
                WeMeetLog.i("Log", "traffic report , kEnableReportMeetingTraffic=${newValue.asBoolean()}")
                TrafficMonitor.setEnabled(newValue.asBoolean())
            }
        })

        applicationVm.bindProp(24, object: StatefulViewModel.MapPropChangedHandler {
            override fun handlePropChanged(newValue: Variant.Map, oldValue: Variant.Map) {
                val topActivity = ActivityStack.topActivity
                // Replies through code 30: 2 when WeChat is not installed, 0 after launching it, 1
                // when the top activity is not a BaseActivity.
                if (!WeChatApi.isWXAppInstalled) {
                    WeMeetLog.e("Log",
                        "wechat is not installed"
                    )
                    applicationVm.handle(
                        30,
                        Variant.ofMap("code" to 2)
                    )
                    return
                }

                if (topActivity is BaseActivity) {
                    WeMeetLog.i("Log",
                        "do open wechat"
                    )
                    val intent = Intent()
                    val cmp = ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI")
                    intent.apply {
                        action = Intent.ACTION_MAIN
                        addCategory(Intent.CATEGORY_LAUNCHER)
                        // NEW_TASK starts WeChat's launcher activity in its own task.
                        addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        component = cmp
                    }
                    topActivity.startActivity(intent)
                    applicationVm.handle(
                        30,
                        Variant.ofMap("code" to 0)
                    )
                } else {
                    WeMeetLog.i("Log",
                        "topActivity is $topActivity"
                    )
                    applicationVm.handle(
                        30,
                        Variant.ofMap("code" to 1)
                    )
                }
            }
        })

        applicationVm.bindProp(23, object: StatefulViewModel.MapPropChangedHandler {
            override fun handlePropChanged(newValue: Variant.Map, oldValue: Variant.Map) {
                val topActivity = ActivityStack.topActivity
                if (topActivity is BaseActivity) {
                    // The activity is held weakly. On success the callback replies with code 29,
                    // code 0 and the auth code.
                    val authController = AuthController(WeakReference(topActivity)) {
                            event -> applicationVm.handle(29, Variant.ofMap(
                        "code" to 0,
                        "auth_code" to (event as AuthCodeEvent).authCode))
                        }

                    authController.setStatusCallback { statusCode ->
                        WeMeetLog.e("Log", "login wechat failed: $statusCode")

                        // Any failure status becomes code 1, except status 3, which is passed
                        // through as 3. For example, status 5 gives 1.
                        var isChecked = 1
                        if (statusCode == 3) {
                            isChecked = 3
                        }
                        applicationVm.handle(29,
                            Variant.ofMap("code" to isChecked))
                    }
                    // Cancelling replies with code 2. A top activity that is not a BaseActivity
                    // replies with code 1.
                    authController.setCancelCallback {
                        applicationVm.handle(
                            29, Variant.ofMap(
                                "code" to 2))
                    }
                    authController.loginWithWeChat()

                } else {
                    WeMeetLog.i("Log",
                        "topActivity is $topActivity"
                    )
                    applicationVm.handle(
                        29,
                        Variant.ofMap("code" to 1)
                    )
                }
            }
        })

        applicationVm.bindProp(25, object: StatefulViewModel.MapPropChangedHandler {
            override fun handlePropChanged(newValue: Variant.Map, oldValue: Variant.Map) {
                val count = newValue.getInt("count")
                // A positive count triggers code 31, the same call made on resume. Zero or a
                // negative count clears the push badge.
                if(count > 0) {
                    WeMeetLog.i("Log", "ApplicationVm_kLaunchIconRedDotCount")
                    applicationVm.handle(31)
                } else {
                    PushController.clearPushBadge(application)
                }
            }
        })

        applicationVm.bindProp(26, object : StatefulViewModel.MapPropChangedHandler {
            override fun handlePropChanged(newValue: Variant.Map, oldValue: Variant.Map) {
                // Stores the WeWork app id and scheme in AuthConfig for later auth.
                AuthConfig.appId = newValue.get("wework_appid").asString()
                AuthConfig.schema = newValue.get("wework_scheme").asString()
            }
        })

        // Attaching and the startup call come after every binding so that no prop change is
        // missed.
        applicationVm.attached()
        applicationVm.handle(1, createStartupInfo())

        // Logcat recording runs only for builds that are not a formal release.
        if (BuildVariant.isNotFormalRelease) LogcatRecorder.startLogcat()

        // register wechat
        WeChatApi.registerApp(AuthConfig.wechatAppId)

        // Set only after startup has been sent. From here intervalCheckJob may call the view
        // model.
        isInitialized = true

        // Replays the current foreground state into the freshly created view model, because
        // resumes before init had no view model to reach.
        if (resumeAfterInit) {
            WeMeetLog.i("Log", "after init resume")
            onAppResume()
        } else {
            WeMeetLog.i("Log", "after init pause")
            onAppPause()
        }
    }

}
