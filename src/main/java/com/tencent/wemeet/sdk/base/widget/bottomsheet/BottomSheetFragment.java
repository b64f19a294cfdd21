/*
 * Hosts a bottom sheet dialog whose shape follows the screen orientation. onCreateDialog builds
 * the BottomSheetDialog and gives it the current orientation. onStart and onConfigurationChanged
 * then refresh the dialog and call initDialog, which finds the sheet container and sets its
 * background, margins, width, peek height, behavior and indicator visibility for landscape or
 * portrait. Subclasses shape the sheet through getFixedHeight and isVerticalIndicatorVisible. The
 * dismissedByCode flag, set by dismissDialog and cleared in onDismiss, decides whether a dismissal
 * reaches the DismissCallback.
 */
package com.tencent.wemeet.sdk.base.widget.bottomsheet;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.tencent.wemeet.sdk.R;
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule;
import com.tencent.wemeet.sdk.base.BaseFragment;
import com.tencent.wemeet.sdk.util.DimensionUtil;

import java.lang.ref.WeakReference;

@WemeetModule(name = "app")
public class BottomSheetFragment extends BaseFragment {

    private static final String TAG = BottomSheetFragment.class.getSimpleName();

    /**
     * Created in onCreateDialog; onStart, onConfigurationChanged and dismissDialog all use this
     * instance, so they rely on onCreateDialog having built it.
     */
    private BottomSheetDialog dialog;
    private BottomSheetBehavior<FrameLayout> behavior;
    /**
     * Told only about dismissals that dismissDialog did not start.
     */
    private DismissCallback dismissCallback;

    private int theme;

    // 距离屏幕顶部的间距
    private int topMargin = 0;
    // 距离屏幕两边的间距
    private int sideMargin = 0;
    private int lastOrientation = -1;

