/*
 * Supplies one row holding a full-width divider view, DensityUtils.dpToPx(1) high and pushed down
 * by the top margin given to the constructor. The row carries no data, so nothing is bound, and
 * stable ids are switched on with a fixed id.
 */
package sections;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.jalvavik.reddit_sync.ui.views.responsive.CustomSubtleDividerView;

import app.util.DensityUtils;

public class DividerAdapter extends RecyclerView.Adapter<DividerAdapter.DividerHolder> {

    int topMargin;

    public DividerAdapter(int topMargin) {
        setHasStableIds(true);

        this.topMargin = topMargin;
    }

    class DividerHolder extends RecyclerView.ViewHolder {
        public DividerHolder(View itemView) {
            super(itemView);
        }
    }

    @Override
    public long getItemId(int position) {
        // With exactly one row, a constant id is still unique within this adapter.
        return 0;
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    @Override
    public DividerHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View divider = new CustomSubtleDividerView(parent.getContext());

        // The margin goes on the layout params so the gap sits outside the divider view, and the
        // parent lays it out as spacing above the line.
        RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, DensityUtils.dpToPx(1));
        layoutParams.topMargin = topMargin;
        divider.setLayoutParams(layoutParams);

        return new DividerHolder(divider);
    }

    /**
     * Nothing is bound because the divider shows the same thing at every position.
     */
    @Override
    public void onBindViewHolder(DividerHolder holder, int position) {

    }

    @Override
    public int getItemCount() {
        return 1;
    }
}
