/*
 * Holds a video item view and caches child views looked up by id in a map created on first use.
 */
package com.tencent.wemeet.sdk.meeting.inmeeting.view.video

import android.view.View
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.base.widget.list.BaseViewHolder2

@WemeetModule(name = "app")
class VideoViewHolder(itemView: View) : BaseViewHolder2<Variant>(itemView) {
    private var viewCache: HashMap<Int, View?>? = null
    override fun onBind(position: Int, item: Variant) {
    }

    override fun findView(id: Int): View? {
        val cache = viewCache ?: HashMap<Int, View?>().also {
            viewCache = it
        }

        // Returns null without caching when there is no containerView; a null lookup is stored but
        // retried next time, since a null entry counts as a miss.
        return cache[id] ?: (containerView ?: return null).findViewById<View>(id).also {
            cache[id] = it
        }
    }
}
