/*
 * Inflates a vertical page once in init and rebuilds its option rows from the view model's
 * property each time that property arrives. The view model is reached through the MVVMView
 * binding, and each row's tap hands its own option map back as the action payload. Back and close
 * are wired apart: back through the callback from setCallBack, close through
 * setCloseClickListener.
 */
package com.tencent.wemeet.sdk.meeting.inmeeting.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.LinearLayout
import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.appcommon.StatefulViewModel
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.appcommon.mvvm.MVVMView
import com.tencent.wemeet.sdk.appcommon.mvvm.annotation.VMProperty
import com.tencent.wemeet.sdk.appcommon.mvvm.viewModel

/**
 * The host's chat settings page (view model 152): who may chat, one row an option of property
 * 170051 ({content, checked}, the checked one marked); a tap sends action 0 with the option. Back
 * reaches the [ChatSettingCallback]; the close icon shows only with a close listener.
 */
@WemeetModule(name = "app")
class ChatSettingView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs), MVVMView<StatefulViewModel> {

    override fun getViewModelType() = 152

    @WemeetModule(name = "app")
    interface ChatSettingCallback {
        fun onBack()
    }

    private var callback: ChatSettingCallback? = null

    init {
        orientation = VERTICAL
        LayoutInflater.from(context).inflate(R.layout.layout_chat_setting, this, true)
        // The callback is read at click time, so it may be set later; with none set, back does
        // nothing.
        findViewById<LinearLayout>(R.id.back).setOnClickListener { callback?.onBack() }
    }

    @VMProperty(name = 170051)
    fun onChatModes(list: Variant.List) {
        val rows = findViewById<LinearLayout>(R.id.chatSettingRows)
        rows.removeAllViews()
        list.forEachIndexed { index, entry ->
            val option = entry.asMap().copy()
            rows.addView(ChatModeSettingItemView(context).apply {
                bindItem(option.getString("content"), option.getBoolean("checked"), index.toString())
                setOnClickListener { viewModel.handle(0, option) }
            })
        }
    }

    fun setCallBack(callback: ChatSettingCallback) {
        this.callback = callback
    }

    fun setCloseClickListener(l: OnClickListener?) {
        // Passing null hides the icon and clears its listener.
        findViewById<ImageView>(R.id.close).visibility = if (l != null) VISIBLE else GONE
        findViewById<ImageView>(R.id.close).setOnClickListener(l)
    }
}
