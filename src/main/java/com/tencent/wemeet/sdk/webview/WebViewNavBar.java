/*
 * Builds a horizontal header in code and offers setters for the page that hosts it. Left to right,
 * the constructor lays out the close and refresh buttons, a title column that takes the leftover
 * width, a row for page-added widgets, and two right-button views. At most one of these
 * right-button views shows, because each change to the stored visibility or mode recomputes both.
 * Widget ids also go into a static set that every instance in the process shares.
 */
package com.tencent.wemeet.sdk.webview;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * The header of a web page: close and refresh buttons, the title with its subtitle, the widgets the
 * page adds and a right button that shows an image (mode 2) or a text (mode 1).
 */
@WemeetModule(name = "app")
public class WebViewNavBar extends LinearLayout
{
    /** Told when a widget the page added is tapped, with the id the page gave it. */
    public interface OnWidgetClickListener
    {
        /**
         * Gets the id passed to addWidget rather than the view, so one listener can serve several
         * widgets.
         */
        void onWidgetClicked(String jsWidgetId);
    }

    /** The ids of the widgets added to the headers, so a page can remove them all. */
    private static final Set<String> widgetIds = new LinkedHashSet<>();

    private final ImageView closeBtn;
    private final ImageView refreshBtn;
    private final TextView titleText;
    private final TextView subTitleText;
    private final LinearLayout widgets;
    private final ImageView rightImage;
    private final TextView rightText;
    private OnClickListener closeBtnClickListener;
    /**
     * Starts at 2, the image, so a bar that is only made visible shows the image view;
     * setRightBtnText switches to 1.
     */
    private int rightBtnMode = 2;
    /**
     * Kept so a mode change can reapply it; false at start, matching both right views being GONE.
     */
    private boolean rightBtnVisible;

    public WebViewNavBar(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        closeBtn = new ImageView(context);
        closeBtn.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
        addView(closeBtn);
        refreshBtn = new ImageView(context);
        refreshBtn.setImageResource(android.R.drawable.ic_popup_sync);
        addView(refreshBtn);
        LinearLayout titles = new LinearLayout(context);
        titles.setOrientation(VERTICAL);
        titles.setGravity(Gravity.CENTER);
        titleText = new TextView(context);
        titleText.setSingleLine(true);
        titles.addView(titleText);
        subTitleText = new TextView(context);
        subTitleText.setVisibility(GONE);
        titles.addView(subTitleText);
        // Width 0 with weight 1 gives the title column whatever width the other views leave, so a
        // long title cannot push the right-hand views off.
        addView(titles, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        widgets = new LinearLayout(context);
        addView(widgets);
        rightImage = new ImageView(context);
        rightImage.setVisibility(GONE);
        addView(rightImage);
        rightText = new TextView(context);
        rightText.setVisibility(GONE);
        addView(rightText);
    }

    public static List<String> getWidgetIds()
    {
        // Returns a copy in insertion order, so callers can iterate while widgets change; since
        // the set is static, ids added through any bar appear.
        return new ArrayList<>(widgetIds);
    }

    public void setCloseBtnClickListener(OnClickListener listener)
    {
        // Kept here because a View has no getter for its click listener.
        closeBtnClickListener = listener;
        closeBtn.setOnClickListener(listener);
    }

    public OnClickListener getCloseBtnClickListener()
    {
        return closeBtnClickListener;
    }

    public void setCloseBtnImageRes(int res)
    {
        closeBtn.setImageResource(res);
    }

    public void setRefreshBtnClickListener(OnClickListener listener)
    {
        refreshBtn.setOnClickListener(listener);
    }

    public void setRefreshBtnImageRes(int res)
    {
        refreshBtn.setImageResource(res);
    }

    public void setRefreshBtnVisible(boolean visible)
    {
        refreshBtn.setVisibility(visible ? VISIBLE : GONE);
    }

    public boolean getRefreshBtnVisible()
    {
        return refreshBtn.getVisibility() == VISIBLE;
    }

    public void setTitleText(String title)
    {
        titleText.setText(title);
    }

    /** The title's text size, in pixels. */
    public void setTitleTextSize(float px)
    {
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, px);
    }

    public void setSubTitleText(String subTitle)
    {
        subTitleText.setText(subTitle);
        subTitleText.setVisibility(TextUtils.isEmpty(subTitle) ? GONE : VISIBLE);
    }

    public void setRightBtnImageRes(int res)
    {
        // Zero or negative ids are ignored and the previous image stays; neither mode nor
        // visibility changes.
        if (res > 0)
            rightImage.setImageResource(res);
    }

    public void setRightBtnText(String text)
    {
        rightText.setText(text);
        // Switches to text mode and hides the image, but a hidden button stays hidden until
        // setRightBtnVisible(true).
        setRightBtnMode(1);
    }

    /** 1 shows the right button's text, 2 its image. */
    public void setRightBtnMode(int mode)
    {
        rightBtnMode = mode;
        // Reapplies the stored visibility so the view for the new mode shows; a mode other than 1
        // or 2 hides both.
        setRightBtnVisible(rightBtnVisible);
    }

    public void setRightBtnVisible(boolean visible)
    {
        rightBtnVisible = visible;
        rightImage.setVisibility(visible && rightBtnMode == 2 ? VISIBLE : GONE);
        rightText.setVisibility(visible && rightBtnMode == 1 ? VISIBLE : GONE);
    }

    public void setRightBtnClickLister(OnClickListener listener)
    {
        // Set on both views so a tap works in either mode.
        rightImage.setOnClickListener(listener);
        rightText.setOnClickListener(listener);
    }

    /** Adds a widget showing its id; force replaces one already there under that id. */
    public void addWidget(String widgetId, boolean force, OnWidgetClickListener listener)
    {
        // The tag lookup compares ids with equals; without force, a repeated add does nothing and
        // the old listener stays.
        View existing = widgets.findViewWithTag(widgetId);
        if (existing != null)
        {
            if (!force)
                return;
            widgets.removeView(existing);
        }
        TextView widget = new TextView(getContext());
        widget.setTag(widgetId);
        widget.setText(widgetId);
        widget.setOnClickListener(v -> listener.onWidgetClicked(widgetId));
        widgets.addView(widget);
        widgetIds.add(widgetId);
    }

    public void removeWidget(String widgetId)
    {
        View widget = widgets.findViewWithTag(widgetId);
        if (widget != null)
            widgets.removeView(widget);
        // The id leaves the shared set whether or not this bar held such a widget.
        widgetIds.remove(widgetId);
    }
}