    // 通过代码主动关闭时不回调dismissCallback
    private boolean dismissedByCode = false;

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // Builds the custom dialog only when a context with resources exists; otherwise the base
        // class supplies a plain dialog.
        Log.d(TAG, "onCreateDialog");
        if (getContext() != null && getContext().getResources() != null) {
            WeakReference weakReference = new WeakReference(this);
            dialog = new BottomSheetDialog(getContext(), getTheme());
            dialog.setCurrentOrientation(getContext().getResources().getConfiguration().orientation);
            dialog.setCanceledOnTouchOutside(true);
            dialog.setDismissInvokeListener(this::onDismissInvoked);
            // A null brand becomes an empty string, so the comparison below never throws; the
            // light navigation bar flag is applied only on API 23 and above, for one brand.
            String brand = Build.BRAND == null ? "" : Build.BRAND;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (brand.equalsIgnoreCase("oppo")) {
                    dialog.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
                }
            }
            return dialog;
        }
        return super.onCreateDialog(savedInstanceState);
    }

    public void setDismissCallback(DismissCallback callback) {
        this.dismissCallback = callback;
    }

    public boolean isDialogShowing() {
        return this.dialog != null && this.dialog.isShowing();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        Log.d(TAG, "onActivityCreated");
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        Log.d(TAG, "onCreate");
        setRetainInstance(false);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        Log.d(TAG, "onConfigurationChanged");
        super.onConfigurationChanged(newConfig);
        // Order matters: the dialog learns the new orientation and refreshes first, then
        // initDialog re-measures the sheet. This assumes the dialog and context already exist.
        this.dialog.setCurrentOrientation(getContext().getResources().getConfiguration().orientation);
        this.dialog.refreshDialog();
        initDialog();
    }

    /**
     * 用来控制底部面板的高度
     *
     * @param height 底部面板的目标高度
     */
    protected void setSheetHeight(int height) {
        // sheetContainer is only assigned in initDialog, so this must run after onStart has found
        // the container.
        sheetContainer.getLayoutParams().height = height;
        sheetContainer.requestLayout();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onStart() {
        Log.d(TAG, "onStart");
        super.onStart();
        // The refresh is skipped without a context, but initDialog still runs and checks the
        // context itself.
        if (getContext() != null && getContext().getResources() != null) {
            this.dialog.setCurrentOrientation(getContext().getResources().getConfiguration().orientation);
            this.dialog.refreshDialog();
        }
        initDialog();
    }

    /**
     * Set by each initDialog pass to the view with id design_bottom_sheet, or to null when the
     * dialog has no such view.
     */
    private FrameLayout sheetContainer;

    private void initDialog() {
        Log.d(TAG, "initDialog");
        if (getContext() != null) {
            // 获取屏幕信息
            WindowManager windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics outMetrics = new DisplayMetrics();
            windowManager.getDefaultDisplay().getMetrics(outMetrics);

            BottomSheetDialog dialog = (BottomSheetDialog) getDialog();
            Window window = getDialog().getWindow();
            WindowManager.LayoutParams lp = window.getAttributes();
            // A dim amount of zero keeps the content behind the sheet undimmed.
            lp.dimAmount = 0.0f;
            window.setAttributes(lp);
            sheetContainer = dialog.getDelegate().findViewById(R.id.design_bottom_sheet);
            // With no container there is nothing to size, so every orientation setting is skipped.
            if (sheetContainer == null) {
                return;
            }
            View verticalIndicator = sheetContainer.findViewById(R.id.vertical_indicator);
            View horizontalIndicator = sheetContainer.findViewById(R.id.horizontal_indicator);
            // 控制BottomSheet的宽度和距上方距离
            CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) sheetContainer.getLayoutParams();
            // Landscape pans the window for the keyboard and clears all margins. An orientation
            // that is neither landscape nor portrait changes nothing past this point.
            if (getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
                sheetContainer.setBackground(getContext().getResources().getDrawable(R.drawable.horizontal_bottom_sheet_bg));
                topMargin = 0;
                behavior = HorizontalBottomSheetBehavior.from(sheetContainer);
                // 横屏时，侧边预留一半屏幕宽度
                sideMargin = (int) (outMetrics.widthPixels * 0.5);
                behavior.setPeekHeight((int) (outMetrics.widthPixels * 0.8));
                layoutParams.setMargins(0, 0, 0, 0);
                // computeSheetWidth reads sideMargin, so sideMargin has to be set before this
                // call.
                layoutParams.width = computeSheetWidth();
                // In landscape any non-zero fixed height makes the sheet fill the parent's height;
                // the value itself is not used here.
                if (getFixedHeight() != 0) {
                    layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
                }
                behavior.setState(3);
                verticalIndicator.setVisibility(View.GONE);
                horizontalIndicator.setVisibility(View.VISIBLE);
            } else if (getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                // Portrait takes the full width (sideMargin 0), and its peek height is 60% of the
                // screen height.
                getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
                sheetContainer.setBackground(getContext().getResources().getDrawable(R.drawable.vertical_bottom_sheet_bg));
                int statusBarHeightId = getResources().getIdentifier("status_bar_height", "dimen", "android");
                // The status bar height comes from the platform's status_bar_height dimen; 0 if
                // the resource is missing.
                int statusBarHeight = (statusBarHeightId > 0) ? getResources().getDimensionPixelSize(statusBarHeightId) : 0;
                // 顶部间距为48dp减去状态栏高度
                if (DimensionUtil.dpToPx(48.0F) - statusBarHeight > 0) {
                    topMargin = DimensionUtil.dpToPx(48.0F) - statusBarHeight;
                }
                layoutParams.setMargins(0, topMargin, 0, 0);
                behavior = VerticalBottomSheetBehavior.from(sheetContainer);
                sideMargin = 0;
                behavior.setPeekHeight((int) (outMetrics.heightPixels * 0.6));
                layoutParams.width = computeSheetWidth();
                int fixedHeight = getFixedHeight();
                if (fixedHeight != 0) {
                    // Unlike landscape, portrait uses the subclass's fixed height directly as the
                    // sheet height.
                    layoutParams.height = fixedHeight;
                }
                behavior.setState(3);
                verticalIndicator.setVisibility(toVisibility(isVerticalIndicatorVisible()));
                horizontalIndicator.setVisibility(View.GONE);
            }
        }
    }

    // 主动不通过手势关闭BottomSheet
    public void dismissDialog() {
        // Sets the flag before dismissing, so the onDismiss that follows skips the callback. When
        // nothing is showing, the flag stays unchanged.
        if (dialog != null && dialog.isShowing()) {
            dismissedByCode = true;
            this.dialog.dismiss();
        }
    }

    /**
     * 确定面板的宽度
     */
    private int computeSheetWidth() {
        // 获取屏幕信息
        WindowManager windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(outMetrics);
        // The sheet is the screen width minus the side margin that initDialog chose for the
        // orientation.
        return (int) (outMetrics.widthPixels - getSideMargin());
    }

    public int getSideMargin() {
        return sideMargin;
    }

    @Override
    protected int getLayoutId() {
        return theme;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // The flag is cleared every time, so a later gesture or outside-touch dismissal reports to
        // the callback again.
        if (dismissCallback != null && !dismissedByCode) {
            dismissCallback.onDismissed();
        }
        dismissedByCode = false;
        super.onDismiss(dialog);
    }

    public void setTouchOutsideInterceptListener(BottomSheetDialog.TouchOutsideInterceptListener listener) {
        // Ignored until onCreateDialog has built the dialog, and ignored for a null listener.
        if (dialog != null && listener != null) {
            dialog.setTouchOutsizeInterceptListener(listener);
        }
    }

    @WemeetModule(name = "app")
    public interface DismissCallback {
        void onDismissed();
    }

    /**
     * Passed to the dialog in onCreateDialog, which calls it with a previous state; the default
     * does nothing, and subclasses override it to react.
     */
    protected void onDismissInvoked(int thePreviousState) {
    }

    /**
     * control if the vertical indicator is visible
     */
    protected boolean isVerticalIndicatorVisible() {
        return true;
    }

    /**
     * the fixed height of the sheet, 0 means not fixed
     */
    protected int getFixedHeight() {
        // Portrait uses a non-zero value as the sheet height, and landscape treats it as a signal
        // to match the parent; 0 leaves the layout height alone.
        return 0;
    }

    private static int toVisibility(boolean isVisible) {
        if (isVisible) {
            return View.VISIBLE;
        } else {
            return View.GONE;
        }
    }

}
