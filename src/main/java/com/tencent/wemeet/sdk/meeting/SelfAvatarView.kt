/*
 * Avatar view that always ends with the empty user whenever a view model is attached.
 */
package com.tencent.wemeet.sdk.meeting

import android.content.Context
import android.util.AttributeSet

import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.meeting.premeeting.login.avatar.AvatarViewModel

@WemeetModule(name = "app")
public class SelfAvatarView : AvatarView {
    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    public override fun onViewModelAttached(vm: AvatarViewModel) {
        super.onViewModelAttached(vm)

        // This runs after super has set the listener and bound any pending user. It then replaces
        // that user, sets currentUniqueId to "", and resets the view model.
        clearUser()
    }
}
