/*
 * Stand-in for the xcast engine's view of one video stream (see GLVideoView): a frame holding a
 * GLVideoView, bound to a stream by its view id. Rendering of all such views pauses and resumes
 * together.
 */
package com.tencent.xcast;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class GLSingleVideoView extends FrameLayout {
    private static boolean paused;

    private final GLVideoView videoView;
    private String viewId = "";
    private GLVideoView.VideoViewEvent videoViewEvent;

    public GLSingleVideoView(Context context) {
        this(context, null);
    }

    public GLSingleVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        videoView = new GLVideoView(context);
        addView(videoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public static void onResume() {
        paused = false;
    }

    public static void onPause() {
        paused = true;
    }

    public String getViewId() {
        return viewId;
    }

    /** Binds this view to the stream with that id ("" for none). */
    public void setViewId(String viewId) {
        this.viewId = viewId;
    }

    public GLVideoView getVideoView() {
        return videoView;
    }

    /** Replaces the listener of the surface's events. */
    public void setVideoViewEvent(GLVideoView.VideoViewEvent event) {
        videoViewEvent = event;
    }
}
