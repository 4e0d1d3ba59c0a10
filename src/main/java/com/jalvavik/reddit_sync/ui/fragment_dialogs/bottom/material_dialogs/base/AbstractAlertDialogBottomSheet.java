/*
 * Base class for confirmation-style bottom sheets with a title header, an optional message, an
 * optional inserted content layout and up to three buttons. Subclasses override hooks for the
 * texts and the click behaviour. onViewCreated binds and themes the views, sets the texts, wires
 * the buttons and calls onContentReady last. When isAsyncLoading is true, the sheet opens on a
 * progress state. The subclass must later call showMessage, which reveals the main content and
 * animates the sheet's growth and fade-in.
 */
package com.jalvavik.reddit_sync.ui.fragment_dialogs.bottom.material_dialogs.base;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import bottomsheet.BaseBottomSheetFragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jalvavik.reddit_sync.R;
import com.jalvavik.reddit_sync.ui.views.core.SheetHeaderView;
import com.jalvavik.reddit_sync.ui.views.monet.buttons.MonetActionButtons;
import com.jalvavik.reddit_sync.ui.views.responsive.CustomProgressBar;

import app.ui.selection.TitledItem;

import androidx.interpolator.view.animation.FastOutSlowInInterpolator;

import app.util2.AppLog;

import org.apache.commons.lang3.StringUtils;

import text.TextColors;

import app.util.TypefaceManager;

public abstract class AbstractAlertDialogBottomSheet extends BaseBottomSheetFragment implements TitledItem {

    /**
     * Progress container. It is visible only while async loading, and showMessage hides it.
     * mMainWrapper has the opposite visibility.
     */
    @BindView(R.id.abstract_alert_dialog_bottom_sheet_async_wrapper)
    ViewGroup mAsyncWrapper;

    @BindView(R.id.abstract_alert_dialog_bottom_sheet_main_wrapper)
    ViewGroup mMainWrapper;

    /**
     * Outer container whose layout height showMessage animates, by writing params.height on each
     * frame.
     */
    @BindView(R.id.abstract_alert_dialog_bottom_sheet_root_wrapper)
    RelativeLayout mAsyncRootWrapper;

    @BindView(R.id.abstract_alert_dialog_bottom_sheet_async_progress_bar)
    CustomProgressBar mProgressBar;

    @BindView(R.id.abstract_alert_dialog_bottom_sheet_header)
    SheetHeaderView mSectionHeaderView;

    @BindView(R.id.abstract_alert_dialog_bottom_sheet_content)
    LinearLayout mContent;

    @BindView(R.id.abstract_alert_dialog_bottom_sheet_message)
    TextView mMessageTextView;

    @BindView(R.id.monet_action_buttons)
    MonetActionButtons mMonetActionButtons;

    @Override
    public boolean startsExpanded() {
        return true;
    }

    @Override
    public int getLayoutId() {
        return R.layout.abstract_alert_dialog_bottom_sheet;
    }

    /**
     * Message to show. With the default null, setMessage leaves the message view unchanged.
     */
    public String getMessage() {
        return null;
    }

    /**
     * Runs when the negative button is pressed. An override replaces the dismiss, so it must
     * dismiss the sheet itself if that is still wanted.
     */
    public void onCancel() {
        dismiss();
    }

    public String getNegativeText() {
        return "Cancel";
    }

    /**
     * Label of the positive button. Null, the default, leaves the sheet without one.
     */
    @Override
    public String getDescription() {
        return null;
    }

    /**
     * Runs when the positive button is pressed. The default does nothing.
     */
    public void onConfirm() {

    }

    public void onNeutralClick() {

    }

    /**
     * Label of the neutral button. It is passed with the other labels to setButtonTexts in
     * onViewCreated.
     */
    public String getNeutralText() {
        return null;
    }

    /**
     * When true, onViewCreated shows the progress wrapper and skips showMessage. This flag also
     * gates the height animation in showMessage.
     */
    public boolean isAsyncLoading() {
        return false;
    }

