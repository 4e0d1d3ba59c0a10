/*
 * Text view base that reads two styled attributes at construction: a flag that applies a rounded
 * pill background and a factor that scales the text size. Clicks are routed to onPillClick for
 * subclasses to override.
 */
package widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import app.content.StyleableIds;
import app.text.SpannableTextView;
import app.ui.common.MonetColors;
import app.ui.common.SpacingDp;
import app.util.ViewPadding;

public abstract class PillTextView extends SpannableTextView {

    public PillTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray ta = context.obtainStyledAttributes(attrs, StyleableIds.pillTextAttrs);
        // Attributes are read by index into pillTextAttrs: index 1 toggles the pill style and
        // index 0 holds the scale.
        if (ta.getBoolean(1, false)) {
            // Runs from the constructor, so an override executes before the subclass's own field
            // initializers.
            applyPillStyle();
        }

        // Scale text
        float scale = ta.getFloat(0, 1f);
        // A missing scale defaults to 1 and leaves the size unchanged; a scale of 1.5 turns 30px
        // into 45px.
        setTextSize(TypedValue.COMPLEX_UNIT_PX, getTextSize() * scale);

        ta.recycle();
        setOnClickListener(this::onPillClick);
    }

    protected final int getAscent() {
        Paint paint = getPaint();
        if (paint != null) {
            Paint.FontMetricsInt fontMetrics = paint.getFontMetricsInt();
            // Ascent is negative in font metrics; without a paint, 90% of the line height is used
            // instead, for example 36 for a 40px line.
            return Math.abs(fontMetrics.ascent);
        }

        return (int) (getLineHeight() * 0.9);
    }

    protected void applyPillStyle() {
        ViewPadding.setPaddingEach(this, 10, 4, 10, 4);
        GradientDrawable gd = new GradientDrawable();
        gd.setColor(MonetColors.inputColor());
        gd.setCornerRadius(SpacingDp.getSpacing());
        setBackground(gd);
        setTextColor(MonetColors.subtitleColor());
    }

    protected void onPillClick(View view) {

    }
}
