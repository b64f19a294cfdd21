/*
 * Chat record screen that sends numeric actions to a StatefulViewModel and gets results back
 * through VMProperty callbacks. After inflation it wires the header's back and clear buttons and
 * pull-to-refresh. Once the view model attaches, it forwards the activity's intent extras and
 * hands the view model to the list. The callbacks fill the header and empty-state text, update the
 * list and switch between the list and the empty view; after a successful clear they finish the
 * activity.
 */
package com.tencent.wemeet.sdk.meeting.premeeting.chat

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.appcommon.StatefulViewModel
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.appcommon.WeMeetLog
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.appcommon.mvvm.MVVMView
import com.tencent.wemeet.sdk.appcommon.mvvm.activity
import com.tencent.wemeet.sdk.appcommon.mvvm.viewModel
import com.tencent.wemeet.sdk.appcommon.mvvm.annotation.VMProperty
import com.tencent.wemeet.sdk.base.widget.HeaderView
import com.tencent.wemeet.sdk.util2.toVariant

@WemeetModule(name = "app")
class ChatRecordView : ConstraintLayout, MVVMView<StatefulViewModel> {

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet?=null, defStyleAttr: Int=0) :
            super(context, attrs, defStyleAttr)

    override fun getViewModelType(): Int = 48

    private fun setupViews() {
        findViewById<HeaderView>(R.id.headerView).apply {
            setLeftImage(R.drawable.back_normal)
            setLeftClickListener{
                activity.finish()
            }

            // The right slot's text arrives later from onBindUiData; tapping it sends the
            // clear-all action.
            setRightTextImage(0)
            setRightTextColor(ContextCompat.getColor(context, R.color.main_theme_red))
            setRightClickListener { requestClearAll() }
        }
        // The spinner is switched on here and switched off only in onUpdateMsgList, so it stays
        // visible until the view model delivers a list.
        findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).setOnRefreshListener {
            findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).isRefreshing = true
            viewModel.handle(2)
        }
    }

    /**
     * Child views can be looked up only after inflation has finished, so wiring happens here.
     */
    override fun onFinishInflate() {
        super.onFinishInflate()
        setupViews()
    }

    override fun onViewModelAttached(vm: StatefulViewModel) {
        super.onViewModelAttached(vm)
        // Runs only when the launching intent has extras: the extras go to the view model as
        // action 5, and their meeting_id entry goes to the list.
        activity.intent?.extras?.toVariant()?.apply {
            viewModel.handle(5, this)
            findViewById<ChatRecordListView>(R.id.chatRecordListView).setMeetingId(getString("meeting_id"))
        }
        // Set even when there are no extras, so the list always receives the view model.
        findViewById<ChatRecordListView>(R.id.chatRecordListView).setChattingViewModel(viewModel)
    }

    private fun requestClearAll() {
        viewModel.handle(3)
    }

    /**
     * On success the empty view is shown, the list is hidden and refreshed, and the activity
     * closes. On failure only a log line is written and the screen stays as it is.
     */
    @VMProperty(name = 120046)
    fun onClearMsgList(clearRet: Boolean) {
        if (clearRet) {
            findViewById<TextView>(R.id.emptyView).visibility = VISIBLE
            findViewById<ChatRecordListView>(R.id.chatRecordListView).visibility = GONE
            findViewById<ChatRecordListView>(R.id.chatRecordListView).refresh()
            activity.finish()
        } else {
            WeMeetLog.i("Log", "clear msg list error")
        }
    }

    /**
     * Stops the refresh spinner, then gives the map to the list. The item count after that update
     * picks the visible view: zero shows the empty view, any other count shows the list.
     */
    @VMProperty(name = 120045)
    fun onUpdateMsgList(newValue: Variant.Map) {
        findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).isRefreshing = false
        findViewById<ChatRecordListView>(R.id.chatRecordListView).updateMessages(newValue)
        if (findViewById<ChatRecordListView>(R.id.chatRecordListView).getItemCount() == 0) {
            findViewById<TextView>(R.id.emptyView).visibility = VISIBLE
            findViewById<ChatRecordListView>(R.id.chatRecordListView).visibility = GONE
        } else {
            findViewById<TextView>(R.id.emptyView).visibility = GONE
            findViewById<ChatRecordListView>(R.id.chatRecordListView).visibility = VISIBLE
        }
    }
    /**
     * Fills the header title, the clear-all text and the empty-state message from the
     * record_title, record_clear_all and record_empty entries.
     */
    @VMProperty(name = 120047)
    fun onBindUiData(data: Variant.Map) {
        findViewById<HeaderView>(R.id.headerView).setMiddleText(data.getString("record_title"))
        findViewById<HeaderView>(R.id.headerView).setRightText(data.getString("record_clear_all"))
        findViewById<TextView>(R.id.emptyView).setText(data.getString("record_empty"))
    }
}
