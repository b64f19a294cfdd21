/*
 * Stand-in for the WeCom (WeWork) open SDK's API (the SDK ships outside the registries reached
 * here). Sign-in and sharing through WeCom can't be had: see WWAPIFactory.
 */
package com.tencent.wework.api;

import com.tencent.wework.api.model.BaseMessage;

public interface IWWAPI {
    boolean registerApp(String schema);

    boolean isWWAppInstalled();

    void setSessionKey(String sessionKey);

    /** True when the message was handed to WeCom; its answer then comes to the handler. */
    boolean sendMessage(BaseMessage message, IWWAPIEventHandler handler);
}
