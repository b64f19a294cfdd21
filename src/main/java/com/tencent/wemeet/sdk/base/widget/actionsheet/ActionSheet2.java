package com.tencent.wemeet.sdk.base.widget.actionsheet;

import android.view.View;

import java.util.Objects;

/**
 * A sheet of buttons that slides up from the bottom of a screen, with an optional title, emoji row
 * and cancel button. ActionSheetHelper hands one out; fill it, then call showAnimated.
 */
public interface ActionSheet2
{
    interface ActionSheetButtonClickListener
    {
        void onClick(View view, int index, ActionSheetButton button);
    }

    interface ActionSheetCallback
    {
        void onDialogDismiss();
    }

    interface OnEmojiClickListener
    {
        void onEmojiClick(int index);
    }

    /**
     * One button: its text, id (the view id when above 0), type (the text colour, see ActionSheet),
     * a second identifier and its own click listener.
     */
    class ActionSheetButton
    {
        public final CharSequence text;
        public final int id;
        public final int type;
        public final int identifier2;
        public ActionSheetButtonClickListener listener;

        public ActionSheetButton(CharSequence text, int id, int type, int identifier2, ActionSheetButtonClickListener listener)
        {
            this.text = text;
            this.id = id;
            this.type = type;
            this.identifier2 = identifier2;
            this.listener = listener;
        }

        @Override
        public boolean equals(Object o)
        {
            if (!(o instanceof ActionSheetButton))
                return false;
            ActionSheetButton other = (ActionSheetButton) o;
            return id == other.id && type == other.type && identifier2 == other.identifier2
                    && text.toString().equals(other.text.toString());
        }

        @Override
        public int hashCode()
        {
            return Objects.hash(text.toString(), id, type, identifier2);
        }
    }

    void setOnDialogDismissListener(ActionSheetCallback callback);

    void setMainTitle(CharSequence title);

    void setActionContentView(View view, boolean center, boolean halfWidth);

    void addButton(int titleID, int style);

    void addButton(int titleID, int style, ActionSheetButtonClickListener listener);

    void addButton(CharSequence text, int identifier, ActionSheetButtonClickListener listener);

    void addButton(CharSequence text, int identifier, int style, int identifier2, ActionSheetButtonClickListener listener);

    void addButtonWithIcon(CharSequence title, int iconResId, int style, int textIdentifier, ActionSheetButtonClickListener listener);

    void addButtonWithTextInRightIcon(CharSequence title, int style, int textIdentifier, ActionSheetIcon rightIconText, ActionSheetButtonClickListener listener);

    void addCancelButton(int titleID);

    void showAnimated();

    void dismissAnimated();

    void setOnButtonClickListener(ActionSheetButtonClickListener listener);
}
