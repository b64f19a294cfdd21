/*
 * Wraps caller content in an inflated coordinator layout whose sheet frame is driven by a behavior
 * chosen by orientation: the vertical one for portrait, the horizontal one otherwise. Every
 * setContentView overload goes through wrapInBottomSheet, which installs the behavior through
 * initBehavior. onStart and refreshDialog rebuild the behavior, so an orientation stored with
 * setCurrentOrientation only takes effect after one of them runs. Dismissals carry a reason code:
 * 1 during a back press, 2 or 3 when the behavior reports state 5, and 0 otherwise. The code goes
 * to an optional listener and is reset after each dismiss.
 */
package com.tencent.wemeet.sdk.base.widget.bottomsheet;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.AccessibilityDelegateCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;

import com.tencent.wemeet.sdk.R;
import com.tencent.wemeet.sdk.appcommon.StatefulViewModel;
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule;
import com.tencent.wemeet.sdk.appcommon.mvvm.component.MVVMDialog;
import com.tencent.wemeet.sdk.base.BaseActivity;
import com.tencent.wemeet.sdk.util.DeviceInfo;
import com.tencent.wemeet.ktextensions.ContextExtKt;

@WemeetModule(name = "app")
public class BottomSheetDialog extends MVVMDialog {
  private static final String TAG = BottomSheetDialog.class.getSimpleName();

  /**
   * Replaced by a new instance on every initBehavior call; null until content has been set.
   */
  private BottomSheetBehavior<FrameLayout> mBehavior;
  /**
   * Frame inside the wrapped layout that holds the caller's view; null until a setContentView
   * overload runs.
   */
  private FrameLayout mBottomSheet;
  /**
   * Measured sheet height, refreshed by the layout listener. It stays 0 before the first layout,
   * so in portrait every y below the screen height counts as outside.
   */
  private int currentHeight = 0;
  /**
   * Kept so initBehavior can remove the previous listener before adding a new one, which avoids
   * stacking them.
   */
  private View.OnLayoutChangeListener mLayoutChangeListener;
  private Window mWindow;
  private int currentOrientation = Configuration.ORIENTATION_PORTRAIT;

  public BottomSheetDialog(Context context, int themeResid) {
    // A theme of 0 is resolved by getThemeResId to the theme attribute or a fallback style.
    super(context, getThemeResId(context, themeResid));
    supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
  }

  protected BottomSheetDialog(
      Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
    super(context, cancelable, cancelListener);
    supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
    // Recorded here because the field defaults to true.
    mCancelable = cancelable;
  }

  public BottomSheetDialog(Context context) {
    this(context, 0);
  }

  @Override
  public void setContentView(int layoutResId) {
    Log.d(TAG, "setContentView");

    // Without an owner activity the dialog is dismissed, but wrapping still goes ahead.
    if (getOwnerActivity() == null) {
      this.dismiss();
    }

    super.setContentView(wrapInBottomSheet(layoutResId, null, null));
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    Log.d(TAG, "onCreate");
    super.onCreate(savedInstanceState);
    mWindow = getWindow();
    currentOrientation = getContext().getResources().getConfiguration().orientation;
    if (mWindow != null) {
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
        mWindow.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        mWindow.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
      }
      // The window fills the screen, and isOutOfBounds relies on this to compare event coordinates
      // with screen size.
      mWindow.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
      // NOT_TOUCH_MODAL passes touches outside the window to the windows behind it, and
      // WATCH_OUTSIDE_TOUCH still reports them to this dialog as ACTION_OUTSIDE.
      mWindow.setFlags(
          WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
          WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
      mWindow.setFlags(
          WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH,
          WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH);
    }
    setAnimation();
  }

  /**
   * Does nothing before onCreate, because mWindow is still null then.
   */
  private void setAnimation() {
    if (mWindow == null) {
      return;
    }
    Log.d(TAG, "setAnimation ");
    mWindow.setWindowAnimations(
        currentOrientation == Configuration.ORIENTATION_PORTRAIT
            ? R.style.vertical_animate_dialog
            : R.style.horizontal_animate_dialog);
  }

  private TouchOutsideInterceptListener mTouchOutsizeInterceptListener;

