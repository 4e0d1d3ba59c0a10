/*
 * A RecyclerView adapter for a drawer section that holds either zero rows or one row of search
 * buttons, depending on the visible flag. The row offers "Search <subreddit>" and "Search all"
 * when there is a current subreddit, and only "Search all" when there is none. Clicks post a
 * SearchQueryEvent or a SearchAllEvent on the event bus. DrawerSizeCalculator also uses the
 * holder's create method to measure the row.
 */
package com.jalvavik.reddit_sync.ui.sections.concat;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jalvavik.reddit_sync.R;
import com.jalvavik.reddit_sync.ui.views.monet.buttons.MonetActionButtons;

import events.SearchAllEvent;
import events.SearchQueryEvent;

import app.util2.CharSequenceUtils;

import app.eventbus.Bus;

import app.util.ActivityUtils;

public class SearchOptionsSection extends RecyclerView.Adapter<SearchOptionsSection.SearchOptionsHolder> {
    boolean visible;

    public SearchOptionsSection() {
        // Safe to combine with the constant id below because the section never holds more than one
        // row.
        setHasStableIds(true);
    }

    @Override
    public void onBindViewHolder(SearchOptionsHolder holder, int position) {
        holder.bind();
    }

    @Override
    public SearchOptionsHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return SearchOptionsHolder.create(parent.getContext(), parent);
    }

    /**
     * Does not notify the adapter, so the caller must send a change notification for the new row
     * count to show.
     */
    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    @Override
    public int getItemCount() {
        return visible ? 1 : 0;
    }

    @Override
    public long getItemId(int position) {
        return 14;
    }

    @Override
    public int getItemViewType(int position) {
        // The section has only one view type, so every row gets the fixed value 100.
        return 100;
    }

    static class SearchOptionsHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.monet_action_buttons)
        MonetActionButtons mMonetActionButtons;

        public SearchOptionsHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        public static SearchOptionsHolder create(Context context, ViewGroup parent) {
            View view = LayoutInflater.from(context).inflate(R.layout.holder_search_options, parent, false);
            // Layout params are set explicitly because create may be called with a null parent, as
            // DrawerSizeCalculator does, and inflating without a parent gives no params.
            view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return new SearchOptionsHolder(view);
        }

        public void bind() {
            final String subreddit = ActivityUtils.getCurrentSubredditName(itemView.getContext());
            // A null or empty current subreddit leaves only the "Search all" text.
            if (CharSequenceUtils.isNullOrEmpty(subreddit)) {
                mMonetActionButtons.setButtonTexts("Search all", null, null);
            } else {
                mMonetActionButtons.setPositiveAndNegativeText("Search " + subreddit, "Search all");
            }
            // Both listeners are set in either case. The positive button searches the captured
            // subreddit name and the negative button searches all.
            mMonetActionButtons.setPositiveAndNegativeListeners(v -> onSearchSubredditClick(subreddit, v), SearchOptionsHolder::onSearchAllClick);
        }

        private static void onSearchSubredditClick(String subreddit, View view) {
            Bus.getInstance().post(new SearchQueryEvent(subreddit));
        }

        private static void onSearchAllClick(View view) {
            Bus.getInstance().post(new SearchAllEvent());
        }
    }
}
