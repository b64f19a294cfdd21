package com.tencent.wemeet.sdk.base.widget.bottomsheet;

import android.view.View;
import android.view.ViewGroup;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule;

/**
 * A sheet at the end (right) of its CoordinatorLayout, dragged sideways, as in landscape: the vertical sheet laid on
 * the other axis (peekHeight is then the part of its width that shows).
 */
@WemeetModule(name = "app")
public class HorizontalBottomSheetBehavior<V extends View> extends VerticalBottomSheetBehavior<V> {

  public HorizontalBottomSheetBehavior() {
    super(true);
  }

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
}
