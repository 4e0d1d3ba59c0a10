package app.recycler;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.h_2;

import com.jalvavik.reddit_sync.ui.fragment_dialogs.bottom.ActionsBottomSheetFragment;

public class ActionsDragCallback extends h_2.e_2 {
    private final MoveListener listener;

    public interface MoveListener {
        void onItemMoved(int fromPosition, int toPosition);
    }

    /**
     * listener must be non-null, because y calls it with no null check.
     */
    public ActionsDragCallback(MoveListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean y(RecyclerView recyclerView, RecyclerView.c0_2 viewHolder, RecyclerView.c0_2 target) {
        // Only a pair of ActionViewHolders reaches the listener. Any other holder type returns
        // false, and the move is not passed on.
        if (viewHolder instanceof ActionsBottomSheetFragment.ActionViewHolder && target instanceof ActionsBottomSheetFragment.ActionViewHolder) {
            // The listener receives each holder's getActionPosition value, not its layout
            // position.
            listener.onItemMoved(((ActionsBottomSheetFragment.ActionViewHolder) viewHolder).getActionPosition(), ((ActionsBottomSheetFragment.ActionViewHolder) target).getActionPosition());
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
