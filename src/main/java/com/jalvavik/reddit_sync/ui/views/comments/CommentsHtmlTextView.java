/*
 * Renders a comment's processed body through an HtmlFormatter whose width is limited to the screen
 * width minus the horizontal padding of this view and its parent. Rendering switches to
 * highlighted output when a non-empty search query is given.
 */
package com.jalvavik.reddit_sync.ui.views.comments;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.jalvavik.reddit_sync.ui.views.text.spannable.children.HtmlTextView;

import html.HtmlFormatter;

import org.apache.commons.lang3.StringUtils;

import app.post.Post;

import app.util.ScreenDimensions;

public class CommentsHtmlTextView extends HtmlTextView {

	public void setComment(Post post, String query) {
		HtmlFormatter htmlFormatter = new HtmlFormatter();
		// Requires a parent that is a View. Example: a 1080 px screen with 16 px padding on each
		// side of both views gives 1080 - 64 = 1016.
		htmlFormatter.setMaxWidth(ScreenDimensions.getScreenWidth() - ((View) getParent()).getPaddingLeft() - getPaddingLeft() - ((View) getParent()).getPaddingRight() - getPaddingRight());

		htmlFormatter.setPost(post);

		// Case-insensitive match; these authors get a max width of 0.
		if (StringUtils.equalsAnyIgnoreCase(post.getAuthor(), "savevideo", "savevideobot")) {
			htmlFormatter.setMaxWidth(0);
		}

		if (StringUtils.isNotEmpty(query)) {
			renderHighlighted(htmlFormatter, post.getBodyProcessed(), query);
		} else {
			renderHtml(htmlFormatter, post.getBodyProcessed());
		}
	}

	public CommentsHtmlTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

}
