/*
 * Shows a user's avatar as a circular image, as a built-in default picture or as the nickname
 * drawn in text, with the choice driven by callbacks from an attached AvatarViewModel. setUser and
 * clearUser go through loadAvatar, which records the user's unique id and binds the user to the
 * view model, or keeps it in pendingUser until onViewModelAttached binds it. The view model
 * answers through onAvatarBitmap, onAvatarUri or onNickName. Each callback carries a unique id and
 * is applied only while it matches currentUniqueId, so late answers for an earlier user are
 * dropped.
 */
package com.tencent.wemeet.sdk.meeting

import android.content.Context
import android.content.res.Configuration
import android.graphics.Bitmap
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.tencent.wemeet.ktextensions.disableGrayScaleEffect
import com.tencent.wemeet.sdk.BuildConfig
import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.appcommon.WeMeetLog
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.appcommon.mvvm.MVVMView
import com.tencent.wemeet.sdk.appcommon.mvvm.getViewModel
import com.tencent.wemeet.sdk.appcommon.mvvm.isViewModelAttached
import com.tencent.wemeet.sdk.base.widget.CircularImageView
import com.tencent.wemeet.sdk.base.widget.setCircularImageBitmap
import com.tencent.wemeet.sdk.base.widget.setCircularImageResource
import com.tencent.wemeet.sdk.meeting.premeeting.login.avatar.AvatarViewModel

