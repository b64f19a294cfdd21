/*
 * A sheet dialog that gathers a title, buttons with optional icons, an emoji row and a cancel
 * label through add and set calls, then builds their views lazily in prepareContentViews when
 * update or showAnimated runs. showAnimated shows the window and slides the action view up from
 * its own height below. dismissAnimated slides it down, and the end of that animation calls
 * dismiss, whose onDismiss fires the caller's callback once and resets every field through
 * init(null) so the same instance can be filled again. While shown, the dialog listens to the
 * lifecycle of the attached MVVMView's view model and dismisses itself when that view model
 * detaches. The root scroll view asks onIntercept about each touch, so touches are swallowed
 * during animations.
 */
package com.tencent.wemeet.sdk.base.widget.actionsheet;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.wemeet.ktextensions.ContextExtKt;
import com.tencent.wemeet.sdk.R;
import com.tencent.wemeet.sdk.appcommon.StatefulViewModel;
import com.tencent.wemeet.sdk.appcommon.WeMeetLogKt;
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule;
import com.tencent.wemeet.sdk.appcommon.mvvm.MVVMView;
import com.tencent.wemeet.sdk.appcommon.mvvm.MVVMViewKt;
import com.tencent.wemeet.sdk.base.BaseActivity;
import com.tencent.wemeet.sdk.meeting.inmeeting.view.EmojiActionSheetListView;
import com.tencent.wemeet.sdk.util.DimensionUtil;

import java.util.ArrayList;

