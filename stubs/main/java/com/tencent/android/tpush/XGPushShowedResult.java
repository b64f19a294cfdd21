/*
 * Stand-in for the XG/TPNS push SDK's record of a shown push notification (the push SDK is not
 * served by the registries reached here, and no push service can be had: nothing delivers pushes,
 * so only the app's own code or a test makes one). The field keeps the SDK's spelling, which the
 * callers use.
 */
package com.tencent.android.tpush;

public class XGPushShowedResult {
    private final int notifactionId;

    public XGPushShowedResult(int notifactionId) {
        this.notifactionId = notifactionId;
    }

    /** The id the notification was shown under. */
    public int getNotifactionId() {
        return notifactionId;
    }
}
