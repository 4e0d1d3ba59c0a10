/*
 * Spaces RecyclerView items according to an integer divider type, and can also draw a faint line
 * between them. getItemOffsets picks dp insets for each type: 0 and 1 get a 1 dp bottom gap, 2
 * gets 16 dp at the sides and 8 dp above and below, 3 gets 8 dp all round, and 4 and 5 depend on
 * the full-width mode or the slidesThickDivider setting. onDraw paints a line into that gap under
 * each visible child when the AMOLED divider applies. Both methods read the same dividerType,
 * which setDividerType can change. Types outside 0–5 get no inset.
 */
package app.recycler;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.core.graphics.ColorUtils;
import androidx.recyclerview.widget.RecyclerView;

import com.jalvavik.reddit_sync.singleton.SettingsSingleton;
import com.jalvavik.reddit_sync.singleton.UiModeSingleton;

import app.ui.common.MonetColors;

import app.util.DensityUtils;

public class DividerDecoration extends RecyclerView.ItemDecoration {
    /**
     * One Paint is reused for every row, and its color is set again on each draw.
     */
    Paint dividerPaint = new Paint();
    int dividerType;

    public DividerDecoration(Context context, int type) {
        this.dividerType = type;
    }

    private void setRectInsets(Rect rect, int left, int top, int right, int bottom) {
        rect.set(DensityUtils.dpToPx(left), DensityUtils.dpToPx(top), DensityUtils.dpToPx(right), DensityUtils.dpToPx(bottom));
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (dividerType == 5) {
            if (SettingsSingleton.getCurrentSettings().slidesThickDivider) {
                setRectInsets(outRect, 0, 0, 0, 8);
            } else {
                setRectInsets(outRect, 0, 0, 0, 1);
            }
        } else if (dividerType == 4) {
            // Full width drops the side and top margins and keeps only an 8 dp gap below the row.
            if (UiModeSingleton.isFullWidth(dividerType)) {
                setRectInsets(outRect, 0, 0, 0, 8);
            } else {
                setRectInsets(outRect, 8, 8, 8, 8);
            }
        } else if (dividerType == 3) {
            setRectInsets(outRect, 8, 8, 8, 8);
        } else if (dividerType == 2) {
            setRectInsets(outRect, 16, 8, 16, 8);
        } else if (dividerType == 1 || dividerType == 0) {
            setRectInsets(outRect, 0, 0, 0, 1);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // The line is drawn only for the AMOLED theme with amoled_divider on. Otherwise only the
        // insets set in getItemOffsets separate items.
        if (MonetColors.isAmoledActive() && SettingsSingleton.getCurrentSettings().amoled_divider) {
            int left = parent.getPaddingLeft();
            int right = parent.getWidth() - parent.getPaddingRight();

            final int childCount = parent.getChildCount();
            for (int i = 0; i < childCount; i++) {
                final View child = parent.getChildAt(i);
                final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();

                // The line starts at the child's bottom edge and is moved down into the reserved
                // gap. For types 2 to 4 it moves 8 dp, past this child's bottom inset. For a thick
                // type 5 gap it moves 4 dp, the middle of 8 dp. For a thin one it moves
                // dpToPx(1)/2 by integer division, so at density 3 that is 1 px.
                int top = child.getBottom();
                int type = dividerType;

                if (type == 5) {
                    if (SettingsSingleton.getCurrentSettings().slidesThickDivider) {
                        top += DensityUtils.dpToPx(4);
                    } else {
                        top += DensityUtils.dpToPx(1) / 2;
                    }
                } else if (type == 4 || type == 3 || type == 2) {
                    top += DensityUtils.dpToPx(8);
                }

                // The line is 1 dp plus one pixel tall; at density 2 that is 3 px. Types 0 and 1
                // get no shift, so their line starts right at the bottom edge, in the 1 dp gap.
                int bottom = top + DensityUtils.dpToPx(1) + 1;
                // An alpha of 50 out of 255, about 20% opacity, keeps the line faint.
                dividerPaint.setColor(ColorUtils.setAlphaComponent(MonetColors.primaryTextColorFor(true), 50));
                c.drawRect(left, top, right, bottom, dividerPaint);
            }
        }
    }

    /**
     * Both getItemOffsets and onDraw read dividerType on every call, so the new type changes the
     * insets and the line position together.
     */
    public void setDividerType(int type) {
        this.dividerType = type;
    }
}
