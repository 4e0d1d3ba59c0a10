/*
 * Provides a bottom sheet that lists SelectionItem rows under a themed header, with an optional
 * loading state. onViewCreated binds the views, shows either the loading wrapper (when isAsync
 * returns true) or the content, configures header and progress bar, attaches ItemAdapter over the
 * shared items list, and finally calls onContentReady. Subclasses fill the list with addItem or
 * removeItem, which need the adapter to exist, and async subclasses call showMainContent once
 * loaded. Row taps call onItemSelected with the item at that position; taps on an enabled
 * indicator go to onItemIndicatorClicked.
 */
package com.jalvavik.reddit_sync.ui.fragment_dialogs.bottom.material_dialogs.base;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.jalvavik.reddit_sync.R;
import com.jalvavik.reddit_sync.ui.views.core.MaterialRow;
import com.jalvavik.reddit_sync.ui.views.core.SheetHeaderView;
import com.jalvavik.reddit_sync.ui.views.monet.buttons.MonetActionButtons;
import com.jalvavik.reddit_sync.ui.views.responsive.CustomProgressBar;

import java.io.Serializable;
import java.util.ArrayList;

import app.spans.FlairSpan;
import app.ui.selection.SelectionSheet;
import app.util.NightModeHelper;
import bottomsheet.BaseBottomSheetFragment;
import androidx.interpolator.view.animation.FastOutSlowInInterpolator;
import app.util2.AppLog;
import app.util.ColorUtils;

public abstract class AbstractSelectionDialogBottomSheet extends BaseBottomSheetFragment implements SelectionSheet {
    @BindView(R.id.abstract_selection_dialog_bottom_sheet_main_wrapper)
    LinearLayout mMainWrapper;

    @BindView(R.id.abstract_selection_dialog_bottom_sheet_root_wrapper)
    RelativeLayout mAsyncRootWrapper;

    @BindView(R.id.abstract_selection_dialog_bottom_sheet_async_wrapper)
    RelativeLayout mAsyncWrapper;

    @BindView(R.id.abstract_selection_dialog_bottom_sheet_header)
    SheetHeaderView mSectionHeader;

    @BindView(R.id.abstract_selection_dialog_bottom_sheet_items)
    RecyclerView mRecyclerView;

    @BindView(R.id.abstract_selection_dialog_bottom_sheet_buttons)
    View mBottomButtons;

    @BindView(R.id.monet_action_buttons)
    MonetActionButtons mMonetActionButtons;

    @BindView(R.id.abstract_selection_dialog_bottom_sheet_async_progress_bar)
    CustomProgressBar mProgressBar;

    /**
     * Backing list for ItemAdapter; adapter positions index straight into it, and it changes only
     * through addItem and removeItem.
     */
    private ArrayList<SelectionItem> items = new ArrayList<SelectionItem>();

    @Override
    public boolean startsExpanded() {
        return true;
    }

    @Override
    public int getLayoutId() {
        return R.layout.abstract_selection_dialog_bottom_sheet;
    }

    /**
     * Positions outside 0 to size minus one make ArrayList throw IndexOutOfBoundsException.
     */
    public final SelectionItem getItem(int position) {
        return items.get(position);
    }

    /**
     * Appends and redraws every row; it reaches the adapter through mRecyclerView, so it may only
     * run after onViewCreated, for example in onContentReady. Returns the same item, and a null
     * item throws instead of being added.
     */
    public final SelectionItem addItem(SelectionItem item) {
        if (item != null) {
            items.add(item);
            mRecyclerView.getAdapter().notifyDataSetChanged();
            return item;
        }
        throw new RuntimeException("Null item");
    }

    /**
     * ArrayList.remove drops the first entry equal to item, and SelectionItem keeps Object
     * equality, so only that same instance is removed; an absent item leaves the list unchanged
     * but still triggers a full refresh.
     */
    public final SelectionItem removeItem(SelectionItem item) {
        if (item != null) {
            items.remove(item);
            mRecyclerView.getAdapter().notifyDataSetChanged();

            return item;
        }
        throw new RuntimeException("Null item");
    }

    /**
     * Override this to enable async loading
     *
     * @return True if the content will be loaded async
     */
    public boolean isAsync() {
        return false;
    }

