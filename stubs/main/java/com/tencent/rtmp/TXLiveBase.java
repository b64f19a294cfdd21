/*
 * Stand-in for the LiteAV SDK's global settings (see TXLivePlayer). It takes the player licence and
 * keeps nothing: the stand-in player plays nothing, licensed or not.
 */
package com.tencent.rtmp;

import android.content.Context;

public final class TXLiveBase {
    private static final TXLiveBase INSTANCE = new TXLiveBase();

    private TXLiveBase() {
    }

    public static TXLiveBase getInstance() {
        return INSTANCE;
    }

    public void setLicence(Context context, String url, String key) {
    }
}
