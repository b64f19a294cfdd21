package com.tencent.wemeet.sdk.app

import android.app.Activity

/**
 * Event posted when the application resumes
 */
data class ApplicationResumedEvent(private val activity: Activity)
