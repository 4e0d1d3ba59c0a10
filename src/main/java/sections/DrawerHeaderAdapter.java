/*
 * Supplies one header row built by DrawerHeaderHolder.create, with no data bound to it and stable
 * ids switched on.
 */
package sections;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.jalvavik.reddit_sync.ui.viewholders.drawer.DrawerHeaderHolder;

public class DrawerHeaderAdapter extends RecyclerView.Adapter<DrawerHeaderHolder> {

    public DrawerHeaderAdapter() {
        setHasStableIds(true);
    }

    @Override
    public int getItemViewType(int position) {
        // The single row always reports view type 12, so every holder this adapter creates shares
        // one type.
        return 12;
    }

    @Override
    public DrawerHeaderHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return DrawerHeaderHolder.create(parent.getContext(), parent);
    }

    @Override
    public void onBindViewHolder(DrawerHeaderHolder holder, int position) {

    }

    @Override
    public int getItemCount() {
        return 1;
    }
}
