package com.tencent.wemeet.sdk

/**
 * What the app hands the meeting SDK at start: its channel, the SDK's id, secret and token, the
 * server address and the app's name.
 */
class InitParams(
    private val appChannel: String,
    private val sdkId: String,
    private val sdkSecret: String,
    private val sdkToken: String,
    private val serverAddress: String,
    private val appName: String
) {
    fun getAppChannel() = appChannel
    fun getSdkId() = sdkId
    fun getSdkSecret() = sdkSecret
    fun getSdkToken() = sdkToken
    fun getServerAddress() = serverAddress
    fun getAppName() = appName
}
