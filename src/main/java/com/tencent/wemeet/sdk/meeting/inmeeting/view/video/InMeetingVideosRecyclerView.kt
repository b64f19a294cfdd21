/*
 * Turns view-model properties into a horizontally paged video list. Each property setter only
 * hands its value to VideoListBuilder, which is given this view as its VideoListHost together with
 * a main-thread coroutine scope; a new list reaches the view only through submitList, together
 * with its DiffResult. The adapter and the custom layout manager both read currentList: the
 * adapter chooses and binds a view for each item, and the layout manager places each item on its
 * page and offsets the page by the scroll position. The orientation controller is created when the
 * view model arrives, follows the activity's resume and pause events, and is stopped in release,
 * which also cancels the scope.
 */
package com.tencent.wemeet.sdk.meeting.inmeeting.view.video

import android.content.Context
import android.content.res.Configuration
import android.graphics.Rect
import android.hardware.SensorManager
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.appcommon.StatefulViewModel
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.appcommon.mvvm.MVVMView
import com.tencent.wemeet.sdk.appcommon.mvvm.activity
import com.tencent.wemeet.sdk.appcommon.mvvm.annotation.VMProperty
import com.tencent.wemeet.sdk.base.widget.list.BaseViewHolder2
import com.tencent.wemeet.sdk.event.ReservedEventEight
import com.tencent.wemeet.sdk.meeting.inmeeting.view.animation.AnimationGroup
import com.tencent.wemeet.sdk.util.Size
import com.tencent.xcast.GLSingleVideoView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import org.greenrobot.eventbus.EventBus

/**
 * The meeting's videos (view model 22), page by page: the speaker page (big picture and small
 * ones), in mode 1 the two-member page, then the tiles, four a page with one's own picture first
 * on each (VideoGridCalculator), laid out by VideoViewType and TileLayout. The lists come from the
 * properties 220001 big picture, 220002 small pictures, 220003 tiles, 220004 own tile's index,
 * 220005 mode and 220006 small pictures hidden, and go through VideoListBuilder. Property 220007
 * asks for landscape (true) or portrait and 220008 lets the screen follow the device's rotation
 * (OrientationController). A tap on the pictures switches immersive mode.
 */
@WemeetModule(name = "app")
class InMeetingVideosRecyclerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    RecyclerView(context, attrs), MVVMView<StatefulViewModel>, VideoListHost, AnimationGroup.AnimationGroupListener {

    override fun getViewModelType() = 22

    /**
     * SupervisorJob keeps one failed child job from cancelling the others. Dispatchers.Main runs
     * the builder's work on the UI thread, so the list can be replaced there.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)
    /**
     * Changes to the list go through this builder; none of the property setters below touches the
     * adapter directly.
     */
    private val builder = VideoListBuilder(VIDEOS_PER_PAGE, this, scope)
    private var orientationController: OrientationController? = null

    /**
     * Starts with no items, so the adapter reports zero until the first submitList. Only
     * submitList replaces it.
     */
    override var currentList: CombinedVideoList<Variant> =
        CombinedVideoList(emptyList(), emptyList(), 0, VIDEOS_PER_PAGE)
        private set

    private val videoAdapter = VideoAdapter()
    private val pages = VideoPageLayoutManager()

