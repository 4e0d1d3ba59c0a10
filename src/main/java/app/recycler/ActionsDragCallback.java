/*
 * Lets the user reorder action rows in a bottom-sheet list by long-press drag, and reports each
 * accepted move to a MoveListener. ItemTouchHelper reads getMovementFlags to allow dragging with
 * no swipe, then calls onMove each time the dragged row passes another. Only moves between two
 * ActionViewHolder rows are forwarded and accepted. Reordering the data is left to the listener;
 * the callback keeps no state beyond the listener reference.
 */
package app.recycler;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.ItemTouchHelper;

import com.jalvavik.reddit_sync.ui.fragment_dialogs.bottom.ActionsBottomSheetFragment;

public class ActionsDragCallback extends ItemTouchHelper.Callback {
    private final MoveListener listener;

    public interface MoveListener {
        void onItemMoved(int fromPosition, int toPosition);
    }

    /**
     * listener must be non-null, because onMove calls it with no null check.
     */
    public ActionsDragCallback(MoveListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        // If either holder is another type, the move is refused and the listener is not called.
        if (viewHolder instanceof ActionsBottomSheetFragment.ActionViewHolder && target instanceof ActionsBottomSheetFragment.ActionViewHolder) {
            // The listener receives each holder's getAction value, not its layout
            // position.
            listener.onItemMoved(((ActionsBottomSheetFragment.ActionViewHolder) viewHolder).getAction(), ((ActionsBottomSheetFragment.ActionViewHolder) target).getAction());
            // Returning true tells ItemTouchHelper the move was accepted.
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
        // Dragging starts from a long press anywhere on a row, with no separate handle.
        return true;
    }

    /**
     * Left empty because swipe flags are 0 and isItemViewSwipeEnabled returns false, so a swipe
     * never starts.
     */
    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {

    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // Drag in all four directions, no swipe
        return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT, 0);
    }
}
