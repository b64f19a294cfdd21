package com.tencent.wemeet.sdk.base.widget.actionsheet;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

import com.tencent.wemeet.sdk.appcommon.WeMeetLog;
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule;

/**
 * ScrollView used as the root of {@link ActionSheet}. It lets an {@link InterceptListener}
 * intercept touch events before they reach the inner views.
 */
@WemeetModule(name = "app")
@SuppressWarnings("deprecation")
public class DispatchActionMoveScrollView extends ScrollView
{
  @WemeetModule(name = "app")
  interface InterceptListener {
    /**
     * Called for every touch event that the ScrollView itself does not intercept.
     * @param ev the touch event
     * @return true to intercept the event, false to let it go to the child views
     */
    boolean onIntercept(MotionEvent ev);
  }

  /**
   * The listener that may intercept touch events.
   */
  private InterceptListener interceptListener = null;

  public DispatchActionMoveScrollView(Context context) {
    super(context);
  }


  public DispatchActionMoveScrollView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }


  public DispatchActionMoveScrollView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }

  /**
   * Sets this view's InterceptListener.
   *
   * @param listener listener of touch event
   */
  void setOnInterceptListener(InterceptListener listener){
    interceptListener = listener;
  }

  @Override
  public boolean onInterceptTouchEvent(MotionEvent ev) {
    // The listener is asked only when the ScrollView does not already intercept, for example
    // during a drag.
    boolean superIntercept = super.onInterceptTouchEvent(ev);
    if(superIntercept){
      return true;
    } else {
      // With no listener set, events go to the child views.
      return interceptListener != null && interceptListener.onIntercept(ev);
    }
  }

  @Override
  public boolean onTouchEvent(MotionEvent even){
    boolean result = false;
    // An IllegalArgumentException from the ScrollView is logged and the event is reported as not
    // handled.
    try {
      result = super.onTouchEvent(even);
    } catch (IllegalArgumentException e){
      WeMeetLog.INSTANCE.logError(e.getMessage(), e);
    }
    return result;
  }

  @Override
  public void setOverScrollMode(int mode){
      // Any requested mode is ignored. This also runs during construction, so layout attributes
      // cannot turn over-scroll on.
      super.setOverScrollMode(View.OVER_SCROLL_NEVER);
  }

}
