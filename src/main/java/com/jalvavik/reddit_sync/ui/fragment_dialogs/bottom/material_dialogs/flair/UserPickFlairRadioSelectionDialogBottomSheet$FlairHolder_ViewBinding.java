/*
 * Fills the FlairHolder's two view fields by finding each id inside the row's view and casting it
 * to the expected class, and nulls them again in unbind; a binding can be cleared only once.
 */
package com.jalvavik.reddit_sync.ui.fragment_dialogs.bottom.material_dialogs.flair;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalvavik.reddit_sync.R;
import com.jalvavik.reddit_sync.ui.views.responsive.CustomMaterialRadioButton;
import com.jalvavik.reddit_sync.ui.views.text.spannable.children.image_components.flair.PostFlairTextView;

public class UserPickFlairRadioSelectionDialogBottomSheet$FlairHolder_ViewBinding implements Unbinder {
  private UserPickFlairRadioSelectionDialogBottomSheet.FlairHolder target;

  public UserPickFlairRadioSelectionDialogBottomSheet$FlairHolder_ViewBinding(
      UserPickFlairRadioSelectionDialogBottomSheet.FlairHolder target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing from source or the view has another type,
    // and the quoted field name appears in that error message.
    target.mPostFlairTextView = Utils.findRequiredViewAsType(source, R.id.holder_post_flair, "field 'mPostFlairTextView'", PostFlairTextView.class);
    target.mPostFlairRadioButton = Utils.findRequiredViewAsType(source, R.id.holder_post_flair_radio, "field 'mPostFlairRadioButton'", CustomMaterialRadioButton.class);
  }

  @Override
  public void unbind() {
    UserPickFlairRadioSelectionDialogBottomSheet.FlairHolder target = this.target;
    // The target is read and nulled before the fields are cleared, so a second unbind call throws
    // here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mPostFlairTextView = null;
    target.mPostFlairRadioButton = null;
  }
}
