/*
 * Stand-in for the push SDK's record of a shown push notification (the push SDK is not served by
 * the registries reached here, and no push service can be had: nothing delivers pushes, so only a
 * test makes one and hands it to XGPush.notifyShown). The id keeps the SDK's spelling, which the
 * callers use.
 */
package com.tencent.android.tpush;

import java.io.Serializable;

public class XGPushShowedResult implements Serializable {
    private final int notifactionId;
    private final String title;
    private final String content;
    private final String customContent;

    public XGPushShowedResult(int notifactionId, String title, String content, String customContent) {
        this.notifactionId = notifactionId;
        this.title = title;
        this.content = content;
        this.customContent = customContent;
    }

    /** The id the notification was shown under. */
    public int getNotifactionId() {
        return notifactionId;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    /** The app's own data sent with the push (a JSON object), or null. */
    public String getCustomContent() {
        return customContent;
    }
}
