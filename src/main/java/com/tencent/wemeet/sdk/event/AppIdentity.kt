/*
 * Carries two read-only String identifiers, fixed when the object is constructed.
 */
package com.tencent.wemeet.sdk.event

import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule

@WemeetModule(name = "app")
class AppIdentity(val appUid: String, val appId: String)
