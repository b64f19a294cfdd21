/*
 * Caches child views looked up by id under containerView and exposes itemView cast to V as
 * typedView.
 */
package com.tencent.wemeet.sdk.base.widget.list

import android.view.View
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule

@WemeetModule(name = "app")
abstract class ContainerViewHolder<T : Any, V : View>(itemView: View) : BaseViewHolder2<T>(itemView) {

    private var cachedViews: HashMap<Int, View?>? = null

    val typedView: V = itemView as V

    /**
     * A null result is stored but reads as a miss, so a missing id is searched again on each call.
     */
    override fun findView(id: Int): View? {
        if (cachedViews == null) {
            cachedViews = hashMapOf()
        }
        var view = cachedViews!![id]
        if (view == null) {
            val container = containerView ?: return null
            view = container.findViewById(id)
            cachedViews!![id] = view
        }
        return view
    }
}
