/*
 * Holder that caches child views by id, so repeated getView calls skip findViewById after the
 * first lookup.
 */
package com.tencent.wemeet.sdk.base.widget.list

import android.util.SparseArray
import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule

@WemeetModule(name = "app")
class SparseViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    private val views: SparseArray<View> = SparseArray()

    val rootView: View
        get() = itemView

    /*
     * 用于取出保存在SpareArray中的子view
     * @param viewId 子项id
     */
    fun <T : View> getView(viewId: Int): T {
        //先判断当前子项缓存里有没有
        var childView: View? = views[viewId]
        if (childView == null) {
            //如果缓存中没有这个子项
            childView = itemView.findViewById(viewId)
            // A null lookup is stored too, but SparseArray reads null as a miss, so the search
            // repeats on the next call.
            views.put(viewId, childView)
        }
        return childView as T
    }
}
