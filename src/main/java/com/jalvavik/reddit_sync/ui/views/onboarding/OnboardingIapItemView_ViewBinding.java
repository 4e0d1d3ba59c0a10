/*
 * Assigns the image and title children of OnboardingIapItemView when ButterKnife.bind runs in its
 * constructor, and sets them back to null on unbind.
 */
package com.jalvavik.reddit_sync.ui.views.onboarding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.jalvavik.reddit_sync.R;

import butterknife.internal.Utils;

public class OnboardingIapItemView_ViewBinding implements Unbinder {
	private OnboardingIapItemView target;

	public OnboardingIapItemView_ViewBinding(OnboardingIapItemView target, View source) {
		this.target = target;

		// Both lookups throw if the inflated layout lacks the id or holds a view of another type
		// there.
		target.imageView = Utils.findRequiredViewAsType(source, R.id.image, "field 'imageView'", ImageView.class);
		target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
	}

	// Clears the bound views
	@Override
	public void unbind() {
		OnboardingIapItemView target = this.target;
		if (target == null) {
			return;
		}
		// Nulling target first makes repeated unbind calls return early.
		this.target = null;

		target.imageView = null;
		target.title = null;
	}
}
