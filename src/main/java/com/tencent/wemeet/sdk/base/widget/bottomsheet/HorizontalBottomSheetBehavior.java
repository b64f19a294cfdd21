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
 * A sheet at the end (right) of its CoordinatorLayout, dragged sideways, as in landscape. States: 1 dragging,
 * 2 settling, 3 expanded (the whole sheet shows), 4 collapsed (peekHeight of its width shows), 5 hidden (only when
 * hideable).
 */
@WemeetModule(name = "app")
public class HorizontalBottomSheetBehavior<V extends View> extends BottomSheetBehavior<V> {
  private static final int STATE_DRAGGING = 1;
  private static final int STATE_SETTLING = 2;
  private static final int STATE_EXPANDED = 3;
  private static final int STATE_COLLAPSED = 4;
  private static final int STATE_HIDDEN = 5;

  private int peekHeight;
  private boolean hideable;
  private int state = STATE_COLLAPSED;
  private BottomSheetCallback callback;
  private ViewDragHelper dragHelper;
  private WeakReference<V> viewRef;
  private int parentWidth;

  public HorizontalBottomSheetBehavior() {}

  public static <V extends View> HorizontalBottomSheetBehavior<V> from(V view) {
    ViewGroup.LayoutParams params = view.getLayoutParams();
    if (params instanceof CoordinatorLayout.LayoutParams) {
      CoordinatorLayout.Behavior<?> behavior = ((CoordinatorLayout.LayoutParams) params).getBehavior();
      if (behavior instanceof HorizontalBottomSheetBehavior) {
        @SuppressWarnings("unchecked")
        HorizontalBottomSheetBehavior<V> sheetBehavior = (HorizontalBottomSheetBehavior<V>) behavior;
        return sheetBehavior;
      }
    }
    throw new IllegalArgumentException("The view is not associated with HorizontalBottomSheetBehavior");
  }

  @Override
  public void setPeekHeight(int peekHeight) {
    if (this.peekHeight == peekHeight) {
      return;
    }
    this.peekHeight = peekHeight;
    V view = viewRef == null ? null : viewRef.get();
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
    if (state == this.state || (state == STATE_HIDDEN && !hideable)) {
      return;
    }
    if (view == null || dragHelper == null) {
      // Not laid out yet: the next layout puts the sheet there.
      this.state = state;
      return;
    }
    settle(view, state, dragHelper.smoothSlideViewTo(view, leftOf(state), view.getTop()));
  }

  @Override
  public boolean onLayoutChild(CoordinatorLayout parent, V child, int layoutDirection) {
    int savedLeft = child.getLeft();
    parent.onLayoutChild(child, layoutDirection);
    parentWidth = parent.getWidth();
    viewRef = new WeakReference<>(child);
    if (dragHelper == null) {
      dragHelper = ViewDragHelper.create(parent, dragCallback);
    }
    int left = state == STATE_DRAGGING || state == STATE_SETTLING ? savedLeft : leftOf(state);
    ViewCompat.offsetLeftAndRight(child, left - child.getLeft());
    return true;
  }

  @Override
  public boolean onInterceptTouchEvent(CoordinatorLayout parent, V child, MotionEvent event) {
    if (!child.isShown() || dragHelper == null) {
      return false;
    }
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
    dragHelper.processTouchEvent(event);
    return true;
  }

  private int expandedLeft() {
    V view = viewRef.get();
    return Math.max(0, parentWidth - (view == null ? 0 : view.getWidth()));
  }

  private int collapsedLeft() {
    return Math.max(parentWidth - peekHeight, expandedLeft());
  }

  private int leftOf(int state) {
    if (state == STATE_EXPANDED) {
      return expandedLeft();
    }
    return state == STATE_HIDDEN ? parentWidth : collapsedLeft();
  }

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
      return viewRef != null && viewRef.get() == child;
    }

    @Override
    public void onViewDragStateChanged(int dragState) {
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
      int collapsed = collapsedLeft();
      float offset = left > collapsed
          ? (float) (collapsed - left) / Math.max(1, parentWidth - collapsed)
          : (float) (collapsed - left) / Math.max(1, collapsed - expandedLeft());
      callback.onSlide(child, offset);
    }

    @Override
    public void onViewReleased(View child, float xVelocity, float yVelocity) {
      int left = child.getLeft();
      int target;
      if (xVelocity < 0) {
        target = STATE_EXPANDED;
      } else if (hideable && left > collapsedLeft()
          && Math.abs(left + xVelocity * 0.1f - collapsedLeft()) > peekHeight * 0.5f) {
        target = STATE_HIDDEN;
      } else if (xVelocity == 0) {
        target = left - expandedLeft() < collapsedLeft() - left ? STATE_EXPANDED : STATE_COLLAPSED;
      } else {
        target = STATE_COLLAPSED;
      }
      settle(child, target, dragHelper.settleCapturedViewAt(leftOf(target), child.getTop()));
    }

    @Override
    public int clampViewPositionHorizontal(View child, int left, int dx) {
      return Math.max(expandedLeft(), Math.min(left, hideable ? parentWidth : collapsedLeft()));
    }

    @Override
    public int clampViewPositionVertical(View child, int top, int dy) {
      return child.getTop();
    }

    @Override
    public int getViewHorizontalDragRange(View child) {
      return hideable ? parentWidth : collapsedLeft();
    }
  };
}
