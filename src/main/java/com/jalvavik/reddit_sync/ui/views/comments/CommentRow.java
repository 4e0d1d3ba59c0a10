/*
 * Paints a comment row in layers. A CommentRowDecorator draws behind the children, using the
 * indentation and state passed to update and the size reported by onSizeChanged. A translucent
 * link-colored overlay is drawn on top when the row is highlighted or flagged as new. Neither flag
 * invalidates the view; each only changes what the next draw paints.
 */
package com.jalvavik.reddit_sync.ui.views.comments;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import app.ui.common.MonetColors;

import com.jalvavik.reddit_sync.singleton.SettingsSingleton;

import androidx.core.graphics.ColorUtils;

public class CommentRow extends LinearLayout implements CommentRowDecorator.RowDecoratorHolder {

	CommentRowDecorator backgroundDrawer;
	boolean isHighlighted = false;
	boolean highlightNewBackground = false;

	Paint highlightPaint = new Paint();

	public CommentRow(Context context, AttributeSet attrs) {
		super(context, attrs);

		// An alpha of 30 out of 255 is about 12% opacity, so the overlay tints the row rather than
		// hiding its text.
		int linkColor = ColorUtils.setAlphaComponent(MonetColors.linkColor(), 30);
		highlightPaint.setColor(linkColor);

		// Opts this view out of the system's automatic force-dark recoloring, which exists from
		// Android 10 (API 29).
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
			setForceDarkAllowed(false);
		}

		setBaselineAligned(false);

		backgroundDrawer = new CommentRowDecorator(context, this, false);
	}

	public void update(int indentationLevel, int rootIndentationLevel, boolean isHighlighted, boolean isDeleted, boolean isNew) {
		this.isHighlighted = isHighlighted;
		backgroundDrawer.update(indentationLevel, rootIndentationLevel, isDeleted, isNew);
	}

	@Override
	public void draw(Canvas canvas) {
		// The decorator paints first so the children render over it; the highlight paints
		// afterwards so it covers them.
		backgroundDrawer.draw(canvas);
		super.draw(canvas);

		if (isHighlighted) {
			canvas.drawRect(0, 0, getWidth(), getHeight(), highlightPaint);
		}

		if (highlightNewBackground) {
			canvas.drawRect(0, 0, getWidth(), getHeight(), highlightPaint);
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		backgroundDrawer.setSize(w, h);
		super.onSizeChanged(w, h, oldw, oldh);
	}

	public void setNewBackgroundHighlight(boolean newBackgroundHighlight) {
		// The user setting gates the flag, so passing true has no effect while
		// commentsHighlightNewBackground is off.
		highlightNewBackground = newBackgroundHighlight && SettingsSingleton.getCurrentSettings().commentsHighlightNewBackground;
	}
}
