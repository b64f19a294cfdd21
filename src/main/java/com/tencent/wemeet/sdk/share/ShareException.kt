/*
 * Carries the failing share task with an error code and message.
 */
package com.tencent.wemeet.sdk.share

class ShareException(
    val shareTask: ShareTask,
    val errorCode: Int = 0,
    val errorMessage: String = ""
) : RuntimeException(errorMessage) {
    companion object
}
