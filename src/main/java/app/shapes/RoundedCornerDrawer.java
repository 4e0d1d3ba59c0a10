/*
 * Paints four corner wedges in a theme color so a view's square corners look rounded with a 12dp
 * radius. setSize stores the height and builds a top path and a bottom path. draw paints the top
 * path at y 0 and shifts the bottom path down to the last radius-high strip. The color is resolved
 * on each draw. No wedges appear until setSize has run with a positive size.
 */
package app.shapes;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import app.util.DensityUtils;

public class RoundedCornerDrawer implements ShapeDrawer {
    private Paint paint;
    private int cornerColorMode;

    private float cornerRadius;

    private Path topPath;
    private Path bottomPath;
    /**
     * Height is updated on every setSize call, even when the paths are not rebuilt.
     */
    private int height;

    public RoundedCornerDrawer(int cornerColorMode) {
        this.cornerColorMode = cornerColorMode;
        this.paint = new Paint();
        this.topPath = new Path();
        this.bottomPath = new Path();

        this.cornerRadius = DensityUtils.dpToPx(12);
    }

    @Override
    public void setSize(int w, int h, int oldw, int oldh) {
        height = h;

        // Paths are rebuilt only when the width changes, because they depend on width alone. A
        // height change only moves the bottom wedges, through height at draw time.
        if (cornerRadius > 0 && w > 0 && h > 0 && w != oldw) {
            topPath.rewind();
            bottomPath.rewind();

            // Example with w=200 and r=36: the top-left wedge runs from (36,0) along a curve to
            // (0,36), then back to (0,0); filling closes it into the area outside the curve. The
            // top-right wedge mirrors this between x=164 and x=200.
            topPath.moveTo(cornerRadius, 0);
            topPath.quadTo(0, 0, 0, cornerRadius);
            topPath.lineTo(0, 0);
            topPath.moveTo(w - cornerRadius, 0);
            topPath.quadTo(w, 0, w, cornerRadius);
            topPath.lineTo(w, 0);

            // The bottom wedges are built in the band y 0..r and translated when drawn. For
            // example, h=300 and r=36 give a shift of 264, so they cover y 264..300.
            bottomPath.moveTo(0, 0);
            bottomPath.quadTo(0, cornerRadius, cornerRadius, cornerRadius);
            bottomPath.lineTo(0, cornerRadius);
            bottomPath.moveTo(w, 0);
            bottomPath.quadTo(w, cornerRadius, w - cornerRadius, cornerRadius);
            bottomPath.lineTo(w, cornerRadius);
        }
    }

    @Override
    public void draw(Canvas canvas) {
        if (topPath != null && bottomPath != null) {
            paint.setColor(ColorModeHelper.resolveColor(cornerColorMode));

            canvas.drawPath(topPath, paint);
            // save and restore keep the translation from affecting any later drawing on the same
            // canvas.
            canvas.save();
            canvas.translate(0, height - cornerRadius);
            canvas.drawPath(bottomPath, paint);
            canvas.restore();
        }
    }
}
