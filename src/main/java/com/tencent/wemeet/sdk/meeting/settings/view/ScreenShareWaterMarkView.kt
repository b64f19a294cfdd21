/*
 * Renders the screen-share watermark settings screen from a map that its view model pushes, and
 * sends the user's choices back to that view model as numbered events. During inflation it copies
 * the activity's intent extras into initialState and wires click listeners. When the view model
 * attaches, a non-empty initialState is forwarded, so the attach has to follow inflation for the
 * extras to reach it. Each update to property 496 repaints texts, the checkbox, the enabled state
 * and the selected row style. The bubble controller shows the help tip, and it is dismissed
 * through touch handling and the back button.
 */
package com.tencent.wemeet.sdk.meeting.settings.view

import android.content.Context
import android.content.Intent
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat

import com.tencent.wemeet.ktextensions.setRightCompoundDrawablesWithIntrinsicBounds
import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.appcommon.StatefulViewModel
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.appcommon.mvvm.MVVMView
import com.tencent.wemeet.sdk.appcommon.mvvm.annotation.VMProperty
import com.tencent.wemeet.sdk.appcommon.mvvm.activity
import com.tencent.wemeet.sdk.appcommon.mvvm.viewModel
import com.tencent.wemeet.sdk.base.widget.HeaderView
import com.tencent.wemeet.sdk.meeting.premeeting.schedule.view.TopBubbleView
import com.tencent.wemeet.sdk.util.DimensionUtil
import com.tencent.wemeet.sdk.util2.toVariant

import java.util.HashMap

/**
 * Serves as the click listener for the checkbox, both style rows and the business text, so onClick
 * tells the sources apart by view id.
 */