@WemeetModule(name = "app")
public open class AvatarView : ConstraintLayout, MVVMView<AvatarViewModel>, AvatarViewModel.AvatarListener {

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        inflate(context, R.layout.view_user_avatar, this)
    }

    /**
     * Id of the user last passed to loadAvatar; it is "" for the empty user.
     */
    private var currentUniqueId = ""

    private fun getTextSize(): Float {
        // Before the first measure, measuredHeight is 0, so the height from the layout params is
        // used instead.
        val viewHeight = if (measuredHeight == 0) layoutParams.height else measuredHeight
        // The text is sized to the view's height, so a 70 px tall view gets 20 px text.
        return viewHeight / 3.5f
    }

    public override fun onViewModelAttached(vm: AvatarViewModel) {
        super.onViewModelAttached(vm)
        // The listener is set before the pending user is bound, so answers for that user reach
        // this view.
        getViewModel().listener = this
        // a user set before the view model was attached is loaded now
        pendingUser?.let {
            getViewModel().bindUser(it)
            pendingUser = null
        }
    }

    override fun getViewModelType(): Int = 16

    /**
     * Hides the image and shows the name as text, sized from the view's current height.
     */
    private fun setDefaultAvatar(name: String) {
        findViewById<CircularImageView>(R.id.ivAvatarCircle).visibility = View.INVISIBLE
        findViewById<TextView>(R.id.tvDefaultAvatar).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tvDefaultAvatar).text = name
        findViewById<TextView>(R.id.tvDefaultAvatar).setTextSize(
            TypedValue.COMPLEX_UNIT_PX,
            getTextSize()
        )

        WeMeetLog.i("Log", "$this: uniqueId = $currentUniqueId, name = $name")
    }

    private var pendingUser: Variant.Map? = null
    public fun setUser(user: Variant.Map) {
        // Loads the result of user.copy() instead of the caller's map.
        loadAvatar(user.copy())
    }

    protected fun clearUser() {
        // Loads the shared emptyUser sentinel, which bindUser turns into a reset of the view
        // model.
        loadAvatar(emptyUser)
    }

    /**
     * Compares by identity, so only the emptyUser instance counts as empty, not any other map
     * without entries.
     */
    private fun Variant.Map.isEmptyUser() = this === emptyUser

    public fun clearAvatar() {
        findViewById<CircularImageView>(R.id.ivAvatarCircle).disableGrayScaleEffect()
    }

    public fun setDefaultBitmap(bitmap: Bitmap) {
        findViewById<CircularImageView>(R.id.ivAvatarCircle).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tvDefaultAvatar).visibility = View.INVISIBLE
        findViewById<CircularImageView>(R.id.ivAvatarCircle).setCircularImageBitmap(bitmap)
    }

    private val Variant.Map?.uniqueId: String
        get() = if (this == null || this.isEmptyUser()) "" else "${this.getString(AVATAR_APP_ID)}_${this.getString(AVATAR_APP_UID)}"

    private fun loadAvatar(user: Variant.Map) {
        // The debug log is skipped in the publish_release build type.
        if (BuildConfig.BUILD_TYPE != "publish_release") {
            WeMeetLog.d(
                "Log",
                "load avatar: user = $user, self = ${user.isEmptyUser()}, this = $this"
            )
        }
        // The id is updated before binding, so answers for the new user pass doIfCurrent and any
        // still pending for the previous user are dropped.
        currentUniqueId = user.uniqueId
        if (isViewModelAttached()) {
            getViewModel().bindUser(user)
        } else {
            // Only the latest user is kept, and onViewModelAttached binds it once a view model
            // arrives.
            pendingUser = user
        }
    }

    private fun AvatarViewModel.bindUser(user: Variant.Map) {
        // The empty user resets the view model. Any other user is sent with the same key that
        // doIfCurrent checks against.
        if (user === emptyUser) reset()
        else setUserInfo(user, uniqueId = user.uniqueId)
    }

    override fun onAvatarBitmap(uniqueId: String, url: String, bitmap: Bitmap) {
        doIfCurrent(uniqueId) {
            findViewById<CircularImageView>(R.id.ivAvatarCircle).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tvDefaultAvatar).visibility = View.INVISIBLE
            findViewById<CircularImageView>(R.id.ivAvatarCircle).setCircularImageBitmap(bitmap)

            if (BuildConfig.BUILD_TYPE != "publish_release") {
                WeMeetLog.d(
                    "Log",
                    "$this: loaded: uniqueId = $uniqueId, url = $url, bitmap = $bitmap"
                )
            }
        }
    }

    override fun onAvatarUri(uniqueId: String, defaultAvatarName: String) {
        doIfCurrent(uniqueId) {
            if (BuildConfig.BUILD_TYPE != "publish_release") {
                WeMeetLog.d(
                    "Log",
                    "$this: loaded: uniqueId = $uniqueId, defaultAvatarName = $defaultAvatarName"
                )
            }
            findViewById<CircularImageView>(R.id.ivAvatarCircle).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tvDefaultAvatar).visibility = View.INVISIBLE

            // Maps each known default name to its drawable. An unknown name is logged as a fault
            // and falls back to the VoIP picture.
            when (defaultAvatarName) {
                DEFAULT_AVATAR_NAME_PSTN -> findViewById<CircularImageView>(R.id.ivAvatarCircle).setCircularImageResource(
                    R.drawable.default_avatar_pstn
                )
                DEFAULT_AVATAR_NAME_VOIP -> findViewById<CircularImageView>(R.id.ivAvatarCircle).setCircularImageResource(
                    R.drawable.default_avatar_voip
                )
                DEFAULT_AVATAR_NAME_SIP -> findViewById<CircularImageView>(R.id.ivAvatarCircle).setCircularImageResource(
                    R.drawable.default_avatar_sip
                )
                else -> {
                    WeMeetLog.fault("Log", "invalid default avatar name: $defaultAvatarName")
                    findViewById<CircularImageView>(R.id.ivAvatarCircle).setCircularImageResource(
                        R.drawable.default_avatar_voip
                    )
                }
            }
        }
    }

    override fun onNickName(uniqueId: String, text: String) {
        doIfCurrent(uniqueId) {
            setDefaultAvatar(text)
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration?) {
        super.onConfigurationChanged(newConfig)
        // The resize is posted so it runs later, when the height reflects the new configuration,
        // and not during the configuration callback.
        post {
            findViewById<TextView>(R.id.tvDefaultAvatar).setTextSize(
                TypedValue.COMPLEX_UNIT_PX,
                getTextSize()
            )
        }
    }

    // results for another user than the current one are ignored
    private fun doIfCurrent(uniqueId: String, block: () -> Unit) {
        if (currentUniqueId == uniqueId) {
            block()
        }
    }

    @WemeetModule(name = "app")
    companion object {
        /**
         * AVATAR_APP_ID and AVATAR_APP_UID are the keys whose values are joined into a user's
         * unique id.
         */
        const val AVATAR_APP_ID = "app_id"
        const val AVATAR_APP_UID = "app_uid"
        /**
         * A sentinel that is compared by reference, so it must never be handed out as a real user.
         */
        private val emptyUser: Variant.Map = Variant.newMap()

        // 默认头像名
        private const val DEFAULT_AVATAR_NAME_PSTN = "default_avatar_pstn"
        private const val DEFAULT_AVATAR_NAME_SIP = "default_avatar_sip"
        private const val DEFAULT_AVATAR_NAME_VOIP = "default_avatar_voip"
    }
}
