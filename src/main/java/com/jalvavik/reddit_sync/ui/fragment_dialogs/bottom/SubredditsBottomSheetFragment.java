package com.jalvavik.reddit_sync.ui.fragment_dialogs.bottom;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.jalvavik.reddit_sync.R;
import com.jalvavik.reddit_sync.singleton.SettingsSingleton;
import com.jalvavik.reddit_sync.ui.activities.CasualActivity;
import com.jalvavik.reddit_sync.ui.views.monet.MonetFab;
import com.jalvavik.reddit_sync.ui.views.monet.MonetSearchBoxView;
import com.jalvavik.reddit_sync.ui.views.recycler.SubredditsRecyclerView;
import com.reddit.indicatorfastscroll.FastScrollItemIndicator;
import com.reddit.indicatorfastscroll.FastScrollerThumbView;
import com.reddit.indicatorfastscroll.FastScrollerView;

import app.content.RedditSections;

import app.eventbus.Subscribe;

import app.model.FullSearchEvent;
import app.model.HistoryChangedEvent;
import app.model.SubredditName;
import app.model.SubredditsChangedEvent;
import app.model.UrlHolder;

import ui.InputUtils;
import app.ui.common.MonetColors;

import app.util.DensityUtils;
import app.util.ViewPadding;

import app.util2.AppLog;
import app.util2.CharacterUtils;
import app.util2.CharSequenceUtils;

import bottomsheet.BaseBottomSheetFragment;

import events.SearchAllEvent;
import events.SearchQueryEvent;

import sections.DividerAdapter;
import sections.FeedSections;
import sections.SubredditAdapter;
import sections.SubredditHeaderAdapter;

import app.viewholder.BasePostHolder;

import app.eventbus.Bus;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * Bottom sheet that lists subreddits under a search box, with a letter fast scroller and a
 * scroll-to-top FAB. Search, selection and list changes arrive as bus events.
 */
public class SubredditsBottomSheetFragment extends BaseBottomSheetFragment {
    private FeedSections subredditsAdapter;
    private boolean expanded = false;
    /**
     * Boxed so that null means no focus was requested. It is reset to null on the first expanded
     * state, so the focus request is handled only once.
     */
    private Boolean focusOnOpen;

    @BindView(R.id.fab)
    MonetFab mFab;

    @BindView(R.id.search_wrapper)
    FrameLayout searchWrapper;

    @BindView(R.id.monet_search_box)
    MonetSearchBoxView searchBox;

    @BindView(R.id.bottom_sheet_subreddits_recyclerview)
    SubredditsRecyclerView mRecyclerView;

    @BindView(R.id.bottom_sheet_subreddits_recyclerview_scroller)
    FastScrollerView mFastScroller;

    @BindView(R.id.bottom_sheet_subreddits_recyclerview_scroller_thumb)
    FastScrollerThumbView mFastScrollerThumb;

    /**
     * The key must match the one read in checkArguments. It makes the sheet open expanded with the
     * search box focused.
     */
    public static Bundle createFocusOnOpenArgs() {
        Bundle args = new Bundle();
        args.putSerializable("focus_on_open", true);
        return args;
    }

    /**
     * Just a wrapper for an adapter and a position in it to make using the fast scroller easier
     */
    class AdapterItemPosition {
        RecyclerView.Adapter adapter;
        int position;

        public AdapterItemPosition(RecyclerView.Adapter adapter, int position) {
            this.adapter = adapter;
            this.position = position;
        }
    }

    /**
     * Remembers the scroll offset so we don't lose our place when the sheet is opened again
     */
    static Integer savedScrollPosition;

    @Override
    public boolean startsExpanded() {
        // The sheet opens fully if search focus was requested, if the setting forces it, or if the
        // arguments or a remembered scroll offset set expanded.
        return isFocusOnOpen() || SettingsSingleton.getCurrentSettings().subredditsFullyExpand || expanded;
    }

    @Override
    public boolean allowsSkipCollapsed() {
        return false;
    }

    @Override
    protected boolean isDraggable() {
        return false;
    }

    @Override
    public boolean requiresArguments() {
        return true;
    }

    @Override
    public void checkArguments() {
        // The key is written by createExpandedArgs. Bundle.getBoolean gives false when the key is
        // absent.
        expanded = getArguments().getBoolean("expanded");

        // Set the initial state here
        if (SettingsSingleton.getCurrentSettings().subredditsRememberPosition && savedScrollPosition != null) {
            // A remembered offset is only restored on an expanded sheet, so expansion is forced
            // whenever one is stored.
            expanded = true;
        }

        // Check if the search box should be focused once the sheet is open
        if (getArguments().getBoolean("focus_on_open")) {
            // This field is only ever set to true, never to false, so null still means no request.
            focusOnOpen = true;
        }
    }

