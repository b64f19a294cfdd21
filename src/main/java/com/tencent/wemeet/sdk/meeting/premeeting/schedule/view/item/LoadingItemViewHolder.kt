/*
 * Shows a spinning loading indicator in a list row. Each bind loads the period_list_loading
 * animation, gives it a linear interpolator so it spins at a steady speed, and starts it on the
 * ivLoading image. The item data is never read, and nothing starts when the context is null.
 * findView keeps a lazily created map of child views by id.
 */
package com.tencent.wemeet.sdk.meeting.premeeting.schedule.view.item

import android.content.Context
import android.view.View
import android.view.animation.AnimationUtils
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.base.widget.list.BaseViewHolder2
import java.util.HashMap

@WemeetModule(name = "app")
class LoadingItemViewHolder(private val context: Context?, itemView: View) : BaseViewHolder2<Variant.Map>(itemView) {
    private val loadingView = itemView.findViewById<ImageView>(R.id.ivLoading)
    override fun onBind(itemIndex: Int, item: Variant.Map) {
        if (context != null) {
            AnimationUtils.loadAnimation(context, R.anim.period_list_loading).apply {
                interpolator = LinearInterpolator()
                loadingView.startAnimation(this)
            }
        }
    }

    private var viewCache: HashMap<Int, View?>? = null

    // Looks up child views of the container by id and caches them
    override fun findView(id: Int): View? {
        var hashMap = viewCache
        if (hashMap == null) {
            hashMap = HashMap<Int, View?>()
            viewCache = hashMap
        }
        var view = hashMap[id]
        // A null entry left by an earlier miss is looked up again instead of being returned from
        // the map.
        if (view == null) {
            val containerView = containerView ?: return null
            view = containerView.findViewById<View>(id)
            hashMap[id] = view
        }
        return view
    }
}
