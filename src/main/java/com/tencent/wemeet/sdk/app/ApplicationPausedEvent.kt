package com.tencent.wemeet.sdk.app

import android.app.Activity

/**
 * Event posted when the application pauses
 */
data class ApplicationPausedEvent(val activity: Activity)
