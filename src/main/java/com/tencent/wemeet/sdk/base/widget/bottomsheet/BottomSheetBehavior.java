package com.tencent.wemeet.sdk.base.widget.bottomsheet;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule;

@WemeetModule(name = "app")
public abstract class BottomSheetBehavior<V extends View> extends CoordinatorLayout.Behavior<V> {
  public BottomSheetBehavior() {}

  public BottomSheetBehavior(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  /**
   * These abstract setters are package-private, so a subclass must live in this package to
   * implement them.
   */
  abstract void setPeekHeight(int peekHeight);

  abstract void setBottomSheetCallback(BottomSheetCallback callback);

  abstract void setHideable(boolean hideable);

  abstract void setState(int state);

  /** Callback for monitoring events about bottom sheets. */
  @WemeetModule(name = "app")
  public interface BottomSheetCallback {

    /**
     * Called when the bottom sheet changes its state.
     *
     * @param bottomSheet The bottom sheet view.
     * @param newState The new state.
     * @param isDragging Whether the sheet is being dragged.
     */
    void onStateChanged(View bottomSheet, int newState, boolean isDragging);

    /**
     * Called when the bottom sheet is sliding.
     *
     * @param bottomSheet The bottom sheet view.
     */
    void onSlide(View bottomSheet, float slideOffset);

    /** Called when the bottom sheet requests layout. */
    void onLayoutRequested();
  }
}