@WemeetModule(name = "app")
@SuppressWarnings("deprecation")
public class ActionSheet extends Dialog
        implements ActionSheet2, DialogInterface.OnDismissListener, Animation.AnimationListener, StatefulViewModel.LifecycleCallback, DispatchActionMoveScrollView.InterceptListener
{
    public static final String TAG = "ActionSheet";

    /**
     * Both flags are stored as given; mCenter also makes the constructor re-anchor the action view
     * from the bottom to the center.
     */
    public boolean mCenter, mLand;

    /**
     * The show animation gets both a start time and a duration of 300 ms; the dismiss animation
     * runs for 200 ms.
     */
    private static final long       ANIMATION_SHOW_START_MS     = 300L;
    private static final long       ANIMATION_SHOW_DURATION_MS  = 300L;
    private static final long       ANIMATION_DISMISS_DURATION_MS = 200L;

    /**
     * Each animation is created once per dialog and reused for every show and dismiss; the dismiss
     * one reports to this dialog so onAnimationEnd can finish the dismissal.
     */
    private final Animation     mAnimationShow      = createAnimationShow();
    private final Animation     mAnimationDismiss   = createAnimationDismiss(this);

    private static final int SELECTOR_TYPE_BG = 0;
    private static final int SELECTOR_TYPE_BOTTOM = 1;

    /**
     * Keys are button indexes in mContents and values are drawable resource ids;
     * prepareContentViews looks each button's index up here.
     */
    private SparseIntArray mIconsMap = new SparseIntArray();                              // 所有按钮的图标
    /**
     * Keyed by button index like mIconsMap; only icons with a positive resource id are stored.
     */
    private SparseArray<ActionSheetIcon> mRightIconTextsMap = new SparseArray<>();        // 所有按钮图标, 如果有的话

    //menu contents
    private ArrayList<ActionSheetButton> mContents;

    /**
     * A null value means that part is not built; the setters ignore null, so only init clears
     * them.
     */
    private CharSequence mMainTitle, mSecondaryTitle, mCancelText;

    /**
     * Sheet-wide button listener, called before the per-button listener of the clicked item.
     */
    private ActionSheetButtonClickListener mButtonsListener = null;
    //emoji click listener, if emoji enabled
    private OnEmojiClickListener mOnEmojiClickListener;
    /**
     * Emoji view built once and kept across init calls, so later fills reuse the same inflated
     * layout.
     */
    private View mEmojiContainer;
    private ActionSheetCallback mOnDialogDismissListener;


    /**
     * True once prepareContentViews has built the views; it blocks a rebuild until init resets it.
     */
    private boolean   mIsReady;
    private final View.OnClickListener mDefaultClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            // The index comes from setLabelFor in prepareContentViews, not from the view id,
            // because the id may hold the button's own identifier instead of its position.
            final int index = v.getLabelFor();//调用setLabelFor(int)设置的index
            final ActionSheetButton button = mContents.get(index);
            if(mButtonsListener != null)
            {
                mButtonsListener.onClick(v, index, button);
            }
            // The per-button listener runs after the sheet-wide one, if any.
            if(button.listener != null)
            {
                button.listener.onClick(v, index, button);
            }
        }
    };
    /**
     * Shared by the area outside the action view and by the cancel button, so both close the sheet
     * through the slide-down animation rather than at once.
     */
    private final View.OnClickListener mDefaultDismissListener = v -> dismissAnimated();

    private Resources getResources()
    {
        return getContext().getResources();
    }

    private static final int FLAG_TRANSLUCENT_STATUS = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;

    private LinearLayout mContentContainer;
    private DispatchActionMoveScrollView    mRootView;
    private RelativeLayout                  mActionView;

    /**
     * Configures the window, inflates the base layout and wires the touch and click handling;
     * window features must be requested before setContentView, which is why that request comes
     * first.
     */
    ActionSheet(Context context, boolean center, boolean land)
    {
        super(context, R.style.MenuDialogStyle);
        mCenter = center;
        mLand = land;
        final Window window = getWindow();
        // The window is dimmed to half and made fullscreen; the translucent status flag is added
        // only when isSupportImmersive allows it.
        if(null != window)
        {
            window.setDimAmount(0.5f);
            if(isSupportImmersive())
                window.addFlags(FLAG_TRANSLUCENT_STATUS);
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            window.setWindowAnimations(R.style.ActionSheetAnimation);
        }

        mRootView = (DispatchActionMoveScrollView)getLayoutInflater().inflate(R.layout.action_sheet_base, null);
        mActionView = mRootView.findViewById(R.id.action_sheet_actionView);
        mContentContainer = mRootView.findViewById(R.id.action_sheet_contentView);

        setContentView(mRootView);
        mRootView.setOnInterceptListener(this);

        // Setting a null click listener still makes the action view clickable, so taps on the
        // sheet body are consumed and do not reach the dismiss listener on the root's first child.
        mActionView.setOnClickListener(null);
        // The root's first child is the area behind the sheet; tapping it starts the animated
        // dismiss.
        mRootView.getChildAt(0).setOnClickListener(mDefaultDismissListener);
        // A centered sheet drops the bottom alignment rule and centers the action view in its
        // parent instead.
        if(center)
        {
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mActionView.getLayoutParams();
            lp.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            lp.addRule(RelativeLayout.CENTER_IN_PARENT);
            mActionView.setLayoutParams(lp);
        }

        // The dialog is its own dismiss listener, so every dismiss path, animated or not, runs the
        // reset in onDismiss.
        setOnDismissListener(this);
    }

    /**
     * Moves the view vertically from 1 to 0 of its own height: a 400 px tall sheet starts 400 px
     * lower and slides up into place.
     */
    private static Animation createAnimationShow()
    {
        Animation anim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0);
        anim.setFillEnabled(true);
        anim.setStartTime(ANIMATION_SHOW_START_MS);
        anim.setDuration(ANIMATION_SHOW_DURATION_MS);
        return anim;
    }

    /**
     * Moves from 0 to 1 of the view's height, and fill-after keeps the view off-screen at the end
     * until dismiss hides the window.
     */
    private static Animation createAnimationDismiss(Animation.AnimationListener listener)
    {
        Animation anim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1);
        anim.setDuration(ANIMATION_DISMISS_DURATION_MS);
        anim.setFillAfter(true);
        anim.setAnimationListener(listener);
        return anim;
    }

    private View getAnimationTarget()
    {
        return mActionView;
    }

    /**
     * Skips the start when that same animation is already running, so repeated showAnimated or
     * dismissAnimated calls do not restart it; clearing first stops any other animation on the
     * view.
     */
    private void startActionViewAnimation(Animation animation)
    {
        final View animationTarget = getAnimationTarget();
        if(animationTarget == null)
            return;
        if(isAnimationRunning(animation))
            return;
        animationTarget.clearAnimation();
        animationTarget.startAnimation(animation);
    }

    /**
     * Returns null when no view is set or its view model is not attached, so callers skip
     * lifecycle registration.
     */
    private StatefulViewModel getViewModel()
    {
        if(mMVVMView == null || !MVVMViewKt.isViewModelAttached(mMVVMView))
        {
            return null;
        }
        return MVVMViewKt.getViewModel(mMVVMView);
    }

    /**
     * Called from show, so the dialog only listens to the view model while it is on screen.
     */
    private void addViewModelLifecycleListener()
    {
        final StatefulViewModel viewModel = getViewModel();
        if(viewModel != null)
            viewModel.addLifecycleListener(this);
    }

    private void removeViewModelLifecycleListener()
    {
        final StatefulViewModel viewModel = getViewModel();
        if(viewModel != null)
            viewModel.removeLifecycleListener(this);
    }


    private MVVMView<?> mMVVMView;

    /**
     * Drops the per-button listeners so the items no longer refer to their callers after a reset
     * or detach.
     */
    private void removeItemListeners()
    {
        if(mContents == null)
            return;
        for (ActionSheetButton item : mContents)
            item.listener = null;
    }

    private void removeActionSheetListeners()
    {
        mButtonsListener = null;
        mOnEmojiClickListener = null;
        mOnDialogDismissListener = null;
        removeItemListeners();
    }
    

    /**
     * Clears the listeners and detaches from the old view model before mMVVMView is replaced, so
     * removal targets the view model that was registered. The content container is re-added as the
     * action view's only child, undoing any setActionContentView. The button list is emptied, not
     * dropped, and the emoji container is kept.
     */
    void init(MVVMView<?> view)
    {
        removeActionSheetListeners();
        removeViewModelLifecycleListener();

        mMVVMView = view;
        mIsReady = false;
        mMainTitle = null;
        mSecondaryTitle = null;
        mCancelText = null;
        mIconsMap.clear();
        mRightIconTextsMap.clear();
        if(mContents != null)
            mContents.clear();

        mContentContainer.removeAllViews();
        mActionView.removeAllViews();
        mActionView.addView(mContentContainer);
    }

    boolean isDismissing()
    {
        return isAnimationRunning(mAnimationDismiss);
    }

    /**
     * An animation counts as running when it has started and not ended, or while it is still set
     * on the target view, which also covers one started on the view that has not yet drawn its
     * first frame.
     */
    private boolean isAnimationRunning(final Animation animation)
    {
        if(animation == null)
            return false;
        return (animation.hasStarted() && !animation.hasEnded())
                || (getAnimationTarget() != null && getAnimationTarget().getAnimation() == animation);
    }

    /**
     * Called by the root scroll view for each touch it does not take itself; returning true takes
     * the event away from the sheet's views.
     */
    @Override
    public boolean onIntercept(MotionEvent ev)
    {
        if(isAnimationRunning(mAnimationShow) || isAnimationRunning(mAnimationDismiss))
        {
            // In the animation, refuse to process the event.
            return true;
        }
        else if(mMVVMView != null && !MVVMViewKt.isViewModelAttached(mMVVMView))
        {
            // The class name is captured before dismiss so the fault log does not depend on
            // mMVVMView afterwards.
            final String canonicalName = mMVVMView.getClass().getCanonicalName();
            WeMeetLogKt.logFault(() -> String.format("dangling ActionSheet, view=%s", canonicalName));
            // A sheet whose view has lost its view model is closed on the first touch instead of
            // staying on screen.
            dismiss();
            return true;
        }
        return false;
    }

    /**
     * Clears all listeners and the view before dismissing, so no callback from this dialog reaches
     * the detached view; an IllegalArgumentException from dismiss is ignored so the detach still
     * completes.
     */
    @Override
    public void onDetached(StatefulViewModel viewModel)
    {
        removeActionSheetListeners();
        mMVVMView = null;
        viewModel.removeLifecycleListener(this);
        try
        {
            dismiss();
        } catch (IllegalArgumentException ignore)
        {
        }
    }

    @Override
    public void onAttached(StatefulViewModel viewModel) {
    }

    @Override
    public void show()
    {
        // Registration happens after the window is shown; the listener is removed again by init
        // during onDismiss.
        super.show();
        addViewModelLifecycleListener();
    }

    @Override
    public void setOnDialogDismissListener(ActionSheetCallback callback)
    {
        mOnDialogDismissListener = callback;
    }

    /**
     * The callback is cleared after it runs, so it fires at most once per registration.
     */
    private void fireOnDialogDismiss()
    {
        if(null != mOnDialogDismissListener)
        {
            mOnDialogDismissListener.onDialogDismiss();
            mOnDialogDismissListener = null;
        }
    }

    private void cancelAnimations()
    {
        mAnimationShow.cancel();
        mAnimationDismiss.cancel();
        final View aimTarget = getAnimationTarget();
        if(aimTarget != null)
            aimTarget.clearAnimation();
    }

    /**
     * The callback runs first, while the dialog's state is intact; the reset follows, and
     * cancelling the animations last makes sure the fill-after of the dismiss animation does not
     * leave the next show shifted.
     */
    @Override
    public void onDismiss(DialogInterface dialog)
    {
        fireOnDialogDismiss();
        init(null);
        cancelAnimations();
    }

    /**
     * Upper-cases the manufacturer so the checks ignore case, and returns false for two
     * manufacturer suffixes, one of them only below API level 20, and for one exact
     * manufacturer-model string; every other device returns true.
     */
    private static boolean isSupportImmersive()
    {
        String manufacturer = Build.MANUFACTURER.toUpperCase();
        String model = manufacturer + "-" + Build.MODEL;
        if (!manufacturer.endsWith("BBK") && !(manufacturer.endsWith("VIVO") && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT_WATCH) && !model.equals("OPPO-3007"))
        {
            return true;
        }
        return false;
    }

    @Override
    public void onAnimationStart(Animation animation)
    {
    }

    @Override
    public void onAnimationEnd(Animation animation)
    {
        // Only the end of the dismiss animation closes the window; the show animation ending does
        // nothing.
        if(animation == mAnimationDismiss)
        {
            dismiss();
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation)
    {
    }

    @Override
    public void setMainTitle(CharSequence title)
    {
        // Null titles are ignored, so a title cannot be removed here; only init clears it.
        if(title != null)
        {
            mMainTitle = title;
        }
    }

    public void setSecondaryTitle(CharSequence title)
    {
        if(title != null)
        {
            mSecondaryTitle = title;
        }
    }

    /**
     * Replaces every child of the action view, including the content container, with the given
     * view; init puts the container back. With center and halfWidth on a 1080 px screen at density
     * 3, dp2px(14) is 42, so the width is 540 - 84 = 456 px, with 42 px side margins, aligned to
     * the right.
     */
    @Override
    public void setActionContentView(View view, boolean center, boolean halfWidth)
    {
        if(view != null)
        {
            mActionView.removeAllViews();
            if(center)
            {
                if(halfWidth)
                {
                    int width = getResources().getDisplayMetrics().widthPixels/2 - dp2px(14) * 2;
                    RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
                    rl.leftMargin = dp2px(14);
                    rl.rightMargin = dp2px(14);
                    rl.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

                    mActionView.addView(view, rl);
                }
                else
                {
                    RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    rl.leftMargin = dp2px(8);
                    rl.rightMargin = dp2px(8);
                    mActionView.addView(view, rl);
                }
            }
            else
                mActionView.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    /**
     * Rounds to the nearest pixel: 14 dp at density 2.75 gives 38.5 + 0.5, truncated to 39.
     */
    private int dp2px(int dp)
    {
        float scale = getResources().getDisplayMetrics().density;
        return (int) (scale * dp + 0.5);
    }

    @Override
    public void addButton(int titleID, int style)
    {
        // Resolves the string resource and forwards titleID and style as the second and fourth int
        // arguments of the five-argument addButton, with 0 between them.
        addButton(getResources().getText(titleID), titleID, 0, style);
    }

    @Override
    public void addButton(int titleID, int style, ActionSheetButtonClickListener listener)
    {
        addButton(getResources().getText(titleID), titleID, 0, style, listener);
    }

    @Override
    public void addButton(CharSequence text, int identifier, ActionSheetButtonClickListener listener)
    {
        // Forwards the text with 0 for the first two int arguments and the identifier in the
        // fourth.
        addButton(text, 0, 0, identifier, listener);
    }

    public void addButton(int titleID, int style, int identifier, ActionSheetButtonClickListener listener)
    {
        addButton(getResources().getText(titleID), titleID, style, identifier, listener);
    }

    public void addButton(CharSequence text, int isDestructive, int identifier, int style)
    {
        addButton(text, isDestructive, identifier, style, null);
    }

    /**
     * Null text is ignored; the list is created on first use, and an item equal to one already in
     * it, by ActionSheetButton.equals, is not added again.
     */
    @Override
    public void addButton(CharSequence text, int identifier, int style, int identifier2, ActionSheetButtonClickListener listener)
    {
        if(text == null)
            return;
        if(mContents == null)
            mContents = new ArrayList<>();
        ActionSheetButton item = new ActionSheetButton(text, identifier, style, identifier2, listener);
        if(!mContents.contains(item))
            mContents.add(item);
    }

    @Override
    public void addButtonWithIcon(CharSequence title, int iconResId, int style, int textIdentifier, ActionSheetButtonClickListener listener)
    {
        if(mContents == null)
            mContents = new ArrayList<>();
        ActionSheetButton item = new ActionSheetButton(title, iconResId, style, textIdentifier, listener);
        if(!mContents.contains(item))
            mContents.add(item);

        // The icon is keyed by the index of the last item in the list, which is the new button
        // when it was added.
        mIconsMap.put(mContents.size() - 1, iconResId);
    }

    public void addButtonWithRightIcon(CharSequence title, int rightIcon, int style, int textIdentifier, ActionSheetButtonClickListener listener)
    {
        addButtonWithTextInRightIcon(title, style, textIdentifier, new ActionSheetIcon(rightIcon), listener);
    }

    @Override
    public void addButtonWithTextInRightIcon(CharSequence title, int style, int textIdentifier, ActionSheetIcon rightIconText, ActionSheetButtonClickListener listener)
    {
        if(mContents == null)
            mContents = new ArrayList<>();
        // The right icon's resource id is passed as the item's second argument; the icon itself is
        // applied later from mRightIconTextsMap.
        ActionSheetButton item = new ActionSheetButton(title, rightIconText.getResId(), style, textIdentifier, listener);
        if(!mContents.contains(item))
            mContents.add(item);

        if(rightIconText.getResId() > 0)
            mRightIconTextsMap.put(mContents.size() - 1, rightIconText);
    }

    @Override
    public void addCancelButton(int titleID)
    {
        addCancelButton(getResources().getText(titleID));
    }

    public void addCancelButton(CharSequence cancelText)
    {
        if(cancelText != null)
        {
            mCancelText = cancelText;
        }
    }

    /**
     * Unknown selector types fall back to the bottom drawable, the same as SELECTOR_TYPE_BOTTOM.
     */
    private Drawable getSelectorByType(int type)
    {
        Drawable selector = null;
        switch(type)
        {
            case SELECTOR_TYPE_BG:
                selector =  getResources().getDrawable(R.drawable.action_sheet_bg);
                break;
            case SELECTOR_TYPE_BOTTOM:
                selector =  getResources().getDrawable(R.drawable.actionsheet_bottom);
                break;
            default:
                selector = getResources().getDrawable(R.drawable.actionsheet_bottom);
                break;
        }
        return selector;
    }

    /**
     * Maps a button's type to its text color for types 0 to 6; any other value gets the black
     * color of type 0.
     */
    private int getActionButtonColorByType(int type)
    {
        int color = 0;
        switch(type)
        {
            case 0:
                color = getResources().getColor(R.color.action_sheet_button_black);
                break;
            case 1:
                color = getResources().getColor(R.color.action_sheet_button_red);
                break;
            case 2:
                color = getResources().getColor(R.color.action_sheet_button_black);
                break;
            case 3:
                color = getResources().getColor(R.color.action_sheet_button_blue_bold);
                break;
            case 4:
                color = getResources().getColor(R.color.action_sheet_button_gray);
                break;
            case 5:
                color = getResources().getColor(R.color.item_press_color);
                break;
            case 6:
                color = getResources().getColor(R.color.action_sheet_button_gray);
                break;
            default:
                color = getResources().getColor(R.color.action_sheet_button_black);
        }
        return color;
    }

    private static void initEmojiActionViewListeners(View view, final OnEmojiClickListener listener) {

        // With a null listener the emoji list keeps whatever item listener it had before.
        if(listener == null)
            return;

        final EmojiActionSheetListView emojiListView = view.findViewById(R.id.bullet_list_view);
        emojiListView.setOnItemClickListener(i -> listener.onEmojiClick(i));
    }

    /**
     * On a reused container only the listener is replaced; the inflated layout and its background
     * stay as first built.
     */
    private View createEmojiContainer(LayoutInflater inflater, OnEmojiClickListener emojiListener)
    {
        // Built once per dialog and reused; the listener given on each call is applied.
        if(mEmojiContainer != null)
        {
            initEmojiActionViewListeners(mEmojiContainer, emojiListener);
            return mEmojiContainer;
        }
        final View view = inflater.inflate(R.layout.action_sheet_emoji, null);
        view.setBackgroundResource(R.drawable.actionsheet_bottom_bg_normal);
        initEmojiActionViewListeners(view, emojiListener);
        mEmojiContainer = view;
        return view;
    }

    /**
     * Adds views in fixed order: title, emoji row, buttons, cancel button. count tallies the title
     * plus the buttons and drives the background choice below. The whole build runs once until
     * init resets mIsReady.
     */
    private void prepareContentViews()
    {
        if(mIsReady)
            return;

        final Context context = getContext();
        final LayoutInflater inflater = getLayoutInflater();
        int count = 0;
        //if main title != null, inflate title view
        if(mMainTitle != null)
        {
            View titleView = inflater.inflate(R.layout.action_sheet_title, null);
            titleView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.actionsheet_bottom_bg_normal));
            // The empty click listener makes the title clickable, so taps on it are consumed and
            // do not dismiss the sheet.
            titleView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                }
            });
            TextView titleTV = (TextView)titleView.findViewById(R.id.action_sheet_title);
            titleTV.setVisibility(View.VISIBLE);
            titleTV.setText(mMainTitle);
            titleTV.setContentDescription(mMainTitle);

            if (mSecondaryTitle != null) {
                TextView secondaryTitleTV = (TextView)titleView.findViewById(R.id.action_sheet_secondary_title);
                secondaryTitleTV.setVisibility(View.VISIBLE);
                secondaryTitleTV.setText(mSecondaryTitle);
                secondaryTitleTV.setContentDescription(mSecondaryTitle);
            }
            mContentContainer.addView(titleView, 0);
            count++;
        }

        //if emoji enabled
        if(mOnEmojiClickListener != null)
        {
            mContentContainer.addView(createEmojiContainer(inflater, mOnEmojiClickListener));
        }


        //if more than one content, inflate content button view
        int contentSize = 0;
        if(mContents != null)
        {
            count += mContents.size();
            contentSize = mContents.size();
            for(int i = 0; i < contentSize; i++)
            {
                View view = inflater.inflate(R.layout.action_sheet_common_button, null);
                TextView tv = (TextView)view.findViewById(R.id.action_sheet_button);
                ActionSheetButton item = mContents.get(i);
                // A positive item id becomes the view id; otherwise the position is used, e.g. the
                // third button without an id gets id 2.
                int identifier = (item.id > 0 ? item.id : i);
                view.setId(identifier);
                view.setLabelFor(i);//使用setLabelFor来设置index
                tv.setText(item.text);

                ImageView iv = view.findViewById(R.id.action_sheet_showIcon);
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) iv.getLayoutParams();
                lp.rightMargin = DimensionUtil.dpToPx(15.0F);
                iv.setLayoutParams(lp);
                // Icon lookups go by position, so a button keeps its icon only if it sits at the
                // index it had when the icon was added.
                int iconIdx = mIconsMap.indexOfKey(i);
                if (iconIdx >= 0) {
                    iv.setVisibility(View.VISIBLE);
                    iv.setImageResource(mIconsMap.valueAt(iconIdx));
                } else {
                    iv.setImageResource(0);
                    iv.setVisibility(View.GONE);
                }

                final ImageView rightIv = view.findViewById(R.id.action_sheet_showIcon_right);
                int rightIconIdx = mRightIconTextsMap.indexOfKey(i);
                if (rightIconIdx >= 0) {
                    ActionSheetIcon icon = mRightIconTextsMap.valueAt(rightIconIdx);
                    if (null != icon) icon.applyTo(rightIv);
                } else {
                    rightIv.setImageResource(0);
                    rightIv.setVisibility(View.GONE);
                }

                // The left icon is always cleared and hidden for every button.
                final ImageView leftIv = view.findViewById(R.id.action_sheet_showIcon_Left);
                lp = (RelativeLayout.LayoutParams) leftIv.getLayoutParams();
                lp.rightMargin = DimensionUtil.dpToPx(5.0F);
                leftIv.setLayoutParams(lp);
                leftIv.setImageDrawable(null);
                leftIv.setVisibility(View.GONE);

                tv.setTextColor(getActionButtonColorByType(item.type));

                // Tracing every branch, the last button gets the BG selector and each other button
                // the bottom one. With no title and three buttons, count and contentSize are both
                // 3, so index 0 takes the bottom branch and index 2 takes BG; with a title and one
                // button, count is 2 and index 0 is last, so it gets BG.
                Drawable selector = null;
                if(i == 0)
                {
                    if(count == contentSize && count == 1)
                    {
                        selector = getSelectorByType(SELECTOR_TYPE_BG);
                    }
                    else if(count == contentSize)
                    {
                        selector = getSelectorByType(SELECTOR_TYPE_BOTTOM);
                    }
                    else if(i == contentSize - 1 && count > 1)
                    {
                        selector = getSelectorByType(SELECTOR_TYPE_BG);
                    }
                    else
                    {
                            selector = getSelectorByType(SELECTOR_TYPE_BOTTOM);
                    }
                }
                else if(i == contentSize - 1 && count > 1)
                {
                    selector = getSelectorByType(SELECTOR_TYPE_BG);
                }
                else
                {
                    selector = getSelectorByType(SELECTOR_TYPE_BOTTOM);
                }
                view.setBackgroundDrawable(selector);
                view.setOnClickListener(mDefaultClickListener);

                // type 6 buttons are shown but not clickable
                if (item.type == 6)
                    view.setEnabled(false);

                mContentContainer.addView(view);
            }
        }

        //if need to add cancel button, inflate cancel button view
        if(mCancelText != null)
        {
            View cancelView = inflater.inflate(R.layout.action_sheet_cancel_button, null);
            Button cancelBtn = (Button)cancelView.findViewById(R.id.action_sheet_btnCancel);
            cancelBtn.setOnClickListener(mDefaultDismissListener);
            cancelBtn.setText(mCancelText);
            cancelBtn.setContentDescription(mCancelText);
            mContentContainer.addView(cancelView);
        }

        // Marked only after every view is added, so the next update or showAnimated skips the
        // rebuild.
        mIsReady = true;
    }

    public BaseActivity getActivity()
    {
        // The context is cast to BaseActivity, so this requires the dialog's context to resolve to
        // one.
        return (BaseActivity)ContextExtKt.asActivity(getContext());
    }

    /**
     * Resets content and listeners but keeps the current view, so the sheet can be refilled for
     * the same owner.
     */
    public ActionSheet2 reuse()
    {
        init(mMVVMView);
        return this;
    }

    public void update()
    {
        // The root is made visible before the build; once built, later calls only do this.
        mRootView.setVisibility(View.VISIBLE);
        prepareContentViews();
    }

    @Override
    public void showAnimated()
    {
        // Content is built before show so the action view exists when the slide-up starts; a sheet
        // already showing is only updated, not animated again.
        update();
        if(!this.isShowing())
        {
            this.show();
            startActionViewAnimation(mAnimationShow);
        }
    }

    @Override
    public void dismissAnimated()
    {
        // Nothing happens when the dialog is not showing, so no dismiss animation starts on a
        // hidden window.
        if(isShowing())
            startActionViewAnimation(mAnimationDismiss);
    }

    @Override
    public void setOnButtonClickListener(ActionSheetButtonClickListener listener)
    {
        mButtonsListener = listener;
    }

    public void setEmojiClickListener(OnEmojiClickListener l)
    {
        mOnEmojiClickListener = l;
    }

    @Override
    public boolean dispatchPopulateAccessibilityEvent(AccessibilityEvent event)
    {
        // The event is filled in by the superclass, then reported with the Dialog class name; the
        // method returns false.
        super.dispatchPopulateAccessibilityEvent(event);
        event.setClassName(Dialog.class.getName());
        return false;
    }

}
