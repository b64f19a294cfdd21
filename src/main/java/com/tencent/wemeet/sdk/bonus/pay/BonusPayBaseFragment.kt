/*
 * Drives a form for sending a bonus: a money input, a people-count input, a message field and a
 * send button, with each subclass supplying only the layout. Each edit in the three inputs reaches
 * the Listener as a map whose "type" is 0 for money, 1 for count or 2 for message, and whose
 * "content" is the text. The send button calls onSubmit. bindData fills labels, hints and limits
 * from a Variant.Map and keeps a copy in payData, so data bound before the view exists is applied
 * again from onViewCreated. The other public setters change one view each and do nothing while
 * there is no view, except setMessageText.
 */
package com.tencent.wemeet.sdk.bonus.pay

import android.content.Context
import android.content.res.Configuration
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.tencent.wemeet.ktextensions.resetCursorDrawableRes
import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.appcommon.WeMeetLog
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.base.BaseFragment2
import com.tencent.wemeet.sdk.bonus.pay.view.BonusCountInputView
import com.tencent.wemeet.sdk.bonus.pay.view.BonusMoneyInputView
import com.tencent.wemeet.sdk.util.KeyboardUtil
import com.tencent.wemeet.sdk.view.EmojiInputFilter
import com.tencent.wemeet.sdk.view.MaxBytesInputFilter
import com.tencent.wemeet.sdk.view.MaxLengthInputFilter

// Debug logs are skipped in the publish_release flavor.
private const val BUILD_FLAVOR = "publish_release"

@WemeetModule(name = "app")
abstract class BonusPayBaseFragment : BaseFragment2(), View.OnClickListener {

    /**
     * The layout must contain the bonusPayMsg EditText, because onClick and setMessageText look it
     * up without a null check; every other lookup skips views it cannot find.
     */
    protected abstract override fun getLayoutId(): Int

    /**
     * Receives every edit and the send action; while it is null, these events are dropped.
     */
    private var listener: Listener? = null
    fun setListener(listener: Listener) {
        this.listener = listener
    }

    /**
     * Holds the result of data.copy() from the last bindData call, or null, so initViews can apply
     * it again.
     */
    private var payData: Variant.Map? = null

    /**
     * These start unlimited and are replaced by each non-null bindData call, which can happen
     * before the view exists. The limits are then pushed to the inputs when the view is built.
     */
    private var maxMoney = Float.MAX_VALUE
    private var maxPeople = Int.MAX_VALUE

    /**
     * These are assigned only by bindData with non-null data; setTitleByType before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var averageMoneyText: String
    private lateinit var totalMoneyText: String

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // All binding goes through `view`, so it can only run once the view has been created.
        initViews()
    }

    /**
     * Listeners and the current limits are attached first. Applying the stored data afterwards
     * sets the texts and filters and overwrites the limits whenever payData is non-null.
     */
    private fun initViews() {
        bindMoneyInput()
        bindCountInput()
        bindMessageInput()
        applyPayData()
    }

    // Re-applies data that may have been bound before the view was created.
    private fun applyPayData() {
        // With a null payData, bindData only stores null and leaves the views as they are.
        bindData(payData)
    }

    /**
     * Does nothing while the fragment has no activity.
     */
    private fun showSoftInput() {
        activity?.apply {
            if (BUILD_FLAVOR != "publish_release") {
                WeMeetLog.d("Log", "displaySoftInput")
            }
            KeyboardUtil.displaySoftInput(this)
        }
    }

