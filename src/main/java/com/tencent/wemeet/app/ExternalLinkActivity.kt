/*
 * Routes an incoming link intent and then finishes at once. When AppManager is initialized, the
 * privacy agreement is granted and some activity is already on the stack, the intent goes to
 * handleUriJumping. In every other case StartupActivity is started with FLAG_ACTIVITY_CLEAR_TOP
 * and the same data Uri.
 */
package com.tencent.wemeet.app

import android.content.Intent
import android.os.Bundle
import com.tencent.wemeet.ktextensions.isPrivacyAgreementGranted
import com.tencent.wemeet.sdk.AppManager
import com.tencent.wemeet.sdk.appcommon.WeMeetLog
import com.tencent.wemeet.sdk.base.ActivityStack
import com.tencent.wemeet.sdk.base.BaseActivity

class ExternalLinkActivity(
    private val layoutId: Int = R.layout.activity_startup,
) : BaseActivity() {

    override fun getLayoutId(): Int = layoutId

    override fun onCreate(savedInstanceState: Bundle?) {
        // Routing, including the finish() call, happens before super.onCreate runs.
        readIntentExtras(intent)
        super.onCreate(savedInstanceState)
    }

    private fun readIntentExtras(intent: Intent?) {
        WeMeetLog.i("Log", "intent: $intent, initialized: ${AppManager.isInitialized}, permission granted: ${isPrivacyAgreementGranted()}")
        if (AppManager.isInitialized && isPrivacyAgreementGranted()) {
            // Initialized and consented, but with no activity on the stack, the link is still sent
            // through StartupActivity rather than handled directly.
            if (ActivityStack.isEmpty) {
                // 没有Activity
                startActivity(
                    Intent(
                        this, StartupActivity::class.java
                    )
                        .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                        .setData(
                            intent?.data
                        )
                )
            } else {
                // 只要有Activity，就走跳转处理流程
                handleUriJumping(intent)
            }
        } else {
            startActivity(
                Intent(
                    this, StartupActivity::class.java
                )
                    .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    .setData(
                        intent?.data
                    )
            )
        }
        // Every branch reaches this line, so the activity always asks to finish after routing.
        finish()
    }

    /**
     * Returns false for this activity, turning off the launch check that BaseActivity performs.
     */
    override fun needsLaunchCheck() = false

    companion object

}
