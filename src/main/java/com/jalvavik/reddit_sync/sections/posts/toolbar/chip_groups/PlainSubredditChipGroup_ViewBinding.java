/*
 * Wires the plain subreddit chip row's views to PlainSubredditChipGroup. After the superclass
 * binds the shared views, each of the seven chips is looked up by ID as a required view and cast
 * to ContentChip. It is then stored in the matching target field and given a debounced click
 * listener that forwards to the target's handler. The looked-up View references are kept in
 * private fields alongside the target.
 */
package com.jalvavik.reddit_sync.sections.posts.toolbar.chip_groups;

import android.view.View;

import com.jalvavik.reddit_sync.R;
import com.jalvavik.reddit_sync.ui.views.responsive.chips.ContentChip;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class PlainSubredditChipGroup_ViewBinding extends AbstractChipGroup_ViewBinding {
  /**
   * The chip group whose fields and click handlers this constructor fills in.
   */
  private PlainSubredditChipGroup target;

  private View viewAbout;

  private View viewMore;

  private View viewFlair;

  private View viewJoin;

  private View viewFav;

  private View viewWatch;

  private View viewWiki;

  public PlainSubredditChipGroup_ViewBinding(PlainSubredditChipGroup target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // findRequiredView throws with this description when the layout lacks the ID. A layout missing
    // any of these chips therefore fails at bind time, not on click.
    view = Utils.findRequiredView(source, R.id.chip_wiki, "field 'chipWiki' and method 'onWiki'");
    // castView checks the type, so a view with this ID that is not a ContentChip also fails here.
    target.chipWiki = Utils.castView(view, R.id.chip_wiki, "field 'chipWiki'", ContentChip.class);
    viewWiki = view;
    // ButterKnife's debouncing listener drops a click that arrives before the previous one has
    // been handled. A fast double tap calls onWiki once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onWiki();
      }
    });
    view = Utils.findRequiredView(source, R.id.chip_about, "field 'chipAbout' and method 'onAbout'");
    target.chipAbout = Utils.castView(view, R.id.chip_about, "field 'chipAbout'", ContentChip.class);
    viewAbout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAbout();
      }
    });
    // The remaining chips repeat the same lookup, cast, store and listener steps, each forwarding
    // to its own handler.
    view = Utils.findRequiredView(source, R.id.chip_join, "field 'chipJoin' and method 'onJoin'");
    target.chipJoin = Utils.castView(view, R.id.chip_join, "field 'chipJoin'", ContentChip.class);
    viewJoin = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onJoin();
      }
    });
    view = Utils.findRequiredView(source, R.id.chip_flair, "field 'chipFlair' and method 'onFlair'");
    target.chipFlair = Utils.castView(view, R.id.chip_flair, "field 'chipFlair'", ContentChip.class);
    viewFlair = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFlair();
      }
    });
    view = Utils.findRequiredView(source, R.id.chip_fav, "field 'chipFav' and method 'onFav'");
    target.chipFav = Utils.castView(view, R.id.chip_fav, "field 'chipFav'", ContentChip.class);
    viewFav = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFav();
      }
    });
    view = Utils.findRequiredView(source, R.id.chip_watch, "field 'chipWatch' and method 'onWatch'");
    target.chipWatch = Utils.castView(view, R.id.chip_watch, "field 'chipWatch'", ContentChip.class);
    viewWatch = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onWatch();
      }
    });
    view = Utils.findRequiredView(source, R.id.chip_more, "field 'chipMore' and method 'onMoreClicked'");
    target.chipMore = Utils.castView(view, R.id.chip_more, "field 'chipMore'", ContentChip.class);
    viewMore = view;
    // onMoreClicked opens the subreddit options sheet, so debouncing here keeps a double tap from
    // stacking two sheets.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMoreClicked();
      }
    });
  }
}
