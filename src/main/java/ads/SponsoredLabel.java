/*
 * Draws the text "Sponsored content" centered on a canvas in a half-transparent primary text color
 * at 12dp.
 */
package ads;

import android.graphics.Canvas;
import android.graphics.Paint;

import app.ui.common.MonetColors;

import app.util.DensityUtils;

public class SponsoredLabel {
    private Paint paint;

    public SponsoredLabel() {
        paint = new Paint();
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(DensityUtils.dpToPx(12));
    }

    public void draw(Canvas canvas) {
        int x = canvas.getWidth() / 2;
        // Shifting by half of descent plus ascent, ascent being negative, puts the text's vertical
        // middle on the canvas center.
        int y = (int) ((canvas.getHeight() / 2) - ((paint.descent() + paint.ascent()) / 2.0f));
        paint.setColor(MonetColors.primaryTextColor());
        // Alpha is set after setColor, which replaces it.
        paint.setAlpha(127);
        canvas.drawText("Sponsored content", x, y, paint);
    }
}
