/*
 * Shows the chat image preview as a fullscreen screen with no title bar, using the layout id given
 * to its constructor. getLayoutId hands that id to the base class. onPreCreate removes the title
 * before the base setup runs, and onRestoreState sets the fullscreen flag after the base state
 * restore.
 */
package com.tencent.wemeet.sdk.meeting.inmeeting.view.photoview

import android.os.Bundle
import android.view.Window
import android.view.WindowManager
import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.base.BaseActivity

@WemeetModule(name = "app")
class ChattingImagePreviewActivity(private val layoutResId: Int = R.layout.activity_chat_image_preview) : BaseActivity() {
    
    @WemeetModule(name = "app")
    companion object {

    }

    protected override fun getLayoutId(): Int {
        return layoutResId
    }

    /**
     * Requests a window without a title bar before the base setup runs.
     * @param savedInstanceState
     */
    protected override fun onPreCreate(savedInstanceState: Bundle?) {
        // Window features must be requested before content is added, so this call comes before the
        // base setup.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        super.onPreCreate(savedInstanceState)
    }

    /**
     * Shows the preview in fullscreen.
     * @param savedInstanceState
     */
    protected override fun onRestoreState(savedInstanceState: Bundle?) {
        super.onRestoreState(savedInstanceState)
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN)
    }

}
