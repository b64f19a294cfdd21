/*
 * Stand-in for the xcast engine's video surface (the engine renders natively and is not served by
 * the registries reached here). It draws its background colour only: no video frames arrive, so its
 * events never fire. It keeps the scale type and mirroring it is given.
 */
package com.tencent.xcast;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

public class GLVideoView extends View {
    /** What the surface reports while it draws frames. */
    public interface VideoViewEvent {
        void onImageSizeChange(GLVideoView view, int width, int height);

        void onDrawBegin(GLVideoView view);

        void onDrawEnd(GLVideoView view);
    }

    private ImageView.ScaleType scaleType = ImageView.ScaleType.FIT_CENTER;
    private boolean mirrorHorizontal;

    public GLVideoView(Context context) {
        super(context);
    }

    public ImageView.ScaleType getScaleType() {
        return scaleType;
    }

    public void setScaleType(ImageView.ScaleType scaleType) {
        this.scaleType = scaleType;
        invalidate();
    }

    public void setMirrorHorizontal(boolean mirror) {
        mirrorHorizontal = mirror;
        invalidate();
    }
}
