/*
 * Keeps a GL video view's scale type in step with the shape of both the decoded image and the view
 * itself. An image size callback records whether the image is wider and posts a recompute to the
 * main looper, while a layout change recomputes at once. Both paths reach updateScaleType, which
 * picks the type from the two shape flags. attach builds one instance and registers it as the
 * view's video event listener, and the constructor also adds that instance as a layout listener.
 */
package com.tencent.wemeet.sdk.meeting.inmeeting.view.video

import android.os.Handler
import android.os.Looper
import android.view.View
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.xcast.GLSingleVideoView
import com.tencent.xcast.GLVideoView

@WemeetModule(name = "app")
class VideoScaleUpdater(private val videoView: GLSingleVideoView) : View.OnLayoutChangeListener,
    GLVideoView.VideoViewEvent, Runnable {

    /**
     * Written in the image size callback and read in updateScaleType on the main thread, hence
     * volatile.
     */
    @Volatile
    private var imageWide = false
    private val handler = Handler(Looper.getMainLooper())

    init {
        videoView.addOnLayoutChangeListener(this)
    }

    override fun onImageSizeChange(view: GLVideoView, width: Int, height: Int) {
        imageWide = VideoScaleHelper.isWider(width, height)
        handler.post(this)
    }

    override fun onDrawBegin(view: GLVideoView) {}
    override fun onDrawEnd(view: GLVideoView) {}
    override fun run() {
        updateScaleType()
    }

    override fun onLayoutChange(
        v: View?,
        left: Int,
        top: Int,
        right: Int,
        bottom: Int,
        oldLeft: Int,
        oldTop: Int,
        oldRight: Int,
        oldBottom: Int,
    ) {
        updateScaleType()
    }

    private fun updateScaleType() {
        val wide = VideoScaleHelper.isWider(videoView.width, videoView.height)
        val type = VideoScaleHelper.chooseScaleType(imageWide, wide)
        // Assigns only when the type differs, which skips redundant updates on every layout pass.
        if (videoView.videoView.scaleType != type) {
            videoView.videoView.scaleType = type
        }
    }

    @WemeetModule(name = "app")
    companion object {

        fun attach(view: GLSingleVideoView) {
            view.setVideoViewEvent(VideoScaleUpdater(view))
        }

    }

}
