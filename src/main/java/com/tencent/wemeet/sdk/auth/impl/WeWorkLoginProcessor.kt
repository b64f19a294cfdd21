/*
 * Drives login and contact picking through the WeCom API held by WeComApiManager. startLogin sends
 * an auth request carrying a fresh random state, and the API's response handler re-posts the
 * outcome to the main thread, where it becomes a success, cancel or error notification for the
 * registered callbacks. pickContact sends a pick request and hands the filtered contacts to the
 * given ContactPickCallback before notifying the same callbacks. The state field is shared between
 * startLogin and the login response check, so only a reply carrying the latest request's state can
 * succeed.
 */
package com.tencent.wemeet.sdk.auth.impl

import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import com.tencent.wemeet.sdk.appcommon.WeMeetLog
import com.tencent.wemeet.sdk.auth.AuthConfig
import com.tencent.wemeet.sdk.auth.LoginProcessor
import com.tencent.wemeet.sdk.auth.R
import com.tencent.wemeet.sdk.auth.param.AuthCodeEvent
import com.tencent.wemeet.sdk.base.WeComApiManager
import com.tencent.wework.api.IWWAPI
import com.tencent.wework.api.IWWAPIEventHandler
import com.tencent.wework.api.model.BaseMessage
import com.tencent.wework.api.model.WWAuthMessage
import com.tencent.wework.api.model.WWPickContactMessage
import java.security.SecureRandom

// Build variant the code was compiled for; debug logging only runs in other variants.
private const val BUILD_VARIANT = "publish_release"

open class WeWorkLoginProcessor(context: Context) : LoginProcessor<AuthCodeEvent>() {
  private val tag = WeWorkLoginProcessor::class.java.simpleName
  /**
   * Nonce of the latest startLogin; it is empty until the first login, and an empty value blocks
   * success in handleLoginResponse.
   */
  private var state = ""
  private var api: IWWAPI = WeComApiManager.api
  /**
   * Main-thread handler; every response outcome is posted here, so callbacks run on the UI thread.
   */
  private val handler: Handler = Handler(Looper.getMainLooper())
  private val wwPackageName = "com.tencent.wework"
  /**
   * Lowest WeCom versionCode that isAvailable accepts.
   */
  private val minVersionCode = 12620
  /**
   * These errMsg values are checked before errCode in handleLoginResponse and map to error codes 5
   * and 6.
   */
  private val errNotInstalled = "3rdapp_not_installed"
  private val errNotInRange = "user_not_in_3rdapp_range"

  override fun startLogin(activity: Activity, bundle: Bundle?): Int {
    // A new 16-character state replaces the old one on each attempt, so a late reply to an earlier
    // attempt fails the state check.
    state = generateState(16)
    val req = WWAuthMessage.Req()
    req.sch = AuthConfig.schema
    req.appId = AuthConfig.appId
    req.state = state
    val ret = api.sendMessage(
      req,
      object : IWWAPIEventHandler {
        override fun handleResp(baseResp: BaseMessage) {
          handleLoginResponse(baseResp)
        }
      }
    )
    if (BUILD_VARIANT != "publish_release") {
      WeMeetLog.d("Log", "login ret = $ret")
    }
    // 0 only means the request was dispatched; the outcome arrives later through
    // handleLoginResponse.
    return if (ret) 0 else -1
  }

  fun pickContact(sessionKey: String, openUserId: String, callback: ContactPickCallback) {
    api.setSessionKey(sessionKey)

    val pickReq = WWPickContactMessage.Req()
    pickReq.appId = AuthConfig.appId
    pickReq.openUserID = openUserId
    pickReq.schema = AuthConfig.schema

    val ret = api.sendMessage(pickReq, object : IWWAPIEventHandler {
      override fun handleResp(baseResp: BaseMessage) {
        handleContactResponse(baseResp, callback)
      }
    })
    if (BUILD_VARIANT != "publish_release") {
      WeMeetLog.d("Log", "pick contact ret = $ret")
    }

    if (BUILD_VARIANT != "publish_release") {
      WeMeetLog.d("Log", "ret = $Unit")
    }
  }

