/*
 * Supplies a fixed list of fragments to a ViewPager, with position i showing the fragment at index
 * i. Both constructor arguments must be non-null, since they are dereferenced with !!.
 */
package com.tencent.wemeet.sdk.meeting.premeeting.liveplayer

import androidx.fragment.app.FragmentPagerAdapter
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule

@WemeetModule(name = "app")
class LivePlayerPagerAdapter(fm: FragmentManager?, private val fragments: List<Fragment>?) :
    FragmentPagerAdapter(fm!!) {
    override fun getCount(): Int {
        return fragments!!.size
    }

    override fun getItem(position: Int): Fragment {
        return fragments!![position]
    }
}
