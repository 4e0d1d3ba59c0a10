/*
 * Lists the names returned by FriendsRequest under a fixed "Friends" header and opens a profile
 * when an entry is tapped. onViewCreated sets up the header and calls loadFriends. The response is
 * sorted, copied into items and shown through a new RecentsAdapter. A row tap and the holder's
 * indicator handler both lead to openItem, which opens the profile link for the name.
 */
package com.jalvavik.reddit_sync.ui.fragments.sidebar;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.jalvavik.reddit_sync.R;
import com.jalvavik.reddit_sync.RedditApplication;
import com.jalvavik.reddit_sync.ui.fragment_dialogs.bottom.material_dialogs.base.AbstractSelectionDialogBottomSheet;
import com.jalvavik.reddit_sync.ui.fragments.RedditFragment;
import com.jalvavik.reddit_sync.ui.views.core.MaterialRow;
import com.jalvavik.reddit_sync.ui.views.core.SheetHeaderView;

import app.link.LinkHandler;
import app.net.RequestDispatcher;
import app.request.FriendsRequest;
import app.ui.common.MultiNameList;
import app.ui.common.Toasts;

import java.util.ArrayList;

public class RecentsAboutFragment extends RedditFragment {
    @BindView(R.id.recycler)
    RecyclerView mRecycler;
    @BindView(R.id.header)
    SheetHeaderView mHeader;

    private String subreddit;

    /**
     * Refilled each time the friends response arrives.
     */
    private ArrayList<AbstractSelectionDialogBottomSheet.SubtitleSelectionItem> items = new ArrayList<>();

    /**
     * The friends panel for the given section; onViewCreated reads the same "subreddit" key.
     */
    public static RecentsAboutFragment newInstance(String subreddit) {
        RecentsAboutFragment fragment = new RecentsAboutFragment();
        Bundle args = new Bundle();
        args.putString("subreddit", subreddit);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Called once per successful response; the new adapter reads items directly.
     */
    private void initAdapter() {
        mRecycler.setAdapter(new RecentsAdapter());
        mRecycler.getAdapter().notifyDataSetChanged();
    }

    class RecentsAdapter extends RecyclerView.Adapter<MultiHolder> {
        @Override
        public MultiHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // attachToRoot is false, so the RecyclerView adds the row itself.
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.abstract_selection_dialog_bottom_sheet_item, parent, false);
            return new MultiHolder(itemView);
        }

        @Override
        public void onBindViewHolder(MultiHolder viewHolder, final int position) {
            // Bind the item
            viewHolder.bind(items.get(position));

            // Set click listeners
            viewHolder.getRow().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Opens the entry at the position captured when this holder was last bound.
                    openItem(items.get(position));
                }
            });

        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }

    class MultiHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.abstract_alert_dialog_bottom_sheet_item_row)
        MaterialRow mRow;
        @BindView(R.id.abstract_alert_dialog_bottom_sheet_item_indicator)
        AppCompatImageButton mIndicator;

        /**
         * Kept so an indicator click opens the same entry the row shows.
         */
        AbstractSelectionDialogBottomSheet.SubtitleSelectionItem item;

        public MultiHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);

            mRow.applyCurrentTheme();
        }

        public void bind(AbstractSelectionDialogBottomSheet.SubtitleSelectionItem item) {
            this.item = item;
            mRow.showSubViewAndHideIcon();
            mRow.setTitle(item.getText());
            mRow.setSubViewText(item.getSubtitle());
            // The indicator is hidden on every bind, so rows here show no menu button; its click
            // handler opens the same profile as the row.
            mIndicator.setVisibility(View.GONE);
        }

        public MaterialRow getRow() {
            return mRow;
        }

        @OnClick(R.id.abstract_alert_dialog_bottom_sheet_item_indicator)
        public void onIndicatorClicked(View view) {
            openItem(item);
        }
    }

    public void openItem(AbstractSelectionDialogBottomSheet.SubtitleSelectionItem item) {
        // The item's text is passed as the profile name.
        LinkHandler.openProfileLink(getActivity(), item.getText());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate, then bind, so mHeader and mRecycler are filled before onViewCreated uses them.
        View view = inflater.inflate(getLayoutId(), null);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        subreddit = getArguments().getString("subreddit");

        mHeader.setDividerVisible(true);
        mHeader.setTitle("Friends");
        // With the more button hidden, this panel has no header menu.
        mHeader.setMoreButtonVisible(false);

        // Runs after the header is set up; the response may arrive later, when the view could
        // already be gone.
        loadFriends();
    }

    private void loadFriends() {
        RequestDispatcher.requestWithoutContext(new FriendsRequest(RedditApplication.getAppContext(), new Response.Listener<String[]>() {
            @Override
            public void onResponse(String[] response) {
                // Skips the update when the fragment can no longer touch its views.
                if (!canInteract()) {
                    return;
                }

                MultiNameList multiNameList = new MultiNameList(response);
                // items receives the names in the order MultiNameList yields after sortDefault.
                multiNameList.sortDefault();
                // Clearing first stops a repeated response from duplicating entries.
                items.clear();
                for (String item : multiNameList) {
                    items.add(new AbstractSelectionDialogBottomSheet.SubtitleSelectionItem(item));
                }

                initAdapter();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (!canInteract()) {
                    return;
                }

                // On failure only a toast appears; items and any installed adapter stay as they
                // were.
                Toasts.showToastText(getContext(), "Error loading multireddits");
            }
        }));
    }

    @Override
    public int getLayoutId() {
        // Uses the same layout as MultiAboutFragment, so that layout must keep the header and
        // recycler ids both classes bind.
        return R.layout.fragment_multi;
    }
}
