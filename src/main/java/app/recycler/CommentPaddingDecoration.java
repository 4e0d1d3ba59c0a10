package app.recycler;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.jalvavik.reddit_sync.singleton.SettingsSingleton;
import com.jalvavik.reddit_sync.ui.viewholders.comments.CommentHolder;

import comments.CommentMoreHolder;

import util.DensityUtils;

public class CommentPaddingDecoration extends RecyclerView.o_2 {

    private void setRectInsets(Rect rect, int left, int top, int right, int bottom) {
        rect.set(DensityUtils.dpToPx(left), DensityUtils.dpToPx(top), DensityUtils.dpToPx(right), DensityUtils.dpToPx(bottom));
    }

    @Override
    public void g(Rect outRect, View view, RecyclerView parent, RecyclerView.a0_2 state) {
        final RecyclerView.c0_2 holder = parent.j0(view);

        // The extra gap applies only when the top-level padding setting is on. Other holders, or
        // the setting off, keep the default empty insets.
        if (holder instanceof CommentHolder && SettingsSingleton.instance().commentsTopLevelPadding) {
            // Only depth-0 items after layout position 1 get the 8dp top gap, so positions 0 and 1
            // stay flush.
            if (((CommentHolder) holder).getComment().getDepth() == 0 && holder.getLayoutPosition() > 1) {
                setRectInsets(outRect, 0, 8, 0, 0);
            }
        } else if (holder instanceof CommentMoreHolder && SettingsSingleton.instance().commentsTopLevelPadding) {
            if (((CommentMoreHolder) holder).getComment().getDepth() == 0 && holder.getLayoutPosition() > 1) {
                setRectInsets(outRect, 0, 8, 0, 0);
            }
        }
    }
}
