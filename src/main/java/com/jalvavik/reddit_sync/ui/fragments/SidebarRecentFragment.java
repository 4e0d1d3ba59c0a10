/*
 * Shows a sidebar panel that lists recently viewed posts from RecentStore, with an optional header
 * and a post card that stays hidden until the matching post arrives. newInstance packs a post id
 * and a header flag into the arguments. onViewCreated reads them, colors the header areas, builds
 * the card holder and list adapter, and then loads the list. loadRecentItems replaces the shared
 * recentItems list and refreshes the adapter, and RecentAdapter reads that list for every row.
 * postUpdated reveals and binds the card only when the event's post id equals the argument id.
 */
package com.jalvavik.reddit_sync.ui.fragments;

import utils.DisplayUtils;
import helpers.RecentStore;
import app.util.NightModeHelper;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jalvavik.reddit_sync.ClipboardHelper;
import com.jalvavik.reddit_sync.R;
import com.jalvavik.reddit_sync.ui.viewholders.posts.card.SmallCardHolder;
import com.jalvavik.reddit_sync.ui.views.buttons.HideButton;
import com.jalvavik.reddit_sync.ui.views.responsive.CustomTextView;

import events.PostUpdatedEvent;
import app.link.LinkOpener;
import app.util2.AppLog;
import app.eventbus.Subscribe;

import java.util.ArrayList;

import org.apache.commons.lang3.ObjectUtils;

public class SidebarRecentFragment extends BaseFragment {
    /**
     * Created in onViewCreated; loadRecentItems calls notifyDataSetChanged on it, so it must be
     * set before the first load.
     */
    RecentAdapter adapter;

    static String KEY_ID = "id";
    static String KEY_HEADER = "header";

    /**
     * Read from the arguments in onViewCreated and compared with each updated post in postUpdated.
     */
    String postId;

    /**
     * Added to the post_wrapper_fragment frame hidden, and made visible only by a matching
     * postUpdated event.
     */
    SmallCardHolder cardHolder;

    @BindView(R.id.list)
    ListView mListView;

    @BindView(R.id.sidebar_top)
    RelativeLayout mSidebarTop;

    /**
     * Starts empty so getCount returns 0 before the first load; loadRecentItems swaps in a new
     * list rather than filling this one.
     */
    ArrayList<RecentStore.RecentItem> recentItems = new ArrayList<>();

    /**
     * The arguments bundle survives fragment re-creation, which is why the id and header flag are
     * stored there rather than in fields.
     */
    public static SidebarRecentFragment newInstance(String postId, boolean includeHeader) {
        SidebarRecentFragment fragment = new SidebarRecentFragment();
        Bundle bundle = new Bundle();
        bundle.putString(KEY_ID, postId);
        bundle.putBoolean(KEY_HEADER, includeHeader);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_recent_sidebar;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutId(), null);
        // Fills mListView and mSidebarTop, which onViewCreated dereferences right away.
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Color the top of the sidebar
        mSidebarTop.setBackgroundDrawable(new ColorDrawable(NightModeHelper.isNightModeOn() ? -14606047 : -12303292));

        // Color the status bar spacer
        view.findViewById(R.id.spacer).getLayoutParams().height = DisplayUtils.getStatusBarHeight(getContext());
        view.findViewById(R.id.spacer).setBackgroundDrawable(new ColorDrawable(NightModeHelper.isNightModeOn() ? -14606047 : -12303292));

        // Assumes arguments are present, which holds when the fragment is built through
        // newInstance.
        postId = getArguments().getString(KEY_ID);

        AppLog.logDebug("ID: " + postId);

        // Hide the post view
        if (getView() != null && getView().findViewById(R.id.post_wrapper) != null) {
            getView().findViewById(R.id.post_wrapper).findViewById(R.id.post_wrapper).setVisibility(View.GONE);
        }

        // Create the view holder
        cardHolder = SmallCardHolder.create(getActivity(), null, null, View.GONE);

        // Add the viewholder to its parent
        ((FrameLayout)view.findViewById(R.id.post_wrapper_fragment)).addView(cardHolder.itemView);
        cardHolder.itemView.setVisibility(View.GONE);

        // Setup the header
        if (!getArguments().getBoolean(KEY_HEADER)) {
            // Only the visibility depends on KEY_HEADER; the wrapper is still colored on the next
            // line either way.
            view.findViewById(R.id.fragment_recent_sidebar_title_wrapper).setVisibility(View.GONE);
        }
        view.findViewById(R.id.fragment_recent_sidebar_title_wrapper).setBackgroundDrawable(new ColorDrawable(NightModeHelper.isNightModeOn() ? -14606047 : -12303292));

        // The adapter reads recentItems through the enclosing fragment, so replacing that field is
        // enough for the next refresh to show new data.
        adapter = new RecentAdapter();
        mListView.setAdapter(adapter);
        mListView.setDividerHeight(0);

        loadRecentItems();
    }

    void loadRecentItems() {
        // Replaces the list object; notifyDataSetChanged then makes the ListView call getCount and
        // getView again against the new list.
        recentItems = RecentStore.getItems();
        adapter.notifyDataSetChanged();
    }

    @Subscribe
    public void postUpdated(PostUpdatedEvent postUpdatedEvent) {
        // Ignores events without a post; ObjectUtils.equals also treats a null postId and a null
        // post id as equal.
        if (postUpdatedEvent != null && postUpdatedEvent.post != null) {
            if (ObjectUtils.equals(postId, postUpdatedEvent.post.getId())) {
                // Show the post view
                if (getView() != null && getView().findViewById(R.id.post_wrapper) != null) {
                    getView().findViewById(R.id.post_wrapper).findViewById(R.id.post_wrapper).setVisibility(View.VISIBLE);
                }

                cardHolder.itemView.setVisibility(View.VISIBLE);
                cardHolder.bind(postUpdatedEvent.post, 0);
            }
        }
    }

    /**
     * Backs the ListView with recentItems; rows read the list directly by position rather than
     * going through getItem.
     */
    class RecentAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return recentItems.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses recycled rows; every listener is reassigned below, so a recycled row never
            // keeps the handlers of its previous item.
            if (convertView == null) {
                convertView = View.inflate(getActivity(), R.layout.fragment_recent_sidebar_row, null);
            }

            CustomTextView customTextView = (CustomTextView) convertView.findViewById(R.id.fragment_recent_row_text);
            HideButton hideButton = (HideButton) convertView.findViewById(R.id.fragment_recent_row_hide);

            // Captured as finals so the listeners act on this row's item even after recentItems is
            // replaced.
            final String id = recentItems.get(position).id;
            final String subreddit = recentItems.get(position).subreddit;
            final String title = recentItems.get(position).title;

            customTextView.setText(title);

            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LinkOpener.openLink(getActivity(), "http://reddit.com/r/" + subreddit + "/comments/" + id);
                }
            });

            convertView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    ClipboardHelper.copyText(getActivity(), title, true);
                    // Returning true consumes the long press, so no ordinary click follows it.
                    return true;
                }
            });

            hideButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Removes the item from the store and reloads, so the row disappears on the
                    // adapter refresh that loadRecentItems triggers.
                    RecentStore.removeItem(id);
                    loadRecentItems();
                }
            });

            return convertView;
        }
    }
}
