// Stand-in for the item transformer of the DiscreteScrollView library, which the app ships repackaged
// (no registry serves it): a scrolling gallery hands each item and its offset from the centre to it.
package com.tencent.wemeet.sdk.view.discretescrollview.transform

import android.view.View

interface DiscreteScrollItemTransformer {
    /** [position] is 0 for the centred item and ±1 one slot away. */
    fun transformItem(item: View, position: Float)
}
