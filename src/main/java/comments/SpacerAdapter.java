/*
 * Adapter that gives a RecyclerView a single blank item of fixed height spanning the full width.
 */
package comments;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

public class SpacerAdapter extends RecyclerView.Adapter<SpacerAdapter.SpacerHolder> {

    int height;

    public SpacerAdapter(int height) {
        // Stable ids must be set before any observer registers, so the constructor does it; the
        // one item always has id 0.
        setHasStableIds(true);
        this.height = height;
    }

    @Override
    public SpacerHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = new View(parent.getContext());
        // The height is read only when a view is created, so a later change to the field affects
        // only new views.
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        return new SpacerHolder(view);
    }

    /**
     * Nothing to bind, because the view has no content.
     */
    @Override
    public void onBindViewHolder(SpacerHolder holder, int position) {

    }

    @Override
    public int getItemCount() {
        return 1;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    class SpacerHolder extends RecyclerView.ViewHolder {

        public SpacerHolder(View itemView) {
            super(itemView);
        }
    }

}