    @Override
    public void onDestroy() {
        // The offset is captured before super.onDestroy() runs. It is kept only when the setting is on
        // and the sheet is expanded; otherwise it is cleared so a stale offset is never restored.
        if (SettingsSingleton.getCurrentSettings().subredditsRememberPosition) {
            savedScrollPosition = mRecyclerView.scrollOffset;
            if (!isExpanded()) {
                savedScrollPosition = null;
            }
        } else {
            savedScrollPosition = null;
        }
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // Every attached BasePostHolder is released before super.onDestroyView().
        for (int i = 0; i < mRecyclerView.getChildCount(); i++) {
            View view = mRecyclerView.getChildAt(i);
            RecyclerView.ViewHolder holder = mRecyclerView.getChildViewHolder(view);
            if (holder instanceof BasePostHolder) {
                ((BasePostHolder) holder).release();
            }
        }

        // Failures here are logged and swallowed so that super.onDestroyView() still runs.
        try {
            mRecyclerView.setAdapter(null);
        } catch (Exception e) {
            AppLog.logError(e);
        }

        super.onDestroyView();
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);

        // Handle the FAB for scrolling to the top of the adapter
        mFab.hide();
        // The FAB starts hidden. The scroll listener below decides when it appears.
        mFab.setOnClickListener(this::scrollToTop);

