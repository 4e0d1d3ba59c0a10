/*
 * Binds the holder's action buttons view from its layout and clears the reference again on unbind.
 */
package com.jalvavik.reddit_sync.ui.sections.concat;

import android.view.View;

import butterknife.Unbinder;

import com.jalvavik.reddit_sync.R;
import com.jalvavik.reddit_sync.ui.views.monet.buttons.MonetActionButtons;

import butterknife.internal.Utils;

public class SearchOptionsSection$SearchOptionsHolder_ViewBinding implements Unbinder {
  private SearchOptionsSection.SearchOptionsHolder target;

  public SearchOptionsSection$SearchOptionsHolder_ViewBinding(
      SearchOptionsSection.SearchOptionsHolder target, View source) {
    this.target = target;

    // findRequiredViewAsType fails if the id is missing or the view is not a MonetActionButtons.
    target.mMonetActionButtons = Utils.findRequiredViewAsType(source, R.id.monet_action_buttons, "field 'mMonetActionButtons'", MonetActionButtons.class);
  }

  @Override
  public void unbind() {
    SearchOptionsSection.SearchOptionsHolder target = this.target;
    // unbind can run only once; a second call throws because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mMonetActionButtons = null;
  }
}
