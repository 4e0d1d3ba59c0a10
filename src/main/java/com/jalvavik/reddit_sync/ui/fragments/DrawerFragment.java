/*
 * Builds and drives a drawer list. It sets up a RecyclerView with a scroll-to-top button and
 * layers FeedSections over it. A DrawerSizeCalculator supplies the footer padding and the header
 * offset. While the fragment is started, it reacts to bus events for search, filtering, selection
 * and subreddit changes. Views are bound in onCreateView and setup happens in onViewCreated; the
 * @Subscribe handlers rely on listAdapter and sectionAdapter from that setup. hideDrawer resets
 * any active search and posts the close event.
 */
package com.jalvavik.reddit_sync.ui.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jalvavik.reddit_sync.R;
import com.jalvavik.reddit_sync.ui.sections.concat.DrawerSizeCalculator;
import com.jalvavik.reddit_sync.ui.views.drawer.DrawerRecyclerView;
import com.jalvavik.reddit_sync.ui.views.monet.MonetFab;

import app.model.BooleanHolder;
import app.model.SubredditName;
import app.model.SubredditsChangedEvent;
import app.model.UrlHolder;
import app.eventbus.Subscribe;

import sections.DrawerHeaderAdapter;
import sections.FeedSections;

import model.DrawerClosedEvent;

import app.eventbus.Bus;

import themeListeners.DrawerHost;

import org.apache.commons.lang3.StringUtils;

import app.util2.AppLog;

public class DrawerFragment extends Fragment {
    private LinearLayoutManager layoutManager;
    private FeedSections listAdapter;
    /**
     * Package-private and read lazily by the layout manager below; it stays null until
     * onViewCreated creates it.
     */
    DrawerSizeCalculator sectionAdapter;

    @BindView(R.id.fragment_drawer_recyclerview)
    DrawerRecyclerView mRecyclerView;

    @BindView(R.id.fragment_drawer_fab)
    MonetFab mFab;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_drawer, null);
        ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onStart() {
        // super runs before the bus call here but after the matching call in onStop, so the two steps
        // unwind in reverse order.
        super.onStart();

        Bus.getInstance().register(this);
    }

    @Override
    public void onStop() {
        Bus.getInstance().unregister(this);

        super.onStop();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The bottom padding is read from sectionAdapter on every call, so a changed footer height
        // takes effect without replacing the manager. Before sectionAdapter is assigned further
        // down this method, the padding is 0.
        layoutManager =  new LinearLayoutManager(getContext()) {
            @Override
            public int getPaddingBottom() {
                return sectionAdapter != null ? sectionAdapter.getFooterHeight() : 0;
            }
        };

        mRecyclerView.setLayoutManager(layoutManager);

        mFab.hide();
        mFab.setOnClickListener(v -> scrollToTop(v));
        mRecyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Shows the button once the first visible item is at position 1 or later, and
                // hides it at position 0. NO_POSITION (-1), as on an empty list, leaves it as it
                // is. For example, scrolling until item 3 is first shows it, and scrolling back to
                // item 0 hides it.
                if (((LinearLayoutManager) mRecyclerView.getLayoutManager()).findFirstVisibleItemPosition() >= 1) {
                    mFab.show();
                } else if (((LinearLayoutManager) mRecyclerView.getLayoutManager()).findFirstVisibleItemPosition() == 0) {
                    mFab.hide();
                }
            }
        });

        // With a fixed size, adapter changes do not make the RecyclerView resize itself. With no
        // item animator, those changes appear without animation.
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setItemAnimator(null);

        mRecyclerView.setOverScrollMode(RecyclerView.OVER_SCROLL_NEVER);
        // This listener is added alongside the one set above, so both get scroll events. It acts
        // only when a user drag starts, hiding the soft keyboard then.
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    hideKeyboard();
                }
            }
        });

        listAdapter = new FeedSections(mRecyclerView, new DrawerHeaderAdapter(), false);

        sectionAdapter = new DrawerSizeCalculator(getContext());
        listAdapter.setFooterCallback(sectionAdapter);

        // measure(0, 0) passes UNSPECIFIED specs on both axes, so the header reports its natural
        // height. The posted call reads that height after the current message finishes.
        View header = getView().findViewById(R.id.drawer_inner);
        header.measure(0, 0);

        header.post(() -> updateHeaderHeight(header));

        listAdapter.updateSections(null);
    }

    @Subscribe
    public void onSearchChanged(UrlHolder urlHolder) {
        // Search text is applied only when the host activity is a DrawerHost with its drawer open.
        // With a closed drawer or another kind of host, the event is ignored.
        if (getActivity() instanceof DrawerHost && ((DrawerHost) getActivity()).isDrawerOpen()) {
            listAdapter.search(urlHolder);
        }
    }

    @Subscribe
    public void onSubredditFilterClicked(BooleanHolder booleanHolder) {
        if (booleanHolder.enabled) {
            mRecyclerView.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
            mRecyclerView.setItemAnimator(null);
            // After the redraw, the list scrolls to item 0 with a negative offset equal to the
            // header's extra height, pushing that many pixels above the top edge. For an extra
            // height of 120, item 0's top lands at -120.
            mRecyclerView.invalidate();
            ((LinearLayoutManager) mRecyclerView.getLayoutManager()).scrollToPositionWithOffset(0, -sectionAdapter.getHeaderExtraHeight());
        } else {
            mRecyclerView.setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);
        }
    }

    @Subscribe
    public void onSubredditSelected(SubredditName subredditName) {
        // Any exception from the refresh is logged instead of escaping the event handler. Examples
        // are a null adapter, or RecyclerView refusing the notification during a layout pass.
        try {
            mRecyclerView.getAdapter().notifyDataSetChanged();
        } catch (Exception e) {
            AppLog.logException(e, false);
        }
    }

    @Subscribe
    public void onSubredditsChanged(SubredditsChangedEvent subredditsChangedEvent) {
        listAdapter.updateSections(subredditsChangedEvent);
    }

    public void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getView().getRootView().getWindowToken(), 0);
    }

    public void hideDrawer() {
        AppLog.logDebugTagged("DRAWER", "I'm being hidden nooooo");

        hideKeyboard();

        // The query is checked before search(null) runs, so the scroll decision reflects the
        // search that was active. StringUtils.isNotEmpty treats both null and "" as no search. A
        // query of "art" gives true and scrolls back to the top, while no query leaves the
        // position alone.
        boolean filtering = StringUtils.isNotEmpty(listAdapter.getQuery());
        listAdapter.search(null);
        if (filtering) {
            mRecyclerView.smoothScrollToPosition(0);
        }

        Bus.getInstance().post(new DrawerClosedEvent());
    }

    private void scrollToTop(View view) {
        mRecyclerView.smoothScrollToPosition(0);
    }

    // Update the header height based on the current view size
    private void updateHeaderHeight(View header) {
        // Reads the measured height. That value comes from the explicit measure in onViewCreated,
        // or from any layout pass that ran before this posted call.
        sectionAdapter.setVisibleHeight(header.getMeasuredHeight());
    }

    public static DrawerFragment newInstance() {
        DrawerFragment drawerFragment = new DrawerFragment();

        return drawerFragment;
    }
}
