/*
 * Sets up the language picker's header after the base activity's own initViews has run, giving the
 * header this activity and then its title.
 */
package com.tencent.wemeet.sdk.meeting.settings.language

import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.base.BaseActivity
import com.tencent.wemeet.sdk.base.widget.HeaderView

/** The language picker (route wemeet://page/language_select): a header whose back button closes it. */
@WemeetModule(name = "app")
class LanguageSelectListActivity : BaseActivity() {
    override fun getLayoutId() = R.layout.activity_language_select_list

    override fun initViews() {
        // The base setup comes first, and the header is changed only after it.
        super.initViews()
        findViewById<HeaderView>(R.id.headerView).run {
            setDefault(this@LanguageSelectListActivity)
            setMiddleText(R.string.language_select_title)
        }
    }
}
