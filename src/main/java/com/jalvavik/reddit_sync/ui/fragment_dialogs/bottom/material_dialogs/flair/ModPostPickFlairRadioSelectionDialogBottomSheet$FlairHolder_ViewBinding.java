/*
 * Looks up the two child views of a flair row by id and stores them in the holder's fields when
 * constructed; unbind sets both fields back to null, so the holder stops referring to those views.
 */
package com.jalvavik.reddit_sync.ui.fragment_dialogs.bottom.material_dialogs.flair;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalvavik.reddit_sync.R;
import com.jalvavik.reddit_sync.ui.views.responsive.CustomMaterialRadioButton;
import com.jalvavik.reddit_sync.ui.views.text.spannable.children.image_components.flair.PostFlairTextView;

public class ModPostPickFlairRadioSelectionDialogBottomSheet$FlairHolder_ViewBinding implements Unbinder {
	private ModPostPickFlairRadioSelectionDialogBottomSheet.FlairHolder target;

	public ModPostPickFlairRadioSelectionDialogBottomSheet$FlairHolder_ViewBinding(
		ModPostPickFlairRadioSelectionDialogBottomSheet.FlairHolder target, View source) {
		this.target = target;

		// findRequiredViewAsType searches below source for the id, casts the view to the given
		// class, and throws if the id is missing or the type does not match, quoting the field
		// name in the message.
		target.mPostFlairTextView = Utils.findRequiredViewAsType(source,
			R.id.holder_post_flair,
			"field 'mPostFlairTextView'", PostFlairTextView.class);
		target.mPostFlairRadioButton = Utils.findRequiredViewAsType(source,
			R.id.holder_post_flair_radio, "field 'mPostFlairRadioButton'",
			CustomMaterialRadioButton.class);
	}

	@Override
	public void unbind() {
		ModPostPickFlairRadioSelectionDialogBottomSheet.FlairHolder target = this.target;
		// Clearing target before the fields means a second unbind on the same binding throws here
		// instead of running again.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.mPostFlairTextView = null;
		target.mPostFlairRadioButton = null;
	}
}
