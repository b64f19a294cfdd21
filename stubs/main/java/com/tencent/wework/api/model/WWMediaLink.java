/*
 * Stand-in for the WeCom open SDK's web-link share message (see IWWAPI).
 */
package com.tencent.wework.api.model;

public class WWMediaLink extends BaseMessage {
    public String webpageUrl;
    public String title;
    public String description;
    public String thumbUrl;
    public byte[] thumbData;
    public String appPkg;
    public String appName;
    public String appId;
}
