package app.recycler;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.ItemTouchHelper;

import com.jalvavik.reddit_sync.ui.fragment_dialogs.bottom.CommentActionsBottomSheetFragment;

public class CommentActionsDragCallback extends ItemTouchHelper.Callback {
    private final CommentMoveListener listener;

    public interface CommentMoveListener {
        void onItemMoved(int fromPosition, int toPosition);
    }

    /**
     * The listener is required, because onMove calls it without a null check whenever both holders
     * match.
     */
    public CommentActionsDragCallback(CommentMoveListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        // Both holders must be CommentActionsBottomSheetFragment.ActionViewHolder. Otherwise onMove
        // returns false and the listener never hears of the move.
        if (viewHolder instanceof CommentActionsBottomSheetFragment.ActionViewHolder && target instanceof CommentActionsBottomSheetFragment.ActionViewHolder) {
            listener.onItemMoved(((CommentActionsBottomSheetFragment.ActionViewHolder) viewHolder).getAction(), ((CommentActionsBottomSheetFragment.ActionViewHolder) target).getAction());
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

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {

    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // Drag in all four directions, no swipe
        return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT, 0);
    }
}