    /**
     * Swaps from the progress state to the main content. Async subclasses call it once their data
     * arrives, after onViewCreated has bound the views.
     */
    public void showMessage(String message) {
        setMessage(message);

        mAsyncWrapper.setVisibility(View.GONE);
        mMainWrapper.setVisibility(View.VISIBLE);

        // This is the height currently laid out, which is still the progress state's height. It is
        // 0 if the root has not been laid out yet.
        int previousHeight = mAsyncRootWrapper.getHeight();

        // Measuring with UNSPECIFIED gives the height the root wants now that mMainWrapper is
        // VISIBLE, without waiting for a layout pass.
        mAsyncRootWrapper.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        final int newHeight = mAsyncRootWrapper.getMeasuredHeight();

        AppLog.logDebug("Previous height: " + previousHeight);
        AppLog.logDebug("New height: " + newHeight);

        // Only growth is animated, for example from 300 to 520. If either height is 0, as when
        // called from onViewCreated before layout, or the sheet shrinks, the new content just
        // appears at its natural size.
        if (isAsyncLoading() && newHeight != 0 && previousHeight != 0 && newHeight > previousHeight) {
            ValueAnimator animator = ValueAnimator.ofInt(previousHeight, newHeight);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int current = (int) animation.getAnimatedValue();

                    // On the last frame the height goes back to WRAP_CONTENT. Otherwise it would
                    // stay pinned at the measured pixel value, and later content changes could not
                    // resize the sheet.
                    if (current == newHeight) {
                        ViewGroup.LayoutParams params = mAsyncRootWrapper.getLayoutParams();
                        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                        mAsyncRootWrapper.setLayoutParams(params);
                    } else {
                        ViewGroup.LayoutParams params = mAsyncRootWrapper.getLayoutParams();
                        params.height = current;
                        mAsyncRootWrapper.setLayoutParams(params);
                    }
                }
            });

            // Alpha is reset to 0 first because the single-value ObjectAnimator below animates
            // from the view's current alpha up to 1.
            mMainWrapper.setAlpha(0f);

            ObjectAnimator fade = ObjectAnimator.ofFloat(mMainWrapper, View.ALPHA, 1f);

            AnimatorSet animatorSet = new AnimatorSet();
            // The height animator and the fade share this 220 ms duration and interpolator, so
            // they finish together.
            animatorSet.setDuration(220);
            animatorSet.setInterpolator(new FastOutSlowInInterpolator());
            animatorSet.playTogether(animator, fade);

            animatorSet.start();
        }
    }

    /**
     * A null or empty message leaves both the text and the visibility as they were, so it cannot
     * hide a message that was already shown.
     */
    protected void setMessage(String message) {
        if (StringUtils.isNotEmpty(message)) {
            mMessageTextView.setText(message);
            mMessageTextView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        ButterKnife.bind(this, view);

        if (isAsyncLoading()) {
            mAsyncWrapper.setVisibility(View.VISIBLE);
            mMainWrapper.setVisibility(View.GONE);
        } else {
            showMessage(getMessage());
        }

        // Every themed child takes the same isNavBarTinted flag, so the progress bar, header,
        // buttons and message text match.
        mProgressBar.setTintColor(isNavBarTinted());
        mSectionHeaderView.applyTheme(isNavBarTinted());
        mMonetActionButtons.setHighlighted(isNavBarTinted());

        mMessageTextView.setTextColor(TextColors.getTextColor(getContext(), false, isNavBarTinted()));
        mMessageTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        mMessageTextView.setTypeface(TypefaceManager.getTypeface(9));

        mSectionHeaderView.setTitle(getTitle());

        // Labels go in the order positive, neutral, negative. The positive label comes from
        // getDescription.
        mMonetActionButtons.setButtonTexts(getDescription(), getNeutralText(), getNegativeText());
        mMonetActionButtons.setClickListeners(this::onPositiveButtonClick, this::onNeutralButtonClick, this::onCancelButtonClick);

        // Called last, so overrides see views that are already bound, themed and labelled, for
        // example to call addContentLayout.
        onContentReady();
    }

    public void onContentReady() {}

    /**
     * These three adapters turn View click callbacks into the no-argument hooks subclasses
     * override.
     */
    private void onPositiveButtonClick(View view) {
        onConfirm();
    }

    private void onNeutralButtonClick(View view) {
        onNeutralClick();
    }

    private void onCancelButtonClick(View view) {
        onCancel();
    }

    /**
     * Inflates with mContent as parent so the child gets its layout params, but does not attach
     * it. addView at index 0 then places it above mContent's existing children. mContent must
     * already be bound.
     */
    public void addContentLayout(int id) {
        View child = LayoutInflater.from(getContext()).inflate(id, mContent, false);
        mContent.addView(child, 0);
    }
}
