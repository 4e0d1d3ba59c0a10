package com.jalvavik.reddit_sync.ui.fragment_dialogs.bottom.material_dialogs.base;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.core.widget.CompoundButtonCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.interpolator.view.animation.FastOutSlowInInterpolator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import bottomsheet.BaseBottomSheetFragment;

import com.jalvavik.reddit_sync.R;
import com.jalvavik.reddit_sync.ui.views.core.SheetHeaderView;
import com.jalvavik.reddit_sync.ui.views.monet.buttons.MonetActionButtons;
import com.jalvavik.reddit_sync.ui.views.responsive.CustomProgressBar;

import java.util.ArrayList;
import java.util.List;

import app.ui.common.MonetColors;
import app.ui.selection.RadioSelectionSheet;
import app.util.TypefaceManager;
import app.util2.AppLog;
import text.TextColors;

/**
 * Base sheet with a header, a list of radio items and up to three action buttons. Subclasses add their items with
 * addItem, usually from onContentReady, and react to a tap in onItemSelected. The buttons: getDescription() labels the
 * positive one, which calls dismiss(); getNegativeText() the negative one, which calls refresh(); getNeutralText()
 * the neutral one, which calls onNeutralClick(). A null negative or neutral label hides that button. With
 * isAsyncLoading() true the sheet starts on a progress view until the subclass calls showContentAnimated.
 */
public abstract class AbstractRadioSelectionDialogBottomSheet extends BaseBottomSheetFragment implements RadioSelectionSheet {

    View mAsyncRootWrapper;
    View mAsyncWrapper;
    View mMainWrapper;
    CustomProgressBar mProgressBar;
    SheetHeaderView mSectionHeader;
    RecyclerView mRecyclerView;
    MonetActionButtons mMonetActionButtons;

    /**
     * Shown in the order they were added.
     */
    private final ArrayList<RadioItem> items = new ArrayList<>();

    @Override
    public boolean startsExpanded() {
        return true;
    }

    @Override
    public int getLayoutId() {
        return R.layout.abstract_radio_selection_dialog_bottom_sheet;
    }

    public boolean isAsyncLoading() {
        return false;
    }

    /**
     * Called at the end of onViewCreated, once the list and buttons are set up.
     */
    public void onContentReady() {

    }

    /**
     * The positive button's label.
     */
    @Override
    public String getDescription() {
        return null;
    }

    public String getNegativeText() {
        return "Cancel";
    }

    public String getNeutralText() {
        return null;
    }

    /**
     * The positive button's action; by default it closes the sheet.
     */
    @Override
    public void dismiss() {
        super.dismiss();
    }

    /**
     * The negative button's action; by default it closes the sheet.
     */
    @Override
    public void refresh() {
        dismissSheet();
    }

    public void onNeutralClick() {

    }

    /**
     * A tap on an item. By default the tapped item becomes the only checked one.
     */
    @Override
    public void onItemSelected(RadioItem radioItem) {
        for (RadioItem item : items) {
            item.setChecked(false);
        }
        radioItem.setChecked(true);
        refreshList();
    }

    /**
     * Closes the sheet whatever a subclass does in dismiss().
     */
    public void dismissSheet() {
        super.dismiss();
    }

    public FragmentActivity getHostActivity() {
        return getActivity();
    }

    public final List<RadioItem> getItems() {
        return items;
    }

    public final int indexOfItem(RadioItem item) {
        return items.indexOf(item);
    }

    public final RadioItem addItem(RadioItem item) {
        if (item == null) {
            throw new RuntimeException("Null item");
        }
        items.add(item);
        refreshList();
        return item;
    }

    public final void refreshList() {
        if (mRecyclerView != null && mRecyclerView.getAdapter() != null) {
            mRecyclerView.getAdapter().notifyDataSetChanged();
        }
    }

