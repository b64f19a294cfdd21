/*
 * Builds the content of an action sheet from groups of share items: each non-empty group becomes a
 * five-column grid of icon-and-label cells, under a centred title when there is one, inside a
 * white vertical panel. The content is built anew in show, and again in setItems while the sheet
 * shows, so a title or items set before show take effect when it opens. Taps in any row go to the
 * one item click listener, whose position counts within that row only; the tapped cell's tag
 * carries the item, and the id passed along is the item's actionId.
 */
package com.tencent.wemeet.sdk.base.widget.actionsheet;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule;
import com.tencent.wemeet.sdk.appcommon.mvvm.MVVMView;
import com.tencent.wemeet.sdk.appcommon.mvvm.MVVMViewKt;
import com.tencent.wemeet.sdk.util.DimensionUtil;

import java.util.List;

/**
 * A sheet of share targets: a title over rows of icons with labels, one row per group of items.
 * A tap on an item goes to the item click listener; the tapped view's tag is an
 * ActionSheetItemViewHolder holding the item.
 */
@WemeetModule(name = "app")
public class ShareActionSheet extends ActionSheet
{
    /** One share target: its label and icon, its action id and the app activity it names. */
    public static class ActionSheetItem
    {
        public String label = "";
        public int iconRes;
        /**
         * When set, the drawable is shown instead of iconRes.
         */
        public Drawable iconDrawable;
        public boolean tintable;
        public int actionId;
        /** "package,activity" of the app that takes the share, or empty. */
        public String target = "";
    }

    public static class ActionSheetItemViewHolder
    {
        public final ActionSheetItem item;

        ActionSheetItemViewHolder(ActionSheetItem item)
        {
            this.item = item;
        }
    }

    /**
     * One array element per row; null or empty elements are skipped, and a null array leaves only
     * the title.
     */
    private List<ActionSheetItem>[] items;
    private CharSequence title;
    private AdapterView.OnItemClickListener itemClickListener;

    public ShareActionSheet(Activity activity)
    {
        super(activity, false, false);
    }

    /** A sheet bound to the view model of view: it closes when that view model detaches. */
    public ShareActionSheet(MVVMView<?> view, boolean center, boolean land)
    {
        super(MVVMViewKt.getActivity(view), center, land);
        init(view);
    }

    public void setItems(List<ActionSheetItem>[] items)
    {
        this.items = items;
        // Items that come while the sheet shows (its view model's answer) replace the shown ones.
        if (isShowing())
            setActionContentView(buildContentView(), mCenter, false);
    }

    public List<ActionSheetItem>[] getItems()
    {
        return items;
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener)
    {
        itemClickListener = listener;
    }

    public void setOnDismissCallback(ActionSheetCallback callback)
    {
        setOnDialogDismissListener(callback);
    }

    public CharSequence getTitle()
    {
        return title;
    }

    @Override
    public void setTitle(CharSequence title)
    {
        // The title is kept for the built content rather than passed on to the superclass, so it
        // shows only after the next build (show, or setItems while showing).
        this.title = title;
    }

    @Override
    public void show()
    {
        // Built before super.show, so the sheet opens with the current title and items.
        setActionContentView(buildContentView(), mCenter, false);
        super.show();
    }

    private View buildContentView()
    {
        final LinearLayout content = new LinearLayout(getContext());
        content.setOrientation(LinearLayout.VERTICAL);
        content.setBackgroundColor(Color.WHITE);
        // 12 dp above the first row and below the last.
        final int padding = DimensionUtil.dpToPx(12f);
        content.setPadding(0, padding, 0, padding);
        if (!TextUtils.isEmpty(title))
        {
            final TextView titleView = new TextView(getContext());
            titleView.setText(title);
            titleView.setGravity(Gravity.CENTER);
            content.addView(titleView);
        }
        if (items != null)
        {
            for (List<ActionSheetItem> group : items)
            {
                if (group == null || group.isEmpty())
                    continue;
                final GridView row = new GridView(getContext());
                // A group of 7 items fills one line of 5 and a second of 2.
                row.setNumColumns(5);
                row.setAdapter(new ItemAdapter(group));
                // The listener is read at tap time, so one set after show still gets taps; with
                // none set, taps are dropped.
                row.setOnItemClickListener((parent, view, position, id) -> {
                    if (itemClickListener != null)
                        itemClickListener.onItemClick(parent, view, position, id);
                });
                content.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
        }
        return content;
    }

    private static class ItemAdapter extends BaseAdapter
    {
        private final List<ActionSheetItem> group;

        ItemAdapter(List<ActionSheetItem> group)
        {
            this.group = group;
        }

        @Override
        public int getCount()
        {
            return group.size();
        }

        @Override
        public Object getItem(int position)
        {
            return group.get(position);
        }

        @Override
        public long getItemId(int position)
        {
            // Becomes the id argument of the click listener: an item with actionId 3 at position 0
            // reports id 3.
            return group.get(position).actionId;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            final ActionSheetItem item = group.get(position);
            // convertView is not reused; every call builds a fresh cell.
            final LinearLayout cell = new LinearLayout(parent.getContext());
            cell.setOrientation(LinearLayout.VERTICAL);
            cell.setGravity(Gravity.CENTER_HORIZONTAL);
            final ImageView icon = new ImageView(parent.getContext());
            if (item.iconDrawable != null)
                icon.setImageDrawable(item.iconDrawable);
            else
                icon.setImageResource(item.iconRes);
            cell.addView(icon);
            final TextView label = new TextView(parent.getContext());
            label.setText(item.label);
            label.setGravity(Gravity.CENTER);
            cell.addView(label);
            // The click listener finds the tapped item through this tag.
            cell.setTag(new ActionSheetItemViewHolder(item));
            return cell;
        }
    }
}
