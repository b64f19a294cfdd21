/*
 * Stand-in for the WeCom open SDK's answer handler (see IWWAPI).
 */
package com.tencent.wework.api;

import com.tencent.wework.api.model.BaseMessage;

public interface IWWAPIEventHandler {
    void handleResp(BaseMessage resp);
}
