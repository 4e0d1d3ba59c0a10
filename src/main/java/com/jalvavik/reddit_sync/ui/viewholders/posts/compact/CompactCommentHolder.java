/*
 * Builds and fills a list row for a single comment post. The static factory picks a layout by
 * display type, and the constructor flattens the card for the compact types and wires body taps.
 * bind copies the title, info line and body text from the post. Taps on the row or the body report
 * the position and post to the shared PostClickListener, while a title tap opens the post's
 * comment thread by path. mCardView and mContent must already be bound when the constructor body
 * runs, since it uses them right after super.
 */
package com.jalvavik.reddit_sync.ui.viewholders.posts.compact;

import app.link.LinkOpener;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.OnClick;

import formatting.PostInfoFormatter;
import listeners.PostClickListener;
import models.Post;

import com.jalvavik.reddit_sync.R;
import com.jalvavik.reddit_sync.ui.viewholders.posts.BasePostHolder;
import com.jalvavik.reddit_sync.ui.views.ActiveTextView;
import com.jalvavik.reddit_sync.ui.views.responsive.CustomCardView;
import com.jalvavik.reddit_sync.ui.views.responsive.CustomTextView;

public class CompactCommentHolder extends BasePostHolder {
	protected PostClickListener listener;

	@BindView(R.id.comment_row_content)
	ActiveTextView mContent;
	@BindView(R.id.comment_row_title)
	CustomTextView mTitle;
	@BindView(R.id.comment_row_info)
	CustomTextView mInfo;
	@BindView(R.id.comment_row_card)
	CustomCardView mCardView;

	/**
	 * Types 4 and 9 share the compact layout and type 7 uses the smaller card layout; any other
	 * type throws, so callers may pass only these three. Inflating with attachToRoot false leaves
	 * adding the view to the parent to the list.
	 */
	public static CompactCommentHolder create(Context context, ViewGroup parent, PostClickListener listener, int type) {
		View view;

		switch (type) {
			case 4:
			case 9: {
				view = LayoutInflater.from(context).inflate(R.layout.holder_compact_comment, parent, false);
				break;
			}

			case 7: {
				view = LayoutInflater.from(context).inflate(R.layout.holder_smaller_card_comment, parent, false);
				break;
			}

			default:
				throw new RuntimeException("Unsupported mode");

		}

		return new CompactCommentHolder(context, listener, view, type);
	}

	public CompactCommentHolder(Context context, PostClickListener listener, View itemView, int type) {
		super(context, itemView, type);
		this.listener = listener;
		// Only the two compact types lose corner radius and elevation, so their rows draw flat;
		// type 7 keeps its card look.
		if (type == 4 || type == 9) {
			mCardView.setRadius(0);
			mCardView.setCardElevation(0);
		}

		// Taps on the body text go to the same listener as row taps, so tapping the text acts like
		// tapping the card.
		mContent.setListeners(new ActiveTextView.OnBodyClickListener() {
			@Override
			public void onBodyClicked() {
				CompactCommentHolder.this.listener.onPostClicked(getItemPosition(), getPost());
			}

		}, new ActiveTextView.OnBodyLongClickListener() {
			@Override
			public void onBodyLongClicked() {

			}
		});
	}

	@Override
	public void bind(Post comment, int listViewMode) {
		super.bind(comment, listViewMode);
		// Each bind overwrites all three texts, so a recycled holder shows nothing left over from
		// its previous post.
		mTitle.setText(comment.getTitle());
		mInfo.setText(PostInfoFormatter.buildInfo(context, mInfo, null, comment, true));
		mContent.setContent(comment.getBody());
	}

	@OnClick
	protected void onCommentClicked() {
		listener.onPostClicked(getItemPosition(), getPost());
	}

	@OnClick
	protected void onTitleClicked() {
		// The path is built as /r/<subreddit>/comments/<id>; for example, subreddit "android" and
		// id "abc" give "/r/android/comments/abc".
		LinkOpener.open(context, "/r/" + getPost().getSubreddit() + "/comments/" + getPost().getId());
	}

}
