/*
 * Frame layout that can paint a rounded-corner or oval mask over its content. The shape is chosen
 * from XML attributes or later through the setters. The chosen drawer is held in one field,
 * painted after the children in draw, and given the view size on each size change.
 */
package com.jalvavik.reddit_sync.ui.views.posts.simple;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import app.content.StyleableIds;

import app.shapes.OvalDrawer;
import app.shapes.RoundedCornerDrawer;
import app.shapes.ShapeDrawer;
import com.jalvavik.reddit_sync.R;

public class ImageFrameLayout extends FrameLayout {
    private ShapeDrawer shape;

    public ImageFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        // A ViewGroup flagged to skip drawing does not call draw, and then the shape overlay would
        // never paint.
        setWillNotDraw(false);

        TypedArray a = context.obtainStyledAttributes(attrs, StyleableIds.MomentLayout);
        boolean isRoundedCorners = a.getBoolean(R.styleable.MomentLayout_imageRounded, false);
        boolean isCircle = a.getBoolean(R.styleable.MomentLayout_imageCircle, false);
        // corners defaults to 2 when the attribute is absent, and it is passed to whichever drawer
        // is built.
        int corners = a.getInt(R.styleable.MomentLayout_imageCorners, 2);
        a.recycle();

        // The two flags cannot both be set; setting both in XML makes inflation fail.
        if (isRoundedCorners && isCircle) {
            throw new RuntimeException("Cannot have rounded corners and circle shape");
        }

        if (isCircle) {
            setCircleShape(corners);
        } else if (isRoundedCorners) {
            setRoundedCorners(corners);
        }
    }

    public void draw(final Canvas canvas) {
        // super.draw paints the background and the children first, so the shape draws on top of
        // them.
        super.draw(canvas);

        if (shape != null) {
            shape.draw(canvas);
        }
    }

    protected void onSizeChanged(int newWidth, int newHeight, int oldWidth, int oldHeight) {
        super.onSizeChanged(newWidth, newHeight, oldWidth, oldHeight);

        if (shape != null) {
            shape.setSize(newWidth, newHeight, oldWidth, oldHeight);
        }
    }

    public void clearShape() {
        shape = null;
    }

    /**
     * A drawer set after layout gets its size only at the next onSizeChanged.
     */
    public void setRoundedCorners(final int corners) {
        shape = new RoundedCornerDrawer(corners);
    }

    public void setCircleShape(int corners) {
        shape = new OvalDrawer(corners);
    }
}
