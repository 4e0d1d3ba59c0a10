/*
 * Lets a connected, logged-in user swipe a standard, unhidden post row toward the start edge. A
 * completed swipe passes the post to the FilteredPostListView's openAuthorProfile and asks the
 * adapter to rebind that row, so it is redrawn rather than removed. While swiping, the row fades
 * as it moves, and clearView restores full opacity. Each selection change posts a PeekEvent.
 */
package app.ui.common;

import android.content.Context;
import android.graphics.Canvas;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import app.comments.FilteredPostListView;
import app.post.Post;
import app.viewholder.PostHolderFactory;
import app.util.ConnectionUtils;
import app.viewholder.BasePostHolder;
import com.jalvavik.reddit_sync.singleton.AccountSingleton;
import events.PeekEvent;
import app.eventbus.Bus;

public class SwipeReadCallback extends ItemTouchHelper.Callback {
    private Context context;
    private FilteredPostListView actions;

    public SwipeReadCallback(Context context, FilteredPostListView actions) {
        this.context = context;
        this.actions = actions;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return false;
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        super.onSelectedChanged(viewHolder, actionState);
        Bus.getInstance().post(new PeekEvent());
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        if (viewHolder instanceof BasePostHolder) {
            BasePostHolder holder = (BasePostHolder) viewHolder;

            Post post = holder.getPost();
            actions.openAuthorProfile(post);
        }
        // Rebinding redraws the swiped row in place. A holder with no adapter position, or a
        // parent with no adapter, is skipped.
        if (viewHolder.itemView.getParent() instanceof RecyclerView) {
            RecyclerView.Adapter<?> adapter = ((RecyclerView) viewHolder.itemView.getParent()).getAdapter();
            int position = viewHolder.getAdapterPosition();
            if (adapter != null && position != RecyclerView.NO_POSITION) {
                adapter.notifyItemChanged(position);
            }
        }
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        // Undoes the fade from onChildDraw, so a recycled or returned row is not left half
        // transparent.
        viewHolder.itemView.setAlpha(1f);
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        if (viewHolder instanceof BasePostHolder) {
            BasePostHolder holder = (BasePostHolder) viewHolder;
            // Hidden posts and non-standard post types get 0, the same as other holders.
            if (PostHolderFactory.isStandardMode(holder.getPost().getPostType()) && !holder.getPost().isHidden()) {
                return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, ItemTouchHelper.START);
            }
        }
        return 0;
    }


    @Override
    public boolean isItemViewSwipeEnabled() {
        if (!ConnectionUtils.isConnected(context)) {
            return false;
        }

        return AccountSingleton.getInstance().isLoggedIn();
    }

    @Override
    public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {
            // Opacity falls linearly with distance: at dX -540 on a 1080-wide row, alpha is 0.5.
            // Translation is set directly, and super is skipped for swipes.
            float alpha = 1.0f - Math.abs(dX) / viewHolder.itemView.getWidth();
            viewHolder.itemView.setAlpha(alpha);
            viewHolder.itemView.setTranslationX(dX);
        } else {
            super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
        }
    }

    @Override
    public float getMoveThreshold(RecyclerView.ViewHolder viewHolder) {
        return 0.75f;
    }

    @Override
    public float getSwipeEscapeVelocity(float defaultValue) {
        return defaultValue * 5;
    }

    /**
     * A swipe completes once the row has moved 40% of its width.
     */
    @Override
    public float getSwipeThreshold(RecyclerView.ViewHolder viewHolder) {
        return 0.4f;
    }

    @Override
    public float getSwipeVelocityThreshold(float defaultValue) {
        return defaultValue * 0.8f;
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        return true;
    }
}
