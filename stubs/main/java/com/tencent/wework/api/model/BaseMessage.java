/*
 * Stand-in for the WeCom open SDK's message base class (see IWWAPI): what is sent to WeCom and what
 * comes back.
 */
package com.tencent.wework.api.model;

public abstract class BaseMessage {
}
