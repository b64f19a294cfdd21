/*
 * Stand-in for the AV SDK's phone-call helper (not served by the registries reached here), done
 * with the platform's TelephonyManager. Without the phone-state permission the call state can't
 * be read or followed: no call is seen then.
 */
package com.tencent.av.utils;

import android.content.Context;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

public final class PhoneStatusTools {
    private PhoneStatusTools() {
    }

    /** Starts (or with LISTEN_NONE stops) telling listener of the phone-state events named. */
    public static void listen(Context context, PhoneStateListener listener, int events) {
        TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (telephony == null) {
            return;
        }
        try {
            telephony.listen(listener, events);
        } catch (SecurityException e) {
            // no permission: the call state isn't followed
        }
    }

    /** True while a call rings or is under way. */
    public static boolean isCalling(Context context) {
        TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (telephony == null) {
            return false;
        }
        try {
            return telephony.getCallState() != TelephonyManager.CALL_STATE_IDLE;
        } catch (SecurityException e) {
            return false;
        }
    }
}
