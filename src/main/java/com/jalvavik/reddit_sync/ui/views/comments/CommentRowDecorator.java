/*
 * Paints the background, depth guide lines and optional top divider behind a threaded comment row,
 * and sets that row's padding so its content is indented by depth. The owner calls setSize and
 * update before draw. update stores the depth and the divider flag, computes startX and
 * invalidates the row, and draw paints from those fields. The comment padding setting picks one of
 * two layouts: a spacer mode that fills the indent area in solid blocks, or a line mode that draws
 * one thin bar per level. Indent and padding sizes are read from settings once, in the
 * constructor.
 */
package com.jalvavik.reddit_sync.ui.views.comments;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import com.jalvavik.reddit_sync.R;
import com.jalvavik.reddit_sync.singleton.SettingsSingleton;

import app.ui.common.MonetColors;

import androidx.core.graphics.ColorUtils;

import app.util.DensityUtils;

public class CommentRowDecorator {
    /**
     * Values of the commentPadding setting. PADDING_5 selects spacer mode, and every other value
     * selects line mode.
     */
    private static final int PADDING_1 = 0;
    private static final int PADDING_2 = 1;
    private static final int PADDING_3 = 2;
    private static final int PADDING_4 = 3;
    private static final int PADDING_5 = 4;

    Paint paint;
    int indentWidth, startX, startPadding, normalPadding, compactPadding, width, height, depth;
    boolean showDivider, compact;

    Context context;

    View rowView;

    public CommentRowDecorator(Context context, View rowView, boolean compact) {
        // The row view must implement the member-less RowDecoratorHolder interface, otherwise
        // construction fails with a RuntimeException.
        if (!(rowView instanceof RowDecoratorHolder)) {
            throw new RuntimeException("Parent view does not implement RowDecoratorHolder");
        }

        this.compact = compact;
        this.context = context;
        this.rowView = rowView;

        paint = new Paint();

        // Sizes are captured here once, while usesSpacerPadding rereads the setting on every call.
        // A commentPadding value outside 0 to 4 leaves all four sizes at zero, so rows get no
        // indent and every guide line sits at the left edge.
        if (SettingsSingleton.getCurrentSettings().commentPadding == PADDING_1) {
            this.indentWidth = DensityUtils.dpToPx(16);
            this.startPadding = (int) DensityUtils.dpToPxFloat(16);
            this.normalPadding = (int) DensityUtils.dpToPxFloat(16);
            this.compactPadding = (int) DensityUtils.dpToPxFloat(10);
        } else if (SettingsSingleton.getCurrentSettings().commentPadding == PADDING_2) {
            this.indentWidth = DensityUtils.dpToPx(16);
            this.startPadding = (int) DensityUtils.dpToPxFloat(16);
            this.normalPadding = (int) DensityUtils.dpToPxFloat(12);
            this.compactPadding = (int) DensityUtils.dpToPxFloat(10);
        } else if (SettingsSingleton.getCurrentSettings().commentPadding == PADDING_3) {
            this.indentWidth = DensityUtils.dpToPx(8);
            this.startPadding = (int) DensityUtils.dpToPxFloat(8);
            this.normalPadding = (int) DensityUtils.dpToPxFloat(8);
            this.compactPadding = (int) DensityUtils.dpToPxFloat(8);
        } else if (SettingsSingleton.getCurrentSettings().commentPadding == PADDING_4) {
            this.indentWidth = DensityUtils.dpToPx(10);
            this.startPadding = (int) DensityUtils.dpToPxFloat(16);
            this.normalPadding = (int) DensityUtils.dpToPxFloat(16);
            this.compactPadding = (int) DensityUtils.dpToPxFloat(8);
        } else if (SettingsSingleton.getCurrentSettings().commentPadding == PADDING_5) {
            // Spacer mode sets only indentWidth and startPadding. normalPadding and compactPadding
            // stay zero, and the spacer branches of update and draw never read them.
            this.indentWidth = (int) rowView.getResources().getDimension(R.dimen.comment_row_spacer);
            this.startPadding = (int) DensityUtils.dpToPxFloat(10);
        }
    }

    /**
     * Picks the colour for one nesting level. With colourful comments on, five colours cycle with
     * depth, so depth 7 gives 7 % 5 = 2, the third colour. Otherwise two fixed colours alternate
     * on even and odd depth. A negative depth yields a negative remainder that matches no case, so
     * the method returns 0, a fully transparent colour.
     */
    private int rowColor(int depth) {
        if (SettingsSingleton.getCurrentSettings().colorfulComments) {
            switch (depth % 5) {
                case 0:
                    return 0xffe91e63;
                case 1:
                    return 0xff4484f6;
                case 2:
                    return 0xff9c27b0;
                case 3:
                    return 0xff4caf50;
                case 4:
                    return 0xffff9800;
            }
        } else {
            return depth % 2 == 0 ? 0xff494949 : 0xff8d8d8d;
        }
        return 0;
    }

