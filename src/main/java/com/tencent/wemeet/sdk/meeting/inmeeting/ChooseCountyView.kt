/*
 * Country picker view backed by a StatefulViewModel. It forwards the caller's "from" extra, search
 * text and tapped positions to the view model as handle calls. The view model pushes results back
 * through the @VMProperty methods. updateCountryList rebuilds the shared countryList, the side bar
 * letters and the adapter, and SelectCountryComplete posts a CountryEvent and closes the activity.
 * initView must run before updateCountryList or a side bar touch, because both use the lateinit
 * adapter.
 */
package com.tencent.wemeet.sdk.meeting.inmeeting

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.View
import android.widget.AdapterView
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.appcommon.StatefulViewModel
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.appcommon.mvvm.MVVMView
import com.tencent.wemeet.sdk.appcommon.mvvm.getActivity
import com.tencent.wemeet.sdk.appcommon.mvvm.getViewModel
import com.tencent.wemeet.sdk.appcommon.mvvm.annotation.VMProperty
import com.tencent.wemeet.sdk.base.widget.HeaderView
import com.tencent.wemeet.sdk.event.CountryEvent
import com.tencent.wemeet.sdk.meeting.inmeeting.view.countrylist.CountryInfo
import com.tencent.wemeet.sdk.meeting.inmeeting.view.countrylist.CountryInitialResolver
import com.tencent.wemeet.sdk.meeting.inmeeting.view.countrylist.CountryListAdapter
import com.tencent.wemeet.sdk.meeting.inmeeting.view.countrylist.CountryNameHelper
import com.tencent.wemeet.sdk.meeting.inmeeting.view.countrylist.SideBar
import com.tencent.wemeet.sdk.util.KeyboardUtil
import com.tencent.wemeet.sdk.util2.toVariant
import org.greenrobot.eventbus.EventBus

@WemeetModule(name = "app")
internal class ChooseCountyView : LinearLayout, AdapterView.OnItemClickListener, MVVMView<StatefulViewModel> {
    constructor(context: Context?) : super(context)
    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    /**
     * Stays 0 when the activity has no extras.
     */
    private var sourceFrom: Long = 0
    private lateinit var mAdapter: CountryListAdapter

    /**
     * The same list instance goes to the adapter's constructor and to updateCountries; it is
     * cleared and refilled in place, never replaced.
     */
    private var countryList: MutableList<CountryInfo> = ArrayList()

    override fun onFinishInflate() {
        super.onFinishInflate()

        // The extras are converted to a Variant so the "from" integer can be read.
        val params = this.getActivity().intent?.extras?.toVariant()
        if (params != null) {
            this.sourceFrom = params.getInteger("from")
        }

        this.initView()
    }

    override fun getViewModelType(): Int {
            return 122
        }

