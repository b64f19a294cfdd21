/*
 * Supplies ViewPager pages from a list of GridMenu handlers, one page per handler, so the page
 * count follows the list size.
 */
package com.tencent.wemeet.sdk.base.widget.actionsheet2.a

import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.base.widget.actionsheet2.GridMenu

@WemeetModule(name = "app")
internal class MenuPagerAdapter(private val viewHandlers: MutableList<GridMenu>) : PagerAdapter() {
    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        return createPage(container, position)
    }

    override fun getCount(): Int {
        return viewHandlers.size
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        container.removeView(viewHandlers[position].createView(container))
    }

    /**
     * Adds the handler's view to the container and returns a view from the same handler; position
     * must be a valid index into viewHandlers.
     */
    fun createPage(container: ViewGroup, position: Int): View {
        container.addView(viewHandlers[position].createView(container))
        return viewHandlers[position].createView(container)
    }

    /**
     * Identity check: a page matches only the exact View object that instantiateItem returned.
     */
    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        return view === `object`
    }
}
