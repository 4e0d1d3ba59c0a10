/*
 * Assigns PreferencesRootFragment's mWrapper from the inflated view at construction and clears it
 * on unbind; a second unbind throws.
 */
package com.jalvavik.reddit_sync.ui.fragments.preferences;

import androidx.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;

import com.jalvavik.reddit_sync.R;

public class PreferencesRootFragment_ViewBinding implements Unbinder {
  private PreferencesRootFragment target;

  @UiThread
  public PreferencesRootFragment_ViewBinding(PreferencesRootFragment target, View source) {
    this.target = target;

    target.mWrapper = b.b_2.b(source, R.id.preferences_root_wrapper, "field 'mWrapper'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    PreferencesRootFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before the field is nulled, so any later unbind call reaches the
    // IllegalStateException above.
    this.target = null;

    target.mWrapper = null;
  }
}
