/*
 * Positions and drags a sheet child of a CoordinatorLayout along one axis, down when vertical and
 * rightward when horizontal; "top" in the names means the position on that axis. Each layout
 * records the parent's extent, keeps a weak reference to the child, creates the ViewDragHelper
 * once, and moves the child to the position of the current state, or back where it was while
 * dragging or settling. Touches pass through the drag helper; on release the position and velocity
 * pick a target state, and settle animates there frame by frame. State changes and slide offsets
 * are reported to the callback, and setState before the first layout only records the state.
 */
package com.tencent.wemeet.sdk.base.widget.bottomsheet;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;
import androidx.customview.widget.ViewDragHelper;

import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule;

import java.lang.ref.WeakReference;

/**
 * A sheet at the bottom of its CoordinatorLayout, dragged up and down. States: 1 dragging, 2 settling, 3 expanded
 * (the whole sheet shows), 4 collapsed (peekHeight of it shows), 5 hidden (only when hideable). A subclass may lay
 * the same sheet on the other axis (HorizontalBottomSheetBehavior).
 */
@WemeetModule(name = "app")
public class VerticalBottomSheetBehavior<V extends View> extends BottomSheetBehavior<V> {
  private static final int STATE_DRAGGING = 1;
  private static final int STATE_SETTLING = 2;
  private static final int STATE_EXPANDED = 3;
  private static final int STATE_COLLAPSED = 4;
  private static final int STATE_HIDDEN = 5;

  /**
   * How much of the sheet shows when collapsed, on its axis.
   */
  private int peekHeight;
  private boolean hideable;
  private int state = STATE_COLLAPSED;
  private BottomSheetCallback callback;
  private ViewDragHelper dragHelper;
  private WeakReference<V> viewRef;
  /**
   * The parent's height, or its width when horizontal; refreshed at each layout.
   */
  private int parentHeight;
  private final boolean horizontal;

  public VerticalBottomSheetBehavior() {
    this(false);
  }

  VerticalBottomSheetBehavior(boolean horizontal) {
    this.horizontal = horizontal;
  }

  public static <V extends View> VerticalBottomSheetBehavior<V> from(V view) {
    ViewGroup.LayoutParams params = view.getLayoutParams();
    if (params instanceof CoordinatorLayout.LayoutParams) {
      CoordinatorLayout.Behavior<?> behavior = ((CoordinatorLayout.LayoutParams) params).getBehavior();
      if (behavior instanceof VerticalBottomSheetBehavior) {
        @SuppressWarnings("unchecked")
        VerticalBottomSheetBehavior<V> sheetBehavior = (VerticalBottomSheetBehavior<V>) behavior;
        return sheetBehavior;
      }
    }
    throw new IllegalArgumentException("The view is not associated with VerticalBottomSheetBehavior");
  }

  @Override
  public void setPeekHeight(int peekHeight) {
    if (this.peekHeight == peekHeight) {
      return;
    }
    this.peekHeight = peekHeight;
    V view = viewRef == null ? null : viewRef.get();
    // Only the collapsed position depends on peekHeight, so only then is a new layout needed; a
    // callback, when set, takes the layout request instead of the view.
    if (view != null && state == STATE_COLLAPSED) {
      if (callback != null) {
        callback.onLayoutRequested();
      } else {
        view.requestLayout();
      }
    }
  }

  @Override
  public void setBottomSheetCallback(BottomSheetCallback callback) {
    this.callback = callback;
  }

  @Override
  public void setHideable(boolean hideable) {
    this.hideable = hideable;
  }

  public boolean isHideable() {
    return hideable;
  }

