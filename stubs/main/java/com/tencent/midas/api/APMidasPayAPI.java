/*
 * Stand-in for the Midas payment SDK's hooks into a pay web page (not served by the registries
 * reached here; billing can't be had). Nothing is ever paid: the page gets no pay bridge, and the
 * alert hook takes no alert as a pay request, so the page's alerts run as usual.
 */
package com.tencent.midas.api;

import android.app.Activity;

import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.sdk.WebView;

public final class APMidasPayAPI {
    /** What h5PayHookX5 answers for an alert it did not take. */
    private static final int NOT_HANDLED = -1;

    private APMidasPayAPI() {
    }

    public static void h5PayInitX5(Activity activity, WebView webView) {
    }

    /** 0 when the alert was a pay request that the SDK took over; never here. */
    public static int h5PayHookX5(Activity activity, WebView webView, String url, String message, JsResult result) {
        return NOT_HANDLED;
    }
}
