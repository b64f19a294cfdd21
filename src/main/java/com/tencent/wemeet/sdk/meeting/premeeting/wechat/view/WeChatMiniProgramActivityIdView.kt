/*
 * Shares a meeting to WeChat as a mini-program card. setActivityIdByMeetingCode stores the meeting
 * info; showActivityId sets a success callback first and then calls it. If the installed WeChat
 * reports a high enough supported API value, it asks the view model for an activity ID; otherwise
 * it shares at once with an empty ID. The view model answers in onActivityIdByMeetingCode, which
 * draws a card bitmap, shrinks it below 128 KB on a background dispatcher, builds ShareParams and
 * shares. The four fields carry state between these steps.
 */
package com.tencent.wemeet.sdk.meeting.premeeting.wechat.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.util.AttributeSet
import android.view.View
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.app.AppLifecycleManager
import com.tencent.wemeet.sdk.appcommon.StatefulViewModel
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.appcommon.WeMeetLog
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.appcommon.mvvm.MVVMView
import com.tencent.wemeet.sdk.appcommon.mvvm.annotation.VMProperty
import com.tencent.wemeet.sdk.appcommon.mvvm.activity
import com.tencent.wemeet.sdk.appcommon.mvvm.viewModel
import com.tencent.wemeet.sdk.base.BaseActivity
import com.tencent.wemeet.sdk.base.WeChatApi
import com.tencent.wemeet.sdk.share.ShareParams
import com.tencent.wemeet.sdk.share.channel.MiniProgramShare
import com.tencent.wemeet.sdk.share.thumb.ShareThumb
import com.tencent.wemeet.sdk.uikit.toast.SystemToast

import java.io.ByteArrayOutputStream

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

@WemeetModule(name = "app")
class WeChatMiniProgramActivityIdView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr), MVVMView<StatefulViewModel> {

    /**
     * Read again when the activity ID arrives; if it is null by then, the card uses a drawable
     * background instead of the rendered layout.
     */
    private var meetingInfo: Variant.Map? = null
    /**
     * Set only inside onActivityIdByMeetingCode's coroutine, so the immediate-share path can reach
     * shareToWeChat while this is still null.
     */
    private var shareParam: ShareParams? = null
    /**
     * shareToWeChat does nothing while this is null.
     */
    private var meetingCode: String? = null
    private var shareCallback: WeChatShareCallback? = null

    /**
     * 根据微信版本获取微信活动ID
     *
     * @param meetingInfo Variant.Map 会议信息
     */
    fun setActivityIdByMeetingCode(meetingInfo: Variant.Map) {
        this.meetingInfo = meetingInfo
        meetingCode = meetingInfo.getString("meeting_code")
        // Only above this value is an activity ID requested; otherwise the share starts right away
        // with an empty ID and whatever shareParam currently holds.
        if (WeChatApi.api.wxAppSupportAPI > 0x27001100) {
            (activity as? BaseActivity)?.showLoading()
            viewModel.handle(
                360022,
                Variant.ofMap("meeting_code" to meetingCode)
            )
        } else {
            shareToWeChat("")
        }
    }

    /**
     * 设置分享回调并获取微信活动ID
     *
     * @param weChatShareCallback WeChatShareCallback 回调
     * @param meetingInfo Variant.Map 会议信息
     */
    fun showActivityId(meetingInfo: Variant.Map, weChatShareCallback: WeChatShareCallback) {
        shareCallback = weChatShareCallback
        setActivityIdByMeetingCode(meetingInfo)
    }

    /**
     * 活动ID回调， 会议卡片生成
     *
     * @param info Variant.Map 根据 meeting_code 获取活动 ID 回调
     */
    @VMProperty(name = 360010)
    fun onActivityIdByMeetingCode(info: Variant.Map) {
        val data = info.copy()
        // 发布版本不输出调试日志
        if ("publish_release" != "publish_release") {
            WeMeetLog.d("Log", "onActivityIdByMeetingCode：$data")
        }
        (activity as? BaseActivity)?.dismissLoading()
        val activityId = data.getString(360013L)
        // If the activity ID is empty, processing stops here: no loading state remains, but
        // nothing is shared and shareCallback is not called.
        if (activityId.isNotEmpty()) {
            val bitmap : Bitmap
            // 创建会议卡片视图
            val meetingInfoData = meetingInfo
            if (meetingInfoData!= null) {
                val width = resources.getDimensionPixelSize(R.dimen.private_meeting_card_width)
                val height = resources.getDimensionPixelSize(R.dimen.private_meeting_card_height)
                bitmap= Bitmap.createBitmap(
                    width,
                    height,
                    Bitmap.Config.ARGB_8888
                )
                val canvas = Canvas(bitmap)

                // Inflated with no parent and never attached to a window; it exists only to be
                // measured, laid out and drawn into the bitmap.
                val privateMeetingCard: View = inflate(context, R.layout.private_meeting_card, null)

                privateMeetingCard.findViewById<TextView>(R.id.private_meeting_code).text =
                    meetingInfoData.getString("formatted_meeting_code")
                privateMeetingCard.findViewById<TextView>(R.id.private_meeting_content).text =
                    meetingInfoData.getString("content")
                privateMeetingCard.findViewById<TextView>(R.id.private_meeting_title).text =
                    meetingInfoData.getString("title")

                // 测量和布局
                val widthMeasureSpec =
                    View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY)
                val heightMeasureSpec =
                    View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY)
                // A detached view must be measured and laid out before draw, or it would have zero
                // size and draw nothing onto the canvas.
                privateMeetingCard.measure(
                    widthMeasureSpec,
                    heightMeasureSpec
                )
                privateMeetingCard.layout(0, 0, width, height)
                privateMeetingCard.draw(canvas)
            } else {
                bitmap= BitmapFactory.decodeResource(activity.resources, R.drawable.wechat_private_meet_mini_program_bg)
            }