    /**
     * Swaps the progress view for the list. When the sheet loaded async and the content is taller, the height grows
     * to it over 220 ms while the list fades in; otherwise the swap is instant.
     */
    public void showContentAnimated() {
        mAsyncWrapper.setVisibility(View.GONE);
        mMainWrapper.setVisibility(View.VISIBLE);

        int previousHeight = mAsyncRootWrapper.getHeight();
        mAsyncRootWrapper.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        final int measuredHeight = mAsyncRootWrapper.getMeasuredHeight();

        AppLog.logDebug("Previous height: " + previousHeight);
        AppLog.logDebug("New height: " + measuredHeight);

        if (isAsyncLoading() && measuredHeight != 0 && previousHeight != 0 && measuredHeight > previousHeight) {
            ValueAnimator animation = ValueAnimator.ofInt(previousHeight, measuredHeight);
            animation.addUpdateListener(animator -> {
                int val = (Integer) animator.getAnimatedValue();
                ViewGroup.LayoutParams layoutParams = mAsyncRootWrapper.getLayoutParams();
                // Back to WRAP_CONTENT at the end, so later changes can still resize the sheet.
                layoutParams.height = val == measuredHeight ? ViewGroup.LayoutParams.WRAP_CONTENT : val;
                mAsyncRootWrapper.setLayoutParams(layoutParams);
            });

            mMainWrapper.setAlpha(0);
            ObjectAnimator fade = ObjectAnimator.ofFloat(mMainWrapper, View.ALPHA, 1f);

            AnimatorSet set = new AnimatorSet();
            set.setDuration(220);
            set.setInterpolator(new FastOutSlowInInterpolator());
            set.playTogether(animation, fade);
            set.start();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mAsyncRootWrapper = view.findViewById(R.id.abstract_radio_selection_dialog_bottom_sheet_root_wrapper);
        mAsyncWrapper = view.findViewById(R.id.abstract_radio_selection_dialog_bottom_sheet_async_wrapper);
        mMainWrapper = view.findViewById(R.id.abstract_radio_selection_dialog_bottom_sheet_main_wrapper);
        mProgressBar = view.findViewById(R.id.abstract_radio_selection_dialog_bottom_sheet_async_progress_bar);
        mSectionHeader = view.findViewById(R.id.abstract_radio_selection_dialog_bottom_sheet_header);
        mRecyclerView = view.findViewById(R.id.abstract_radio_selection_dialog_bottom_sheet_items);
        mMonetActionButtons = view.findViewById(R.id.monet_action_buttons);

        if (isAsyncLoading()) {
            mAsyncWrapper.setVisibility(View.VISIBLE);
            mMainWrapper.setVisibility(View.GONE);
        } else {
            showContentAnimated();
        }

        mProgressBar.setTintColor(isNavBarTinted());
        mSectionHeader.applyTheme(isNavBarTinted());
        mSectionHeader.setTitle(getTitle());
        mSectionHeader.setDragButtonVisible(!isTopSheet());
        mMonetActionButtons.setHighlighted(isNavBarTinted());

        mRecyclerView.setLayoutManager(new LinearLayoutManager(requireContext()));
        mRecyclerView.setAdapter(new RadioAdapter());

        mMonetActionButtons.setButtonTexts(getDescription(), getNeutralText(), getNegativeText());
        mMonetActionButtons.setClickListeners(v -> dismiss(), v -> onNeutralClick(), v -> refresh());

        // Last, so subclasses see the views, the adapter and the buttons in place.
        onContentReady();
    }

    class RadioAdapter extends RecyclerView.Adapter<RadioHolder> {
        @Override
        public RadioHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.abstract_radio_selection_dialog_bottom_sheet_item, parent, false);
            return new RadioHolder(v);
        }

        @Override
        public void onBindViewHolder(RadioHolder holder, int position) {
            holder.bind(items.get(position));
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }

    class RadioHolder extends RecyclerView.ViewHolder {
        final AppCompatRadioButton mRadioButton;
        RadioItem item;

        RadioHolder(View itemView) {
            super(itemView);
            mRadioButton = itemView.findViewById(R.id.abstract_radio_selection_dialog_bottom_sheet_item_radio);
            mRadioButton.setTextColor(TextColors.getTextColor(itemView.getContext(), false, isNavBarTinted()));
            mRadioButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
            mRadioButton.setTypeface(TypefaceManager.getTypeface(11));
            CompoundButtonCompat.setButtonTintList(mRadioButton, ColorStateList.valueOf(MonetColors.accentColorFor(isNavBarTinted())));
            mRadioButton.setOnClickListener(v -> {
                if (item != null) {
                    onItemSelected(item);
                    // The button toggles itself on a tap; the item's state is what counts.
                    mRadioButton.setChecked(item.checked);
                }
            });
        }

        void bind(RadioItem radioItem) {
            item = radioItem;
            mRadioButton.setText(radioItem.text);
            mRadioButton.setChecked(radioItem.checked);
        }
    }

    /**
     * One row: its text (plain or styled) and whether it is checked.
     */
    public static class RadioItem {
        public CharSequence text;
        public boolean checked;

        public RadioItem(CharSequence text, boolean checked) {
            this.text = text;
            this.checked = checked;
        }

        public void setChecked(boolean checked) {
            this.checked = checked;
        }
    }
}
