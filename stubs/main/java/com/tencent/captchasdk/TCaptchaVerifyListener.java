/*
 * Stand-in for the Tencent captcha SDK's result listener (see TCaptchaDialog). The answer is a JSON
 * object: "ret" 0 with "ticket", "appid" and "randstr" on success, another "ret" on failure.
 */
package com.tencent.captchasdk;

import org.json.JSONObject;

public interface TCaptchaVerifyListener {
    void onVerifyCallback(JSONObject result);
}
