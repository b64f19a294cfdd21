/*
 * A search bar that reports user actions to one SearchInputCallback. Every text change is
 * forwarded as a keyword. Gaining focus in the keyword field reports onCancelClicked. Tapping the
 * cancel text hides the back icon and reports onSearchBackHidden. The host drives the field
 * through the set, clear, focus and get methods. Setting or clearing text also passes through the
 * text watcher, so the callback hears those changes as keywords too.
 */
package com.tencent.wemeet.sdk.meeting.inmeeting.view

import android.content.Context
import android.text.Editable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.base.widget.ResetableEditText
import com.tencent.wemeet.sdk.base.widget.edittext.EmptyTextWatcher

@WemeetModule(name = "app")
class SearchInputView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * Nullable. With no callback set, events still update the view but are reported to nobody.
     */
    private var callback: SearchInputCallback? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.view_in_search_input, this, true)
        // The back icon hides only itself and tells the callback nothing, unlike the cancel text
        // below.
        findViewById<ImageView>(R.id.search_input_searchBack).setOnClickListener {
            findViewById<ImageView>(R.id.search_input_searchBack).visibility = View.GONE
        }
        findViewById<TextView>(R.id.search_input_userSearchCancel).setOnClickListener {
            hideSearchBack()
        }
        // Only gaining focus is reported. Losing focus is ignored.
        findViewById<ResetableEditText>(R.id.search_input_userSearchKeyword).setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                notifyCancel()
            }
        }
        findViewById<ResetableEditText>(R.id.search_input_userSearchKeyword)
            .addTextChangedListener(object : EmptyTextWatcher() {
                override fun afterTextChanged(editable: Editable) {
                    notifySearchKeyword(editable.toString())
                }
            })
    }

    fun setCallBack(callback: SearchInputCallback?) {
        this.callback = callback
    }

    @WemeetModule(name = "app")
    interface SearchInputCallback {
        fun onSearchBackHidden()
        fun onKeywordChanged(keyword: String)
        fun onCancelClicked()
    }

    fun clearSearchKeyword() {
        // Setting null empties the field, and the watcher then reports an empty keyword.
        findViewById<ResetableEditText>(R.id.search_input_userSearchKeyword).setText(null)
    }

    fun setSearchKeyword(newSearchKey: String) {
        findViewById<ResetableEditText>(R.id.search_input_userSearchKeyword).setText(newSearchKey)
        // Moves the cursor to the end of the new text. For example, after setting "abc" the cursor
        // sits at index 3.
        findViewById<ResetableEditText>(R.id.search_input_userSearchKeyword).setSelection(newSearchKey.length)
    }

    fun requestSearchFocus(){
        findViewById<ResetableEditText>(R.id.search_input_userSearchKeyword).requestFocus()
    }

    fun clearSearchFocus(){
        findViewById<ResetableEditText>(R.id.search_input_userSearchKeyword).clearFocus()
    }

    fun getSearchWord() : String{
        // Builds a String from the field's current text through a string template.
        return "${findViewById<ResetableEditText>(R.id.search_input_userSearchKeyword).text}"
    }

    private fun hideSearchBack() {
        findViewById<ImageView>(R.id.search_input_searchBack).visibility = View.GONE
        callback?.onSearchBackHidden()
    }

    private fun notifyCancel() {
        callback?.onCancelClicked()
    }

    private fun notifySearchKeyword(keyword: String) {
        callback?.onKeywordChanged(keyword)
    }
}
