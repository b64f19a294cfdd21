/*
 * Lets callers restyle the dim background view, given its parent, each time a sheet shows.
 */
package com.tencent.wemeet.sdk.base.widget.actionsheet2

import android.view.View
import android.view.ViewGroup
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule

@WemeetModule(name = "app")
interface ActionSheetDecorator {

	fun decorate(vp: ViewGroup, dimView: View)
}