  private fun handleContactResponse(baseResp: BaseMessage, callback: ContactPickCallback) {
    // A response of any other type is dropped without notifying anyone.
    val response = baseResp as? WWPickContactMessage.Resp ?: return

    val contacts = mutableListOf<Pair<String, String>>()
    // Only contacts whose type is 1 are kept, as (id, name) pairs; the list is built before the
    // result is posted to the main thread.
    response.contacts.forEach { contact ->
      if (contact.type == 1) contacts += Pair(contact.id, contact.name)

      if (BUILD_VARIANT != "publish_release") {
        WeMeetLog.d("Log", "contact.id = ${contact.id}    contact.name = ${contact.name}")
      }
    }
    handler.post(object : Runnable {
      override fun run() {
        // errCode 0 reports success, 1 cancellation, and anything else goes through
        // handleErrorCode; in every branch the pick callback runs first with the same code.
        when (response.errCode) {
          0 -> {
            callback.onPicked(0, contacts)
            // The success event carries the response's string form as its auth code.
            notifySuccess(AuthCodeEvent(baseResp.toString(), "WW"))
          }
          1 -> {
            callback.onPicked(response.errCode, contacts)
            notifyCancelled()
          }
          else -> {
            callback.onPicked(response.errCode, contacts)
            handleErrorCode(response.errCode)
          }
        }
      }
    })
  }

  /**
   * Emits a progress event whose second argument is a string resource id from mapErrorCode; for
   * codes 1 and 5 the id is 0 and nothing is sent. For example, code 8 gives notifyProgress(4,
   * error_session_exprire) and code 3 gives notifyProgress(1, error_invited).
   */
  private fun handleErrorCode(errorCode: Int) {
    val resId = mapErrorCode(errorCode)
    if (resId != 0) {
      when (errorCode) {
        1 -> notifyProgress(2, resId)
        2 -> notifyProgress(1, resId)
        5 -> notifyProgress(1, resId)
        8 -> notifyProgress(4, resId)
        else -> notifyProgress(1, resId)
      }
    }
  }

  /**
   * Codes 1 and 5 map to 0, code 8 to the session-expiry string, and every other code to the
   * invited string.
   */
  private fun mapErrorCode(errorCode: Int): Int {
    if (BUILD_VARIANT != "publish_release") {
      WeMeetLog.d("Log", "errorCode = $errorCode")
    }
    return when (errorCode) {
      1, 5 -> 0
      8 -> R.string.error_session_exprire
      else -> R.string.error_invited
    }
  }

  override fun isAppInstalled() = api.isWWAppInstalled

  /**
   * A missing package or a failed lookup yields version 0, which is below minVersionCode, so the
   * check returns false.
   */
  override fun isAvailable(context: Context) = (getWwVersionCode(context) >= minVersionCode)

  /**
   * Only WWAuthMessage.Resp is handled; any other response type is ignored.
   */
  private fun handleLoginResponse(baseResp: BaseMessage) {
    if (BUILD_VARIANT != "publish_release") {
      WeMeetLog.d("Log", "doLoginCompleted $baseResp")
    }
    if (baseResp is WWAuthMessage.Resp) {
      if (BUILD_VARIANT != "publish_release") {
        WeMeetLog.d("Log", "doLoginCompleted resp.code = " + baseResp.code + ", resp.state = " + baseResp.state + ", resp.errCode = " + baseResp.errCode + " ")
      }
      handler.post(
        object : Runnable {
          override fun run() {
            // The errMsg checks come first, so a not-installed or not-in-range message wins over
            // any errCode. Success needs errCode 0, a non-empty stored state and an exact state
            // match; every other case, including a state mismatch, reports error 1.
            if (baseResp.errMsg == errNotInstalled) {
              notifyError(5, baseResp.errMsg)
            } else if (baseResp.errMsg == errNotInRange) {
              notifyError(6, baseResp.errMsg)
            } else if (baseResp.errCode == 1) {
              notifyCancelled()
            } else if (baseResp.errCode == 2) {
              notifyError(1, "")
            } else if (baseResp.errCode == 0 && state.isNotEmpty() && baseResp.state == state) {
              notifySuccess(AuthCodeEvent(baseResp.code, "WW"))
            } else {
              notifyError(1, "")
            }
          }
        }
      )
    }
  }

  /**
   * Draws each character uniformly from a 62-character alphanumeric alphabet using SecureRandom;
   * for nonceLength 16 the result has 16 characters.
   */
  private fun generateState(nonceLength: Int): String {
    val random = SecureRandom()
    val buffer = StringBuffer()
    for (i in 0 until nonceLength) {
      buffer.append("abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789"[random.nextInt(62)])
    }
    return buffer.toString()
  }

  private fun getWwVersionCode(context: Context): Int {
    return try {
      val packageManager = context.packageManager
      val packageInfo = packageManager.getPackageInfo(wwPackageName, PackageManager.GET_META_DATA)
      // The installed versionCode is used for the comparison; a null packageInfo gives 0.
      packageInfo?.versionCode ?: 0
    } catch (e: Exception) {
      WeMeetLog.e("Log", e.message ?: "")
      0
    }
  }
}
