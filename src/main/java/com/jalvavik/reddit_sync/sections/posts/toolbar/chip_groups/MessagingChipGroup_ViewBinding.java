/*
 * Extends the base binding for MessagingChipGroup. After the sort chip, it requires chip_section,
 * chip_message and chip_mark, keeps chip_section in chipSection, and sends the debounced clicks of
 * each chip to its handler.
 */
package com.jalvavik.reddit_sync.sections.posts.toolbar.chip_groups;

import android.view.View;

import com.jalvavik.reddit_sync.R;
import com.jalvavik.reddit_sync.ui.views.responsive.chips.ContentChip;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class MessagingChipGroup_ViewBinding extends AbstractChipGroup_ViewBinding {
  private MessagingChipGroup target;

  private View viewChipSection;

  private View viewChipMessage;

  private View viewChipMark;

  public MessagingChipGroup_ViewBinding(final MessagingChipGroup target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // chip_section is both a field and a click target, so the same found view is cast, stored and
    // given the listener.
    view = Utils.findRequiredView(source, R.id.chip_section, "field 'chipSection' and method 'onSectionClicked'");
    target.chipSection = Utils.castView(view, R.id.chip_section, "field 'chipSection'", ContentChip.class);
    viewChipSection = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSectionClicked();
      }
    });
    // Unlike chip_section, these two chips are only click targets and are not kept in fields of
    // the group.
    view = Utils.findRequiredView(source, R.id.chip_message, "method 'onMessageClicked'");
    viewChipMessage = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onMessageClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.chip_mark, "method 'onMarkAllClicked'");
    viewChipMark = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onMarkAllClicked();
      }
    });
  }
}
