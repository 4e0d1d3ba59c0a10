/*
 * Finds the four child views that MonetActionButtons needs, assigns them to its package-private
 * fields and clears them again on unbind. ButterKnife.bind in the MonetActionButtons constructor
 * creates this binding with the view itself as source.
 */
package com.jalvavik.reddit_sync.ui.views.monet.buttons;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;

import com.jalvavik.reddit_sync.R;

import butterknife.internal.Utils;

public class MonetActionButtons_ViewBinding implements Unbinder {
	private MonetActionButtons target;

	public MonetActionButtons_ViewBinding(MonetActionButtons target, View source) {
		this.target = target;

		// findRequiredViewAsType throws if the id is absent or the view has another type, so a
		// layout missing any of these four ids fails at construction rather than later.
		target.negativeNeutralWrapper = Utils.findRequiredViewAsType(source, R.id.action_button_negative_neural_wrapper, "field 'negativeNeutralWrapper'", LinearLayout.class);
		target.buttonNegative = Utils.findRequiredViewAsType(source, R.id.action_button_negative, "field 'buttonNegative'", MonetContentHighlightButton.class);
		target.buttonNeutral = Utils.findRequiredViewAsType(source, R.id.action_button_neutral, "field 'buttonNeutral'", MonetContentHighlightButton.class);
		target.buttonPositive = Utils.findRequiredViewAsType(source, R.id.action_button_positive, "field 'buttonPositive'", MonetContentHighlightButton.class);
	}

	// Clears the bound views
	@Override
	public void unbind() {
		MonetActionButtons target = this.target;
		if (target == null) {
			return;
		}
		// Clearing target first makes a second unbind return early instead of repeating the work.
		this.target = null;

		target.negativeNeutralWrapper = null;
		target.buttonNegative = null;
		target.buttonNeutral = null;
		target.buttonPositive = null;
	}
}
