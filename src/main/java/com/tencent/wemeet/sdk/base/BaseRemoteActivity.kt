/*
 * Activity base that binds to AppCommonService at creation and builds a RemoteViewModel from the
 * interfaces that service returns. The connection callback sets up the cookie and remote log
 * clients and watches the view-model binder for death. It then creates the view model
 * asynchronously and posts onViewModelReady to the main handler. If any interface is missing, the
 * binder dies, or the main process is not alive, the activity finishes. onDestroy cancels the
 * pending ready call, destroys the view model and unbinds.
 */
package com.tencent.wemeet.sdk.base

import android.content.ComponentName
import android.content.Intent
import android.content.ServiceConnection
import android.os.Bundle
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.util.Log
import com.tencent.wemeet.sdk.appcommon.WeMeetLog
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.appcommon.remote.AppCommonService
import com.tencent.wemeet.sdk.appcommon.remote.AppService
import com.tencent.wemeet.sdk.appcommon.remote.RemoteViewModel
import com.tencent.wemeet.sdk.appcommon.remote.ServiceClient
import com.tencent.wemeet.sdk.runtime.ProcessUtils
import com.tencent.wemeet.sdk.webview.WebViewServiceBinder

@WemeetModule(name = "app")
abstract class BaseRemoteActivity(
    private val dependsOnAppCommon:Boolean = false
) : BaseActivity() {
    protected lateinit var viewModel: RemoteViewModel
    protected lateinit var mCookieService: CookieService
    private var appService: AppService? = null
    private var viewModelBinder: IBinder? = null
    private var serviceBound = false
    abstract fun getViewModelType(): Int

    /**
     * The launch check runs only for activities built with dependsOnAppCommon set to true.
     */
    override fun needsLaunchCheck(): Boolean {
        return dependsOnAppCommon
    }

    private val serviceConnection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName?, service: IBinder) {
            WeMeetLog.i("Log", "onServiceConnected,viewModelType:${getViewModelType()}")
            val appService = AppService.Stub.asInterface(service)
            // 验证AppService
            val appCommonProxy = appService.getServiceInterface(0xB) ?: run {
                WeMeetLog.e("Log", "should wait StartUpActivity launch over")
                finish()
                return
            }
            mCookieService = CookieService(appCommonProxy)
            // 验证logService
            val logProxy = appService.getServiceInterface(1) ?: run {
                WeMeetLog.e("Log", "should wait StartUpActivity launch over")
                finish()
                return
            }
            WeMeetLog.mRemoteLogService = ServiceClient(logProxy)
            // 验证viewModel
            val viewModelProxy = appService.getViewModelInterface();
            viewModelBinder = viewModelProxy.asBinder()
            // A dead view-model binder triggers deathRecipient, which finishes the activity.
            viewModelBinder?.linkToDeath(deathRecipient,0)
            // Set only after both proxies resolved.
            this@BaseRemoteActivity.appService = appService
            RemoteViewModel.create(viewModelProxy, getViewModelType()) {
                if(it == null){
                    WeMeetLog.e("Log","should wait StartUpActivity launch over")
                    finish()
                    return@create
                }
                // Set before the post, so readyCallback reads an initialized viewModel when it
                // runs.
                viewModel = it
                mMainHandler.post(readyRunnable)
            }
        }

        override fun onServiceDisconnected(name: ComponentName?) {
            WeMeetLog.i("Log", "onServiceDisconnected")
        }
    }

    /**
     * viewModel is read when the lambda runs, not when this field is created.
     */
    private val readyCallback = {onViewModelReady(viewModel)}

    // 同一个实例用于 post 和 removeCallbacks
    private val readyRunnable = ResultRunnable(readyCallback)

    protected open fun onViewModelReady(viewModel: RemoteViewModel){
        //子类覆写
    }

    /**
     * Checking isInitialized avoids the exception a lateinit property throws when read before
     * assignment.
     */
    protected fun hasViewModel() = this::viewModel.isInitialized

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        WeMeetLog.i("Log", "onCreate")
        val ctx = this
        // Finishing here leaves serviceBound false, so onDestroy skips unbindService for a service
        // that was never bound.
        if(!ProcessUtils.isMainProcessAlive(ctx)){
            WeMeetLog.i("Log","main process died,finish self")
            finish()
            return
        }
        val intent = Intent(this, AppCommonService::class.java)
        intent.setPackage(packageName)
        bindService(intent, serviceConnection, BIND_AUTO_CREATE)
        serviceBound = true
        WebViewServiceBinder.bindService(intent,this)

    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels a ready callback that has not yet run, so onViewModelReady is not called on a
        // destroyed activity.
        mMainHandler.removeCallbacks(readyRunnable)
        if (hasViewModel()) {
            viewModel.destroy()
        }
        // Clearing the flag first makes the unbind happen at most once.
        if (serviceBound) {
            serviceBound = false
            unbindService(serviceConnection)
        }
        WebViewServiceBinder.unbindService(this)
    }

    /**
     * Always logs locally under TAG, and forwards to the view model only once it exists.
     */
    fun printLog(content: String) {
        Log.i(TAG, content)
        if(hasViewModel()){
            viewModel.printLog(content)
        }
    }

    private val deathRecipient = object: IBinder.DeathRecipient{
        override fun binderDied() {
            // Skips the teardown if the connection never finished setup or an earlier death
            // already handled it, so finish and unlink run at most once.
            if(appService == null){
                return
            }
            viewModelBinder?.unlinkToDeath(this,0)
            appService = null
            WeMeetLog.i("Log","server died,finish self")
            finish()
        }
    }
    companion object {
        private const val TAG = "BaseRemoteActivity"
    }
}
