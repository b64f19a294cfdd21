/*
 * Scales and masks each red packet card as the discrete scroll view moves it, and lets only the
 * fully visible card take clicks. Scale grows linearly from baseScale at |position| 1 to baseScale
 * + scaleRange at position 0, about the item's centre. The nested builder sets baseScale and
 * derives scaleRange so the centred card reaches scale 1. After scaling, the item's local visible
 * rect chooses the mask alpha and whether the cover buttons and the detail view accept touches.
 */
package com.tencent.wemeet.sdk.meeting.inmeeting.view.redpacket

import android.content.res.Configuration
import android.graphics.Rect
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.view.discretescrollview.transform.DiscreteScrollItemTransformer
import com.tencent.wemeet.sdk.view.discretescrollview.transform.Pivot
import kotlin.math.abs

/**
 * 对于红包滚动的动画效果
 * */
@WemeetModule(name = "app")
class RedPacketItemTransformer : DiscreteScrollItemTransformer {

    private val xPivot = Pivot.X.CENTER.create()
    private val yPivot = Pivot.Y.CENTER.create()

    /**
     * The defaults pair up as 0.8 + 0.2, giving scale 1.0 at the centre, the same as a builder
     * with base 0.8.
     */
    private var baseScale = 0.8f
    private var scaleRange = 0.2f

    override fun transformItem(item: View, position: Float) {
        xPivot.setOn(item)
        yPivot.setOn(item)

        // For example, position 0.5 gives 0.8 + 0.2 × 0.5 = 0.9; position is not clamped, so 1.5
        // gives 0.7.
        val scale = baseScale + scaleRange * (1 - abs(position))
        item.scaleX = scale
        item.scaleY = scale

        // Each item's layout provides maskView, rpItemCover and rpItemDetail, which are found here
        // and in setItemEnabledState.
        val mask = item.findViewById<View>(R.id.maskView)
        mask.visibility = View.VISIBLE
        val width = item.width
        val rect = Rect()
        item.getLocalVisibleRect(rect)
        val isLandscape = mask.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE

        // 根据item的可见区域设置遮罩透明度和可点击状态
        if (rect.left > 0 && rect.right > 0){
            // 左大于0，右大于0
            mask.alpha = if (isLandscape) 0.4f else 0.2f
            setItemEnabledState(item, false)
        } else if (rect.left == 0 && rect.right < (width * 0.8)){
            // 左等于0，右小于宽度的0.8倍
            mask.alpha = if (isLandscape) 0.4f else 0.2f
            setItemEnabledState(item, false)
        } else if (rect.left == 0 && rect.right == width) {
            // 左等于0，右等于宽度
            mask.alpha = 0.0f
            // Only a card whose visible rect spans its full width is unmasked and clickable; with
            // width 400, a rect of 0..400 passes, while 0..300 (under 320) gets the
            // orientation-dependent mask.
            setItemEnabledState(item, true)
        } else {
            // Reached when left is 0 and right is at least 80% of the width but short of it, or
            // when left is negative; alpha here is 0.2 in both orientations.
            mask.alpha = 0.2f
            setItemEnabledState(item, false)
        }
    }

    /**
     * Toggles the open icon and the details text inside the cover, and passes the flag to the
     * detail view's own setTouchEnable.
     */
    private fun setItemEnabledState(view: View, enable: Boolean){
        if (enable){
            //可正常点击
            view.findViewById<RedPacketItemCoverView>(R.id.rpItemCover).findViewById<ImageView>(R.id.ivOpenRedPacketIcon).isEnabled = true
            view.findViewById<RedPacketItemCoverView>(R.id.rpItemCover).findViewById<TextView>(R.id.tvRedPacketDetails).isEnabled = true
            view.findViewById<RedPacketItemDetailView>(R.id.rpItemDetail).setTouchEnable(true)
        } else {
            //不可点击
            view.findViewById<RedPacketItemCoverView>(R.id.rpItemCover).findViewById<ImageView>(R.id.ivOpenRedPacketIcon).isEnabled = false
            view.findViewById<RedPacketItemCoverView>(R.id.rpItemCover).findViewById<TextView>(R.id.tvRedPacketDetails).isEnabled = false
            view.findViewById<RedPacketItemDetailView>(R.id.rpItemDetail).setTouchEnable(false)
        }
    }

    /**
     * 构造一致起始scale的图库滚动组件
     * */
    @WemeetModule(name = "app")
    class RedPacketItemTransformerBuilder {
        private val transformer = RedPacketItemTransformer()
        private val fullScale = 1f
        fun withBaseScale(baseScale: Float) : RedPacketItemTransformerBuilder {
            transformer.baseScale = baseScale
            return this
        }

        fun build() : RedPacketItemTransformer {
            // scaleRange is derived only at build, so it always matches the last withBaseScale;
            // base 0.7 gives range 0.3. Every build call returns the same transformer instance.
            transformer.scaleRange = fullScale - transformer.baseScale
            return transformer
        }
    }
}
