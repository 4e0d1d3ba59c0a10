/*
 * Contract for shapes that are sized by view size changes and painted onto a canvas.
 */
package app.shapes;

import android.graphics.Canvas;

public interface ShapeDrawer {
    void setSize(int w, int h, int oldw, int oldh);

    void draw(Canvas canvas);
}
