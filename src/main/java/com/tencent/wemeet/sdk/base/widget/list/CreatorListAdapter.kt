/*
 * Adapter that gets its holders from a ViewHolderCreator passed in, so callers need no subclass.
 * The secondary constructor builds that creator from a layout id and a function that wraps the
 * inflated view. The data defaults to a new empty list, which the base adapter then mutates in
 * place.
 */
package com.tencent.wemeet.sdk.base.widget.list

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.tencent.wemeet.sdk.appcommon.WeMeetLog
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule

/**
 * 通过ViewHolderCreator创建ViewHolder的Adapter
 */
@WemeetModule(name = "app")
open class CreatorListAdapter<T : Any>(
    private val viewHolderCreator: ViewHolderCreator<T>,
    data: MutableList<T> = mutableListOf()
) : BaseListAdapter<T>(data) {

    override fun createItemViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder2<T> {
        if ("publish_release" != "publish_release") WeMeetLog.d("Log","viewHolderCreator = $viewHolderCreator, parent = $parent")
        return viewHolderCreator.create(parent, viewType)
    }

    /**
     * Every view type inflates the same layoutId, because this creator ignores viewType.
     */
    constructor(function: (view: View) -> BaseViewHolder2<T>,
                layoutId: Int,
                data: MutableList<T> = mutableListOf()
        ) : this(object : ViewHolderCreator<T> {
            override fun create(parent: ViewGroup, viewType: Int): BaseViewHolder2<T> {
                // attachToRoot is false because RecyclerView adds the item view itself. The parent
                // is still passed so that the XML layout params are applied.
                return function(LayoutInflater.from(parent.context).inflate(layoutId, parent, false))
            }
        },              data)

    /**
     * A fun interface, so callers can pass a lambda that takes parent and viewType.
     */
    @WemeetModule(name = "app")
    fun interface ViewHolderCreator<T : Any> {
        fun create(parent: ViewGroup, viewType: Int): BaseViewHolder2<T>
    }

}