    public void draw(Canvas canvas) {
        // Spacer mode example with indentWidth 20 px and depth 3: startX is 60, the card colour
        // fills 40 to width, the level colour fills the strip from 40 to 60, and the toolbar
        // colour fills 0 to 40. At depth 0, startX is 0 and the card rect starts at -indentWidth,
        // so it covers the whole row.
        if (usesSpacerPadding()) {
            paint.setColor(MonetColors.cardColor());
            canvas.drawRect(startX - indentWidth, 0, width, height, paint);

            if (depth > 0) {
                paint.setColor(rowColor(depth));
                canvas.drawRect(startX - indentWidth, 0, startX, height, paint);

                paint.setColor(MonetColors.toolbarColor());
                canvas.drawRect(0, 0, (depth - 1) * indentWidth, height, paint);
            }

            if (showDivider && SettingsSingleton.getCurrentSettings().commentDividers) {
                paint.setColor(ColorUtils.setAlphaComponent(MonetColors.textColor(), 63));
                // The divider starts at the same left edge as the card fill, so it spans only the
                // current comment's indented area.
                canvas.drawRect(startX - indentWidth, 0, width, DensityUtils.dpToPx(1), paint);
            }
        } else {

            paint.setAlpha(255);
            paint.setColor(MonetColors.cardColor());
            canvas.drawRect(0, 0, width, height, paint);


            if (depth > 0) {
                // Line mode draws one 2 dp bar per level, with level i at startPadding + (i - 1) *
                // indentWidth. For example, with startPadding and indentWidth both 16 dp and depth
                // 2, the bars sit at 16 dp and 32 dp.
                for (int i = 1; i < depth + 1; i++) {
                    if (SettingsSingleton.getCurrentSettings().colorfulComments) {
                        paint.setAlpha(255);
                        paint.setColor(rowColor(i));
                    } else {
                        // setAlpha must follow setColor, because setColor replaces the paint's
                        // alpha with the colour's own alpha. In the reverse order the translucency
                        // would be lost.
                        paint.setColor(MonetColors.textColor());
                        paint.setAlpha(85);
                    }

                    canvas.drawRect(startPadding + ((i - 1) * indentWidth), 0, (startPadding + ((i - 1) * indentWidth)) + DensityUtils.dpToPx(2), height, paint);
                }
            }

            if (showDivider && SettingsSingleton.getCurrentSettings().commentDividers) {
                paint.setColor(ColorUtils.setAlphaComponent(MonetColors.textColor(), 63));
                // The left edge simplifies to depth * indentWidth, the same value as startX.
                canvas.drawRect(((depth + 1) * indentWidth) - indentWidth, 0, width, DensityUtils.dpToPx(1), paint);
            }
        }
    }

    private int position;

    /**
     * Must be called with the row's measured size before draw. Until then width and height are
     * zero and every rect drawn has no height.
     */
    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /**
     * Pushes the indent into the row's own padding. Left padding is startX + startPadding, so each
     * level shifts content right by indentWidth. Vertical padding is startPadding in spacer mode,
     * and compactPadding or normalPadding in line mode. invalidate schedules a redraw so draw
     * picks up the new depth.
     */
    public void update(int position, int depth, boolean showDivider, boolean drawParent) {
        this.position = position;

        if (usesSpacerPadding()) {
            this.depth = depth;
            this.showDivider = showDivider;
            startX = depth * indentWidth;
            rowView.setPadding(startX + startPadding, startPadding, startPadding, startPadding);
        } else {
            this.depth = depth;
            this.showDivider = showDivider;
            startX = (depth * indentWidth);
            if (compact) {
                rowView.setPadding(startX + startPadding, compactPadding, startPadding, compactPadding);
            } else {
                rowView.setPadding(startX + startPadding, normalPadding, startPadding, normalPadding);
            }
        }
        rowView.invalidate();
    }

    private boolean usesSpacerPadding() {
        return SettingsSingleton.getCurrentSettings().commentPadding == PADDING_5;
    }

    /**
     * Marker interface with no members. The constructor only checks that the row view implements
     * it.
     */
    public interface RowDecoratorHolder {
    }
}
