/*
 * Draws the shared award drawable inline with text, vertically centred in the line. It also
 * rewrites the line's font metrics so the line box is sized around the image. The span's width is
 * the drawable's right bound.
 */
package app.spans;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

import com.jalvavik.reddit_sync.RedditApplication;

public class DrawableImageSpan extends ImageSpan {
    @Override
    public void draw(final Canvas canvas, CharSequence text, int start, int end, float x, int top, int y,
                     int bottom, Paint paint) {
        Drawable b = getDrawable();
        canvas.save();
        // Centres the drawable in the line box: with top 0, bottom 40 and a drawable bottom of 20,
        // the shift is (40 - 0 - 20) / 2 + 0 = 10.
        int transY = (bottom - top - b.getBounds().bottom) / 2 + top;
        canvas.translate(x, transY);
        b.draw(canvas);
        canvas.restore();
    }

    public DrawableImageSpan() {
        super(RedditApplication.awardBitmap);
    }


    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        Drawable d = getDrawable();
        Rect rect = d.getBounds();
        if (fm != null) {
            Paint.FontMetricsInt pfm = paint.getFontMetricsInt();
            int fontSize = pfm.bottom - pfm.top;
            int drHeight = rect.bottom - rect.top;
            int quarter = fontSize / 4;
            int centreY = drHeight / 2;
            int dif = centreY - quarter;
            // With a font height of 40 and a drawable height of 24, quarter is 10 and centreY is
            // 12, so ascent is -22 and descent is 2.
            fm.top = fm.ascent = -(centreY + quarter);
            fm.bottom = dif;
            fm.descent = dif;
        }
        return rect.right;
    }
}
