/*
 * Stand-in for the Tencent captcha SDK's dialog (not served by the registries reached here; the
 * captcha service can't be reached). Shown, it fails at once: it tells its listener so (a non-zero
 * "ret") and closes.
 */
package com.tencent.captchasdk;

import android.app.Dialog;
import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

public class TCaptchaDialog extends Dialog {
    /** The "ret" of the failure answer. */
    private static final int RET_UNAVAILABLE = -1;

    private final TCaptchaVerifyListener listener;

    public TCaptchaDialog(Context context, String appId, TCaptchaVerifyListener listener, String errorData) {
        super(context);
        this.listener = listener;
    }

    @Override
    public void show() {
        super.show();
        dismiss();
        JSONObject result = new JSONObject();
        try {
            result.put("ret", RET_UNAVAILABLE);
            result.put("errmsg", "captcha service not available");
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        if (listener != null) {
            listener.onVerifyCallback(result);
        }
    }
}