  public void setTouchOutsizeInterceptListener(
      TouchOutsideInterceptListener touchOutsizeInterceptListener) {
    this.mTouchOutsizeInterceptListener = touchOutsizeInterceptListener;
  }

  /**
   * Call after setCurrentOrientation so that the animation and behavior type match the stored
   * orientation.
   */
  public void refreshDialog() {
    Log.d(TAG, "refreshDialog : " + currentOrientation);
    setAnimation();
    initBehavior();
  }

  public void setCurrentOrientation(int currentOrientation) {
    Log.d(TAG, "setCurrentOrientation " + currentOrientation);
    this.currentOrientation = currentOrientation;
  }

  @Override
  public void setContentView(View view) {
    Log.d(TAG, "setContentView");
    super.setContentView(wrapInBottomSheet(0, view, null));
  }

  @Override
  public void setContentView(View view, ViewGroup.LayoutParams params) {
    Log.d(TAG, "setContentView");
    super.setContentView(wrapInBottomSheet(0, view, params));
  }

  @Override
  public void setCancelable(boolean cancelable) {
    // The behavior is only touched when the value really changes, and hideable always mirrors
    // mCancelable.
    super.setCancelable(cancelable);
    if (mCancelable != cancelable) {
      mCancelable = cancelable;
      if (mBehavior != null) {
        mBehavior.setHideable(cancelable);
      }
    }
  }

  @Override
  protected void onStart() {
    Log.d(TAG, "onStart");
    super.onStart();
    // Each start gets a fresh behavior, and the state is set to 4 only when an owner activity
    // exists.
    initBehavior();

    if (mBehavior != null && getOwnerActivity() != null) {
      mBehavior.setState(4);
    }

    mIsBackPressHandling = false;
  }

  /**
   * Set to 2 or 3 by the sheet callback just before cancel, or to 1 by dismiss during a back
   * press; cleared after each dismiss.
   */
  private int mDismissReason = 0;

  private boolean mIsBackPressHandling = false;

  @Override
  public void onBackPressed() {
    // Any dismiss that runs inside super.onBackPressed sees this flag and reports reason 1.
    mIsBackPressHandling = true;
    super.onBackPressed();
    mIsBackPressHandling = false;
  }

  @WemeetModule(name = "app")
  interface DismissInvokeListener {
    void onDismissInvoked(int reason);
  }

  private DismissInvokeListener mDismissInvokeListener = null;

  void setDismissInvokeListener(DismissInvokeListener listener) {
    mDismissInvokeListener = listener;
  }

  @Override
  public void dismiss() {
    if (mIsBackPressHandling) {
      mDismissReason = 1;
    }

    // A dismiss on a dialog that is not showing does not notify the listener.
    if (mDismissInvokeListener != null && isShowing()) {
      mDismissInvokeListener.onDismissInvoked(mDismissReason);
    }
    mDismissReason = 0;

    super.dismiss();
  }

  boolean mCancelable = true;
  private boolean mCanceledOnTouchOutside = true;
  /**
   * While false, shouldWindowCloseOnTouchOutside reads the value lazily from the theme.
   */
  private boolean mCanceledOnTouchOutsideSet;

  @Override
  public void setCanceledOnTouchOutside(boolean cancel) {
    super.setCanceledOnTouchOutside(cancel);
    // Turning on cancel-on-touch-outside also makes the dialog cancelable.
    if (cancel && !mCancelable) {
      mCancelable = true;
    }
    mCanceledOnTouchOutside = cancel;
    mCanceledOnTouchOutsideSet = true;
  }

  @Override
  public void onContentChanged() {
    Log.d(TAG, "onContentChanged");
    super.onContentChanged();
  }

  /**
   * In portrait a touch is outside when it lies above the sheet top, taken as screen height minus
   * currentHeight: with a 2000 px screen and an 800 px sheet, y below 1200 is outside. Otherwise
   * it is outside when left of the sheet: with a 2400 px screen and a 900 px wide sheet, x below
   * 1500 is outside.
   */
  private boolean isOutOfBounds(MotionEvent event) {
    final int x = (int) event.getX();
    final int y = (int) event.getY();

    CoordinatorLayout.LayoutParams layoutParams =
        (CoordinatorLayout.LayoutParams) mBottomSheet.getLayoutParams();

    // A zero width or height in the layout params means the sheet has no size, so no touch counts
    // as outside.
    if (layoutParams == null || layoutParams.height == 0 || layoutParams.width == 0) {
      return false;
    }
    return currentOrientation == Configuration.ORIENTATION_PORTRAIT
        ? y < DeviceInfo.INSTANCE.getScreenHeight() - currentHeight
        : x < DeviceInfo.INSTANCE.getScreenWidth() - layoutParams.width;
  }

