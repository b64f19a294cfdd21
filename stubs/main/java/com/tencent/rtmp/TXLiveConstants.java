/*
 * Stand-in for the live-stream player's constants (see TXLivePlayer): the render mode the stand-in
 * player takes, which keeps the stream's aspect ratio inside the player's view.
 */
package com.tencent.rtmp;

public final class TXLiveConstants {
    public static final int RENDER_MODE_ADJUST_RESOLUTION = 1;

    private TXLiveConstants() {
    }
}
