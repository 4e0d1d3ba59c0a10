/*
 * Feeds a RecyclerView from a cursor of comment rows together with a PostListingView that supplies
 * the selected post and the loading flag. getItemCount decides how many positions exist, and
 * getItemViewType picks a type for each one: the header, the footer, or a row's sync_type value.
 * onCreateViewHolder and onBindViewHolder then build and fill the matching holder. Cursor rows are
 * read by moving the one shared cursor, so swapCursor must have stored a cursor before any
 * non-header, non-footer position is bound.
 */
package app.adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.comments.PostListingView;

import app.post.Post;

import app.util2.AppLog;

import app.viewholder.PostHolderFactory;

import comments.CommentHeaderHolder;

import comments.CommentMoreHolder;

import com.jalvavik.reddit_sync.ui.viewholders.comments.CommentFooterHolder;
import com.jalvavik.reddit_sync.ui.viewholders.comments.CommentHolder;

/**
 * Positions map straight to cursor rows; position 0 shows the header instead of its row, and
 * position getCursorCount() is the footer.
 */
public class CommentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    Context context;
    Cursor cursor;

    /**
     * Passed to every holder; it also supplies the selected post and the loading flag used in the
     * count and type decisions.
     */
    PostListingView submission;

    public CommentAdapter(Context context, PostListingView submission) {
        this.context = context;
        this.submission = submission;
        // Stable ids come from getItemId, which uses fixed ids for the header and footer and a
        // hash of the row's _id otherwise.
        setHasStableIds(true);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Header and footer bind the whole submission, while comment and "more" holders bind the
        // Post read from the cursor at this position.
        if (holder instanceof CommentHeaderHolder) {
            ((CommentHeaderHolder) holder).bindComment(submission);
        } else if (holder instanceof CommentFooterHolder) {
            ((CommentFooterHolder) holder).bind(submission);
        } else if (holder instanceof CommentHolder) {
            ((CommentHolder) holder).bind(getComment(position));
        } else if (holder instanceof CommentMoreHolder) {
            ((CommentMoreHolder) holder).bind(getComment(position));
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // These values match getItemViewType: 99 is the header, 1001 the footer, and 11 and 12 are
        // the two sync_type values it accepts.
        if (viewType == 99) {
            return CommentHeaderHolder.create(getContext(), parent, this.submission);
        } else if (viewType == 1001) {
            return CommentFooterHolder.create(getContext(), parent, this.submission);
        } else if (viewType == 11) {
            return CommentHolder.create(getContext(), parent, this.submission);
        } else if (viewType == 12) {
            return CommentMoreHolder.create(getContext(), parent, this.submission);
        } else {
            throw new PostHolderFactory.UnsupportedSyncTypeException(viewType);
        }
    }

    /**
     * Returning 0 without a cursor lets the count and the footer position work before the first
     * swap.
     */
    final int getCursorCount() {
        if(cursor != null) {
            return cursor.getCount();
        }
        return 0;
    }

    /**
     * Moves the shared cursor, so a cursor must be set and the position must lie within it.
     */
    int getSyncType(int position) {
        getCursor().moveToPosition(position);
        return getCursor().getInt(getCursor().getColumnIndex("sync_type"));
    }

    /**
     * A closed cursor is treated like null. Each branch stores the cursor and notifies, and only
     * the log message differs; the previous cursor is not closed here.
     */
    public void swapCursor(Cursor newCursor) {
        if(newCursor == null || newCursor.isClosed()) {
            AppLog.logDebugTagged("CommentAdapter", "Set a null cursor");
            this.cursor = null;
            notifyDataSetChanged();
        } else if (this.cursor != null && this.cursor.equals(newCursor)) {
            AppLog.logDebugTagged("CommentAdapter", "The new cursor is the same as the old");
            this.cursor = newCursor;
            notifyDataSetChanged();
        } else {
            AppLog.logDebugTagged("CommentAdapter", "Setup a regular cursor");
            this.cursor = newCursor;
            notifyDataSetChanged();
        }
    }

    final boolean isEmptyState() {
        // Needs no rows, a selected post with a kind of exactly 3 and no load in progress;
        // getItemCount then shows a single row.
        return (getCursor() == null || (getCursor() != null && getCursor().getCount() == 0))
                && submission != null && submission.getSelectedPost() != null
                && submission.getSelectedPost().getKind() == 3 && !submission.isLoadingMore();
    }

    @Override
    public int getItemCount() {
        if (isEmptyState()) {
            // The empty state requires that nothing is loading, so position 0 then returns type 99
            // and the single row is the header.
            return 1;
        } else if((submission.isLoadingMore() || getCursorCount() < 1)) {
            // While loading, no footer is added. For example, 5 rows give 5 items while loading
            // and 6 otherwise, with position 5 as the footer.
            return getCursorCount();
        } else {
            // One extra row for the footer
            return getCursorCount() + 1;
        }
    }

    @Override
    public long getItemId(int position) {
        // Reuses the header and footer view type numbers as fixed ids; the _id hash is an int
        // widened to long.
        if (position == 0) return 99;
        if (position == getCursorCount()) return 1001;
        getCursor().moveToPosition(position);
        return getCursor().getString(getCursor().getColumnIndex("_id")).hashCode();
    }

    @Override
    public int getItemViewType(int position) {
        // While more is loading, position 0 is not the header and is read as a cursor row.
        if (position == 0 && !submission.isLoadingMore()) return 99;
        if(position == getCursorCount()) return 1001;

        int viewType = getSyncType(position);
        if(viewType == 11 || viewType == 12) return viewType;

        // Any sync_type other than 11 or 12 throws, reporting the type and the position.
        throw new RuntimeException("Unsupported type: " + viewType + " - Pos: " + position);
    }

    public int getLastPosition() {
        // This is -1 when there are no rows.
        return getCursorCount()-1;
    }

    final Context getContext() {
        return context;
    }

    final Cursor getCursor() {
        return cursor;
    }

    public Post getComment(int position) {
        return Post.fromCursorAt(getCursor(), position);
    }
}
