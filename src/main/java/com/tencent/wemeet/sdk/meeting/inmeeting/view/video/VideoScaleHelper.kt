package com.tencent.wemeet.sdk.meeting.inmeeting.view.video

import android.widget.ImageView
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.util.Size
import com.tencent.xcast.GLVideoView
import kotlin.math.max

/**
 * ## VideoScaleHelper — 视频缩放计算的公共逻辑
 *
 * 确保视频在不同形状的容器里都不会变形。
 */
@WemeetModule(name = "app")
object VideoScaleHelper {

    /**
     * 计算视频在容器中的显示尺寸，保持视频宽高比。
     *
     * @param videoWidth 视频宽度
     * @param videoHeight 视频高度
     * @param viewWidth 容器宽度
     * @param viewHeight 容器高度
     * @param result 输出参数，存放计算后的宽高
     */
    fun computeFitSize(videoWidth: Int, videoHeight: Int, viewWidth: Int, viewHeight: Int, result: Size) {
        // If any dimension is zero or negative, result is left untouched and keeps the caller's
        // previous values.
        if (videoWidth > 0 && videoHeight > 0 && viewWidth > 0 && viewHeight > 0) {
            val videoRatio = videoHeight.toFloat() / videoWidth
            val viewRatio = viewHeight.toFloat() / viewWidth
            // Same orientation: the video covers the container and overflows on one side. For
            // example, video 1280x720 in a 1920x1200 view has ratios 0.5625 < 0.625, giving
            // 2133x1200.
            if (isWider(videoWidth, videoHeight) == isWider(viewWidth, viewHeight)) {
                // 横屏竖屏一致
                if (videoRatio > viewRatio) {
                    // 视频相对更高，按容器宽度填满
                    result.width = viewWidth
                    result.height = (viewWidth * videoRatio).toInt()
                } else {
                    // 视频相对更宽，按容器高度填满
                    result.width = (viewHeight / videoRatio).toInt()
                    result.height = viewHeight
                }
            } else {
                // 横屏竖屏不同
                val factor = max(videoWidth.toFloat() / viewWidth, videoHeight.toFloat() / viewHeight)
                result.width = (videoWidth / factor).toInt()
                result.height = (videoHeight / factor).toInt()
            }
        }
    }

    /**
     * 计算图像的横屏状态是否更宽
     *
     * @param width 图像的宽度
     * @param height 图像的高度
     * @return 图像的横屏状态是否更宽，正方形返回 false。
     */
    fun isWider(width: Int, height: Int): Boolean = width > height

    /**
     * 根据容器的横屏竖屏和视频真实宽高确定 ScaleType。
     *
     * @param containerWider 容器横屏状态是否更宽
     * @param videoWider 视频横屏状态是否更宽
     * @return ScaleType
     */
    fun chooseScaleType(containerWider: Boolean, videoWider: Boolean) =
        if (containerWider == videoWider) {
            // Same orientation crops to fill, matching the fill branch of computeFitSize. A square
            // counts as not wider.
            ImageView.ScaleType.CENTER_CROP
        } else {
            ImageView.ScaleType.CENTER_INSIDE
        }

    /**
     * 根据容器的横屏竖屏和视频尺寸确定 ScaleType。
     *
     * @param containerWider 容器横屏状态是否更宽
     * @param videoWidth 视频宽度
     * @param videoHeight 视频高度
     * @return ScaleType
     */
    fun chooseScaleTypeForRatio(containerWider: Boolean, videoWidth: Int, videoHeight: Int): ImageView.ScaleType {
        return chooseScaleType(containerWider, isWider(videoWidth, videoHeight))
    }

    /**
     * 为 GLVideoView 设置 MATRIX 缩放类型。
     */
    fun setMatrixScaleType(view: GLVideoView) {
        view.setScaleType(ImageView.ScaleType.MATRIX)
    }
}
