/*
 * Supplies the load-more footer for a BaseQuickAdapter list, built on the library's
 * BaseLoadMoreView. It inflates red_packet_load_more, finds its four child views by id, and maps
 * each LoadMoreStatus to their visibility. Loading shows only the loading view, while complete,
 * fail and end hide all four.
 */
package com.tencent.wemeet.sdk.meeting.inmeeting.view.redpacket

import android.view.View
import android.view.ViewGroup
import com.chad.library.adapter.base.loadmore.BaseLoadMoreView
import com.chad.library.adapter.base.loadmore.LoadMoreStatus
import com.chad.library.adapter.base.util.getItemView
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule

@WemeetModule(name = "app")
class RedPacketLoadMoreView : BaseLoadMoreView() {

    /**
     * The holder passed to the getters below is built from this layout, so all four ids must exist
     * in red_packet_load_more.
     */
    override fun getRootView(parent: ViewGroup): View = parent.getItemView(R.layout.red_packet_load_more)
    override fun getLoadingView(holder: BaseViewHolder): View {
        return holder.getView(R.id.load_more_loading_view)
    }
    override fun getLoadComplete(holder: BaseViewHolder): View {
        return holder.getView(R.id.load_more_load_complete_view)
    }
    override fun getLoadEndView(holder: BaseViewHolder): View {
        return holder.getView(R.id.load_more_load_end_view)
    }
    override fun getLoadFailView(holder: BaseViewHolder): View {
        return holder.getView(R.id.load_more_load_fail_view)
    }
    /**
     * Each branch sets all four views, so a reused holder keeps no visibility left over from its
     * previous status.
     */
    override fun convert(holder: BaseViewHolder, position: Int, loadMoreStatus: LoadMoreStatus) {
        when (loadMoreStatus) {
            LoadMoreStatus.Complete -> {
                setViewVisible(getLoadingView(holder), false)
                setViewVisible(getLoadComplete(holder), false)
                setViewVisible(getLoadFailView(holder), false)
                setViewVisible(getLoadEndView(holder), false)
            }
            LoadMoreStatus.Loading -> {
                setViewVisible(getLoadingView(holder), true)
                setViewVisible(getLoadComplete(holder), false)
                setViewVisible(getLoadFailView(holder), false)
                setViewVisible(getLoadEndView(holder), false)
            }
            LoadMoreStatus.Fail -> {
                setViewVisible(getLoadingView(holder), false)
                setViewVisible(getLoadComplete(holder), false)
                setViewVisible(getLoadFailView(holder), false)
                setViewVisible(getLoadEndView(holder), false)
            }
            LoadMoreStatus.End -> {
                setViewVisible(getLoadingView(holder), false)
                setViewVisible(getLoadComplete(holder), false)
                setViewVisible(getLoadFailView(holder), false)
                setViewVisible(getLoadEndView(holder), false)
            }
        }
    }

    private fun setViewVisible(view: View, isVisible: Boolean) {
        // GONE rather than INVISIBLE, so hidden views take no space in the footer.
        view.visibility = if (isVisible) View.VISIBLE else View.GONE
    }
}