            // 在后台线程中压缩位图
            MainScope().launch {
                val it = withContext(Dispatchers.Default) {
                    compressUnderLimit(bitmap)
                }
                val title = data.getString(360015L)
                // If no size fits, compressUnderLimit returns an empty array, and that empty array
                // is what ends up in the thumbnail.
                val shareThumb = ShareThumb(it)
                shareParam = ShareParams(
                    title,
                    "",
                    data.getString(360014L),
                    shareThumb,
                    context.packageName,
                    context.getString(R.string.app_name),
                    "",
                    ""
                )
                // Uses the same key as activityId above, which was already checked to be
                // non-empty.
                shareToWeChat(data.getString(360013L))
            }
        }
    }

    override fun getViewModelType() = 183

    /**
     * compressUnderLimit
     * 压缩图片大小至128kb以下，及判断图片是否压缩成功
     * @param bitmap Bitmap 图片
     * @return ByteArray：压缩后的图片数据，失败时为空
     */
    private fun compressUnderLimit(
        bitmap: Bitmap
    ): ByteArray {
        // The first pass encodes the bitmap at full size. Each later pass encodes a copy drawn at
        // the previous scale, so the tried scales are 1, 0.75, 0.5625, 0.4219, 0.3164, 0.2373,
        // 0.1780 and 0.1335, which is eight encodes in all.
        val paint = Paint(Paint.ANTI_ALIAS_FLAG)
        var preBitmap = bitmap
        // 每次将宽高缩小为上一比例的 0.75 倍，直到比例不大于 0.1
        val fac = 0.75
        var scale: Double = fac
        while (scale > 0.1) {
            val bytes = encodeJpeg(preBitmap, false)
            // The limit is strict: 128 * 1024 = 131072 bytes, so a result of exactly 131072 bytes
            // counts as too large.
            if (bytes.size < 128 * 1024) {
                return bytes
            } else {
                WeMeetLog.e("Log", "${bytes.size} is too long")
            }
            // Every reduced copy is drawn from the original bitmap, not from the previous copy, so
            // resampling error does not build up across passes.
            val tempBitmap = Bitmap.createBitmap(
                (bitmap.width * scale).toInt(),
                (bitmap.height * scale).toInt(),
                Bitmap.Config.ARGB_8888
            )
            val canvas = Canvas(tempBitmap)
            canvas.drawBitmap(
                bitmap,
                Rect(0, 0, bitmap.width, bitmap.height),
                Rect(0, 0, tempBitmap.width, tempBitmap.height),
                paint
            )
            preBitmap = tempBitmap
            scale *= fac
        }
        // Reached once the 0.1335 encode is also too large; the caller then gets an empty array.
        WeMeetLog.fault("Log", "no suitable size")
        return byteArrayOf()
    }

    /**
     * 压缩图片
     * @param bitmap Bitmap
     * @param reChunk Boolean
     * @return ByteArray
     */
    private fun encodeJpeg(
        bitmap: Bitmap,
        reChunk: Boolean
    ): ByteArray {
        // With JPEG quality fixed at 100, any size reduction comes only from downscaling in
        // compressUnderLimit. reChunk recycles the input afterwards, but the only caller passes
        // false, so its bitmaps stay usable.
        ByteArrayOutputStream().use { baos ->
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos)
            if (reChunk) {
                bitmap.recycle()
            }
            return baos.toByteArray()
        }
    }

    /**
     * 分享到微信
     *
     * @param activityId String
     */
    private fun shareToWeChat(activityId: String) {
        // Creates and shares nothing when meetingCode is null, and in that case no callback fires
        // at all.
        meetingCode?.let { MiniProgramShare(activityId, it, shareParam) }?.share { i, msg ->
            when (i) {
                // Result 0 is the only case that reaches shareCallback.
                0 -> {
                    shareCallback?.onShareSuccess()
                }
                -2 -> {
                    if ("publish_release" != "publish_release") {
                        WeMeetLog.d("Log", "onCancel")
                    }
                }
                else -> {
                    WeMeetLog.i("Log", "code：$i msg：$msg")
                    // Result 1 shows the not-installed toast; every other code that is not 0 or -2
                    // shows the generic sharing-error toast.
                    if (i == 1) {
                        SystemToast.makeFromResource(
                            AppLifecycleManager.application,
                            R.string.wechat_not_installed,
                            0
                        ).show()
                    } else {
                        SystemToast.makeFromResource(
                            AppLifecycleManager.application,
                            R.string.meeting_sharing_error,
                            0
                        ).show()
                    }
                }
            }
        }
    }

    /**
     * Reports only success; cancels and errors never reach the implementer.
     */
    @WemeetModule(name = "app")
    interface WeChatShareCallback {
        /**
         * onShareSuccess
         * 分享成功回调
         */
        fun onShareSuccess()
    }
}
