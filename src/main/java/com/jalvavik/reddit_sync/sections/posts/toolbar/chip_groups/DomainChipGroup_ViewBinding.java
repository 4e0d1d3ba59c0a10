/*
 * Adds a required lookup of chip_domain_options to the base binding and sends its debounced clicks
 * to onDomainOptionsClicked; a layout missing that chip fails at bind time.
 */
package com.jalvavik.reddit_sync.sections.posts.toolbar.chip_groups;

import android.view.View;

import com.jalvavik.reddit_sync.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class DomainChipGroup_ViewBinding extends AbstractChipGroup_ViewBinding {
  private DomainChipGroup target;

  private View viewChipDomainOptions;

  public DomainChipGroup_ViewBinding(final DomainChipGroup target, View source) {
    // The base binding first wires the optional sort chip.
    super(target, source);

    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.chip_domain_options, "method 'onDomainOptionsClicked'");
    viewChipDomainOptions = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onDomainOptionsClicked();
      }
    });
  }
}
