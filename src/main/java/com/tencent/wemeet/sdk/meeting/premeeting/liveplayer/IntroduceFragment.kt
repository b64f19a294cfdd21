/*
 * Shows a live stream's introduction text, or an empty-state panel with its own message when the
 * introduction is empty. Both setters store their value and write to the view only if it exists.
 * onStart replays the stored values, so the setters may be called before the view is created.
 */
package com.tencent.wemeet.sdk.meeting.premeeting.liveplayer

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.base.BaseFragment2

@WemeetModule(name = "app")
class IntroduceFragment : BaseFragment2() {
    // The host activity watches its fragments' visibility, which BaseFragment2 reports.
    override fun getLayoutId(): Int = R.layout.fragment_live_player_introduce

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflated without a parent, so layout parameters from a container are not applied to the
        // root.
        return inflater.inflate(R.layout.fragment_live_player_introduce, null)
    }

    override fun onStart() {
        super.onStart()
        setIntroduce(introduceText)
        setEmptyIntroduce(emptyIntroduce)
    }

    private var introduceText = ""
    private var emptyIntroduce = ""

    fun setIntroduce(introduce: String) {
        // The latest introduction, empty or not, is stored and applied again on the next onStart.
        introduceText = introduce
        // An empty string selects the empty panel. Any other text, even whitespace, shows the
        // scroll view.
        if (introduce.isEmpty()) {
            view?.findViewById<LinearLayout>(R.id.noIntroduceLayout)?.visibility =
                View.VISIBLE
            view?.findViewById<ScrollView>(R.id.introduceLayout)?.visibility =
                View.GONE
            view?.findViewById<TextView>(R.id.noIntroduceTxt)?.text = emptyIntroduce
        } else {
            view?.findViewById<LinearLayout>(R.id.noIntroduceLayout)?.visibility =
                View.GONE
            view?.findViewById<ScrollView>(R.id.introduceLayout)?.visibility =
                View.VISIBLE
            view?.findViewById<TextView>(R.id.introduceContent)?.text = introduce
        }
    }

    fun setEmptyIntroduce(emptyIntroduce: String) {
        // Updates the empty-panel text even while the introduction is shown, so the text is ready
        // if the introduction later becomes empty.
        this.emptyIntroduce = emptyIntroduce
        view?.findViewById<TextView>(R.id.noIntroduceTxt)?.text = emptyIntroduce
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