  @Override
  public boolean dispatchTouchEvent(MotionEvent event) {
    // Only an ACTION_DOWN outside the sheet, with an owner activity present, is offered to the
    // intercept listener.
    if (event.getAction() == MotionEvent.ACTION_DOWN
        && isOutOfBounds(event)
        && getOwnerActivity() != null) {
      if (mTouchOutsizeInterceptListener != null
          && mTouchOutsizeInterceptListener.shouldInterceptTouchOutside()) {
        mTouchOutsizeInterceptListener.onTouchOutsideIntercepted();
        // Returning false drops the touch, so the touch_outside view never gets a click and cancel
        // does not run.
        return false;
      }
    }

    return super.dispatchTouchEvent(event);
  }

  private static int getThemeResId(Context context, int themeId) {
    // Only 0 triggers a lookup; any explicit theme id is returned unchanged.
    if (themeId == 0) {
      TypedValue outValue = new TypedValue();
      if (context.getTheme().resolveAttribute(R.attr.bottomSheetDialogTheme, outValue, true)) {
        themeId = outValue.resourceId;
      } else {
        themeId = R.style.Theme_Design_Light_BottomSheetDialog;
      }
    }
    return themeId;
  }

  private void initBehavior() {
    Log.d(TAG, "initBehavior ");
    // onStart can run before any content is set, and in that case there is no sheet to attach to.
    if (mBottomSheet == null) {
      return;
    }
    CoordinatorLayout.LayoutParams params =
        (CoordinatorLayout.LayoutParams) mBottomSheet.getLayoutParams();
    if (mBehavior != null) {
      // Detaches the old behavior from the shared callback so that it can no longer cancel this
      // dialog.
      mBehavior.setBottomSheetCallback(null);
    }
    mBehavior =
        currentOrientation == Configuration.ORIENTATION_PORTRAIT
            ? new VerticalBottomSheetBehavior<>()
            : new HorizontalBottomSheetBehavior<>();
    // Setting the behavior on the sheet's coordinator layout params makes the coordinator hand
    // layout and drag handling to it.
    params.setBehavior(mBehavior);
    mBehavior.setBottomSheetCallback(mVerticalBottomSheetCallback);
    mBehavior.setHideable(mCancelable);

    mBottomSheet.removeOnLayoutChangeListener(mLayoutChangeListener);
    mLayoutChangeListener =
        new View.OnLayoutChangeListener() {
          @Override
          public void onLayoutChange(
              View view,
              int left,
              int top,
              int right,
              int bottom,
              int oldLeft,
              int oldTop,
              int oldRight,
              int oldBottom) {
            currentHeight = mBottomSheet.getMeasuredHeight();
          }
        };
    mBottomSheet.addOnLayoutChangeListener(mLayoutChangeListener);

    // Forces a layout pass so the new behavior positions the sheet and the listener records its
    // height.
    mBottomSheet.requestLayout();
  }

