/*
 * Extends the base binding for ModChipGroup. It requires chip_section, keeps it in chipSection and
 * sends its debounced clicks to onSectionClicked.
 */
package com.jalvavik.reddit_sync.sections.posts.toolbar.chip_groups;

import android.view.View;

import com.jalvavik.reddit_sync.R;
import com.jalvavik.reddit_sync.ui.views.responsive.chips.ContentChip;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class ModChipGroup_ViewBinding extends AbstractChipGroup_ViewBinding {
  private ModChipGroup target;

  private View viewChipSection;

  public ModChipGroup_ViewBinding(final ModChipGroup target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // Binding throws if chip_section is missing or is not a ContentChip.
    view = Utils.findRequiredView(source, R.id.chip_section, "field 'chipSection' and method 'onSectionClicked'");
    target.chipSection = Utils.castView(view, R.id.chip_section, "field 'chipSection'", ContentChip.class);
    viewChipSection = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSectionClicked();
      }
    });
  }
}
