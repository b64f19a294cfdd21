/*
 * Carries one Long value that is read-only and fixed at construction.
 */
package com.tencent.wemeet.sdk.event

import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule

@WemeetModule(name = "app")
class SelectedTypeEvent(val selectedType: Long)
