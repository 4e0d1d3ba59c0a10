/*
 * Lets the user reorder subreddit rows by long-press drag, up and down only. ItemTouchHelper calls
 * onSelectedChanged when a drag starts, onMove as the row passes others, and clearView when the
 * row is released. Each call is forwarded to the SubredditDragListener, which hears of the
 * pick-up, each swap and the drop. Only holders whose getType is 1 can be dragged or serve as
 * targets.
 */
package app.recycler;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.ItemTouchHelper;

import com.jalvavik.reddit_sync.ui.viewholders.sections.subreddits.SubredditHolder;

public class SubredditDragCallback extends ItemTouchHelper.Callback {
    private final SubredditDragListener listener;

    public interface SubredditDragListener {
        void onItemSelected(RecyclerView.ViewHolder viewHolder);

        void onItemCleared(RecyclerView.ViewHolder viewHolder);

        /**
         * Receives the getSubreddit strings of the dragged row and the target row, not adapter
         * positions.
         */
        void onItemMoved(String from, String to);
    }

    /**
     * listener must be non-null, because onSelectedChanged, clearView and onMove all call it unchecked.
     */
    public SubredditDragCallback(SubredditDragListener listener) {
        this.listener = listener;
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        // Any state other than idle
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
            // Only the start of a drag is reported here; the release reaches the listener through
            // clearView.
            listener.onItemSelected(viewHolder);
        }
        super.onSelectedChanged(viewHolder, actionState);
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // super runs first, so the default cleanup of the row's view happens before the listener
        // is told of the release.
        super.clearView(recyclerView, viewHolder);
        listener.onItemCleared(viewHolder);
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // Rows of any other holder class or type get 0 and can never be picked up.
        if (viewHolder instanceof SubredditHolder && ((SubredditHolder) viewHolder).getType() == 1) {
            // Up and down
            int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
            return makeMovementFlags(dragFlags, 0);
        }
        return 0;
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        // Checking both types also stops a type-1 row from being dropped onto a different kind of
        // row; those hovers return false and report nothing.
        if (viewHolder instanceof SubredditHolder && target instanceof SubredditHolder && ((SubredditHolder) viewHolder).getType() == 1
                && ((SubredditHolder) target).getType() == 1) {
            listener.onItemMoved(((SubredditHolder) viewHolder).getSubreddit(), ((SubredditHolder) target).getSubreddit());
            return true;
        }

        return false;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return false;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return true;
    }

    /**
     * Left empty because swipe flags are 0 and swiping is disabled.
     */
    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {

    }
}