    public void showMainContent() {
        // Swap the loading view for the content, animating the height if it grew
        mAsyncWrapper.setVisibility(View.GONE);
        mMainWrapper.setVisibility(View.VISIBLE);

        // previousHeight is the laid-out height while the loading view showed; measuring with
        // unspecified specs gives the content's natural height.
        int previousHeight = mAsyncRootWrapper.getHeight();
        mAsyncRootWrapper.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        final int measuredHeight = mAsyncRootWrapper.getMeasuredHeight();

        AppLog.logDebug("Previous height: " + previousHeight);
        AppLog.logDebug("New height: " + measuredHeight);

        // The animation runs only for async sheets, only when both heights are non-zero and only
        // when the content is taller; otherwise the swap is instant. Example: a 150 px loading
        // area growing to 600 px content animates through the values between.
        if (isAsync() && measuredHeight != 0 && previousHeight != 0 && measuredHeight > previousHeight) {
            // Create the height animation
            ValueAnimator animation = ValueAnimator.ofInt(previousHeight, measuredHeight);
            animation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int val = (Integer) animation.getAnimatedValue();

                    // On the last frame the height returns to WRAP_CONTENT so the wrapper can
                    // follow later content changes; every earlier frame pins it to the animated
                    // value.
                    if (val == measuredHeight) {
                        ViewGroup.LayoutParams layoutParams = mAsyncRootWrapper.getLayoutParams();
                        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                        mAsyncRootWrapper.setLayoutParams(layoutParams);
                    } else {
                        ViewGroup.LayoutParams layoutParams = mAsyncRootWrapper.getLayoutParams();
                        layoutParams.height = val;
                        mAsyncRootWrapper.setLayoutParams(layoutParams);
                    }
                }
            });

            // Create the fade in animation
            mMainWrapper.setAlpha(0);
            ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(mMainWrapper, View.ALPHA, 1f);

            // Create an animation set and start
            AnimatorSet as = new AnimatorSet();
            // The height and fade animators share this 220 ms duration and easing curve and run
            // together.
            as.setDuration(220);
            as.setInterpolator(new FastOutSlowInInterpolator());
            as.playTogether(animation, objectAnimator);
            as.start();
        }
    }

    /**
     * Called at the end of onViewCreated, once the views are set up.
     */
    public void onContentReady() {

    }

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);
        ButterKnife.bind(this, v);

        // Async sheets keep the loading wrapper up until the subclass calls showMainContent; other
        // sheets show content now, and the isAsync check inside it keeps this call from animating.
        if (isAsync()) {
            mAsyncWrapper.setVisibility(View.VISIBLE);
            mMainWrapper.setVisibility(View.GONE);
        } else {
            showMainContent();
        }

        mSectionHeader.applyTheme(isNavBarTinted());
        mSectionHeader.setTitle(getTitle());
        mSectionHeader.setMoreButtonVisible(isHeaderClickable());
        mSectionHeader.setDragButtonVisible(!isTopSheet());

        // Set up any additional coloring
        mProgressBar.setTintColor(isNavBarTinted());

        // Set up the RecyclerView
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The adapter reads items directly, so rows added later through addItem appear after its
        // notifyDataSetChanged.
        mRecyclerView.setAdapter(new ItemAdapter());

        // The header listener is attached only when isHeaderClickable returns true, matching the
        // more button's visibility set above.
        if (isHeaderClickable()) {
            mSectionHeader.setMoreClickListener(this::onHeaderClicked);
        }

        // Runs last so subclasses can rely on bound views and an attached adapter.
        onContentReady();
    }

    private void onHeaderClicked(View v) {
        onHeaderAction(v);
    }

    /**
     * Called when the header's action button is clicked.
     * Override wherever the button is used
     */
    public void onHeaderAction(View v) {

    }

    /**
     * Should the header's more button be clickable
     */
    public boolean isHeaderClickable() {
        return false;
    }

    class ItemAdapter extends RecyclerView.Adapter<AbstractSelectionDialogBottomSheetItemHolder> {
        @Override
        public AbstractSelectionDialogBottomSheetItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.abstract_selection_dialog_bottom_sheet_item, parent, false);
            return new AbstractSelectionDialogBottomSheetItemHolder(v);
        }

        @Override
        public void onBindViewHolder(AbstractSelectionDialogBottomSheetItemHolder holder, int position) {
            // The click listener is replaced on every bind and looks the item up at click time by
            // the position it was bound with; each change through addItem or removeItem rebinds
            // all rows, so that position stays current.
            holder.bind(getItem(position));

            // Set the item click listener
            holder.getRow().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemSelected(getItem(position));
                }
            });
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }

    /**
     * ButterKnife.bind here also wires the indicator tap to onIndicatorClicked; the row theme is
     * applied once per holder, not per bind.
     */
    class AbstractSelectionDialogBottomSheetItemHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.abstract_alert_dialog_bottom_sheet_item_row)
        MaterialRow mRow;

        @BindView(R.id.abstract_alert_dialog_bottom_sheet_item_indicator)
        AppCompatImageButton mIndicator;

        SelectionItem item;

        public AbstractSelectionDialogBottomSheetItemHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            mRow.applyCurrentTheme();
        }

        public MaterialRow getRow() {
            return mRow;
        }

        /**
         * item is the one from the most recent bind, so the hook receives the row's current item.
         */
        @OnClick(R.id.abstract_alert_dialog_bottom_sheet_item_indicator)
        public void onIndicatorClicked(View v) {
            AbstractSelectionDialogBottomSheet.this.onItemIndicatorClicked(v, item);
        }

        /**
         * The instanceof chain picks the first matching subtype, so order matters; types with no
         * branch, such as TimeSelectionItem and ExpandableSelectionItem, fall to the last branch
         * as icon rows. Every branch sets the indicator's visibility because holders are reused
         * for different items.
         */
        public void bind(SelectionItem selectionItem) {
            item = selectionItem;

            if (selectionItem instanceof TitleSelectionItem) {
                mRow.showSubView();
                mRow.setTitle(selectionItem.text);
                mRow.setSubViewSubtitle(((TitleSelectionItem) selectionItem).getSubtitle());
                mIndicator.setVisibility(View.GONE);
            } else if (selectionItem instanceof MenuSelectionItem) {
                mRow.showSubView();
                mRow.setTitle(selectionItem.text);
                mRow.setSubViewSubtitle(((MenuSelectionItem) selectionItem).getSubtitle());
                mIndicator.setVisibility(View.VISIBLE);
                // Menu rows show a clickable overflow indicator, tinted with one of two fixed
                // colors chosen by night mode.
                mIndicator.setImageTintList(ColorStateList.valueOf(NightModeHelper.isNightModeOn() ? 0xFF777777 : 0xFF9A9A9A));
                mIndicator.setImageResource(R.drawable.ic_more_vert_white_24dp);
                mIndicator.setEnabled(true);
                mIndicator.setClickable(true);
            } else if (selectionItem instanceof SubtitleSelectionItem) {
                mRow.showSubViewAndHideIcon();
                mRow.setTitle(selectionItem.text);
                mRow.setSubViewText(((SubtitleSelectionItem) selectionItem).getSubtitle());
                mIndicator.setVisibility(View.GONE);
            } else if (selectionItem instanceof DescriptionSelectionItem) {
                mRow.setTitle(selectionItem.text);
                mRow.showImage();
                mRow.loadImage(((DescriptionSelectionItem) selectionItem).getDescription());
                mIndicator.setVisibility(View.GONE);
            } else if (selectionItem instanceof ColorSelectionItem) {
                // Color rows show the color's hex string as secondary text and a title wrapped in
                // a FlairSpan of that color.
                int color = ((ColorSelectionItem) selectionItem).color;

                mRow.setTitle(selectionItem.text);
                mRow.setSecondaryText(ColorUtils.toHexString(color));

                SpannableStringBuilder title = new SpannableStringBuilder();
                title.append(selectionItem.text);
                // Example: for text "Red" the span covers 0 to 3; the space appended at index 3
                // stays outside it, because an exclusive-exclusive span does not grow with text
                // inserted at its end.
                title.setSpan(new FlairSpan(color), 0, title.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                title.append(" ");

                mRow.setTitle(title);
                mRow.showSubViewAndHideIcon();
                mRow.setSubViewText(selectionItem.text);
                mIndicator.setVisibility(View.GONE);
                mRow.showMoreButton();
            } else if (selectionItem instanceof DetailSelectionItem) {
                // Detail rows show the text in the sub view and the detail string as secondary
                // text.
                String detail = ((DetailSelectionItem) selectionItem).detail;
                mRow.setTitle(selectionItem.text);
                mRow.showSubViewAndHideIcon();
                mRow.setSubViewText(selectionItem.text);
                mRow.setSecondaryText(detail);
                mIndicator.setVisibility(View.GONE);
                mRow.showMoreButton();
            } else {
                mRow.setTitle(selectionItem.text);
                mRow.setIcon(selectionItem.icon);

                // Finally, highlight the row if needed
                mRow.setHighlighted(selectionItem.getSelectable());

                // Expandable items show a non-interactive expand indicator
                if (selectionItem instanceof ExpandableSelectionItem) {
                    mIndicator.setVisibility(View.VISIBLE);
                    mIndicator.setImageTintList(ColorStateList.valueOf(NightModeHelper.isNightModeOn() ? 0xFF777777 : 0xFF9A9A9A));
                    mIndicator.setImageResource(R.drawable.ic_expand_more_white_24dp);
                    mIndicator.setEnabled(false);
                    mIndicator.setClickable(false);
                } else {
                    mIndicator.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * A non-static inner class, so instances need an enclosing sheet; the protected constructor
     * leaves text null, and color is package-private and starts at 0.
     */
    public class ColorSelectionItem extends SelectionItem {
        int color;

        protected ColorSelectionItem() {
            super(null);
        }
    }

    public class DetailSelectionItem extends SelectionItem {
        public String detail;

        protected DetailSelectionItem() {
            super(null);
        }

        public DetailSelectionItem(String text, String detail) {
            super(text);
            this.detail = detail;
        }
    }

    /**
     * Rendered by the last bind branch with its icon, a highlight taken from selectable and a
     * disabled expand indicator.
     */
    public class ExpandableSelectionItem extends SelectionItem {
        public ExpandableSelectionItem(int icon, String text, boolean selectable) {
            super(icon, text, selectable);
        }
    }

    /**
     * Static, so it can be created without a sheet; getSubtitle returns text, so the title and
     * subtitle show the same string.
     */
    public static class MenuSelectionItem extends SelectionItem {
        public MenuSelectionItem(String text) {
            super(text);
        }

        public String getSubtitle() {
            return text;
        }
    }

    /**
     * getSubtitle echoes text, and the protected no-argument constructor leaves text null.
     */
    public class TitleSelectionItem extends SelectionItem {
        public String getSubtitle() {
            return text;
        }

        protected TitleSelectionItem() {
            super(null);
        }
    }

    /**
     * Rendered with its text both as title and as sub view text, with the row icon hidden.
     */
    public static class SubtitleSelectionItem extends SelectionItem {
        public SubtitleSelectionItem(String text) {
            super(text);
        }

        public String getSubtitle() {
            return text;
        }
    }

    /**
     * Carries a clock icon, a second title and a subtitle, but bind has no branch for it, so this
     * adapter shows only its icon and first title.
     */
    public class TimeSelectionItem extends SelectionItem {
        String title2, subtitle;

        public TimeSelectionItem(String title, String title2, String subtitle) {
            super(R.drawable.outline_access_time_24, title);
            this.title2 = title2;
            this.subtitle = subtitle;
        }

        public String getSubtitle() {
            return subtitle;
        }

        public String getTitle2() {
            return title2;
        }
    }

    /**
     * The description is handed to the row's loadImage in bind rather than shown as text.
     */
    public class DescriptionSelectionItem extends SelectionItem {
        String description;

        public DescriptionSelectionItem(String title, String description) {
            super(title);
            this.description = description;
        }

        public String getDescription() {
            return description;
        }
    }

    /**
     * Base item for every row: icon defaults to 0 and selectable to false when the shorter
     * constructors are used; selectable drives the row highlight in the last bind branch, and tag
     * is not read in this class.
     */
    public static class SelectionItem implements Serializable {
        public SelectionItem(String text) {
            this.text = text;
        }

        public SelectionItem(int icon, String text) {
            this.icon = icon;
            this.text = text;
        }

        public SelectionItem(int icon, String text, boolean selectable) {
            this.icon = icon;
            this.text = text;
            this.selectable = selectable;
        }

        public boolean getSelectable() {
            return selectable;
        }

        public String getText() {
            return text;
        }

        @Override
        public String toString() {
            return text;
        }

        public int icon;
        public String text;
        public Object tag;
        public boolean selectable;
    }

    /**
     * No-op hook for indicator taps; in this class only menu rows show an enabled, clickable
     * indicator.
     */
    public void onItemIndicatorClicked(View v, SelectionItem selectionItem) {

    }
}
