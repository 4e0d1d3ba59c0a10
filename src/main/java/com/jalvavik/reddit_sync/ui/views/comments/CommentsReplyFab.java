/*
 * Reply button that posts a ReplyRequestEvent to the app event bus on tap and a
 * ReplyLongClickEvent on long press, leaving the handling to subscribers.
 */
package com.jalvavik.reddit_sync.ui.views.comments;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.jalvavik.reddit_sync.singleton.SettingsSingleton;
import com.jalvavik.reddit_sync.ui.views.monet.MonetFab;

import events.ReplyLongClickEvent;
import events.ReplyRequestEvent;

public class CommentsReplyFab extends MonetFab implements View.OnClickListener, View.OnLongClickListener {

	public CommentsReplyFab(Context context, AttributeSet attrs) {
		super(context, attrs);

		initialize();
	}

	private void initialize() {
		setOnClickListener(this);
		setOnLongClickListener(this);

		// Either an enabled navigation bar or a disabled reply-button setting hides the button on
		// its own, and neither check makes it visible.
		if (SettingsSingleton.getCurrentSettings().commentNavBar) {
			setVisibility(View.GONE);
		}

		if (!SettingsSingleton.getCurrentSettings().commentsReplyFab) {
			setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		app.eventbus.Bus.getInstance().post(new ReplyRequestEvent());
	}

	@Override
	public boolean onLongClick(View v) {
		app.eventbus.Bus.getInstance().post(new ReplyLongClickEvent());
		// Returning true consumes the long press, so no click follows it.
		return true;
	}

}
