/*
 * Looks up the flair text view and radio button of a row by id when constructed and stores them in
 * the holder, and unbind sets both fields to null again.
 */
package com.jalvavik.reddit_sync.ui.fragment_dialogs.bottom.material_dialogs.flair;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalvavik.reddit_sync.R;
import com.jalvavik.reddit_sync.ui.views.responsive.CustomMaterialRadioButton;
import com.jalvavik.reddit_sync.ui.views.text.spannable.children.image_components.flair.PostFlairTextView;

public class PostPickFlairSelectionDialogBottomSheet$FlairHolder_ViewBinding implements
	Unbinder {
  private PostPickFlairSelectionDialogBottomSheet.FlairHolder target;

  public PostPickFlairSelectionDialogBottomSheet$FlairHolder_ViewBinding(
	  PostPickFlairSelectionDialogBottomSheet.FlairHolder target, View source) {
	this.target = target;

	// Both lookups are required; an absent id or a view of another type throws, quoting the field
	// name in the message.
	target.mPostFlairTextView = Utils.findRequiredViewAsType(source, R.id.holder_post_flair,
		"field 'mPostFlairTextView'", PostFlairTextView.class);
	target.mPostFlairRadioButton =
		Utils.findRequiredViewAsType(source, R.id.holder_post_flair_radio, "field 'mPostFlairRadioButton'",
			CustomMaterialRadioButton.class);
  }

  @Override
  public void unbind() {
	PostPickFlairSelectionDialogBottomSheet.FlairHolder target = this.target;
	// target is nulled before the fields, so calling unbind a second time throws here.
	if (target == null) throw new IllegalStateException("Bindings already cleared.");
	this.target = null;

	target.mPostFlairTextView = null;
	target.mPostFlairRadioButton = null;
  }
}
