/*
 * Stand-in for the LiteAV player's video surface (see TXLivePlayer): a plain frame that shows no
 * video.
 */
package com.tencent.rtmp.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class TXCloudVideoView extends FrameLayout {
    public TXCloudVideoView(Context context) {
        super(context);
    }

    public TXCloudVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Frees the surface once its player has stopped; this one holds nothing. */
    public void onDestroy() {
    }
}