  @Override
  public void setState(int state) {
    V view = viewRef == null ? null : viewRef.get();
    // Asking for the current state, or for hidden on a sheet that is not hideable, does nothing.
    if (state == this.state || (state == STATE_HIDDEN && !hideable)) {
      return;
    }
    if (view == null || dragHelper == null) {
      // Not laid out yet: the next layout puts the sheet there.
      this.state = state;
      return;
    }
    // The off-axis coordinate stays as it is; a false result (already in place) makes settle set
    // the state at once.
    settle(view, state, horizontal
        ? dragHelper.smoothSlideViewTo(view, topOf(state), view.getTop())
        : dragHelper.smoothSlideViewTo(view, view.getLeft(), topOf(state)));
  }

  @Override
  public boolean onLayoutChild(CoordinatorLayout parent, V child, int layoutDirection) {
    // Read before the parent lays the child out, because that layout resets its position.
    int savedTop = topOf(child);
    parent.onLayoutChild(child, layoutDirection);
    parentHeight = horizontal ? parent.getWidth() : parent.getHeight();
    viewRef = new WeakReference<>(child);
    if (dragHelper == null) {
      dragHelper = ViewDragHelper.create(parent, dragCallback);
    }
    // A layout during a drag or settle puts the sheet back where it was instead of letting it jump
    // to a state's position.
    int top = state == STATE_DRAGGING || state == STATE_SETTLING ? savedTop : topOf(state);
    if (horizontal) {
      ViewCompat.offsetLeftAndRight(child, top - child.getLeft());
    } else {
      ViewCompat.offsetTopAndBottom(child, top - child.getTop());
    }
    return true;
  }

  @Override
  public boolean onInterceptTouchEvent(CoordinatorLayout parent, V child, MotionEvent event) {
    if (!child.isShown() || dragHelper == null) {
      return false;
    }
    // A press outside the sheet cancels any drag in progress and leaves the gesture to the others.
    if (event.getActionMasked() == MotionEvent.ACTION_DOWN
        && !parent.isPointInChildBounds(child, (int) event.getX(), (int) event.getY())) {
      dragHelper.cancel();
      return false;
    }
    return dragHelper.shouldInterceptTouchEvent(event);
  }

  @Override
  public boolean onTouchEvent(CoordinatorLayout parent, V child, MotionEvent event) {
    if (!child.isShown() || dragHelper == null) {
      return false;
    }
    // Returning true keeps the rest of the gesture coming here.
    dragHelper.processTouchEvent(event);
    return true;
  }

  private int expandedTop() {
    V view = viewRef.get();
    // Parent 1000 and sheet 600 give 400; a sheet taller than its parent gives 0.
    return Math.max(0, parentHeight - (view == null ? 0 : horizontal ? view.getWidth() : view.getHeight()));
  }

  private int collapsedTop() {
    // Parent 1000, peek 200 and sheet 600 give max(800, 400) = 800; with peek 700, max(300, 400) =
    // 400, so collapsed never lies above expanded.
    return Math.max(parentHeight - peekHeight, expandedTop());
  }

  /** The sheet's position on its axis: its top, or its left when horizontal. */
  private int topOf(View view) {
    return horizontal ? view.getLeft() : view.getTop();
  }

  private int topOf(int state) {
    if (state == STATE_EXPANDED) {
      return expandedTop();
    }
    // Hidden puts the sheet's top at the parent's far edge, wholly out of view.
    return state == STATE_HIDDEN ? parentHeight : collapsedTop();
  }

  /**
   * With no motion the target state is set at once; otherwise the state is settling, and each
   * animation frame continues the slide until the helper stops, then the target is set.
   */
  private void settle(View view, int target, boolean moving) {
    if (!moving) {
      setStateInternal(target, false);
      return;
    }
    setStateInternal(STATE_SETTLING, false);
    ViewCompat.postOnAnimation(view, new Runnable() {
      @Override
      public void run() {
        if (dragHelper != null && dragHelper.continueSettling(true)) {
          ViewCompat.postOnAnimation(view, this);
        } else {
          setStateInternal(target, false);
        }
      }
    });
  }