    /**
     * The detector is fed from onInterceptTouchEvent, so it sees taps on the pictures without
     * consuming them; a confirmed single tap posts ReservedEventEight on the default EventBus.
     */
    private val tapDetector = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
        override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
            EventBus.getDefault().post(ReservedEventEight())
            return true
        }
    })

    init {
        layoutManager = pages
        adapter = videoAdapter
        // With no item animator, the diff dispatched in submitList changes the pages at once,
        // without animation.
        itemAnimator = null
    }

    /**
     * The list is replaced before the diff is dispatched, so the adapter callbacks it triggers
     * read positions and items from the new list.
     */
    override fun submitList(list: CombinedVideoList<Variant>, diffResult: DiffUtil.DiffResult) {
        currentList = list
        diffResult.dispatchUpdatesTo(videoAdapter)
    }

    /**
     * False before the first layout and while the width is 0, the same case in which fill draws
     * nothing.
     */
    override fun isLayoutReady() = isLaidOut && width > 0

    /**
     * The setters from here to 220006 only forward their value to the builder; nothing on screen
     * changes until it submits a list.
     */
    @VMProperty(name = 220001)
    fun onBigView(user: Variant.Map) = builder.setBigViewMap(user)

    @VMProperty(name = 220002)
    fun onSmallViews(users: Variant.List) = builder.setSmallViewList(users)

    @VMProperty(name = 220003)
    fun onTiles(users: Variant.List) = builder.setTileList(users)

    @VMProperty(name = 220004)
    fun onSelfIndex(index: Int) = builder.setSelectedIndex(index)

    @VMProperty(name = 220005)
    fun onViewMode(mode: Int) = builder.setViewMode(mode)

    @VMProperty(name = 220006)
    fun onSmallViewsHidden(hidden: Boolean) = builder.setSmallListHidden(hidden)

    @VMProperty(name = 220007)
    fun onLandscapeRequested(landscape: Boolean) {
        // Ignored when there is no controller, that is, before the view model is created or after
        // release.
        val controller = orientationController ?: return
        val isLandscape = resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE
        // When the screen does not match the request, the controller is first given the present
        // orientation and then toggled. The requested value is stored afterwards in every case.
        // For example, in portrait with landscape = true the preference is set to false, the
        // controller toggles, and then the preference is set to true.
        if (isLandscape != landscape) {
            controller.setOrientationPreference(isLandscape)
            controller.toggleOrientation()
        }
        controller.setOrientationPreference(landscape)
    }

    @VMProperty(name = 220008)
    fun onFollowRotation(follow: Boolean) {
        // A null controller makes this a no-op.
        orientationController?.enabled = follow
    }

    // Made with the screen, before it resumes, so the controller hears the first ON_RESUME.
    override fun onViewModelCreated(vm: StatefulViewModel) {
        super.onViewModelCreated(vm)
        // The guard keeps a second view-model creation from starting a second controller; start is
        // called as soon as the controller is built.
        if (orientationController == null) {
            orientationController = OrientationController(activity, SensorManager.SENSOR_DELAY_NORMAL).also { it.start() }
        }
    }

    override fun onActivityLifecycleEvent(event: Lifecycle.Event) {
        // Only resume and pause matter to the controller; all other events are ignored.
        when (event) {
            Lifecycle.Event.ON_RESUME -> orientationController?.onForegroundChanged(true)
            Lifecycle.Event.ON_PAUSE -> orientationController?.onForegroundChanged(false)
            else -> {}
        }
    }

    override fun onInterceptTouchEvent(e: MotionEvent): Boolean {
        tapDetector.onTouchEvent(e)
        // The detector's answer is dropped, so this method intercepts only when RecyclerView
        // would. Once RecyclerView starts a drag, later events go to onTouchEvent instead, so the
        // detector never sees the rest of a scroll.
        return super.onInterceptTouchEvent(e)
    }

    /** The panels moved: the pages are laid out again in the space left. */
    override fun onGroupEnd(animation: AnimationGroup) = requestLayout()

    fun refreshLayout() = requestLayout()

    /** Camera or microphone permission changed: every picture is bound again. */
    fun refreshPermissions() = videoAdapter.notifyDataSetChanged()

    fun onWaitingRoomShown() = GLSingleVideoView.onPause()

    fun onJoinDialogShown() = GLSingleVideoView.onPause()

    fun onMeetingShown() = GLSingleVideoView.onResume()

    /** The meeting screen is closing: list updates stop and the screen stops following rotation. */
    fun release() {
        // A cancelled scope cannot be restarted, so the builder can start no new work in it after
        // this.
        scope.cancel()
        orientationController?.stop()
        // Cleared so the orientation setters and lifecycle events become no-ops; a later
        // onViewModelCreated would build a new controller.
        orientationController = null
    }

    /**
     * The adapter has no list of its own and reads currentList, so it stays in step only because
     * submitList replaces the list before dispatching the diff.
     */
    private inner class VideoAdapter : Adapter<BaseViewHolder2<Variant>>() {
        override fun getItemCount() = currentList.size

        /**
         * The view type is the ordinal of the item's VideoViewType; onCreateViewHolder maps it
         * back with fromOrdinal.
         */
        override fun getItemViewType(position: Int) = VideoViewType.fromMap(currentList[position].asMap()).ordinal

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder2<Variant> =
            when (VideoViewType.fromOrdinal(viewType)) {
                VideoViewType.BigSmall -> SpeakerViewHolder(InMeetingVideosSpeakerView(parent.context))
                VideoViewType.SecondBigSmall -> VideoViewHolder(InMeetingTwoMemberLayout(parent.context))
                VideoViewType.Tile -> VideoViewHolder(
                    LayoutInflater.from(parent.context).inflate(R.layout.item_in_meeting_video_tile, parent, false)
                )
            }

        override fun onBindViewHolder(holder: BaseViewHolder2<Variant>, position: Int) {
            val item = currentList[position]
            holder.bind(position, item)
            // A tile is given its own item. The two-member page ignores its item and shows the
            // builder's first small view.
            when (val view = holder.itemView) {
                is BaseVideoTileView -> view.setUser(item)
                is InMeetingTwoMemberLayout -> view.bindUser(builder.getFirstSmallViewMap())
            }
        }
    }

    /**
     * Lays the list out in pages side by side: each header page fills the view, and the tiles go
     * four a page; the user scrolls from page to page.
     */
    private inner class VideoPageLayoutManager : LayoutManager() {
        /**
         * The horizontal scroll in pixels, measured from the left edge of page 0 and kept within
         * 0..maxOffset.
         */
        private var offset = 0
        private val rect = Rect()
        /**
         * Reused for every item in fill so that no objects are allocated per child; layoutItems
         * writes the item's frame into rect.
         */
        private val itemSize = Size()

        override fun generateDefaultLayoutParams() =
            LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)

        override fun canScrollHorizontally() = true

        fun pageOf(position: Int): Int {
            val headers = currentList.getHeaderCount()
            // Each header has a page of its own, and the tiles after the headers go
            // VIDEOS_PER_PAGE to a page. With 2 headers, position 7 is on page 2 + (7 - 2) / 4 =
            // 3; positions 2 to 5 share page 2.
            return if (position < headers) position else headers + (position - headers) / VIDEOS_PER_PAGE
        }

        /**
         * With 2 headers and 8 items, pageOf(7) = 3, so there are 4 pages; an empty list has 0
         * pages.
         */
        fun pageCount() = if (itemCount == 0) 0 else pageOf(itemCount - 1) + 1

        override fun onLayoutChildren(recycler: Recycler, state: State) {
            // Clamped because the list or the width may have changed since the last layout; an
            // offset beyond the new last page moves back to it.
            offset = offset.coerceIn(0, maxOffset())
            fill(recycler)
        }

        override fun scrollHorizontallyBy(dx: Int, recycler: Recycler, state: State): Int {
            // Returns only the distance actually used, so RecyclerView sees the edges. At offset
            // 0, dx = -50 moves 0.
            val moved = (offset + dx).coerceIn(0, maxOffset()) - offset
            offset += moved
            fill(recycler)
            return moved
        }

        /**
         * The left edge of the last page: 4 pages at a width of 1080 give 3240, and 0 or 1 page
         * gives 0.
         */
        private fun maxOffset() = maxOf(0, (pageCount() - 1) * width)

        private fun fill(recycler: Recycler) {
            // Every pass scraps all attached views and adds back only the visible ones; the
            // recycler hands the scrapped views back for the same positions.
            detachAndScrapAttachedViews(recycler)
            val pageWidth = width
            if (pageWidth == 0) return
            // A square view counts as portrait.
            val portrait = height >= width
            for (position in 0 until itemCount) {
                val left = pageOf(position) * pageWidth - offset
                // Only pages that overlap the viewport are added, at most two during a scroll.
                // With width 1080 and offset 1500, page 0 (left -1500) is skipped while page 1
                // (-420) and page 2 (660) are laid out.
                if (left >= pageWidth || left <= -pageWidth) continue
                val view = recycler.getViewForPosition(position)
                addView(view)
                VideoViewType.fromMap(currentList[position].asMap())
                    .layoutItems(this@InMeetingVideosRecyclerView, currentList, portrait, position, itemSize, rect)
                // Measured at exactly the frame's size, so the default MATCH_PARENT params have no
                // effect on the size.
                view.measure(
                    View.MeasureSpec.makeMeasureSpec(rect.width(), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(rect.height(), View.MeasureSpec.EXACTLY)
                )
                // The frame is relative to its page; only the horizontal page shift is added.
                layoutDecorated(view, rect.left + left, rect.top, rect.right + left, rect.bottom)
            }
        }
    }

    /**
     * VIDEOS_PER_PAGE is used both by the builder and by pageOf, so changing it changes the
     * grouping and the paging together.
     */
    @WemeetModule(name = "app")
    companion object {
        /** Tiles a page. */
        const val VIDEOS_PER_PAGE = 4
    }
}
