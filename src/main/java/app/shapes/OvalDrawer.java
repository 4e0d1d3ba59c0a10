package app.shapes;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

/**
 * Fills the area outside an oval covering the view. The color must be a ColorModeHelper mode, or
 * draw throws.
 */
public class OvalDrawer implements ShapeDrawer {
    private Paint paint;
    private int colorMode;
    private Path path;

    public OvalDrawer(int colorMode) {
        this.colorMode = colorMode;
        this.paint = new Paint();
        this.path = new Path();
    }

    @Override
    public void setSize(int w, int h, int oldw, int oldh) {
        // The path is rebuilt only when the width or height differs from the old size and both are
        // positive.
        if ((w != oldw || h != oldh) && w > 0 && h > 0) {
            path.rewind();
            path.toggleInverseFillType();

            path.addOval(0, 0, w, h, Path.Direction.CW);
        }
    }

    @Override
    public void draw(Canvas canvas) {
        // Nothing is drawn until a size has built the path.
        if (!path.isEmpty()) {
            paint.setColor(ColorModeHelper.resolveColor(colorMode));
            canvas.drawPath(path, paint);
        }
    }
}