  /**
   * A repeated state is ignored, so the callback hears each change once; with the view gone the
   * state still changes but nobody is told.
   */
  private void setStateInternal(int state, boolean dragging) {
    if (this.state == state) {
      return;
    }
    this.state = state;
    V view = viewRef == null ? null : viewRef.get();
    if (view != null && callback != null) {
      callback.onStateChanged(view, state, dragging);
    }
  }

  private final ViewDragHelper.Callback dragCallback = new ViewDragHelper.Callback() {
    @Override
    public boolean tryCaptureView(View child, int pointerId) {
      // Only the sheet itself can be dragged.
      return viewRef != null && viewRef.get() == child;
    }

    @Override
    public void onViewDragStateChanged(int dragState) {
      // Only the start of a drag is reported here; settle reports where the sheet ends up.
      if (dragState == ViewDragHelper.STATE_DRAGGING) {
        setStateInternal(STATE_DRAGGING, true);
      }
    }

    @Override
    public void onViewPositionChanged(View child, int left, int top, int dx, int dy) {
      if (callback == null) {
        return;
      }
      // 1 expanded, 0 collapsed, -1 hidden.
      if (horizontal) {
        top = left;
      }
      int collapsed = collapsedTop();
      // Collapsed 800, expanded 400, parent 1000: top 600 gives 200 / 400 = 0.5, top 900 gives
      // -100 / 200 = -0.5; the max(1, …) keeps an empty range from dividing by zero.
      float offset = top > collapsed
          ? (float) (collapsed - top) / Math.max(1, parentHeight - collapsed)
          : (float) (collapsed - top) / Math.max(1, collapsed - expandedTop());
      callback.onSlide(child, offset);
    }

    @Override
    public void onViewReleased(View child, float xVelocity, float yVelocity) {
      // The velocity is positive towards the hidden side, so a fling the other way always expands.
      int top = topOf(child);
      if (horizontal) {
        yVelocity = xVelocity;
      }
      int target;
      if (yVelocity < 0) {
        target = STATE_EXPANDED;
      } else if (hideable && top > collapsedTop()
          && Math.abs(top + yVelocity * 0.1f - collapsedTop()) > peekHeight * 0.5f) {
        // The position projected a tenth of a second ahead must lie more than half a peek from
        // collapsed: collapsed 800, peek 200, top 850 and velocity 1000 give 850 + 100 - 800 = 150
        // > 100, so hidden.
        target = STATE_HIDDEN;
      } else if (yVelocity == 0) {
        // With no fling the nearer state wins: expanded 400, collapsed 800, top 550 is 150 from
        // expanded and 250 from collapsed, so expanded.
        target = top - expandedTop() < collapsedTop() - top ? STATE_EXPANDED : STATE_COLLAPSED;
      } else {
        target = STATE_COLLAPSED;
      }
      settle(child, target, horizontal
          ? dragHelper.settleCapturedViewAt(topOf(target), child.getTop())
          : dragHelper.settleCapturedViewAt(child.getLeft(), topOf(target)));
    }

    @Override
    public int clampViewPositionVertical(View child, int top, int dy) {
      // The off-axis coordinate stays pinned, so the sheet moves only along its own axis.
      return horizontal ? child.getTop() : clamp(top);
    }

    @Override
    public int clampViewPositionHorizontal(View child, int left, int dx) {
      return horizontal ? clamp(left) : child.getLeft();
    }

    private int clamp(int top) {
      // Held between the expanded position and collapsed, or the parent's far edge when hideable.
      return Math.max(expandedTop(), Math.min(top, hideable ? parentHeight : collapsedTop()));
    }

    @Override
    public int getViewVerticalDragRange(View child) {
      return horizontal ? 0 : dragRange();
    }

    @Override
    public int getViewHorizontalDragRange(View child) {
      return horizontal ? dragRange() : 0;
    }

    // A non-zero range tells the drag helper this axis can be dragged.
    private int dragRange() {
      return hideable ? parentHeight : collapsedTop();
    }
  };
}
