package com.tencent.wemeet.sdk.appcommon.event

/**
 * Posted once start-up has loaded the app-common core and created the application view model.
 */
object AppCommonLoadedEvent
