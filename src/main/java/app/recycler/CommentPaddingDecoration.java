/*
 * Adds an 8 dp top gap above top-level comments and top-level "more" rows while the
 * commentsTopLevelPadding setting is on. For each child, getItemOffsets looks up its holder,
 * checks the level of its post and sets the inset through setRectInsets, which converts dp to
 * pixels.
 */
package app.recycler;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.jalvavik.reddit_sync.singleton.SettingsSingleton;
import com.jalvavik.reddit_sync.ui.viewholders.comments.CommentHolder;

import comments.CommentMoreHolder;

import app.util.DensityUtils;

public class CommentPaddingDecoration extends RecyclerView.ItemDecoration {

    private void setRectInsets(Rect rect, int left, int top, int right, int bottom) {
        rect.set(DensityUtils.dpToPx(left), DensityUtils.dpToPx(top), DensityUtils.dpToPx(right), DensityUtils.dpToPx(bottom));
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        final RecyclerView.ViewHolder holder = parent.getChildViewHolder(view);

        if (holder instanceof CommentHolder && SettingsSingleton.getCurrentSettings().commentsTopLevelPadding) {
            // Level 0 marks a top-level post. Rows at layout positions 0 and 1 are skipped, so the
            // first two rows never get the gap. Other rows leave outRect as it was passed in.
            if (((CommentHolder) holder).getPost().getLevel() == 0 && holder.getLayoutPosition() > 1) {
                setRectInsets(outRect, 0, 8, 0, 0);
            }
        } else if (holder instanceof CommentMoreHolder && SettingsSingleton.getCurrentSettings().commentsTopLevelPadding) {
            if (((CommentMoreHolder) holder).getPost().getLevel() == 0 && holder.getLayoutPosition() > 1) {
                setRectInsets(outRect, 0, 8, 0, 0);
            }
        }
    }
}