    fun initView() {
        this.mAdapter = CountryListAdapter(this.getActivity(), this.countryList)

        val lvChooseCountryList = this.findViewById<ListView>(R.id.lvChooseCountryList)
        lvChooseCountryList.setAdapter(this.mAdapter)
        lvChooseCountryList.onItemClickListener = this

        val header = this.findViewById<HeaderView>(R.id.chooseCountryActivityHeaderView)
        header.setLeftImage(R.drawable.back_normal)
        header.setMiddleText(R.string.choose_country_title)
        header.setLeftClickListener {
            this.getActivity().finish()
        }

        val etChooseCountrySearch = this.findViewById<EditText>(R.id.etChooseCountrySearch)
        etChooseCountrySearch.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable) {
                // Fires after every edit, including clearing the field. The lambda trims spaces
                // and control characters, so "  fr " is sent as "fr".
                this@ChooseCountyView.requestSearch(s.toString().trim { it <= ' ' })
            }
        })

        val chooseCountryCodeSearch = this.findViewById<EditText>(R.id.etChooseCountrySearch)
        chooseCountryCodeSearch.setOnFocusChangeListener { _, hasFocus ->
            this@ChooseCountyView.findViewById<View>(R.id.vSearchContactsInputLine)
                .setBackgroundColor(
                    ContextCompat.getColor(
                        this@ChooseCountyView.getActivity(),
                        if (hasFocus) R.color.choose_country_code_input__dev_line_focus else R.color.choose_country_code_input__dev_line_default
                    )
                )
        }

        // Clicking an already focused field fires no focus change, so the underline is set to the
        // focused colour here as well.
        this@ChooseCountyView.findViewById<EditText>(R.id.etChooseCountrySearch).setOnClickListener {
            this@ChooseCountyView.findViewById<View>(R.id.vSearchContactsInputLine).setBackgroundColor(
                ContextCompat.getColor(
                    this@ChooseCountyView.getActivity(),
                    R.color.choose_country_code_input__dev_line_focus
                )
            )
        }

        // Returning false lets the ListView still scroll and deliver item clicks. Only the
        // keyboard and the underline colour change; focus is not cleared.
        this@ChooseCountyView.findViewById<ListView>(R.id.lvChooseCountryList).setOnTouchListener { _, _ ->
            KeyboardUtil.hideKeyboard(this@ChooseCountyView)
            this@ChooseCountyView.findViewById<View>(R.id.vSearchContactsInputLine).setBackgroundColor(
                ContextCompat.getColor(
                    this@ChooseCountyView.getActivity(),
                    R.color.choose_country_code_input__dev_line_default
                )
            )
            false
        }

        val sbChooseCountry = this.findViewById<SideBar>(R.id.sbChooseCountry)
        sbChooseCountry.setOnTouchingLetterChangedListener(object :
            SideBar.OnTouchingLetterChangedListener {
            // s must be non-empty or s[0] throws. Its first character's code is the section key,
            // for example "B" gives 66. A result of -1 means no matching section, and the list is
            // left where it is.
            override fun onTouchingLetterChanged(s: String) {
                val positionForSection = mAdapter.getPositionForSection(s[0].toInt())
                if (positionForSection != -1) {
                    this@ChooseCountyView.findViewById<ListView>(R.id.lvChooseCountryList).setSelection(
                        positionForSection
                    )
                }
            }
        })
    }

    @VMProperty(name = 330176)
    fun setSearchVisibility(visible: Boolean) {
        // GONE also removes the field's space from the layout.
        val etChooseCountrySearch = this.findViewById<EditText>(R.id.etChooseCountrySearch)

        etChooseCountrySearch.visibility = if (visible) View.VISIBLE else View.GONE
    }

    @VMProperty(name = 330172)
    fun SelectCountryComplete(data: Variant.Map) {
        // The event is posted before finish, so the picked name, shown code and dial code go out
        // on the default EventBus while the activity is still open.
        EventBus.getDefault().post(
            CountryEvent(
                CountryInfo(
                    data.getString("country_name"),
                    data.getString("show_country_code"),
                    data.getString("dial_country_code"),
                )
            )
        )
        this.getActivity().finish()
    }

    fun requestSearch(searchKey: String) {
        this.findViewById<ListView>(R.id.lvChooseCountryList)
        // The language is fixed at "zh_CN" and every other query field is sent as 0.
        this.getViewModel().handle(
            1, Variant.ofMap(
                "search_key" to searchKey,
                "language" to "zh_CN",
                "query_type" to 0,
                "result_count" to 0,
                "pagination_index" to 0,
                "scene" to 0
            )
        )
    }

    @VMProperty(name = 330175)
    fun updateCountryList(newValue: Variant.List) {
        // Entries are read from a copy of the incoming list.
        val clone = newValue.copy()

        this.countryList.clear()

        val sectionNames = ArrayList<String>()
        var hasSectionName = false
        for (i in 0 until clone.sizeDeprecated()) {
            val c = clone.get(i).asMap()
            val countryName = c.getString("country_name")
            val showCountryCode = c.getString("show_country_code")
            val dialCountryCode = c.getString("dial_country_code")
            // A non-empty section_name from the view model wins. Otherwise the initial comes from
            // CountryNameHelper.toLetter(countryName), and if that gives null, from the raw
            // country name.
            var sectionName: String? = c.getString("section_name")

            if (!sectionName.isNullOrEmpty()) {
                // Only names supplied by the view model reach the side bar; derived initials never
                // do.
                sectionNames.add(sectionName)
                hasSectionName = true
            }

            val firstLetters = CountryNameHelper.toLetter(countryName)

            val countryInfo = CountryInfo(
                countryName, showCountryCode, dialCountryCode
            )

            if (sectionName.isNullOrEmpty()) {
                sectionName = CountryInitialResolver.getInitial(firstLetters)
            }
            if (sectionName == null) {
                sectionName = CountryInitialResolver.getInitial(countryName)
            }
            countryInfo.sectionLetter = sectionName

            this@ChooseCountyView.countryList.add(countryInfo)
        }

        if (hasSectionName) {
            val sbChooseCountry = this.findViewById<SideBar>(R.id.sbChooseCountry)
            // Letters are replaced only when at least one entry carried a section name; otherwise
            // the previous letters stay. distinct keeps first-seen order, so ["A","A","B"] becomes
            // ["A","B"].
            sbChooseCountry.setLetters(sectionNames.distinct().toTypedArray())
        }

        // The adapter is told whether the trimmed search text is non-empty.
        this.mAdapter.updateCountries(
            this.countryList,
            this.findViewById<EditText>(R.id.etChooseCountrySearch).text.toString().trim().isNotEmpty()
        )
        // The side bar shows only while the search box is empty. INVISIBLE keeps its space, so the
        // list does not shift.
        this.findViewById<SideBar>(R.id.sbChooseCountry)
            .setVisibility(if (this.findViewById<EditText>(R.id.etChooseCountrySearch).text.toString().trim()
                    .isEmpty()
            ) View.VISIBLE else View.INVISIBLE)

        val tvChooseCountryNoResult = this.findViewById<TextView>(R.id.tvChooseCountryNoResult)
        val llChooseCountryListContainer = this.findViewById<LinearLayout>(R.id.llChooseCountryListContainer)

        // An empty result, such as a search with no match, swaps the list container for the
        // no-result text.
        if (this.countryList.isEmpty()) {
            tvChooseCountryNoResult.visibility = View.VISIBLE
            llChooseCountryListContainer.visibility = View.INVISIBLE
        } else {
            tvChooseCountryNoResult.visibility = View.INVISIBLE
            llChooseCountryListContainer.visibility = View.VISIBLE
        }
    }

    override fun onViewModelAttached(vm: StatefulViewModel) {
        super.onViewModelAttached(vm)
        // Sends the sourceFrom value read from the extras once a view model is attached.
        this.getViewModel().handle(
            1, Variant.ofMap(
                "from" to this.sourceFrom
            )
        )
    }

    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        KeyboardUtil.hideKeyboard(this@ChooseCountyView)

        // Sends the raw adapter position. The view model maps it to a country, which comes back
        // through SelectCountryComplete.
        this.getViewModel().handle(
            4, Variant.ofInt(
                position
            )
        )
    }
}
