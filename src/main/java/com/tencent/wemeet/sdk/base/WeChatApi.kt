/*
 * Wraps one IWXAPI instance, built when the companion loads using AuthConfig's app id, and serves
 * as its event handler. Callers build a WXMediaMessage with a JPEG thumbnail and wrap it in a
 * SendMessageToWX.Req with a transaction id for use with api. An incoming intent passed to
 * handleIntent lets the SDK call onReq or onResp. Those calls fan out to the registered listener
 * lists, and a show-message request also opens its extInfo as a URI inside this app.
 */
package com.tencent.wemeet.sdk.base

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import androidx.annotation.DrawableRes
import com.tencent.mm.opensdk.constants.ConstantsAPI
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX
import com.tencent.mm.opensdk.modelmsg.WXAppExtendObject
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.tencent.wemeet.sdk.appcommon.WeMeetLog
import com.tencent.wemeet.sdk.auth.AuthConfig
import com.tencent.wemeet.sdk.util.AppContextProvider
import java.io.ByteArrayOutputStream
import java.util.concurrent.CopyOnWriteArrayList

class WeChatApi {
    companion object : IWXAPIEventHandler {
        /**
         * The !! turns a null from the factory into an exception during companion initialization.
         */
        val api: IWXAPI = WXAPIFactory.createWXAPI(
            AppContextProvider.getApplicationContext(), AuthConfig.wechatAppId, true
        )!!

        init {
            if ("publish_release" != "publish_release") {
                WeMeetLog.d("Log", "register: ${api.registerApp(AuthConfig.wechatAppId)}")
            }
        }

        /**
         * Copy-on-write lists let a listener add or remove itself while onReq or onResp is
         * iterating, without a ConcurrentModificationException.
         */
        private val reqCallbacks = CopyOnWriteArrayList<((BaseReq) -> Unit)>()
        private val respCallbacks = CopyOnWriteArrayList<((BaseResp) -> Unit)>()

        val isWXAppInstalled: Boolean
            get() = api.isWXAppInstalled

        /**
         * Decodes the drawable, stores it as full-quality JPEG thumbnail data, and recycles the
         * decoded bitmap afterwards.
         */
        fun createMessageWithThumbRes(
            title: String,
            summary: String,
            mediaObject: WXMediaMessage.IMediaObject,
            @DrawableRes thumbResId: Int,
        ) = WXMediaMessage().apply {
            this.title = title
            this.description = summary
            this.mediaObject = mediaObject
            BitmapFactory.decodeResource(
                AppContextProvider.getApplicationContext().resources, thumbResId
            ).let {
                this.thumbData = toJpegBytes(it, true)
            }
        }

        /**
         * The caller's bitmap is recycled by toJpegBytes, so it must not be drawn or reused after
         * this call.
         */
        fun createMessage(
            title: String,
            summary: String,
            mediaObject: WXMediaMessage.IMediaObject,
            bitmap: Bitmap
        ) = WXMediaMessage().apply {
            this.title = title
            this.description = summary
            this.mediaObject = mediaObject
            this.thumbData = toJpegBytes(bitmap, true)
        }

        /**
         * Compresses at quality 100 into memory. With needRecycle, the bitmap's pixels are freed
         * after compression and it can't be used again.
         */
        fun toJpegBytes(bitmap: Bitmap, needRecycle: Boolean): ByteArray {
            return ByteArrayOutputStream().use { bos ->
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos)
                if (needRecycle) {
                    bitmap.recycle()
                }
                bos.toByteArray()
            }
        }

        fun buildRequest(wxMediaMessage: WXMediaMessage, transaction: String, scene: Int) =
            SendMessageToWX.Req().apply {
                this.message = wxMediaMessage
                this.scene = scene
                this.transaction = transaction
            }

        /**
         * Appends the current milliseconds to the type: "img" at 1234 ms gives "img1234". Two
         * calls within the same millisecond return equal ids.
         */
        fun buildTransaction(type: String) = type + System.currentTimeMillis()

        fun handleIntent(intent: Intent) {
            api.handleIntent(intent, this)
        }

        fun addReqCallback(callback: ((BaseReq) -> Unit)) {
            reqCallbacks.add(callback)
        }

        /**
         * Removal uses equals on the function object, so the same instance that was added must be
         * passed. Returns whether anything was removed.
         */
        fun removeReqCallback(callback: ((BaseReq) -> Unit)): Boolean {
            return reqCallbacks.remove(callback)
        }

        fun addRespCallback(callback: ((BaseResp) -> Unit)) {
            WeMeetLog.i("Log", "addRespCallback callback:$callback")
            respCallbacks.add(callback)
        }

        fun removeRespCallback(callback: ((BaseResp) -> Unit)): Boolean {
            WeMeetLog.i("Log", "removeRespCallback callback:$callback")
            return respCallbacks.remove(callback)
        }

        override fun onReq(req: BaseReq) {
            WeMeetLog.i("Log", req.toString())
            req.run {
                // Only show-message requests get in-app navigation, but every request, that one
                // included, still reaches all request listeners.
                if (type == ConstantsAPI.COMMAND_SHOWMESSAGE_FROM_WX) {
                    handleShowMessage(req as ShowMessageFromWX.Req)
                }
            }
            reqCallbacks.map {
                it(req)
            }
        }

        override fun onResp(resp: BaseResp) {
            WeMeetLog.i("Log", "onResp code=${resp.errCode}")
            // Listeners run in registration order on the calling thread. An exception thrown by
            // one stops the rest.
            respCallbacks.map {
                it(resp)
            }
        }

        private fun handleShowMessage(req: ShowMessageFromWX.Req) {
            val msg = req.message
            val obj = msg.mediaObject as WXAppExtendObject
            val msgStr = StringBuffer().append("description: ").append(msg.description)
                .append("\n").append("extInfo: ").append(obj.extInfo).append("\n")
                .append("filePath: ").append(obj.filePath)
            if ("publish_release" != "publish_release") {
                WeMeetLog.d("Log", "msg = $msgStr")
            }
            val context = AppContextProvider.getApplicationContext()
            val intent = Intent(Intent.ACTION_VIEW)
            // NEW_TASK is needed because the activity is started from the application context
            // rather than an Activity.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            intent.data = Uri.parse(obj.extInfo)
            // Restricting to this app's package means only the app's own activities can handle the
            // URI. If none resolves, the request just logs a warning.
            intent.setPackage(context.packageName)
            if (intent.resolveActivity(context.packageManager) != null) {
                context.startActivity(intent)
            } else {
                WeMeetLog.w("Log", "handleShowMessage: no activity in app for extInfo")
            }
        }

        /**
         * Registers the given id with the shared api instance and discards the result.
         */
        fun registerApp(authWechatAppid: String) {
            api.registerApp(authWechatAppid)
        }
    }
}
