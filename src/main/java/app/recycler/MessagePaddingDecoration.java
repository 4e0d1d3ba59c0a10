/*
 * Indents message rows by their reply depth and leaves 8 dp below each one. The constructor reads
 * one indent step in pixels from a dimension resource, and getItemOffsets multiplies that step by
 * each MessageHolder's message depth. Other holders leave outRect as it was passed in.
 */
package app.recycler;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.jalvavik.reddit_sync.R;
import com.jalvavik.reddit_sync.ui.viewholders.messaging.MessageHolder;

import app.util.DensityUtils;

public class MessagePaddingDecoration extends RecyclerView.ItemDecoration {

    private int padding;

    public MessagePaddingDecoration(Context context) {
        padding = context.getResources().getDimensionPixelSize(R.dimen.posts_fragment_list_full_padding);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        final RecyclerView.ViewHolder holder = parent.getChildViewHolder(view);

        if (holder instanceof MessageHolder) {
            outRect.bottom = DensityUtils.dpToPx(8);

            int depth = ((MessageHolder) holder).getMessage().depth;
            // Depth 0 gets no indent, and depth 3 with a 12 px step gets 36 px. The padding value
            // is already in pixels, so unlike the bottom gap it needs no dp conversion.
            outRect.left = padding * depth;
        }
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDrawOver(c, parent, state);
    }
}