        // Get the height of the search box
        searchBox.measure(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Sizes both the top divider and the fast-scroll landing offset: the measured box height
        // plus 40dp.
        final int searchHeight = searchBox.getMeasuredHeight() + DensityUtils.dpToPx(40);

        // Close the keyboard when the search box's button is clicked
        searchBox.setMoreClickListener(SubredditsBottomSheetFragment::hideKeyboard);

        // Handle search text changes
        searchBox.addTextWatcher(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            // Every edit is posted as a UrlHolder, and onSearchChanged runs the adapter search
            // with it. The scroller is recomputed because non-empty text hides it.
            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // Broadcast the new search text
                Bus.getInstance().post(new UrlHolder(charSequence.toString()));

                // Handle hiding/showing the fast scroller
                updateFastScroller();
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        // Handle focus changes for the EditText
        searchBox.setOnFocusChangeListener(this::onSearchFocusChanged);

        // Set up the actual RecyclerView here
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setItemAnimator(null);
        MonetColors.disableOverScroll(mRecyclerView);
        // Any scroll state change closes the keyboard, including the start of a drag.
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Make sure the keyboard is closed
                hideKeyboard();
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // The FAB shows when the first visible position is 1 or more and hides at 0. Any other value, such as a
                // negative, leaves it unchanged.
                if (((LinearLayoutManager) mRecyclerView.getLayoutManager()).findFirstVisibleItemPosition() >= 1) {
                    mFab.show();
                } else if (((LinearLayoutManager) mRecyclerView.getLayoutManager()).findFirstVisibleItemPosition() == 0) {
                    mFab.hide();
                }
            }
        });

        // The DividerAdapter reserves searchHeight at the top of the list, so the first real row
        // starts below the search box.
        subredditsAdapter = new FeedSections(mRecyclerView, new DividerAdapter(searchHeight), true);
        // A null event fills the sections now, through the same path later change events take.
        onSubredditsChanged(null);

        // Set up the fast scroller here
        mFastScroller.setHapticFeedbackEnabled(true);
        mFastScroller.setTextColor(ColorStateList.valueOf(MonetColors.secondaryTextColor()));
        mFastScroller.setIconColor(ColorStateList.valueOf(MonetColors.secondaryTextColor()));
        // Maps a flat list position to a bubble. Returning null shows no bubble for that row.
        mFastScroller.setupWithRecyclerView(mRecyclerView, position -> {

            // Use a simple wrapper to find the adapter at a given position
            AdapterItemPosition adapterItemPosition = findItemAt(position);

            // Header rows never get a bubble.
            if (adapterItemPosition.adapter instanceof SubredditHeaderAdapter) {
                return null;
            } else if (adapterItemPosition.adapter instanceof SubredditAdapter) {
                // Only sections whose type is not 1, 3, 4, 5, 6 or 7 get a letter bubble.
                SubredditAdapter currentAdapter = ((SubredditAdapter) adapterItemPosition.adapter);

                // Don't show a popup in some cases
                if (currentAdapter.sectionType() == 7) {
                    return null;
                }
                if (currentAdapter.sectionType() == 4) {
                    return null;
                }
                if (currentAdapter.sectionType() == 5) {
                    return null;
                }
                if (currentAdapter.sectionType() == 3) {
                    return null;
                }
                if (currentAdapter.sectionType() == 1) {
                    return null;
                }
                if (currentAdapter.sectionType() == 6) {
                    return null;
                }

                // Display first letter bubble
                if (adapterItemPosition.position >= 0) {
                    // A "multi_" prefix is stripped, then the first character is upper-cased, and
                    // non-letters collapse to "#". For example, "multi_gaming" gives "G" and
                    // "123abc" gives "#".
                    String subreddit = currentAdapter.getSubreddit(adapterItemPosition.position);
                    if (subreddit.startsWith("multi_")) {
                        subreddit = subreddit.replace("multi_", "");
                    }
                    subreddit = subreddit.substring(0, 1).toUpperCase();
                    if (CharacterUtils.isNonLetter(subreddit)) {
                        subreddit = "#";
                    }
                    return new FastScrollItemIndicator.Text(subreddit);
                } else {
                    return null;
                }
            }

            // Any other adapter type gets no bubble.
            return null;
        });
        mFastScrollerThumb.setupWithFastScroller(mFastScroller);
        // Default scrolling is off. The callback below scrolls itself, passing searchHeight along
        // with the item position.
        mFastScroller.setUseDefaultScroller(false);
        mFastScroller.getItemIndicatorSelectedCallbacks().add(new FastScrollerView.ItemIndicatorSelectedCallback() {
            @Override
            public void onItemIndicatorSelected(FastScrollItemIndicator indicator, int indicatorCentreY, int itemPosition) {
                AppLog.logDebug("Scrolling to position: " + itemPosition);
                AppLog.logDebug("Margin: " + searchHeight);
                ((LinearLayoutManager) mRecyclerView.getLayoutManager()).scrollToPositionWithOffset(itemPosition, searchHeight);
            }
        });

        // On key up only, Back first clears typed text or shown search results and consumes the
        // event. Otherwise it returns false, so default back handling goes ahead.
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                    // If we're in search mode, clear the search
                    if (StringUtils.isNotEmpty(searchBox.getText())) {
                        searchBox.setText(null);
                        searchBox.clearFocus();
                        subredditsAdapter.setShowRecent(false);
                        return true;
                    } else if (subredditsAdapter.hasSearchResults()) {
                        // If we've just done a search, clear it
                        searchBox.clearFocus();
                        subredditsAdapter.setShowRecent(false);
                        return true;
                    }
                }
                return false;
            }
        });

        // Check if we need to jump to the search bar
        if (isFocusOnOpen()) {
            // Forcing search drops any remembered offset, so a stale position is never restored
            // later.
            searchBox.requestEditTextFocus();

            // Always clear the remember position state if we're forcing a search
            savedScrollPosition = null;
        } else if (SettingsSingleton.getCurrentSettings().subredditsRememberPosition && savedScrollPosition != null) {
            // Restore the last scroll position if we have a valid one
            mRecyclerView.post(this::restoreScrollPosition);
        }
    }

    private static void hideKeyboard(View view) {
        InputUtils.hideKeyboard(view, true);
    }

    private boolean isFocusOnOpen() {
        // Null counts as false.
        return focusOnOpen != null && focusOnOpen;
    }

    @OnClick(R.id.search_wrapper)
    public void onSearchWrapperClicked() {
        searchBox.requestEditTextFocus();
    }

    /**
     * Triggered when the search field gains or loses focus
     */
    private void onSearchFocusChanged(View view, boolean hasFocus) {
        // Gaining focus shows the keyboard, expands the sheet and turns on the recent list. Losing
        // focus changes none of these and only recomputes the scroller.
        if (hasFocus) {
            searchBox.showKeyboard();
            expand();
        }

        if (hasFocus) {
            subredditsAdapter.setShowRecent(hasFocus);
        }

        updateFastScroller();
    }

    private void restoreScrollPosition() {
        // Runs from a posted callback. It scrolls by the saved pixel offset, then clears it so the
        // offset applies only once.
        mRecyclerView.scrollBy(0, savedScrollPosition);
        savedScrollPosition = null;
    }

    /**
     * Hide the fast scroller
     */
    private void hideFastScroller() {
        // The FAB shifts 24dp left when the scroller is hidden and 56dp when it is shown, so it
        // stays clear of the scroller strip. The list's right padding follows as 0 or 32.
        mFab.setTranslationX(-DensityUtils.dpToPx(24));
        mFastScroller.setVisibility(View.GONE);
        ViewPadding.setPaddingRight(mRecyclerView, 0);
    }

    /**
     * Show the fast scroller
     */
    private void showFastScroller() {
        mFab.setTranslationX(-DensityUtils.dpToPx(56));
        mFastScroller.setVisibility(View.VISIBLE);
        ViewPadding.setPaddingRight(mRecyclerView, 32);
    }

    /**
     * The scroller shows only when the sheet is fully expanded, the search text is empty, the box
     * is unfocused and the setting is on; every other state hides it. Text, focus, sheet-state and
     * data changes all call this.
     */
    private void updateFastScroller() {
        // Handle the fast scroller state reset
        if (getSheetState() == BottomSheetBehavior.STATE_EXPANDED && StringUtils.isEmpty(searchBox.getText()) && !searchBox.hasFocus()
                && SettingsSingleton.getCurrentSettings().fastScroller) {
            showFastScroller();
        } else {
            hideFastScroller();
        }
    }

    /**
     * Read in checkArguments. True makes the sheet open expanded.
     */
    public static Bundle createExpandedArgs(boolean fullyExpand) {
        Bundle args = new Bundle();
        args.putSerializable("expanded", fullyExpand);
        return args;
    }

    @Subscribe
    public void onSearchChanged(UrlHolder urlHolder) {
        subredditsAdapter.search(urlHolder);
    }

    @Override
    public void hideKeyboard() {
        searchBox.hideKeyboard();
    }

    @Subscribe
    public void onSubredditSelected(SubredditName subredditName) {
        dismiss();
    }

    @Override
    public void onSheetStateChanged(View bottomSheet, int newState) {
        super.onSheetStateChanged(bottomSheet, newState);

        // Starting a drag closes the keyboard.
        if (newState == BottomSheetBehavior.STATE_DRAGGING) {
            hideKeyboard();
        } else if (newState == BottomSheetBehavior.STATE_EXPANDED) {

            // If we requested a focus on the search bar
            if (isFocusOnOpen()) {
                // Bring up the keyboard and expand the sheet
                showKeyboard(searchBox.getEditText());
                // expand() is called even from the expanded state. The flag is then cleared so
                // this block runs only on the first expansion.
                expand();

                // Clear the flag
                focusOnOpen = null;
            }
        }

        updateFastScroller();
    }

    @Subscribe
    public void onVisitedChanged(HistoryChangedEvent event) {
        // A null event rebuilds the sections the same way the initial load does.
        subredditsAdapter.updateSections(null);
    }

    @Subscribe
    public void onSubredditsChanged(SubredditsChangedEvent event) {
        subredditsAdapter.updateSections(event);
        updateFastScroller();
    }

    @Override
    public int getLayoutId() {
        return R.layout.subreddits_dialog_bottom_sheet;
    }

    @Subscribe
    public void fullSearchSubs(final FullSearchEvent event) {
        searchBox.clearFocus();

        // What search term are we using?
        String query = searchBox.getText().trim();

        // Candidate to open?
        if (!CharSequenceUtils.isNullOrEmpty(query)) {
            // Blank or whitespace-only text does nothing beyond clearing focus.
            CasualActivity.openSubredditOrMulti(getContext(), RedditSections.toSubSearchSection(query));
            dismiss();
        }
    }

    @Subscribe
    public void submitSearch(final SearchQueryEvent event) {
        searchBox.clearFocus();

        // What search term are we using?
        String query = searchBox.getText().trim();

        // Candidate to open?
        if (!CharSequenceUtils.isNullOrEmpty(query)) {
            if (query.startsWith("http://") || query.startsWith("https://")) {
                CasualActivity.openFeed(getContext(), query, null);
            } else {
                CasualActivity.openFeed(getContext(), query, event.query);
            }
            dismiss();
        }
    }

    @Subscribe
    public void submitSearchAll(final SearchAllEvent event) {
        searchBox.clearFocus();

        // What search term are we using?
        String query = searchBox.getText().trim();

        // Candidate to open?
        if (!CharSequenceUtils.isNullOrEmpty(query)) {
            if (query.startsWith("http://") || query.startsWith("https://")) {
                CasualActivity.openFeed(getContext(), query, null);
            } else {
                CasualActivity.openFeed(getContext(), query, null);
            }
            dismiss();
        }
    }

    /**
     * Turns a flat position into an adapter and a position inside it by subtracting each adapter's
     * getItemCount() in turn, and returns null past the end. For example, with sizes 3 and 5, index 4 gives
     * the second adapter at position 1.
     */
    public AdapterItemPosition findItemAt(int index) {
        List<? extends RecyclerView.Adapter> items = subredditsAdapter.getAdapter().getAdapters();
        AppLog.logDebug("ADAPTER: " + items.size());
        for (int i = 0; i < items.size(); i++) {
            int size = items.get(i).getItemCount();
            if (index < size) {
                return new AdapterItemPosition(items.get(i), index);
            } else {
                index = index - size;
                AppLog.logDebug("ADAPTER: " + items.get(i));
            }
        }
        return null;
    }

    private void scrollToTop(View v) {
        mRecyclerView.smoothScrollToPosition(0);
    }
}
