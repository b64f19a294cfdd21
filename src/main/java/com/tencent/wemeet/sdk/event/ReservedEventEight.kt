/*
 * Declares a class with no properties or members, so its instances carry no data.
 */
package com.tencent.wemeet.sdk.event

import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule

@WemeetModule(name = "app")
class ReservedEventEight
