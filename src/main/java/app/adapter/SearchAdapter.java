/*
 * Feeds a RecyclerView from a cursor of search results that mixes subreddit rows (sync_type 15)
 * with post rows. The search state's sort index serves as the display mode: getItemViewType uses
 * it to map each row's sync_type to a view type, and onCreateViewHolder uses it to choose the
 * holder factory. swapCursor stores the cursor, caches its row count, notifies, and closes the
 * replaced cursor.
 */
package app.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.comments.FilteredPostListView;

import app.post.Post;

import app.ui.adapter.DividerViewHolder;

import app.viewholder.PostHolderFactory;

import app.viewholder.BasePostHolder;

import com.jalvavik.reddit_sync.singleton.UiModeSingleton;

import com.jalvavik.reddit_sync.ui.viewholders.SearchSubsDetailedHolder;

public class SearchAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context context;
    private final RecyclerView recyclerView;

    /**
     * Supplies the sort index used as the display mode and is passed to every post holder factory.
     */
    private final FilteredPostListView searchState;

    private Cursor cursor;
    /**
     * Cached in swapCursor, so getItemCount keeps that value until the next swap.
     */
    private int count;
    /**
     * Passed to each BasePostHolder bind; nothing in this class changes it from 0.
     */
    private int viewMode = 0;

    public SearchAdapter(Context context, RecyclerView recyclerView, FilteredPostListView searchState) {
        this.context = context;
        this.recyclerView = recyclerView;
        this.searchState = searchState;
        setHasStableIds(true);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Each holder binds the Post at this position, and post holders also get viewMode; any
        // other holder class throws.
        if (holder instanceof SearchSubsDetailedHolder) {
            ((SearchSubsDetailedHolder) holder).bind(getItem(position));
        } else if (holder instanceof BasePostHolder) {
            ((BasePostHolder) holder).bind(getItem(position), viewMode);
        } else if (holder instanceof DividerViewHolder) {
            ((DividerViewHolder) holder).bind(getItem(position));
        } else {
            throw new RuntimeException("Unsupported viewholder: " + holder.getClass().getSimpleName());
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Subreddit rows use their own holder in every mode. For other rows the mode checks run in
        // order, and the first match picks the factory.
        if(viewType == 15) {
            return SearchSubsDetailedHolder.create(parent.getContext(), parent);
        } else if(UiModeSingleton.isSlidesMode(getSearchMode())) {
            return PostHolderFactory.createSimpleHolder(getContext(), parent, searchState, viewType);
        } else if((getSearchMode() == 0
                || getSearchMode() == 1)
                || getSearchMode() == 2) {
            return PostHolderFactory.createCompactHolder(getContext(), parent, searchState, viewType, getSearchMode());
        } else if(getSearchMode() == 3) {
            return PostHolderFactory.createSmallCardHolder(getContext(), parent, searchState, viewType);
        } else if(UiModeSingleton.isCardsMode(getSearchMode())) {
            return PostHolderFactory.createCardHolder(getContext(), parent, searchState, viewType, getSearchMode());
        } else if(UiModeSingleton.isSwipeMode(getSearchMode())) {
            return PostHolderFactory.createSimpleSwipeHolder(getContext(), parent, searchState, viewType);
        }
        // Reached when the mode matches none of the checks above.
        throw new UiModeSingleton.UnsupportedUiModeException();
    }

    public void cancelAnimation() {
        // The animator is removed only while it is running, and this class never puts it back.
        if(recyclerView.getItemAnimator() != null && recyclerView.getItemAnimator().isRunning()) recyclerView.setItemAnimator(null);
    }

    public void swapCursor(Cursor newCursor) {
        // Runs before the count and cursor change, so any running animation is dropped ahead of
        // the full refresh.
        cancelAnimation();

        // Set the new value
        count = newCursor != null ? newCursor.getCount() : 0;

        // Swap cursors
        Cursor oldCursor = cursor;
        cursor = newCursor;

        // Make sure we close the old cursor
        notifyDataSetChanged();
        // The old cursor is closed only after notifying, and only if both cursors are non-null,
        // they differ, and it is still open; swapping in null leaves the old one open.
        if(oldCursor != null && newCursor != null && !oldCursor.equals(newCursor) && !oldCursor.isClosed()) oldCursor.close();
    }

    @Override
    @SuppressLint("Range")
    public long getItemId(int position) {
        // NO_POSITION maps to id 0 without touching the cursor.
        if (position == RecyclerView.NO_POSITION) {
            return 0;
        } else {
            getCursor().moveToPosition(position);
            // The int hash column is widened to long for the stable id.
            return getCursor().getInt(getCursor().getColumnIndex("hash"));
        }
    }

    @Override
    @SuppressLint("Range")
    public int getItemViewType(int position) {
        getCursor().moveToPosition(position);
        int syncType = getCursor().getInt(getCursor().getColumnIndex("sync_type"));

        // Subreddit
        if (syncType == 15) {
            // Subreddit rows keep type 15 in every mode, matching the check in onCreateViewHolder.
            return syncType;
        }

        // The mapped value comes back to onCreateViewHolder as viewType. There the same mode
        // selects the factory, and list and small-card modes share the compact mapping.
        if(UiModeSingleton.isSlidesMode(getSearchMode())) {
            return PostHolderFactory.normalizeMode(syncType);
        } else if(UiModeSingleton.isListMode(getSearchMode())) {
            return PostHolderFactory.toCompactMode(syncType);
        } else if(UiModeSingleton.isSmallCardsMode(getSearchMode())) {
            return PostHolderFactory.toCompactMode(syncType);
        } else if(UiModeSingleton.isCardsMode(getSearchMode())) {
            return PostHolderFactory.toBaseMode(syncType);
        } else if(UiModeSingleton.isSwipeMode(getSearchMode())) {
            return PostHolderFactory.normalizeType(syncType);
        }

        // Reached when the mode matches no UI family.
        throw new RuntimeException("Unsupported type: " + position);
    }

    public Context getContext() {
        return context;
    }

    public final Cursor getCursor() {
        return cursor;
    }

    public Post getItem(int position) {
        return Post.fromCursorAt(getCursor(), position);
    }

    public int getSearchMode() {
        // Read fresh on each call, so type mapping and holder creation use the mode current at
        // that moment.
        return searchState.getSortIndex();
    }

    @Override
    public int getItemCount() {
        // Returns the count cached at the last swap rather than asking the cursor.
        return count;
    }
}
