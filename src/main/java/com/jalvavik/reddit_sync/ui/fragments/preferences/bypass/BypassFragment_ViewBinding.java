/*
 * Sets BypassFragment's mListView from the inflated view on construction and clears it in unbind;
 * ButterKnife.bind in the fragment creates this class.
 */
package com.jalvavik.reddit_sync.ui.fragments.preferences.bypass;

import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalvavik.reddit_sync.R;

public class BypassFragment_ViewBinding implements Unbinder {
  private BypassFragment target;

  public BypassFragment_ViewBinding(BypassFragment target, View source) {
    this.target = target;

    target.mListView = Utils.findRequiredViewAsType(source, R.id.fragment_bypass_list, "field 'mListView'", ListView.class);
  }

  @Override
  public void unbind() {
    BypassFragment target = this.target;
    // A second unbind throws instead of doing nothing, because target is cleared after the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mListView = null;
  }
}