@WemeetModule(name = "app")
class ScreenShareWaterMarkView(context: Context, attrs: AttributeSet) :
    ConstraintLayout(context, attrs), MVVMView<StatefulViewModel>, View.OnClickListener {

    /**
     * Mirrors the style last rendered from key 501, with 0 for single row and 1 for multi row. It
     * starts at 0, so before the first update a tap on the single row sends nothing.
     */
    private var styleIndex: Int = 0

    /**
     * Shared by the help icon listener, touch interception, layout and the back button, so they
     * all act on the same tip.
     */
    private val bubbleController = TopBubbleView.BubbleController()

    override fun onFinishInflate() {
        super.onFinishInflate()
        // Extras are captured here so that initialState is filled before onViewModelAttached reads
        // it.
        applyIntentExtras(activity.intent)
        val headerView = findCachedView<HeaderView>(R.id.waterMarkSettingHeader)
        // The dimension resource is converted to pixels because the header takes a float text
        // size.
        headerView.setMiddleTextSize(DimensionUtil.dimenToPx(R.dimen.schedule_common_text_size).toFloat())
        headerView.setLeftClickListener(OnClickListener { activity.finish() })
        headerView.setRightImage(false)
        headerView.setLeftClickListener { onHeaderBackClick() }
        // The checkbox, both style rows and the business text all route their clicks to onClick
        // below.
        val checkBox = findCachedView<CheckBox>(R.id.waterMarkSettingCheckbox)
        checkBox.setOnClickListener(this)
        val singleLayout = findCachedView<ConstraintLayout>(R.id.waterMarkSettingSingleLayout)
        singleLayout.setOnClickListener(this)
        val multiLayout = findCachedView<ConstraintLayout>(R.id.waterMarkSettingMultiLayout)
        multiLayout.setOnClickListener(this)
        val include = findCachedView<TextView>(R.id.waterMarkSettingBusinessText)
        include.setOnClickListener(this)
    }

    /**
     * CheckBox toggles itself before its click listener runs, so event 537 carries the new checked
     * state. Example: with styleIndex 1, tapping the single row sends 539 with 0, while tapping
     * the multi row sends nothing.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.waterMarkSettingCheckbox -> {
                viewModel.handle(537, Variant.ofBoolean(findCachedView<CheckBox>(R.id.waterMarkSettingCheckbox).isChecked))
            }
            R.id.waterMarkSettingSingleLayout -> {
                if (styleIndex != 0) {
                    viewModel.handle(539, Variant.ofInt(0))
                }
            }
            R.id.waterMarkSettingMultiLayout -> {
                if (styleIndex != 1) {
                    viewModel.handle(539, Variant.ofInt(1))
                }
            }
            R.id.waterMarkSettingBusinessText -> {
                // Event 540 is sent without a payload.
                viewModel.handle(540)
            }
        }
    }

    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        // The bubble state is queried before the default handling runs
        val isShowing = bubbleController.isShowing()
        // While the tip is visible, returning true takes the gesture away from the children and
        // routes it to onTouchEvent, which dismisses the tip. A tap then closes the bubble instead
        // of activating whatever lies under the finger.
        return super.onInterceptTouchEvent(ev) || isShowing
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        // The dismiss runs before the default handling, and the result of the default handling is
        // still returned.
        bubbleController.dismiss()
        return super.onTouchEvent(event)
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        // Runs after the children are positioned, so the controller can re-place the tip against
        // the new layout.
        bubbleController.updatePosition()
    }

    /**
     * Filled from keys 511 and 512 earlier in the same update that renders the style case, so the
     * caption under the image matches the current data.
     */
    private var singleStyleText = ""
    private var multiStyleText = ""
    /**
     * Identifies the bound view model type by number.
     */
    override fun getViewModelType(): Int {
        return 228
    }

    override fun onViewModelAttached(vm: StatefulViewModel) {
        super.onViewModelAttached(vm)
        // When the activity was started without extras the map is empty and no event 542 is sent.
        if (initialState.isNotEmpty()) {
            viewModel.handle(542, initialState)
        }
    }

    @VMProperty(name = 496)
    @Suppress("unused")
    fun onUiDataUpdate(data: Variant.Map) {
        // An empty map is ignored, so the previous rendering stays on screen.
        if (data.isNotEmpty()) {
            val headerView = findCachedView<HeaderView>(R.id.waterMarkSettingHeader)
            headerView.setMiddleText(data.getString(504L))
            val title = findCachedView<TextView>(R.id.waterMarkSettingTitle)
            title.text = data.getString(517L)
            val desText = findCachedView<TextView>(R.id.waterMarkSettingDesText)
            desText.text = data.getString(508L)
            val styleText = findCachedView<TextView>(R.id.waterMarkSettingStyleText)
            styleText.text = data.getString(505L)
            val singleRowStyle = findCachedView<TextView>(R.id.waterMarkSettingSingleTitle)
            singleRowStyle.text = data.getString(506L)
            val multiRowStyle = findCachedView<TextView>(R.id.waterMarkSettingMultiTitle)
            multiRowStyle.text = data.getString(507L)
            singleStyleText = data.getString(511L)
            multiStyleText = data.getString(512L)
            val bubbleTip = data.getString(502L)
            // The listener is replaced on every update so that it captures the latest tip text.
            // The clicked help icon is passed as the bubble's anchor.
            findCachedView<ImageView>(R.id.waterMarkSettingMultiHelp).setOnClickListener {
                bubbleController.show(findCachedView<TopBubbleView>(R.id.waterMarkSettingMultiBubbleTip), it, bubbleTip)
            }
            findCachedView<ImageView>(R.id.waterMarkSettingMultiHelp).visibility =
                if (data.getBoolean(514L)) VISIBLE else GONE
            val enableWaterMark = data.getBoolean(500L)
            val enableWaterMarkCheckbox = findCachedView<CheckBox>(R.id.waterMarkSettingCheckbox)
            enableWaterMarkCheckbox.isChecked = enableWaterMark

            // Disabled views do not fire their click listeners, so turning the watermark off also
            // blocks style changes and the help tip, besides greying the titles and swapping the
            // check icons.
            if (enableWaterMark) {
                findCachedView<TextView>(R.id.waterMarkSettingSingleButton)
                    .setRightCompoundDrawablesWithIntrinsicBounds(R.drawable.water_mark_check_selected)
                findCachedView<TextView>(R.id.waterMarkSettingMultiButton)
                    .setRightCompoundDrawablesWithIntrinsicBounds(R.drawable.water_mark_check_selected)
                findCachedView<TextView>(R.id.waterMarkSettingSingleTitle)
                    .setTextColor(
                        ContextCompat.getColor(
                            context,
                            R.color.schedule_common_text_color
                        )
                    )
                findCachedView<TextView>(R.id.waterMarkSettingMultiTitle)
                    .setTextColor(
                        ContextCompat.getColor(
                            context,
                            R.color.schedule_common_text_color
                        )
                    )
                findCachedView<ImageView>(R.id.waterMarkSettingMultiHelp).isEnabled = true
                findCachedView<ConstraintLayout>(R.id.waterMarkSettingSingleLayout).isEnabled =
                    true
                findCachedView<ConstraintLayout>(R.id.waterMarkSettingMultiLayout).isEnabled =
                    true
            } else {
                findCachedView<TextView>(R.id.waterMarkSettingSingleButton)
                    .setRightCompoundDrawablesWithIntrinsicBounds(R.drawable.water_mark_check_disable)
                findCachedView<TextView>(R.id.waterMarkSettingMultiButton)
                    .setRightCompoundDrawablesWithIntrinsicBounds(R.drawable.water_mark_check_disable)
                findCachedView<TextView>(R.id.waterMarkSettingSingleTitle)
                    .setTextColor(
                        ContextCompat.getColor(
                            context,
                            R.color.action_sheet_button_gray
                        )
                    )
                findCachedView<TextView>(R.id.waterMarkSettingMultiTitle)
                    .setTextColor(
                        ContextCompat.getColor(
                            context,
                            R.color.action_sheet_button_gray
                        )
                    )
                findCachedView<ImageView>(R.id.waterMarkSettingMultiHelp).isEnabled = false
                findCachedView<ConstraintLayout>(R.id.waterMarkSettingSingleLayout).isEnabled =
                    false
                findCachedView<ConstraintLayout>(R.id.waterMarkSettingMultiLayout).isEnabled =
                    false
            }
            // Only 0 and 1 are handled. Any other value leaves the visible check mark, the image,
            // the caption and styleIndex as they were.
            when (data.getInt(501L)) {
                0 -> {
                    findCachedView<TextView>(R.id.waterMarkSettingSingleButton).visibility =
                        VISIBLE
                    findCachedView<TextView>(R.id.waterMarkSettingMultiButton).visibility = GONE
                    // The preview is a TextView whose background drawable is swapped for each
                    // style.
                    findCachedView<TextView>(R.id.waterMarkSettingStyleImage).background =
                        ResourcesCompat.getDrawable(
                            resources,
                            R.drawable.water_mark_single_row_style_image,
                            null
                        )
                    // Recording the rendered style here is what lets onClick skip reselecting the
                    // current row.
                    this.styleIndex = 0
                    findCachedView<TextView>(R.id.waterMarkSettingImageText).text = singleStyleText
                }
                1 -> {
                    findCachedView<TextView>(R.id.waterMarkSettingSingleButton).visibility = GONE
                    findCachedView<TextView>(R.id.waterMarkSettingMultiButton).visibility =
                        VISIBLE
                    findCachedView<TextView>(R.id.waterMarkSettingStyleImage).background =
                        ResourcesCompat.getDrawable(
                            resources,
                            R.drawable.water_mark_multi_row_style_image,
                            null
                        )
                    this.styleIndex = 1
                    findCachedView<TextView>(R.id.waterMarkSettingImageText).text = multiStyleText
                }
            }
            // Key 521 decides whether the business row is shown at all.
            findCachedView<ConstraintLayout>(R.id.waterMarkSettingBusinessLayout).visibility =
                if (data.getBoolean(521L)
                ) VISIBLE else GONE
            val staticString =
                data.getString(519L)
            val dynamicString =
                data.getString(520L)
            // The two parts get different colours within one text. Example: static "AB" and
            // dynamic "CDE" give wm_k6 over the range 0 to 2 and wm_b7 over the range 2 to 5.
            SpannableString(staticString + dynamicString).let {
                it.setSpan(
                    ForegroundColorSpan(ContextCompat.getColor(context, R.color.wm_k6)),
                    0,
                    staticString.length,
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                )
                it.setSpan(
                    ForegroundColorSpan(ContextCompat.getColor(context, R.color.wm_b7)),
                    staticString.length,
                    it.length,
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                )
                findCachedView<TextView>(R.id.waterMarkSettingBusinessText).text = it
            }
            // Applied after the enable branch, so it overrides the multi row title colour and the
            // help icon state set there.
            if (data.getBoolean(522L)) {
                findCachedView<TextView>(R.id.waterMarkSettingMultiTitle)
                    .setTextColor(
                        ContextCompat.getColor(
                            context,
                            R.color.action_sheet_button_gray
                        )
                    )
                findCachedView<ImageView>(R.id.waterMarkSettingMultiHelp).isEnabled = false
            }
        }
    }

    /**
     * A first press hides a visible tip, and only a press with no tip showing sends event 536.
     */
    fun onHeaderBackClick() {
        if (bubbleController.isBubbleVisible()) {
            bubbleController.hide()
        } else {
            viewModel.handle(536)
        }
    }

    /**
     * Starts empty and is replaced only when the intent carries extras.
     */
    private var initialState: Variant.Map = Variant.newMap()

    private fun applyIntentExtras(intent: Intent?) {
        // A null intent or missing extras leave the empty default in place.
        intent ?: return
        intent.extras?.toVariant()?.let { initialState = it }
    }

    /**
     * Created lazily on the first lookup and kept for the life of the view.
     */
    private var viewCache: HashMap<Int, View>? = null
    /**
     * The first request for an id falls back to findViewById and stores the result, and later
     * requests reuse it. The cast to T is unchecked, so asking for an id with the wrong type fails
     * at the caller's use site.
     */
    fun <T : View> findCachedView(id: Int): T {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        return (viewCache!![id] ?: findViewById<T>(id).also {
            viewCache!![id] = it
        }) as T
    }
}
