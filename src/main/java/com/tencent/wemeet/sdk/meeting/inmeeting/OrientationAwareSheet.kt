/*
 * Reports each dismissal of a bottom sheet to a view model, but only in portrait. Subclasses
 * supply the view holding that view model and a dialog type; onDismissInvoked sends the type with
 * a dismiss code from toDismissType, and dismissByCloseButton marks the sheet first so the code
 * reflects the close button.
 */
package com.tencent.wemeet.sdk.meeting.inmeeting

import android.content.res.Configuration.ORIENTATION_PORTRAIT

import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.appcommon.mvvm.MVVMView
import com.tencent.wemeet.sdk.appcommon.mvvm.getViewModel
import com.tencent.wemeet.sdk.appcommon.mvvm.isViewModelAttached
import com.tencent.wemeet.sdk.base.widget.bottomsheet.BottomSheetFragment

@WemeetModule(name = "app")
abstract class OrientationAwareSheet : BottomSheetFragment() {

  private var closedByButton = false

  protected abstract fun getDialogStatView(): DialogStatView

  protected abstract fun getDialogType(): Int

  protected fun dismissByCloseButton() {
    closedByButton = true
    dismissDialog()
  }

  protected override fun onDismissInvoked(origin: Int) {
    when (resources.configuration.orientation == ORIENTATION_PORTRAIT) {
      false -> return
      else -> {
        // The cast throws if the stat view is not an MVVMView; with no attached view model the
        // dismissal goes unreported.
        val mvvmView = getDialogStatView() as MVVMView<*>
        if (!isViewModelAttached(mvvmView)) return
        val phaseData = Variant
                .newMap()
        val dialogType = getDialogType()
        phaseData.set(600018L, dialogType)
        phaseData.set(600019L, toDismissType(origin))
        getViewModel(mvvmView).handle(600015, phaseData)
      }
    }
  }

  private fun toDismissType(origin: Int): Int {
    // Once dismissByCloseButton has run, every dismissal reports 1, whatever its origin.
    when (closedByButton) {
      true -> return 1
      else -> return when (origin) {
        // Example: origin 1 reports 4, origins 2 and 3 keep their value, and any other origin such
        // as 0 or 5 reports 0.
        1 -> 4
        2 -> 2
        3 -> 3
        else -> 0
      }
    }
  }
}
