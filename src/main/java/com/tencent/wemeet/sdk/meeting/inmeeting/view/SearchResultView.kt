/*
 * A SearchInputView sits above an InMeetingSearchResultView that fills the rest of the height, and
 * this view merges their callbacks into one SearchResultCallback. query hands the results their
 * menu panel and scene, then puts the keyword into the input. Only keyword changes, search-key
 * submits, row actions, background taps and the input's back hiding go out. Row taps, long
 * presses, section toggles and the cancel button are ignored here.
 */
package com.tencent.wemeet.sdk.meeting.inmeeting.view

import android.content.Context
import android.util.AttributeSet
import android.view.inputmethod.EditorInfo
import android.widget.LinearLayout
import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.base.widget.ResetableEditText

/**
 * The member list's search page: a search bar over the search results. Typing, submitting and
 * cancelling are reported to the callback; tapping a found member or waiting member asks to
 * invite them.
 */
@WemeetModule(name = "app")
class SearchResultView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    interface SearchResultCallback {
        fun invite(item: Variant.Map)
        fun inviteFromWaiting(item: Variant.Map)
        fun onCancel()
        fun onTextChanged(newSearchKey: String)
        fun onTextSubmit(newSearchKey: String)
    }

    private var callback: SearchResultCallback? = null
    private val searchInput = SearchInputView(context)
    private val results = InMeetingSearchResultView(context)

    init {
        orientation = VERTICAL
        // The id lets findViewById(R.id.searchresult) reach the results view from a parent.
        results.id = R.id.searchresult
        addView(searchInput, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        // A zero height with weight 1 makes the results take all the height left below the input.
        addView(results, LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f))
        searchInput.setCallBack(object : SearchInputView.SearchInputCallback {
            // Hiding the search back counts as cancelling the search.
            override fun onSearchBackHidden() {
                callback?.onCancel()
            }

            override fun onKeywordChanged(keyword: String) {
                callback?.onTextChanged(keyword)
            }

            // The cancel button reports nothing itself. Cancelling reaches the callback only
            // through onSearchBackHidden or a background tap.
            override fun onCancelClicked() {}
        })
        // This listens on the input's edit text for the keyboard's search key, which submits the
        // current word.
        searchInput.findViewById<ResetableEditText>(R.id.search_input_userSearchKeyword)
            .setOnEditorActionListener { _, actionId, _ ->
                if (actionId == EditorInfo.IME_ACTION_SEARCH) callback?.onTextSubmit(searchInput.getSearchWord())
                // Returning false leaves the editor action unconsumed, so its default handling
                // still runs.
                false
            }
        results.setObserver(object : InMeetingSearchResultView.SearchResultObserver {
            override fun onItemLongPress(item: Variant.Map) {}

            override fun onItemClick(item: Variant.Map) {}

            override fun onBackgroundClick() {
                callback?.onCancel()
            }

            // Row kind 3 is a waiting member (InMeetingSearchResultView.setSearchData).
            override fun onItemAction(item: Variant.Map) {
                // Every other row kind, a found member included, goes to invite.
                if (item.getInt("in_meeting_search_ui_type") == 3) callback?.inviteFromWaiting(item) else callback?.invite(item)
            }

            override fun onSectionToggle(isExpand: Boolean) {}
        })
    }

    fun setCallBack(callback: SearchResultCallback) {
        this.callback = callback
    }

    /** Opens the page for the members in the meeting (or in the waiting room) with this word. */
    fun query(inMeeting: Boolean, keyword: String, menuDialog: InMeetingMemberMenuDialogView?) {
        results.setMemberMenuDialogView(menuDialog)
        // Scene 1 is the members in the meeting and scene 2 the waiting room.
        results.setScene(if (inMeeting) 1 else 2)
        searchInput.setSearchKeyword(keyword)
    }
}
