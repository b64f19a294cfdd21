/*
 * Shows meeting info in a bottom sheet whose base height comes from a dimension resource. Once the
 * view exists, and again on each switch to portrait, initDialog waits for llContainer's next
 * layout pass and, if still in portrait, grows the sheet to fit that container plus a margin.
 */
package com.tencent.wemeet.sdk.meeting.inmeeting

import android.content.res.Configuration
import android.content.res.Configuration.ORIENTATION_PORTRAIT
import android.os.Bundle
import android.view.View
import android.view.ViewTreeObserver

import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.base.widget.bottomsheet.BottomSheetFragment
import com.tencent.wemeet.sdk.util.DimensionUtil
import com.tencent.wemeet.sdk.util2.dpToPx
import kotlinx.android.synthetic.main.fragment_meeting_info.*

@WemeetModule(name = "app")
class MeetingInfoFragment : BottomSheetFragment() {
  companion object {}

  override fun getFixedHeight() = DimensionUtil.dimenToPx(R.dimen.meeting_info_panel_hei)

  override fun getLayoutId() = R.layout.fragment_meeting_info

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    initDialog()
  }

  override fun onConfigurationChanged(newConfig: Configuration) {
    super.onConfigurationChanged(newConfig)
    if (newConfig.orientation == ORIENTATION_PORTRAIT) {
      initDialog()
    }
  }

  private fun initDialog() {
    val mContainer = llContainer
    mContainer.viewTreeObserver.addOnGlobalLayoutListener(object: ViewTreeObserver.OnGlobalLayoutListener{
      override fun onGlobalLayout() {
        val res = context?.resources
        if(res != null){
          val conf = res?.configuration
          if(conf != null && conf.orientation == ORIENTATION_PORTRAIT){
            // Example: a 400px fixed height and a 350px container, with 20dp equal to 60px, gives
            // max(400, 410) = 410px; the sheet never shrinks below the fixed height.
            setSheetHeight(Math.max(getFixedHeight(), llContainer.height + 20.dpToPx()))
          }
        }
        // Removed after the first callback even in landscape, so each initDialog call measures
        // once and listeners from repeated calls don't pile up.
        llContainer.viewTreeObserver.removeOnGlobalLayoutListener(this)
      }
    })

  }

}
