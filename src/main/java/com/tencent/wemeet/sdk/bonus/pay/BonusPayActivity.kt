/*
 * Shows a bonus payment screen as a window whose shape depends on orientation. In portrait it
 * fills the width between the status bar and the navigation bar. In landscape it is a fixed-width
 * panel placed by its x offset against the right edge and driven by a horizontal bottom-sheet
 * behavior. applyWindowLayout reruns on resume, on configuration change and whenever a watched
 * navigation-bar setting changes. The settings observer is registered in onResume and unregistered
 * in onPause, and reaching sheet state 5 finishes the activity.
 */
package com.tencent.wemeet.sdk.bonus.pay

import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.database.ContentObserver
import android.os.Bundle
import android.os.Handler
import android.provider.Settings
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.View
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.appcommon.WeMeetLog
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.base.BaseActivity
import com.tencent.wemeet.sdk.base.widget.HeaderView
import com.tencent.wemeet.sdk.base.widget.bottomsheet.BottomSheetBehavior
import com.tencent.wemeet.sdk.base.widget.bottomsheet.HorizontalBottomSheetBehavior
import com.tencent.wemeet.sdk.util.DeviceInfo
import com.tencent.wemeet.sdk.util.NavigationBarHelper

@WemeetModule(
  name = "app"
)
class BonusPayActivity @JvmOverloads constructor(layoutId: Int = R.layout.activity_bonus_pay) :
  BaseActivity() {
  private val layoutId: Int
  /**
   * Orientation applied on the previous layout pass; comparing it with the current one makes
   * enterLandscape and exitLandscape fire only on a change.
   */
  private var isLandscape = false
  private val bottomSheetBehavior: HorizontalBottomSheetBehavior<BonusPayView>
  /**
   * Handler() binds to the looper of the constructing thread, the main thread for an activity, so
   * onChange runs there.
   */
  private val settingsObserver: ContentObserver = object : ContentObserver(Handler()) {
    override fun onChange(selfChange: Boolean) {
      applyWindowLayout()
    }
  }

  init {
    this.layoutId = layoutId
  }

  init {
    bottomSheetBehavior = HorizontalBottomSheetBehavior()
  }

  override fun getLayoutId(): Int {
    return layoutId
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    val intent = intent
    // Returning here skips the sheet callback and hideable setup, so hiding the sheet would not
    // finish the activity.
    if (intent == null) {
      WeMeetLog.fault("Log", "intent is unexpected null!")
      return
    }
    bottomSheetBehavior.setBottomSheetCallback(bottomSheetCallback)
    // Being hideable lets the sheet reach state 5, which the callback turns into finish().
    bottomSheetBehavior.isHideable = true
  }

  override fun onResume() {
    super.onResume()
    applyWindowLayout()
    // Reading this property runs its getter, which registers the observer; it repeats on every
    // resume and is balanced by the unregister in onPause.
    permissionHandler
  }

  override fun onPause() {
    super.onPause()
    // Stops settings-driven relayouts until the next onResume registers again.
    getContentResolver().unregisterContentObserver(settingsObserver)
    dismissLoading()
    findViewById<BonusPayView>(R.id.bonusPayView).exitLandscape()
  }

  /**
   * Five setting URIs are watched, including their descendants, and any change reapplies the
   * window layout.
   */
  private val permissionHandler: Unit
    private get() {
      getContentResolver().registerContentObserver(
        Settings.System.getUriFor("navigationbar_is_min"),
        true,
        settingsObserver
      )
      getContentResolver().registerContentObserver(
        Settings.Global.getUriFor("navigationbar_is_min"),
        true,
        settingsObserver
      )
      getContentResolver().registerContentObserver(
        Settings.Secure.getUriFor("navigation_gesture_on"),
        true,
        settingsObserver
      )
      getContentResolver().registerContentObserver(
        Settings.Global.getUriFor("force_fsg_nav_bar"),
        true,
        settingsObserver
      )
      getContentResolver().registerContentObserver(
        Settings.Global.getUriFor("manual_hide_navigationbar"),
        true,
        settingsObserver
      )
    }

  override fun onConfigurationChanged(newConfig: Configuration) {
    super.onConfigurationChanged(newConfig)
    applyWindowLayout()
  }

  /**
   * 根据横竖屏调整窗口的大小、位置和背景
   */
  private fun applyWindowLayout() {
    val isLandscapeTemp = resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE
    if (isLandscape && !isLandscapeTemp) {
      findViewById<BonusPayView>(R.id.bonusPayView).exitLandscape()
      isLandscape = false
    } else if (!isLandscape && isLandscapeTemp) {
      findViewById<BonusPayView>(R.id.bonusPayView).enterLandscape()
      isLandscape = true
    }
    val lp = window.attributes
    val view = window.decorView
    val dm = DisplayMetrics()
    // Real metrics include the system-bar areas, so the status bar height is subtracted explicitly
    // below.
    window.windowManager.defaultDisplay.getRealMetrics(dm)
    val topInset: Int = DeviceInfo.getStatusBarHeight()
    if (isLandscapeTemp) {
      // Example: a 2400x1080 landscape display with an 80px status bar and a 1000px width
      // dimension gives height 1000, width 1000, x 1400 and y 80.
      lp.height = dm.heightPixels - topInset
      lp.width = resources.getDimensionPixelSize(R.dimen.red_packet_window_width_land)
      // When the panel is as wide as the display or wider, x is clamped to 0.
      lp.x = if (dm.widthPixels - lp.width <= 0) 0 else dm.widthPixels - lp.width
      lp.y = topInset
      findViewById<BonusPayView>(R.id.bonusPayView).setBackgroundResource(R.drawable.red_packet_land_bg_corner)
      findViewById<HeaderView>(R.id.bonusPayHeaderView).setBackgroundResource(
        R.drawable.red_packet_land_header_view_bg
      )
      window.setWindowAnimations(R.style.dialogWindowAnimLand)
      ((findViewById<BonusPayView>(R.id.bonusPayView).getLayoutParams() as CoordinatorLayout.LayoutParams)).setBehavior(
        bottomSheetBehavior
      )
      // Peek height is 60% of the panel width, so a width of 1000 gives 600.
      bottomSheetBehavior.setPeekHeight((lp.width * 0.6).toInt())
      // 3: expanded
      bottomSheetBehavior.setState(3)
    } else {
      // Portrait example: 2400 tall with an 80px status bar and a 120px navigation bar gives a
      // height of 2200; a non-positive result is clamped to 0.
      val height =
        dm.heightPixels - topInset - NavigationBarHelper.getNavigationBarHeight(this@BonusPayActivity)
      lp.height = if (height <= 0) 0 else height
      lp.width = dm.widthPixels
      lp.x = 0
      lp.y = topInset
      lp.gravity = Gravity.TOP
      findViewById<BonusPayView>(R.id.bonusPayView).setBackgroundResource(R.color.background_material_light)
      findViewById<HeaderView>(R.id.bonusPayHeaderView).setBackgroundResource(R.color.background_material_light)
      // Portrait uses the plain animation, and the next statement detaches the sheet behavior so
      // the view lays out without dragging.
      window.setWindowAnimations(R.style.dialogWindowAnim)
      ((findViewById<BonusPayView>(R.id.bonusPayView).getLayoutParams() as CoordinatorLayout.LayoutParams)).setBehavior(null)
    }
    // Reassigning the attributes is what pushes the edited LayoutParams to the window manager.
    window.attributes = lp
    view.requestLayout()
  }

  override fun finish() {
    super.finish()
    // The exit animation follows orientation: slide out right in landscape, down otherwise; 0
    // leaves the returning activity unanimated.
    overridePendingTransition(
      0,
      if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) R.anim.redpacket_anim_out_to_right else R.anim.redpacket_slide_out_bottom
    )
  }

  private val bottomSheetCallback: BottomSheetBehavior.BottomSheetCallback =
    object : BottomSheetBehavior.BottomSheetCallback {
      override fun onStateChanged(bottomSheet: View, newState: Int, fromUser: Boolean) {
        // 5: hidden
        if (newState == 5) {
          finish()
        }
      }

      override fun onSlide(bottomSheet: View, slideOffset: Float) {}
      // Relays the behavior's layout request to the pay view, guarded in case the view is absent
      // from the current layout.
      override fun onLayoutRequested() {
        if (findViewById<BonusPayView>(R.id.bonusPayView) != null) {
          findViewById<BonusPayView>(R.id.bonusPayView).requestLayout()
        }
      }
    }

  @WemeetModule(
    name = "app"
  )
  /**
   * Callers build the launch intent here rather than naming the activity class themselves.
   */
  companion object IntentLauncher {
    fun createIntent(context: Context): Intent {
      return Intent(context, BonusPayActivity::class.java)
    }
  }
}
