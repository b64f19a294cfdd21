package com.tencent.wemeet.sdk.event

import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule

/** A control of the in-meeting top panel was tapped. */
@WemeetModule(name = "app")
class TopPanelClickEvent
