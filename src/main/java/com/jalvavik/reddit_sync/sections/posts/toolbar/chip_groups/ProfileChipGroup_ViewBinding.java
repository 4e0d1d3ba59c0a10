/*
 * Wires the profile chip row's views to ProfileChipGroup after the superclass binds the shared
 * ones. Nine chips are required views, cast to ContentChip and stored in the target's fields. The
 * trophies chip is required too, but it only gets a listener. Clicks reach the target's handlers
 * through debounced listeners, and the tag and paint chips also get plain long-click listeners
 * that return the target's result.
 */
package com.jalvavik.reddit_sync.sections.posts.toolbar.chip_groups;

import android.view.View;

import com.jalvavik.reddit_sync.R;
import com.jalvavik.reddit_sync.ui.views.responsive.chips.ContentChip;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class ProfileChipGroup_ViewBinding extends AbstractChipGroup_ViewBinding {
  /**
   * The profile chip group whose fields and handlers this constructor fills in.
   */
  private ProfileChipGroup target;

  private View viewSection;

  private View viewAbout;

  private View viewPaint;

  private View viewTag;

  private View viewFollow;

  private View viewFriend;

  private View viewBlock;

  private View viewMessage;

  private View viewShare;

  private View viewTrophies;

  public ProfileChipGroup_ViewBinding(ProfileChipGroup target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // Each required lookup throws with its description when the ID is absent, so a gap in the
    // layout shows up at bind time.
    view = Utils.findRequiredView(source, R.id.chip_section, "field 'chipSection' and method 'onSectionClicked'");
    target.chipSection = Utils.castView(view, R.id.chip_section, "field 'chipSection'", ContentChip.class);
    viewSection = view;
    // A debounced listener: a second click that arrives before the first is handled is dropped.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSectionClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.chip_about, "field 'chipAbout' and method 'onAboutClicked'");
    target.chipAbout = Utils.castView(view, R.id.chip_about, "field 'chipAbout'", ContentChip.class);
    viewAbout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAboutClicked();
      }
    });
    // The description names both methods, so an error for a missing chip_tag lists every binding
    // that depends on it.
    view = Utils.findRequiredView(source, R.id.chip_tag, "field 'chipTag', method 'onTagClicked', and method 'onTagLongClicked'");
    target.chipTag = Utils.castView(view, R.id.chip_tag, "field 'chipTag'", ContentChip.class);
    viewTag = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTagClicked();
      }
    });
    // Long clicks are not debounced. The handler returns true, which marks the press consumed, so
    // Android skips the click that would otherwise follow.
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View p0) {
        return target.onTagLongClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.chip_paint, "field 'chipPaint', method 'onPaintClicked', and method 'onPaintLongClicked'");
    target.chipPaint = Utils.castView(view, R.id.chip_paint, "field 'chipPaint'", ContentChip.class);
    viewPaint = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPaintClicked();
      }
    });
    // Same pairing as the tag chip: a debounced click plus an undebounced long click that returns
    // the handler's result.
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View p0) {
        return target.onPaintLongClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.chip_follow, "field 'chipFollow' and method 'onFollowClicked'");
    target.chipFollow = Utils.castView(view, R.id.chip_follow, "field 'chipFollow'", ContentChip.class);
    viewFollow = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFollowClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.chip_friend, "field 'chipFriend' and method 'onFriendClicked'");
    target.chipFriend = Utils.castView(view, R.id.chip_friend, "field 'chipFriend'", ContentChip.class);
    viewFriend = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFriendClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.chip_block, "field 'chipBlock' and method 'onBlockClicked'");
    target.chipBlock = Utils.castView(view, R.id.chip_block, "field 'chipBlock'", ContentChip.class);
    viewBlock = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBlockClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.chip_message, "field 'chipMessage' and method 'onMessageClicked'");
    target.chipMessage = Utils.castView(view, R.id.chip_message, "field 'chipMessage'", ContentChip.class);
    viewMessage = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMessageClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.chip_share, "field 'chipShare' and method 'onShareClicked'");
    target.chipShare = Utils.castView(view, R.id.chip_share, "field 'chipShare'", ContentChip.class);
    viewShare = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onShareClicked();
      }
    });
    // Looked up only to attach the listener. It is still required, so a layout without
    // chip_tophies fails here.
    view = Utils.findRequiredView(source, R.id.chip_tophies, "method 'onTrophyClicked'");
    viewTrophies = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTrophyClicked();
      }
    });
  }
}
