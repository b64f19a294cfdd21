/*
 * Holds the display state of one action sheet menu item: icon, title and color, unread count, New
 * and limited-free badges, and the tap callback.
 */
package com.tencent.wemeet.sdk.base.widget.actionsheet2.b

import android.graphics.drawable.Drawable
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.base.widget.actionsheet2.ActionSheet

@WemeetModule(name = "app")
class MenuItem {

    /** 图标的资源id  */
    var iconRes: Int = 0

    /** 标题的文字颜色  */
    var textColor: Int = 0

    /** 标题的文字内容  */
    var title: CharSequence? = null

    /** 图标的 Drawable  */
    var iconDrawable: Drawable? = null

    /** 未读消息计数  */
    var unReadCount: Int = 0

    /** New 标识是否显示  */
    var newIconVisible: Boolean = false

    /** 限免/免费 标识是否显示  */
    var limitFreeVisible: Boolean = false

    /** 限免/免费 标识的文案  */
    var limitFreeText: CharSequence? = null
    /**
     * Color of the limited-free badge text.
     */
    var limitFreeTextColor: Int = 0

    /**
     * Null when no callback is set.
     */
    var callback: ActionSheet.ItemCallback? = null
}
