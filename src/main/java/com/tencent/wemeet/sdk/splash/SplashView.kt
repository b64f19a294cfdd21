/*
 * Shows a splash screen whose background, entry icon, ad label and skip text are set from
 * view-model properties, and turns taps into view-model events. The view model pushes its values
 * through the @VMProperty methods, and initUi sends an event back when the expected image files
 * are missing. Taps on the skip text, the background and the icon each send their own code to the
 * view model. When the view model's state map reaches state 2, onStateChange reads a reason and
 * either follows a scheme or starts SplashWebActivity, then finishes the host activity.
 */
package com.tencent.wemeet.sdk.splash

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.tencent.wemeet.ktextensions.setOnThrottleClickListener
import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.appcommon.StatefulViewModel
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.appcommon.WeMeetLog
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.appcommon.mvvm.MVVMView
import com.tencent.wemeet.sdk.appcommon.mvvm.annotation.VMProperty
import com.tencent.wemeet.sdk.appcommon.mvvm.getActivity
import com.tencent.wemeet.sdk.appcommon.mvvm.getViewModel
import com.tencent.wemeet.sdk.base.widget.WaterMarkTextView
import com.tencent.wemeet.sdk.modules.navigate2
import com.tencent.wemeet.sdk.util.DeviceInfo
import com.tencent.wemeet.sdk.util.FileUtil
import com.tencent.wemeet.sdk.util.ImageLoader

@WemeetModule(name = "app")
class SplashView @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr), View.OnClickListener, MVVMView<StatefulViewModel> {

    override fun getViewModelType(): Int = 210

    override fun onFinishInflate() {
        super.onFinishInflate()
        // Moves the skip text down by the status bar height so it is not drawn under the bar; the
        // cast needs the layout to give it margin layout params.
        val marginTop = DeviceInfo.getStatusBarHeight()
        (findViewById<TextView>(R.id.tv_skip).layoutParams as ViewGroup.MarginLayoutParams).topMargin = marginTop
        // One listener serves all three views, and onClick tells them apart by id.
        findViewById<TextView>(R.id.tv_skip).setOnThrottleClickListener(this)
        findViewById<ImageView>(R.id.iv_slash_enter).setOnThrottleClickListener(this)
        findViewById<ImageView>(R.id.iv_splash_background).setOnThrottleClickListener(this)
    }

    override fun onClick(v: View) {
        // Taps on any other id send nothing.
        when (v.id) {
            (R.id.tv_skip) -> getViewModel(this).handle(710031)
            (R.id.iv_splash_background) -> getViewModel(this).handle(710030)
            (R.id.iv_slash_enter) -> getViewModel(this).handle(710029)
        }
    }

    override fun onStateChange(value: Variant.Map) {
        super.onStateChange(value)
        WeMeetLog.i("Log", "splash res, state=$value")
        // Only state 2 acts; any other state is only logged.
        if (value.getInt("state") == 2) {
            val data = value["data"].asMap()
            when (data.getInt("reason")) {
                1, 2 -> {
                    navigate2(getActivity(this), data.getString("scheme"))
                }
                // The web page gets the url, the scheme to open when it finishes, and a cookie
                // built as "ticket=" plus the sig value.
                3, 4 -> {
                    val intent = Intent(getActivity(this), SplashWebActivity::class.java).also {
                        it.putExtra("url", data.getString("url"))
                        it.putExtra("scheme", data.getString("scheme"))
                        it.putExtra("cookie", "ticket=" + data.getString("sig"))
                    }
                    getActivity(this).startActivity(intent)
                }
                6 -> {
                    navigate2(getActivity(this), data.getString("scheme"))
                }
                // Reason 7 also reads two values from the nested router_data map and passes them
                // as longs in a Bundle.
                7 -> {
                    val routerData = data["router_data"].asMap()
                    navigate2(getActivity(this), data.getString("scheme"), Bundle().also {
                        it.putLong("time_stamp", routerData.getInteger("time_stamp"))
                        it.putLong("scheme_router_action", routerData.getInteger("scheme_router_action"))
                    })
                }
            }
            // This runs for every reason, including reasons with no branch, so state 2 always
            // closes the splash activity.
            getActivity(this).finish()
        }
    }

    @VMProperty(name = 710010)
    fun setSkipText(skipBtnText: String) {
        WeMeetLog.i("Log", "splash res , $skipBtnText")
        findViewById<TextView>(R.id.tv_skip).text = skipBtnText
    }

    @VMProperty(name = 710012)
    fun initUi(newValue: Variant.Map) {
        WeMeetLog.i("Log", "splash res , $newValue")
        // Key 710017 says whether an entry icon is expected, while the two paths are checked on
        // disk.
        val iconExist = newValue.getBoolean(710017L)
        val bgExist = FileUtil.isExistingFile(newValue.getString(710021L))
        val iconFilePath = FileUtil.isExistingFile(newValue.getString(710018L))
        // Fails when the background file is missing, or when an icon is expected but its file is
        // missing. For example, icon expected, background present and icon absent reports 710032
        // but still shows the background. The method carries on after reporting.
        if (!(bgExist && (!iconExist || iconFilePath))) {
            // path not exist , error
            WeMeetLog.e("Log", "splash res error, path invalid")
            getViewModel(this).handle(710032)
        }
        if (bgExist) {
            ImageLoader.display("file://" + newValue.getString(710021L),
                    findViewById<ImageView>(R.id.iv_splash_background))
        }
        if (iconExist && iconFilePath) {
            ImageLoader.display("file://" + newValue.getString(710018L),
                    findViewById<ImageView>(R.id.iv_slash_enter))
        }
        // Visibility follows only the expected flag, so an expected icon whose file is missing
        // stays visible with no image loaded.
        findViewById<ImageView>(R.id.iv_slash_enter).visibility = if (iconExist) View.VISIBLE else View.GONE
        val adType = newValue.getInteger(710015L)
        findViewById<WaterMarkTextView>(R.id.tv_ad).text = newValue.getString(710016L)
        // Only ad type 1 shows the label; any other value hides it, though its text is still set.
        findViewById<WaterMarkTextView>(R.id.tv_ad).visibility = when (adType) {
            1L -> View.VISIBLE
            else -> View.GONE
        }
        // Applies only to the background and the icon; the skip text keeps its click listener
        // either way.
        val clickable = newValue.getBoolean(710022L)
        findViewById<ImageView>(R.id.iv_splash_background).isClickable = clickable
        findViewById<ImageView>(R.id.iv_slash_enter).isClickable = clickable
    }

}
