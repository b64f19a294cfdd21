/*
 * Shows a list of accounts taken from the launching activity's intent extras and lets the user
 * pick one before confirming. On inflation it turns each "corp_detail" entry into a CorpInfo
 * record, keeps the auth, registration and login fields, and gives the list to AccountAdapter in a
 * vertical RecyclerView. The adapter holds a single selected position, starts on the first
 * recommended entry, and moves the highlight with partial payload rebinds. The confirm button
 * packs the selected entry and the kept fields into a Variant map for the view model, which drives
 * title, subtitle and button state through the VMProperty setters.
 */
package com.tencent.wemeet.sdk.account.view

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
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
open class AccountSelectionView(context: Context, attrs: AttributeSet) :
    ConstraintLayout(context, attrs), View.OnClickListener, MVVMView<StatefulViewModel> {

    /**
     * Null until onFinishInflate runs; onClick reads the selection through it, so a confirm before
     * then sends the default parameters.
     */
    private var adapter: AccountAdapter? = null
    /**
     * Filled from the "auth_code" extra and sent as an empty string when it stays null.
     */
    private var authCode: String? = null
    private var isRegister = false
    private var registerAuthCode: String = ""
    private var phone: String = ""
    private var area: String = ""
    /**
     * loginMode and from fall back to DEFAULT_LONG (0) when the extras lack "login_mode" or
     * "from".
     */
    private var loginMode: Long = 0L
    private var from: Long = 0L

    /**
     * Each bound setter looks its view up by id on every call, so the layout holding these ids
     * must already be inflated into this view.
     */
    @VMProperty(name = STR_CB_TITLE)
    fun onBindTextTitle(title: String) {
        findViewById<TextView>(R.id.tvTitle).text = title
    }

    @VMProperty(name = STR_CB_SUB_TITLE)
    fun onBindTextSubtitle(subtitle: String) {
        findViewById<TextView>(R.id.tvSubtitle).text = subtitle
    }

    @VMProperty(name = STR_CB_BUTTON_TEXT)
    fun onBindBtnConfirmText(text: String) {
        findViewById<CommonProgressButton>(R.id.btnConfirm).setText(text)
    }

    @VMProperty(name = STR_CB_BUTTON_IN_PROGRESS)
    fun onBindBtnConfirmInProgress(enable: Boolean) {
        findViewById<CommonProgressButton>(R.id.btnConfirm).setProgressEnable(enable)
    }

    @VMProperty(name = STR_CB_BUTTON_ENABLE)
    fun onBindBtnConfirmEnable(enable: Boolean) {
        findViewById<CommonProgressButton>(R.id.btnConfirm).isEnabled = enable
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        findViewById<HeaderView>(R.id.headerView).run {
            setLeftImage(R.drawable.back_normal)
            // The header's left button finishes the hosting activity and so leaves without
            // confirming.
            setLeftClickListener {
                this@AccountSelectionView.activity.finish()
            }
        }

        // Null when the intent or its extras are missing; the run block below is then skipped, the
        // list stays empty and every field keeps its default.
        val args = activity.intent?.extras?.toVariant()
        val corpList = mutableListOf<CorpInfo>()
        if ("publish_release" != "publish_release") {
            WeMeetLog.d("Log", "onFinishInflate params: $args")
        }
        args?.run {
            authCode = getString("auth_code")
            // Every corp_detail element is read as a map; uid, pay_tag_url and account_status_desc
            // default to "" and pay_tag to -1 when absent, while the other keys are read without a
            // presence check.
            corpList += get("corp_detail").asList().map { variant ->
                variant.asMap().run {
                    CorpInfo(
                        name = getString("corp_name"),
                        icon = getString("corp_icon"),
                        title = getString("corp_title"),
                        desc = getString("corp_desc"),
                        cid = getString("corp_id"),
                        uid = if (has("uid")) getString("uid") else "",
                        isRecommend = getBoolean("is_recommend"),
                        identityType = getInt("identity_type"),
                        payTag = if (has("pay_tag")) getInt("pay_tag") else -1,
                        payTagUrl = if (has("pay_tag_url")) getString("pay_tag_url") else "",
                        accoutStatusDesc = if (has("account_status_desc")) getString("account_status_desc") else "",
                        payTagName = getString("pay_tag_name"),
                        isLogined = getBoolean("is_logined"),
                        accountStatusTextColor = getString("account_status_color"),
                        accountStatusBgColor = getString("account_status_bg_color")
                    )
                }
            }
            isRegister = getBoolean("is_register")
            registerAuthCode = if (has("register_auth_code")) getString("register_auth_code") else ""
            phone = if (has("phone")) getString("phone") else ""
            area = if (has("area")) getString("area") else ""
            loginMode = if (has("login_mode")) getInteger("login_mode") else DEFAULT_LONG
            from = if (has("from")) getInteger("from") else DEFAULT_LONG
        }

        // Built even for an empty list; selectedCorp is then null and confirming falls back to the
        // default parameters.
        adapter = AccountAdapter(corpList)
        findViewById<RecyclerView>(R.id.rvAccountList).run {
            adapter = this@AccountSelectionView.adapter
            layoutManager = LinearLayoutManager(this@AccountSelectionView.context, RecyclerView.VERTICAL, false)
        }

        findViewById<CommonProgressButton>(R.id.btnConfirm).setOnClickListener(this)
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.btnConfirm -> {
                val corpInfo = adapter?.selectedCorp
                // With no selected entry the map starts with identity_type 1 and no corp_id;
                // otherwise it carries the entry's identity type and cid.
                val params = corpInfo
                    ?.run {
                        Variant.CREATOR.ofMap(
                            "identity_type" to identityType,
                            "corp_id" to cid
                        )
                    }
                    ?: Variant.CREATOR.ofMap("identity_type" to 1)
                // These fields are added whatever the selection is, so the view model always gets
                // the same set of keys after identity_type.
                params["auth_code"] = authCode ?: ""
                params["is_register"] = isRegister
                params["phone"] = phone
                params["area"] = area
                params["register_auth_code"] = registerAuthCode
                params["login_mode"] = loginMode
                params["from"] = from
                viewModel.handle(STR_EVENT_CONFIRM_CORP_SELECTED, params)
            }
        }
    }

    /**
     * One account row as parsed from the extras; the two color strings must be valid for
     * Color.parseColor, because the adapter parses them when binding a row that has a status text.
     */
    @WemeetModule(name = "app")
    private data class CorpInfo(
        val name: String, // 公司名称
        val icon: String, // 公司图标
        val title: String,
        val desc: String,
        val cid: String, // 公司 id
        private val uid: String, // corp_id 下的身份 id
        val isRecommend: Boolean,
        val identityType: Int,
        val payTag: Int,
        val payTagUrl: String,
        val accoutStatusDesc: String,
        val payTagName: String,
        val isLogined: Boolean,
        val accountStatusTextColor: String,
        val accountStatusBgColor: String
    )

    /**
     * Looks up a row's child views once per inflated row so that later binds reuse them instead of
     * searching the tree again.
     */
    @WemeetModule(name = "app")
    private class AccountViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val logo = view.findViewById<WebImageView>(R.id.ivLogo)
        val accountStatus = view.findViewById<TextView>(R.id.tvAccountStatus)
        val payTagView = view.findViewById<View>(R.id.rlPayTag)
        val tagIcon = view.findViewById<ImageView>(R.id.ivTagIcon)
        val titleAndInfo = view.findViewById<TwoLineText>(R.id.tvTitleAndInfo)
        val tag = view.findViewById<TextView>(R.id.tvtag)
        val redDot = view.findViewById<View>(R.id.redDot)
        val frame = view.findViewById<View>(R.id.frame)
    }

    @WemeetModule(name = "app")
    private class AccountAdapter(data: List<CorpInfo>) : RecyclerView.Adapter<AccountViewHolder>() {

        private val items = data
        /**
         * Can end up equal to items.size when no entry is recommended, and selectedCorp then
         * returns null through getOrNull.
         */
        private var selectedPosition = 0

        val selectedCorp: CorpInfo?
            get() = items.getOrNull(selectedPosition)

        init {
            // Preselect the first recommended entry
            data.iterator().run {
                // Counts the entries that come before the first recommended one: for [false,
                // false, true] it stops at 2, and for an empty list it stays at 0, which getOrNull
                // turns into no selection.
                while (hasNext() && !next().isRecommend) {
                    ++selectedPosition
                }
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AccountViewHolder {
            // View type 0 comes from getItemViewType for identity type 2; every other type gets
            // the personal layout.
            val layout = if (viewType == 0) R.layout.item_account_crop else R.layout.item_account_personal
            return AccountViewHolder(
                LayoutInflater.from(parent.context).inflate(layout, parent, false)
            )
        }

        override fun getItemCount(): Int {
            return items.count()
        }

        /**
         * Only identity type 2 with pay tag 2, 15 or 11 shows the tag; 2 and 15 share the corp
         * drawables and 11 uses the team ones. Any other combination hides it.
         */
        private fun updatePayTag(identityType: Int, payTag: Int, holder: AccountViewHolder) {
            if (identityType == 2) {
                holder.payTagView.visibility = View.VISIBLE
                holder.tag.setTextColor(Color.WHITE)
                when (payTag) {
                    2 -> {
                        holder.payTagView.setBackgroundResource(R.drawable.bg_pay_tag_corp)
                        holder.tagIcon.setImageResource(R.drawable.list_pay_tag_corp)
                    }
                    15 -> {
                        holder.payTagView.setBackgroundResource(R.drawable.bg_pay_tag_corp)
                        holder.tagIcon.setImageResource(R.drawable.list_pay_tag_corp)
                    }
                    11 -> {
                        holder.payTagView.setBackgroundResource(R.drawable.bg_pay_tag_team)
                        holder.tagIcon.setImageResource(R.drawable.list_pay_tag_team)
                    }
                    else -> {
                        holder.payTagView.visibility = View.GONE
                    }
                }
            } else {
                holder.payTagView.visibility = View.GONE
            }
        }

        override fun onBindViewHolder(holder: AccountViewHolder, position: Int) {
            // itemView.tag records the position this holder was last fully bound to, so a rebind
            // of the same position skips the content setup and only refreshes the highlight below;
            // onViewRecycled clears it.
            if (holder.itemView.tag != position) {
                holder.itemView.tag = position
                val data = items[position]

                if (data.identityType == 2) {
                    holder.logo.setImageUrl(data.icon)
                    if (data.title.isNotEmpty() && data.desc.isNotEmpty()) {
                        holder.titleAndInfo.setFirstText(data.title)
                        holder.titleAndInfo.setSecondText(data.desc)
                    } else {
                        holder.titleAndInfo.setFirstText(data.title)
                        holder.titleAndInfo.setSecondText("")
                    }
                } else {
                    // Rows of other identity types get the default head image and set only the
                    // first line of text.
                    holder.logo.setImageResource(R.drawable.login_head_default)
                    holder.titleAndInfo.setFirstText(data.title)
                }
                if (data.accoutStatusDesc.isNotEmpty()) {
                    holder.accountStatus.visibility = View.VISIBLE
                    holder.accountStatus.text = data.accoutStatusDesc
                    (holder.accountStatus.background as GradientDrawable).setColor(Color.parseColor(data.accountStatusBgColor))
                    holder.accountStatus.setTextColor(Color.parseColor(data.accountStatusTextColor))
                } else {
                    holder.accountStatus.visibility = View.GONE
                }
                updatePayTag(data.identityType, data.payTag, holder)

                // The listener captures the position this holder was bound to.
                holder.itemView.setOnClickListener {
                    if (selectedPosition != position) {
                        val oldPosition = selectedPosition
                        selectedPosition = position
                        // The new row is highlighted directly, and the old row is sent a false
                        // payload so that only its frame is cleared instead of being rebound in
                        // full.
                        holder.frame.isSelected = true
                        notifyItemChanged(oldPosition, false)
                    }
                }
                holder.tag.text = data.payTagName
                holder.redDot.visibility = if (!data.isLogined) View.VISIBLE else View.GONE
            }

            // Runs on every full bind, including skipped ones, so a reused holder always shows
            // whether its own position is the selected one.
            holder.frame.isSelected = if (selectedPosition == position) true else false
        }

        override fun onBindViewHolder(holder: AccountViewHolder, position: Int, payloads: MutableList<Any>) {
            if (payloads.isNotEmpty()) {
                // A payload that is not a Boolean clears the highlight.
                holder.frame.isSelected = payloads.first() as? Boolean ?: false
                return
            }
            // With no payloads the base class calls the two-argument bind above, which does the
            // full setup.
            super.onBindViewHolder(holder, position, payloads)
        }

        override fun getItemViewType(position: Int): Int {
            return if (items[position].identityType == 2) 0 else 1
        }

        override fun onViewRecycled(holder: AccountViewHolder) {
            super.onViewRecycled(holder)
            // Clearing the cached position makes the next bind of this holder redo the full
            // content setup for its new row.
            holder.itemView.tag = null
            holder.logo.recycle()
        }
    }

    companion object {
        /**
         * Event id that onClick passes to viewModel.handle together with the confirm parameters.
         */
        private const val STR_EVENT_CONFIRM_CORP_SELECTED = 1

        /**
         * Property ids that the VMProperty setters above are registered under.
         */
        private const val STR_CB_TITLE = 280163
        private const val STR_CB_SUB_TITLE = 280164
        private const val STR_CB_BUTTON_TEXT = 280166
        private const val STR_CB_BUTTON_IN_PROGRESS = 280167
        private const val STR_CB_BUTTON_ENABLE = 280168

        private const val DEFAULT_LONG = 0L
    }

    override fun getViewModelType() = 60
}
