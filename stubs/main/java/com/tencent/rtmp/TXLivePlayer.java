/*
 * Stand-in for the LiteAV live-stream player (not served by the registries reached here; a stream
 * decoder and renderer can't be had). It takes its settings and the stream to play, but fetches and
 * shows nothing, so its listener hears no play or network events.
 */
package com.tencent.rtmp;

import android.content.Context;

import com.tencent.rtmp.ui.TXCloudVideoView;

public class TXLivePlayer {
    private TXCloudVideoView playerView;
    private ITXLivePlayListener listener;
    private String playUrl;
    private boolean paused;

    public TXLivePlayer(Context context) {
    }

    public void setPlayerView(TXCloudVideoView view) {
        playerView = view;
    }

    public void setRenderMode(int mode) {
    }

    public void setRenderRotation(int rotation) {
    }

    public void setPlayListener(ITXLivePlayListener listener) {
        this.listener = listener;
    }

    /** Starts playing url (type is the stream kind); 0 when started. */
    public int startPlay(String url, int type) {
        playUrl = url;
        paused = false;
        return 0;
    }

    /** Pauses the stream being played. */
    public void pause() {
        paused = true;
    }

    public void resume() {
        paused = false;
    }

    /** Stops playing; 0 when stopped. */
    public int stopPlay(boolean clearLastFrame) {
        playUrl = null;
        return 0;
    }
}