    private fun bindMessageInput() {
        view?.findViewById<EditText>(R.id.bonusPayMsg)?.apply {
            this.resetCursorDrawableRes()
        }
        view?.findViewById<EditText>(R.id.bonusPayMsg)?.apply {
            addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(s: Editable?) {
                    if (BUILD_FLAVOR != "publish_release") {
                        WeMeetLog.d("Log", "people pay msg onTextChanged: $s")
                    }
                    // Reports the whole text after each change, not only the changed part.
                    emitChange(s, 2)
                }

                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            })
        }
        view?.findViewById<EditText>(R.id.bonusPayMsg)?.apply {
            // When the field gains focus, the cursor moves to the end of its existing text.
            onFocusChangeListener = View.OnFocusChangeListener { _, hasFocus ->
                if (hasFocus) {
                    view?.findViewById<EditText>(R.id.bonusPayMsg)
                        ?.setSelection(requireView().findViewById<EditText>(R.id.bonusPayMsg).text.length)
                }
            }
        }
    }

    /**
     * Builds a new map for each change. Typing "5" into the money input sends {type: 0, content:
     * "5"}, and a null text is sent as an empty content.
     */
    private fun emitChange(s: CharSequence?, type: Int) {
        val data = Variant.CREATOR.newMap().apply {
            set("type", type)
            set("content", s?.toString() ?: "")
        }
        listener?.onSubmitData(data)
    }

    companion object

    /**
     * Besides the count input, this also routes the send button's clicks to this fragment's
     * onClick.
     */
    private fun bindCountInput() {
        view?.findViewById<Button>(R.id.bonusPay)?.apply {
            this.setOnClickListener(this@BonusPayBaseFragment)
        }
        view?.findViewById<BonusCountInputView>(R.id.bonusPayCount)?.apply {
            // The count view takes the money view's listener type; its edits are reported as type
            // 1.
            this.setListener(object : BonusMoneyInputView.MoneyChangeListener {
                override fun onContentChanged(s: CharSequence?) {
                    if (BUILD_FLAVOR != "publish_release") {
                        WeMeetLog.d("Log", "people count onTextChanged: $s")
                    }
                    emitChange(s, 1)
                }
            })
        }
        view?.findViewById<BonusCountInputView>(R.id.bonusPayCount)?.apply {
            // Applies the limit from the last non-null bindData, or Int.MAX_VALUE if there has
            // been none.
            this.setMaxPeople(maxPeople)
        }
        view?.findViewById<BonusCountInputView>(R.id.bonusPayCount)?.apply {
            // A tap anywhere on the count view moves focus to its inner field and opens the
            // keyboard.
            this.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    if (BUILD_FLAVOR != "publish_release") {
                        WeMeetLog.d("Log", "bonusPayCount focusChange")
                    }
                    view?.findViewById<BonusCountInputView>(R.id.bonusPayCount)?.requestInputFocus()
                    showSoftInput()
                }
            })
        }
    }

    private fun bindMoneyInput() {
        view?.findViewById<BonusMoneyInputView>(R.id.bonusPayMoney)?.apply {
            this.setListener(object : BonusMoneyInputView.MoneyChangeListener {
                override fun onContentChanged(s: CharSequence?) {
                    if (BUILD_FLAVOR != "publish_release") {
                        WeMeetLog.d("Log", "money onTextChanged: $s")
                    }
                    emitChange(s, 0)
                }
            })
        }
        view?.findViewById<BonusMoneyInputView>(R.id.bonusPayMoney)?.apply {
            this.setMaxMoney(maxMoney)
        }
        view?.findViewById<BonusMoneyInputView>(R.id.bonusPayMoney)?.apply {
            // A tap anywhere on the money view moves focus to its inner field and opens the
            // keyboard.
            this.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    if (BUILD_FLAVOR != "publish_release") {
                        WeMeetLog.d("Log", "bonusPayMoney focusChange")
                    }
                    view?.findViewById<BonusMoneyInputView>(R.id.bonusPayMoney)?.requestInputFocus()
                    showSoftInput()
                }
            })
        }
    }

    /**
     * Only the send button is handled here.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.bonusPay -> {
                val payMessage = requireView().findViewById<EditText>(R.id.bonusPayMsg)
                // An empty message is reported as the field's hint, with type 2, before onSubmit,
                // so the listener always holds some message when it submits.
                if (payMessage.text.isNullOrEmpty()) {
                    val text = requireView().findViewById<EditText>(R.id.bonusPayMsg)
                    emitChange(text.hint, 2)
                }
                listener?.onSubmit()
                activity?.apply {
                    WeMeetLog.i("Log", "hideSoftInput")
                    // The keyboard is hidden only after the listener has been told to submit.
                    KeyboardUtil.hideSoftInput(this)
                }
            }
        }
    }

    /**
     * A null argument clears payData and changes no view, texts or limits. With the view absent,
     * only the limits and the two title texts are stored, and the rest is applied later through
     * applyPayData.
     */
    fun bindData(data: Variant.Map?) {
        payData = data?.copy()
        payData?.apply {
            val moneyHint = getString("money_hint")
            val moneyUnit = getString("money_unit")
            val redPacketNumber = getString("red_packet_number")
            val redPacketNumberHint = getString("red_packet_number_hint")
            val redPacketNumberUnit = getString("red_packet_number_unit")
            val memberCountTips = getString("member_count_tips")
            val maxWishingWords = getInt("max_wishing_words")
            val wishingByteLengthUtf8Limit = getInt("wishing_byte_length_utf8_limit")
            val sendActionName = getString("send_action_name")
            val moneyReturnTips = getString("money_return_tips")
            val maxInputMoney = getString("max_input_money")
            val maxInputNumber = getString("max_input_number")
            val wishingWordsHint = getString("wishing_words_hint")

            averageMoneyText = getString("average_money_text")
            totalMoneyText = getString("total_money_text")

            view?.findViewById<BonusMoneyInputView>(R.id.bonusPayMoney)?.apply {
                this.setUnit(moneyUnit)

                // When bonus_type is 0 the average title is used; any other value uses the total
                // title.
                if (getInt("bonus_type") == 0) {
                    this.setTitle(averageMoneyText)
                } else {
                    this.setTitle(totalMoneyText)
                }

                // A hint of exactly "0" is shown as "0.00". The cursor is then moved to the end of
                // any existing content.
                this.withInput {
                    this.setHint(
                        if ("0" == moneyHint) {
                            "0.00"
                        } else {
                            moneyHint
                        }
                    )
                    this@apply.setSelection(this@apply.content.toString().length)
                }
            }
            view?.findViewById<BonusCountInputView>(R.id.bonusPayCount)?.apply {
                this.setLabel(redPacketNumber)
                this.setUnit(redPacketNumberUnit)

                this.withInput {
                    this.setHint(
                        if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                            memberCountTips
                        } else {
                            redPacketNumberHint
                        }
                    )
                    this@apply.setSelection(this@apply.content.toString().length)
                }

            }
            view?.findViewById<TextView>(R.id.bonusPayPeople)?.apply {
                this.text = memberCountTips
            }
            view?.findViewById<EditText>(R.id.bonusPayMsg)?.apply {
                setHint(wishingWordsHint)
                // Limits the message by UTF-8 byte count and by length, and filters emoji. Each
                // call replaces the filters of these kinds set by an earlier call.
                filters = filters.filterNot {
                    it is MaxBytesInputFilter || it is MaxLengthInputFilter || it is EmojiInputFilter
                }.toTypedArray()
                // The byte limit, the length limit and the emoji filter are appended after
                // whatever filters the field already had.
                filters += MaxBytesInputFilter(wishingByteLengthUtf8Limit)
                filters += MaxLengthInputFilter(maxWishingWords)
                filters += EmojiInputFilter()
            }
            view?.findViewById<Button>(R.id.bonusPay)?.apply {
                this.text = sendActionName
            }
            view?.findViewById<TextView>(R.id.refundMoneyTxt)?.apply {
                this.text = moneyReturnTips
            }

            // An empty or unparsable limit becomes 0, not unlimited. For example, "abc" gives 0f
            // for money and 0 for people.
            maxMoney = maxInputMoney.toFloatOrNull() ?: 0f
            maxPeople = maxInputNumber.toIntOrNull() ?: 0

            view?.findViewById<BonusMoneyInputView>(R.id.bonusPayMoney)
                ?.setMaxMoney(maxMoney)
            view?.findViewById<BonusCountInputView>(R.id.bonusPayCount)
                ?.setMaxPeople(maxPeople)
            // The allowed input length is the limit's whole part and two decimals. "200" and
            // "200.00" both allow 6 characters.
            view?.findViewById<BonusMoneyInputView>(R.id.bonusPayMoney)
                ?.setMaxInputLength(maxInputMoney.substringBefore('.').length + 3)
            // The count's length equals the limit string's length, so "100" allows 3 digits.
            view?.findViewById<BonusCountInputView>(R.id.bonusPayCount)
                ?.setMaxInputLength(maxInputNumber.length)

            // Starts as the money hint; setMoneySummary replaces it later.
            view?.findViewById<TextView>(R.id.bonusMoneyTxt)?.apply {
                text = moneyHint
            }
        }
    }

    /**
     * Type 1 selects the average title and any other type selects the total title. bindData with
     * non-null data must have run first.
     */
    fun setTitleByType(type: Int) {
        view?.findViewById<BonusMoneyInputView>(R.id.bonusPayMoney)?.apply {
            if (type == 1) {
                setTitle(averageMoneyText)
            } else {
                setTitle(totalMoneyText)
            }
        }
    }

    fun setMoneyInputTitle(moneyInputTitle: String) {
        view?.findViewById<BonusMoneyInputView>(R.id.bonusPayMoney)?.apply {
            setTitle(moneyInputTitle)
        }

    }

    fun setMoneyText(moneyText: String) {
        view?.findViewById<BonusMoneyInputView>(R.id.bonusPayMoney)?.apply {
            withInput {
                // "0" clears the field, so the hint shows instead of a zero.
                setText(if (moneyText == "0") "" else moneyText)
            }
        }
    }

    fun setMoneySummary(summary: String) {
        view?.findViewById<TextView>(R.id.bonusMoneyTxt)?.apply {
            text = summary
        }
    }

    fun setPeopleCount(count: Int) {
        view?.findViewById<BonusCountInputView>(R.id.bonusPayCount)?.apply {
            setContent(count.toString())
        }
    }

    /**
     * Throws IllegalStateException if called while the fragment has no view.
     */
    fun setMessageText(text: String) {
        requireView().findViewById<EditText>(R.id.bonusPayMsg).setText(text)
    }

    fun setSendEnabled(enabled: Boolean) {
        view?.findViewById<Button>(R.id.bonusPay)?.apply {
            isEnabled = enabled
        }
    }

    /**
     * Type 0 clears both warnings. Type 1 warns on the count only, and type 2 warns on the money
     * only. Any other type changes nothing.
     */
    fun resetInputs(type: Int) {
        when (type) {
            0 -> {
                view?.findViewById<BonusMoneyInputView>(R.id.bonusPayMoney)?.apply {
                    clearWarning()
                }
                view?.findViewById<BonusCountInputView>(R.id.bonusPayCount)?.apply {
                    clearWarning()
                }
            }
            1 -> {
                view?.findViewById<BonusCountInputView>(R.id.bonusPayCount)?.apply {
                    showWarning()
                }
                view?.findViewById<BonusMoneyInputView>(R.id.bonusPayMoney)?.apply {
                    clearWarning()
                }
            }
            2 -> {
                view?.findViewById<BonusMoneyInputView>(R.id.bonusPayMoney)?.apply {
                    showWarning()
                }
                view?.findViewById<BonusCountInputView>(R.id.bonusPayCount)?.apply {
                    clearWarning()
                }
            }
        }

    }

    /**
     * Only logs whether the input method is active; no state changes, and nothing happens without
     * an activity.
     */
    override fun onStop() {
        super.onStop()
        val imm = activity?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
        imm?.apply {
            WeMeetLog.i("Log", "InputMethodManager:${isActive}")
        }
    }

    /**
     * onSubmitData is called once for each reported edit, and onSubmit once for each tap on the
     * send button.
     */
    interface Listener {
        fun onSubmit()
        fun onSubmitData(data: Variant.Map)
    }
}
