/*
 * Carries a single Int value that is fixed when the event is constructed.
 */
package com.tencent.wemeet.sdk.event

import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule

@WemeetModule(name = "app")
class IndexEvent(val index: Int)
