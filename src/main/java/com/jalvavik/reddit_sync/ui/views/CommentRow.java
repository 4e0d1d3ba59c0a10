/*
 * A LinearLayout row whose background is painted by a CommentRowDecorator built in the
 * constructor. Size changes and setRowState calls are forwarded to the decorator, and onDraw lets
 * it paint before LinearLayout's own drawing, so its output sits beneath the child views.
 */
package com.jalvavik.reddit_sync.ui.views;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import comments.CommentRowDecorator;

public class CommentRow extends LinearLayout implements CommentRowDecorator.DecoratorHost {
    CommentRowDecorator decorator;

    public CommentRow(Context context, AttributeSet attrs) {
        super(context, attrs);

        // ViewGroups skip onDraw by default; clearing that flag is what lets the decorator paint
        // at all.
        setWillNotDraw(false);
        setBaselineAligned(false);

        decorator = new CommentRowDecorator(context, this);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        decorator.setSize(w, h);
        super.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        decorator.draw(canvas);
        super.onDraw(canvas);
    }

    public void setRowState(int depth, boolean isHighlightsEnabled, boolean isParentsEnabled) {
        decorator.setState(depth, isHighlightsEnabled, isParentsEnabled);
    }
}
