/*
 * Wraps another RecyclerView adapter and forwards creation, binding, recycling, attach and detach
 * callbacks, plus item count, ids and view types, to it, while observers register on this adapter
 * itself. The constructor subscribes to the wrapped adapter and turns each of its change events
 * into a full refresh here, so a subclass that remaps positions never passes the wrapped adapter's
 * positions on to RecyclerView. A subclass that adds rows overrides getItemCount, getItemId,
 * getItemViewType and binding together, translating positions before calling up.
 */
package ads;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Passes every adapter call except observer registration to the wrapped adapter; subclasses
 * override only what they change.
 */
public class DelegatingAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The wrapped adapter; it is never replaced, and every forwarded call goes to it.
     */
    private final RecyclerView.Adapter<RecyclerView.ViewHolder> delegate;

    public DelegatingAdapter(RecyclerView.Adapter<RecyclerView.ViewHolder> adapter) {
        // Set before anything can observe this adapter, since RecyclerView rejects a stable-ids
        // change once observers are registered.
        setHasStableIds(true);
        delegate = adapter;
        // Relays the delegate's change events on this adapter as full refreshes: the delegate's
        // positions are not this adapter's once a subclass inserts rows, and the stable ids let
        // RecyclerView still animate what moved.
        delegate.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                DelegatingAdapter.this.notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                DelegatingAdapter.this.notifyDataSetChanged();
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                DelegatingAdapter.this.notifyDataSetChanged();
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                DelegatingAdapter.this.notifyDataSetChanged();
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                DelegatingAdapter.this.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        delegate.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        delegate.onBindViewHolder(holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return delegate.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        delegate.onDetachedFromRecyclerView(recyclerView);
    }

    @Override
    public boolean onFailedToRecycleView(RecyclerView.ViewHolder holder) {
        return delegate.onFailedToRecycleView(holder);
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        delegate.onViewAttachedToWindow(holder);
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        delegate.onViewDetachedFromWindow(holder);
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        delegate.onViewRecycled(holder);
    }

    /**
     * Registration stays on this adapter, not the wrapped one, so outside observers hear only the
     * refreshes relayed by the constructor's observer.
     */
    @Override
    public void registerAdapterDataObserver(RecyclerView.AdapterDataObserver observer) {
        super.registerAdapterDataObserver(observer);
    }

    @Override
    public void unregisterAdapterDataObserver(RecyclerView.AdapterDataObserver observer) {
        super.unregisterAdapterDataObserver(observer);
    }

    /**
     * Passes the wrapped count through unchanged; a subclass that inserts rows adds them on top.
     */
    @Override
    public int getItemCount() {
        return delegate.getItemCount();
    }

    /**
     * With stable ids on, these ids are what RecyclerView uses to match rows across the full
     * refreshes.
     */
    @Override
    public long getItemId(int position) {
        return delegate.getItemId(position);
    }

    @Override
    public int getItemViewType(int position) {
        return delegate.getItemViewType(position);
    }
}
