/*
 * Runs the user list search UI as a state machine: public methods request transitions,
 * canChangeState accepts only allowed edges, and each accepted change stores the state and then
 * calls onStateChanged. Subclasses supply the keyword through the abstract hooks. Nothing moves
 * until setIdle leaves State_Uninitialized, and restoreState needs that too.
 */
package com.tencent.wemeet.sdk.meeting.inmeeting

import android.os.Bundle
import android.util.Log

import com.tencent.wemeet.sdk.appcommon.WeMeetLog
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule

/**
 * 有一些状态是外部和内部同时修改的状态，因此维护一个状态机，使得可以针对状态进行回调处理
 *
 */
@WemeetModule(name = "app")
abstract class UserListSearchHelper {
  companion object {
    /** 初始化状态 */
    const val State_Uninitialized = -1

    /** 空闲状态 */
    const val State_Idle = 0

    /** 正在检索状态 */
    const val State_Searching = 1

    /** 已经输入搜索词语的状态 */
    const val State_SearchInput = 3

    /** 检索到结果状态 */
    const val State_SearchResult = 5

    /** 无检索结果状态 */
    const val State_SearchNoResult = 4

    /** 检索页 */
    const val State_SearchPage = 6

    /** 检索关键词输入 */
    const val State_KeywordInput = 2
  }
  private var state = State_Uninitialized
  /**
   * True while onStateChanged runs, so any changeState issued from inside that callback is
   * rejected rather than nested.
   */
  private var changing = false

  private fun canChangeState(newState: Int): Boolean {
    Log.i(
      "UserListMemberView",
      "canChangeState changing:$changing  state:$state  newState:$newState"
    )
    if (changing) {
      return false
    }

    if (state == newState) {
      return false
    }

    // Allowed edges: Uninitialized only to Idle; Idle to KeywordInput or SearchPage; KeywordInput
    // only to SearchInput; SearchPage to KeywordInput or Uninitialized; the four search states to
    // one another, SearchPage or Uninitialized. Idle is reachable only from Uninitialized.
    val canChange = when (state) {
      State_Uninitialized -> {
        // 未初始化
        newState == State_Idle
      }
      State_Idle -> {
        // 空闲状态
        newState == State_KeywordInput || newState == State_SearchPage
      }
      State_Searching -> {
        // 正在搜索
        newState == State_Searching ||
          newState == State_SearchResult ||
          newState == State_SearchNoResult ||
          newState == State_SearchInput ||
          newState == State_SearchPage ||
          newState == State_Uninitialized
      }
      State_SearchInput -> {
        newState == State_Searching ||
          newState == State_SearchResult ||
          newState == State_SearchNoResult ||
          newState == State_SearchInput ||
          newState == State_Uninitialized ||
          newState == State_SearchPage
      }
      State_SearchResult, State_SearchNoResult -> {
        newState == State_Searching ||
          newState == State_SearchResult ||
          newState == State_SearchNoResult ||
          newState == State_SearchInput ||
          newState == State_Uninitialized ||
          newState == State_SearchPage
      }
      State_KeywordInput -> newState == State_SearchInput
      State_SearchPage -> {
        newState == State_KeywordInput || newState == State_Uninitialized
      }
      else -> {
        false
      }
    }

    return canChange
  }

  abstract fun onStateChanged(newState: Int)

  private fun changeState(newState: Int): Boolean {
    if (!canChangeState(newState)) return false
    changing = true
    state = newState
    onStateChanged(newState)
    changing = false
    return true
  }

  /**
   * Succeeds only from State_Uninitialized, so this is the call that activates the helper.
   */
  fun setIdle() {
    changeState(0)
  }

  /**
   * Rejected from Idle and KeywordInput, which have no edge back to State_Uninitialized.
   */
  fun resetState() {
    changeState(-1)
  }

  fun restoreState(bundle: Bundle) {
    // An uninitialized helper logs a fault and leaves the bundle unread.
    if (state <= -1) {
      WeMeetLog.fault(
        "Log",
        "vm is not attached while restoring search state"
      )
      return
    }
    var searchState = bundle.getInt("search_helper_state", State_Uninitialized)
    val keyword = bundle.getString("search_helper_keyword", null)
    // Example from Idle with saved State_SearchResult and keyword "ab": Idle to KeywordInput to
    // SearchInput, then onKeywordChanged moves to Searching, so the search runs again instead of
    // restoring results.
    if (searchState == State_SearchInput || (searchState == State_Searching) || (searchState == State_SearchResult) || (searchState == State_SearchNoResult)) {
      searchState = State_SearchInput
      changeState(State_KeywordInput)
      changeState(searchState)
      onKeywordChanged(keyword)
    } else {
      // Other saved states pass through SearchPage, where only KeywordInput or Uninitialized can
      // follow, so a saved Idle ends on SearchPage.
      changeState(State_SearchPage)
      changeState(searchState)
      onKeywordSearched(keyword)
    }
  }


  fun saveState(bundle: Bundle) {
    bundle.putInt("search_helper_state", state)
    bundle.putString("search_helper_keyword", getKeyword())
  }

  fun onKeywordChanged(keyword: String?) {
    if (state < 0) {
      return
    }
    // An empty or null keyword picks SearchInput when hasSearchKeyword is true and SearchResult
    // otherwise; any text picks Searching.
    val newState = if (keyword.isNullOrEmpty()) {
      if (hasSearchKeyword()) {
        State_SearchInput
      } else {
        State_SearchResult
      }
    } else {
      State_Searching
    }

    // The hook runs before the transition and even when it is rejected, for instance Searching
    // from KeywordInput or Idle.
    onKeywordSearched(keyword)
    changeState(newState)

  }

  fun onUserListCountChanged(count: Int) {
    Log.i(
      "UserListMemberView",
      "onUserListCountChanged count:$count  state:$state"
    )
    // Only a running search consumes the count; zero or a negative count means no result.
    if (state == State_Searching) {
      if (count > 0) {
        changeState(State_SearchResult)
      } else {
        changeState(State_SearchNoResult)
      }
    }
  }

  /**
   * 用户点击了搜索框以后进行搜索的流程
   */
  fun startSearch() {
    // Neither Idle nor SearchPage may jump straight to SearchInput, hence the stop at
    // KeywordInput.
    if (state == State_Idle || state == State_SearchPage) {
      // 先设置为输入状态，然后根据输入的值自动进入检索流程
      changeState(State_KeywordInput)
      changeState(State_SearchInput)
    }
  }

  /**
   * Read only by onKeywordChanged, to choose the state for an empty keyword.
   */
  abstract fun hasSearchKeyword(): Boolean

  abstract fun onKeywordSearched(keyword: String?)

  abstract fun getKeyword(): String?

  fun showSearchResult() {
    changeState(State_SearchPage)
  }

  /**
   * True only in SearchPage, which this class enters through showSearchResult, enterSearchMode or
   * restoreState.
   */
  fun isSearchResultShown(): Boolean {
    return state == State_SearchPage
  }

  fun enterSearchMode() {
    changeState(State_SearchPage)
  }
}
