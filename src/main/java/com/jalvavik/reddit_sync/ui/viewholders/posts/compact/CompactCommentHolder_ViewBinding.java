/*
 * Connects CompactCommentHolder's view fields and click handlers to views found by id in the row
 * layout, and undoes that connection on unbind. The constructor looks up the four required views
 * and stores them in the holder. It hooks the card view to onCommentClicked and the title view to
 * onTitleClicked through debouncing listeners. It keeps the card and title views so unbind can
 * detach those listeners. unbind works only once, because it checks and then clears the target
 * reference.
 */
package com.jalvavik.reddit_sync.ui.viewholders.posts.compact;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import butterknife.Unbinder;

import com.jalvavik.reddit_sync.R;
import com.jalvavik.reddit_sync.ui.views.ActiveTextView;
import com.jalvavik.reddit_sync.ui.views.responsive.CustomCardView;
import com.jalvavik.reddit_sync.ui.views.responsive.CustomTextView;

public class CompactCommentHolder_ViewBinding implements Unbinder {
	/**
	 * Set until unbind; null marks the bindings as cleared.
	 */
	private CompactCommentHolder target;

	private View cardRow;
	private View titleRow;

	@UiThread
	public CompactCommentHolder_ViewBinding(final CompactCommentHolder target, View source) {
		this.target = target;

		View view;
		// A missing id makes the lookup fail, and the description string names the field and
		// method that needed the view.
		view = Utils.findRequiredView(source, R.id.comment_row_card, "field 'mCardView' and method 'onCommentClicked'");
		target.mCardView = Utils.castView(view, R.id.comment_row_card, "field 'mCardView'", CustomCardView.class);
		cardRow = view;
		// The debouncing listener filters rapid repeat clicks before calling the holder's handler.
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onCommentClicked();
			}
		});
		target.mContent = Utils.findRequiredViewAsType(source, R.id.comment_row_content, "field 'mContent'", ActiveTextView.class);
		view = Utils.findRequiredView(source, R.id.comment_row_title, "field 'mTitle' and method 'onTitleClicked'");
		target.mTitle = Utils.castView(view, R.id.comment_row_title, "field 'mTitle'", CustomTextView.class);
		titleRow = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onTitleClicked();
			}
		});
		target.mInfo = Utils.findRequiredViewAsType(source, R.id.comment_row_info, "field 'mInfo'", CustomTextView.class);
	}

	@Override
	@CallSuper
	public void unbind() {
		CompactCommentHolder target = this.target;
		// A second unbind throws instead of passing silently, because target is already null.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.mCardView = null;
		target.mContent = null;
		target.mTitle = null;
		target.mInfo = null;

		// Listeners are removed through the saved views, not the target fields, since those fields
		// were just set to null.
		cardRow.setOnClickListener(null);
		cardRow = null;
		titleRow.setOnClickListener(null);
		titleRow = null;
	}
}
