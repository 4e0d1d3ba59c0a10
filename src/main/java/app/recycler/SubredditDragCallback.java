package app.recycler;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.h_2;

import com.jalvavik.reddit_sync.ui.viewholders.sections.subreddits.SubredditHolder;

public class SubredditDragCallback extends h_2.e_2 {
    private final SubredditDragListener listener;

    public interface SubredditDragListener {
        void onItemSelected(RecyclerView.c0_2 viewHolder);

        void onItemCleared(RecyclerView.c0_2 viewHolder);

        void onItemMoved(String from, String to);
    }

    /**
     * listener must be non-null, because A, c and y all call it unchecked.
     */
    public SubredditDragCallback(SubredditDragListener listener) {
        this.listener = listener;
    }

    @Override
    public void A(RecyclerView.c0_2 viewHolder, int actionState) {
        // Any state other than idle
        if (actionState != 0) {
            // The listener is told before super runs, and on every non-idle state change, not just
            // the first.
            listener.onItemSelected(viewHolder);
        }
        super.A(viewHolder, actionState);
    }

    @Override
    public void c(RecyclerView recyclerView, RecyclerView.c0_2 viewHolder) {
        // super runs first, then the listener, so the listener always sees the holder after the
        // base handling is done.
        super.c(recyclerView, viewHolder);
        listener.onItemCleared(viewHolder);
    }

    @Override
    public int k(RecyclerView recyclerView, RecyclerView.c0_2 viewHolder) {
        // Only SubredditHolders of type 1 get non-zero flags. Every other holder returns 0.
        if (viewHolder instanceof SubredditHolder && ((SubredditHolder) viewHolder).getType() == 1) {
            // Up and down
            int dragFlags = 3;
            return t(dragFlags, 0);
        }
        return 0;
    }

    @Override
    public boolean y(RecyclerView recyclerView, RecyclerView.c0_2 viewHolder, RecyclerView.c0_2 target) {
        // Both ends must be type-1 SubredditHolders, so a move onto any other holder type is never
        // reported. The listener gets subreddit names, not positions.
        if (viewHolder instanceof SubredditHolder && target instanceof SubredditHolder && ((SubredditHolder) viewHolder).getType() == 1
                && ((SubredditHolder) target).getType() == 1) {
            listener.onItemMoved(((SubredditHolder) viewHolder).getSubredditName(), ((SubredditHolder) target).getSubredditName());
            return true;
        }

        return false;
    }

    @Override
    public boolean q() {
        return false;
    }

    @Override
    public boolean r() {
        return true;
    }

    @Override
    public void B(RecyclerView.c0_2 viewHolder, int direction) {

    }
}
