package app.recycler;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.h_2;

import com.jalvavik.reddit_sync.ui.fragment_dialogs.bottom.CommentActionsBottomSheetFragment;

public class CommentActionsDragCallback extends h_2.e_2 {
    private final CommentMoveListener listener;

    public interface CommentMoveListener {
        void onItemMoved(int fromPosition, int toPosition);
    }

    /**
     * The listener is required, because y calls it without a null check whenever both holders
     * match.
     */
    public CommentActionsDragCallback(CommentMoveListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean y(RecyclerView recyclerView, RecyclerView.c0_2 viewHolder, RecyclerView.c0_2 target) {
        // Both holders must be CommentActionsBottomSheetFragment.ActionViewHolder. Otherwise y
        // returns false and the listener never hears of the move.
        if (viewHolder instanceof CommentActionsBottomSheetFragment.ActionViewHolder && target instanceof CommentActionsBottomSheetFragment.ActionViewHolder) {
            listener.onItemMoved(((CommentActionsBottomSheetFragment.ActionViewHolder) viewHolder).getActionPosition(), ((CommentActionsBottomSheetFragment.ActionViewHolder) target).getActionPosition());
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

    @Override
    public int k(RecyclerView recyclerView, RecyclerView.c0_2 viewHolder) {
        // Drag in all four directions, no swipe
        return t(15, 0);
    }
}
