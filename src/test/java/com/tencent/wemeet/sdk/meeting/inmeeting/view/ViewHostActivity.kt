package com.tencent.wemeet.sdk.meeting.inmeeting.view

import android.content.Intent
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.tencent.wemeet.sdk.appcommon.CoreStandIn
import com.tencent.wemeet.sdk.base.BaseActivity
import com.tencent.wemeet.sdk.meeting.inmeeting.idle
import com.tencent.wemeet.sdk.meeting.inmeeting.loadCore
import org.robolectric.Robolectric

/** Shows the layout of the "layout" extra, for the in-meeting views that wait for the meeting screen. */
class ViewHostActivity : BaseActivity() {
    override fun getLayoutId() = intent.getIntExtra("layout", 0)

    override fun setContentView(layoutResID: Int) {
        if (layoutResID != 0) super.setContentView(layoutResID)
    }
}

fun host(layout: Int = 0): ViewHostActivity {
    loadCore()
    val intent = Intent(ApplicationProvider.getApplicationContext(), ViewHostActivity::class.java).putExtra("layout", layout)
    return Robolectric.buildActivity(ViewHostActivity::class.java, intent).setup().get().also { idle() }
}

/** Shows [view] in [host] the way a layout would: bound to its view model, then attached. */
fun <V : View> show(host: ViewHostActivity, view: V): V {
    host.mvvmLifecycle.bind(view)
    host.findViewById<ViewGroup>(android.R.id.content).addView(view, ViewGroup.LayoutParams(1080, 1920))
    idle()
    return view
}

fun vm(type: Int) = CoreStandIn.viewModel(type)

fun push(type: Int, prop: Int, value: Any?) {
    CoreStandIn.pushProp(vm(type), prop, value)
    idle()
}

fun actions(type: Int) = CoreStandIn.actions(vm(type))

/** The first view under [root] showing [text]. */
fun View.withText(text: String): View = all().first { it is TextView && it.text.toString() == text }

fun View.all(): List<View> = listOf(this) + ((this as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { g.getChildAt(it).all() } } ?: emptyList())

/**
 * Clicks the nearest of this view and its parents that listens for clicks, or taps the list row
 * that holds it (list rows take taps through a gesture detector).
 */
fun View.tap() {
    var view: View? = this
    while (view != null && !view.hasOnClickListeners() && view.parent !is RecyclerView) view = view.parent as? View
    if (view!!.hasOnClickListeners()) {
        view.performClick()
    } else {
        val time = SystemClock.uptimeMillis()
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 1f, 1f, 0))
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 10, MotionEvent.ACTION_UP, 1f, 1f, 0))
    }
    idle()
}

/** Measures and lays this view out at [width] x [height], as a screen would. */
fun View.lay(width: Int = 1080, height: Int = 1920) {
    measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY))
    layout(0, 0, width, height)
    idle()
}
