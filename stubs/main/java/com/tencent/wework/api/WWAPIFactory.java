/*
 * Stand-in for the WeCom open SDK's factory (see IWWAPI). WeCom is never installed here: the API it
 * makes registers nothing, reports WeCom as not installed, and hands no message on, so no answer
 * ever comes back.
 */
package com.tencent.wework.api;

import android.content.Context;

import com.tencent.wework.api.model.BaseMessage;

public final class WWAPIFactory {
    private WWAPIFactory() {
    }

    public static IWWAPI createWWAPI(Context context) {
        return new NotInstalledApi();
    }

    private static final class NotInstalledApi implements IWWAPI {
        @Override
        public boolean registerApp(String schema) {
            return false;
        }

        @Override
        public boolean isWWAppInstalled() {
            return false;
        }

        @Override
        public void setSessionKey(String sessionKey) {
        }

        @Override
        public boolean sendMessage(BaseMessage message, IWWAPIEventHandler handler) {
            return false;
        }
    }
}