  private View wrapInBottomSheet(int layoutResId, View view, ViewGroup.LayoutParams params) {
    Log.d(TAG, "wrapInBottomSheet");
    final FrameLayout container =
        (FrameLayout)
            View.inflate(getContext(), R.layout.vertical_bottom_sheet_dialog, null /* root */);
    final CoordinatorLayout coordinator = container.findViewById(R.id.coordinator);
    if (layoutResId != 0 && view == null) {
      // The view is inflated with the coordinator as parent, so it gets matching layout params,
      // but it is not attached there; it is added to the sheet below.
      view = getLayoutInflater().inflate(layoutResId, coordinator, false);
    }

    mBottomSheet = coordinator.findViewById(R.id.design_bottom_sheet);
    if (params == null) {
      mBottomSheet.addView(view);
    } else {
      mBottomSheet.addView(view, params);
    }
    initBehavior();

    coordinator
        .findViewById(R.id.touch_outside)
        .setOnClickListener(
            new View.OnClickListener() {
              @Override
              public void onClick(View view) {
                // A tap on the area around the sheet cancels only if the dialog is cancelable,
                // showing, and allowed to close on outside touches.
                if (mCancelable && isShowing() && shouldWindowCloseOnTouchOutside()) {
                  cancel();
                }
              }
            });
    ViewCompat.setAccessibilityDelegate(
        mBottomSheet,
        new AccessibilityDelegateCompat() {
          @Override
          public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {
            super.onInitializeAccessibilityNodeInfo(host, info);
            // The dismiss action is offered to accessibility services only while the dialog is
            // cancelable, and performing it calls cancel.
            if (mCancelable) {
              // AccessibilityNodeInfo.ACTION_DISMISS
              info.addAction(1048576);
              info.setDismissable(true);
            } else {
              info.setDismissable(false);
            }
          }

          @Override
          public boolean performAccessibilityAction(View host, int action, Bundle args) {
            if (action == 1048576 && mCancelable) {
              cancel();
              return true;
            }
            return super.performAccessibilityAction(host, action, args);
          }
        });
    // Consume touches on the sheet so they don't reach the views behind it.
    mBottomSheet.setOnTouchListener(
        new View.OnTouchListener() {
          @Override
          public boolean onTouch(View view, MotionEvent event) {
            return true;
          }
        });
    return container;
  }

  /**
   * A single instance is reused across behavior rebuilds, so wasDragging carries over from one
   * behavior to the next.
   */
  private BottomSheetBehavior.BottomSheetCallback mVerticalBottomSheetCallback =
      new BottomSheetBehavior.BottomSheetCallback() {
        private boolean wasDragging = false;

        @Override
        public void onStateChanged(View bottomSheet, int newState, boolean isDragging) {
          // Remembers whether the latest state-1 report came from a drag. A later state 5 then
          // sets reason 3 for a drag and 2 otherwise, and cancel passes that reason on to dismiss.
          if (newState == 1) {
            wasDragging = isDragging;
          } else if (newState == 5) {
            mDismissReason = wasDragging ? 3 : 2;
            cancel();
          }
        }

        @Override
        public void onSlide(View bottomSheet, float slideOffset) {}

        @Override
        public void onLayoutRequested() {
          // Relays the behavior's layout request to the sheet, which also refreshes currentHeight
          // through the layout listener.
          mBottomSheet.requestLayout();
        }
      };

  @Override
  public void initViewModel(View boundView, StatefulViewModel viewModel) {
    super.initViewModel(boundView, viewModel);

    // Casts the bound view's context to BaseActivity, so the view must be hosted by one.
    BaseActivity activity = (BaseActivity) ContextExtKt.asActivity(boundView.getContext());
    BaseActivity.ViewModelBinder.bindViewModel(activity, viewModel);
  }

  /**
   * An explicit setCanceledOnTouchOutside call wins. Otherwise the theme's
   * windowCloseOnTouchOutside is read once, defaulting to true, and cached.
   */
  boolean shouldWindowCloseOnTouchOutside() {
    if (!mCanceledOnTouchOutsideSet) {
      if (Build.VERSION.SDK_INT < 11) {
        // windowCloseOnTouchOutside is not available before API 11.
        mCanceledOnTouchOutside = true;
      } else {
        final TypedArray array =
            getContext().obtainStyledAttributes(new int[] {android.R.attr.windowCloseOnTouchOutside});
        mCanceledOnTouchOutside = array.getBoolean(0, true);
        array.recycle();
      }
      mCanceledOnTouchOutsideSet = true;
    }
    return mCanceledOnTouchOutside;
  }

  /**
   * Consulted on every ACTION_DOWN outside the sheet; returning true consumes the touch and calls
   * onTouchOutsideIntercepted instead of the normal handling.
   */
  @WemeetModule(name = "app")
  public interface TouchOutsideInterceptListener {
    boolean shouldInterceptTouchOutside();

    void onTouchOutsideIntercepted();
  }
}
