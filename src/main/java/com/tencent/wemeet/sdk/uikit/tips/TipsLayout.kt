/*
 * A ConstraintLayout that inflates a tips layout into itself and exposes each part (content text,
 * icon, checkbox, action text, close image) as a Kotlin property. Each property is delegated to a
 * helper that is given a lambda finding the child view by id. Construction order matters: the
 * layout is inflated first, then styled attributes are applied, then the barrier, the close
 * listener and the two lateinit view fields are set up, so the child views exist before anything
 * uses them.
 */
package com.tencent.wemeet.sdk.uikit.tips

import android.content.Context
import android.text.method.MovementMethod
import android.util.AttributeSet
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.Barrier
import androidx.constraintlayout.widget.ConstraintLayout
import com.tencent.wemeet.sdk.uikit.span.ImageViewResourceDelegate
import com.tencent.wemeet.sdk.uikit.span.StyleableApplier
import com.tencent.wemeet.sdk.uikit.span.TextViewMaxLinesDelegate
import com.tencent.wemeet.sdk.uikit.span.TextViewMovementMethodDelegate
import com.tencent.wemeet.sdk.uikit.span.TextViewTextColorDelegate
import com.tencent.wemeet.sdk.uikit.span.TextViewTextDelegate
import com.tencent.wemeet.sdk.uikit.span.ViewOnClickListenerDelegate
import com.tencent.wemeet.sdk.uikit.span.ViewVisibilityDelegate
import com.tencent.wemeet.sdk.util.R

class TipsLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : ConstraintLayout(context, attrs, defStyleAttr) {

    private val contentDelegate = TextViewTextDelegate { findViewById(R.id.tvContent) }
    var content: CharSequence by contentDelegate

    private val contentColorDelegate = TextViewTextColorDelegate { findViewById(R.id.tvContent) }
    var contentColor: Int by contentColorDelegate

    private val iconResourceDelegate = ImageViewResourceDelegate { findViewById(R.id.imgIcon) }
    var iconResource: Int by iconResourceDelegate

    private val checkBoxTextDelegate = TextViewTextDelegate { findViewById<CheckBox>(R.id.checkbox) }
    var checkBoxText: CharSequence by checkBoxTextDelegate

    private val showCheckboxDelegate = ViewVisibilityDelegate { findViewById<CheckBox>(R.id.checkbox) }
    var showCheckbox: Boolean by showCheckboxDelegate


    private val actionButtonTextDelegate = TextViewTextDelegate { findViewById(R.id.tvAction) }
    var actionButtonText: CharSequence by actionButtonTextDelegate

    private val showActionButtonDelegate = ViewVisibilityDelegate { findViewById<TextView>(R.id.tvAction) }
    var showActionButton: Boolean by showActionButtonDelegate

    lateinit var actionButton: TextView

    private val showCloseButtonDelegate = ViewVisibilityDelegate { findViewById<ImageView>(R.id.imgClose) }
    var showCloseButton: Boolean by showCloseButtonDelegate

    private val contentMaxLinesDelegate = TextViewMaxLinesDelegate { findViewById(R.id.tvContent) }
    var contentMaxLines: Int by contentMaxLinesDelegate

    /**
     * The target is the layout itself rather than a child, so setting this to false hides the
     * whole tip; the default close listener relies on this.
     */
    private val visibleDelegate = ViewVisibilityDelegate { this }
    var visible: Boolean by visibleDelegate

    private val tvMovementMethodDelegate = TextViewMovementMethodDelegate { findViewById(R.id.tvContent) }
    var tvMovementMethod: MovementMethod by tvMovementMethodDelegate

    /**
     * The initial value goes straight into the backing field without running the setter, so init
     * attaches it to the close image separately; by default, tapping close hides the tip.
     */
    var closeButtonOnClickListener: OnClickListener? = OnClickListener { visible = false }
        set(value) {
            field = value
            // Setting a non-null listener makes the view clickable, but passing null does not
            // clear that flag, so it is set explicitly below.
            findViewById<ImageView>(R.id.imgClose).setOnClickListener(value)
            findViewById<ImageView>(R.id.imgClose).isClickable = value != null // 无监听时不可点击
        }

    private val actionButtonOnClickListenerDelegate = ViewOnClickListenerDelegate { findViewById<TextView>(R.id.tvAction) }
    var actionButtonOnClickListener: OnClickListener? by actionButtonOnClickListenerDelegate

    lateinit var contentTextView: TextView

    private val iconOnClickListenerDelegate = ViewOnClickListenerDelegate { findViewById<ImageView>(R.id.imgIcon) }
    var iconOnClickListener: OnClickListener? by iconOnClickListenerDelegate

    /**
     * This targets the same close image as showCloseButton and the close listener, so it changes
     * only that image's drawable.
     */
    private val tipsRightButtonResourceDelegate = ImageViewResourceDelegate { this.findViewById(R.id.imgClose) }
    var tipsRightButtonResource: Int by tipsRightButtonResourceDelegate

    init {
        // Inflating with this as the root attaches the tips children directly to this layout,
        // which every findViewById lambda above depends on.
        inflate(context, R.layout.layout_tips, this)

        // 解析自定义属性
        StyleableApplier.applyStyleable(this, TipsLayout::class.java, attrs, defStyleAttr, R.styleable.TipsLayout)

        // 初始化barrier
        findViewById<Barrier>(R.id.buttonBarrier).apply {
            // The barrier takes its position from whichever of the close image and the action text
            // reaches furthest in its direction, so views constrained to it follow both buttons.
            referencedIds = intArrayOf(R.id.imgClose, R.id.tvAction)
        }

        // 初始化关闭按钮点击事件
        findViewById<ImageView>(R.id.imgClose).setOnClickListener(closeButtonOnClickListener)
        // These lateinit fields are assigned only here, at the end of init, and point to the same
        // views the delegates above look up by id.
        actionButton = findViewById(R.id.tvAction)
        contentTextView = findViewById(R.id.tvContent)
    }

}
