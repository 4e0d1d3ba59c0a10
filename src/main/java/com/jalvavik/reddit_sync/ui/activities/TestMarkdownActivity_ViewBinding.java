/*
 * Connects the eight buttons of TestMarkdownActivity's layout to the matching handler methods on
 * that activity. The constructor finds each button by id, stores it, and attaches a debounced
 * listener that calls the handler. unbind() reverses this once and throws if called again.
 */
package com.jalvavik.reddit_sync.ui.activities;

import android.view.View;

import butterknife.Unbinder;

import com.jalvavik.reddit_sync.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class TestMarkdownActivity_ViewBinding implements Unbinder {
  /**
   * Non-null until unbind(). It works as the marker that the bindings are still live.
   */
  private TestMarkdownActivity target;

  private View spoilerButton;

  private View awardsButton;

  private View userFlairButton;

  private View inlineGifNoSizeButton;

  private View inlineGifsButton;

  private View selftextGifButton;

  private View animatedEmoteButton;

  private View emoteButton;

  /**
   * The bindings are button_spoiler to onSpoilerClicked, button_awards to onLotsOfAwardsClicked,
   * button_user_flair to onUserImageFlairClicked, button_inline_gif_no_size to
   * onInlineGifNoSizeClicked, button_inline_gifs to onInlineGifClicked, button_selftext_gif to
   * onSelftextGifClicked, button_emote_animated to onAnimatedEmoteClicked and button_emote to
   * onEmoteClicked. A missing id fails in findRequiredView with the method named in its
   * description.
   */
  public TestMarkdownActivity_ViewBinding(final TestMarkdownActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.button_spoiler, "method 'onSpoilerClicked'");
    spoilerButton = view;
    // The debounced listener turns a fast double tap into a single handler call. It calls through
    // the captured constructor parameter.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSpoilerClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.button_awards, "method 'onLotsOfAwardsClicked'");
    awardsButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onLotsOfAwardsClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.button_user_flair, "method 'onUserImageFlairClicked'");
    userFlairButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onUserImageFlairClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.button_inline_gif_no_size, "method 'onInlineGifNoSizeClicked'");
    inlineGifNoSizeButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onInlineGifNoSizeClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.button_inline_gifs, "method 'onInlineGifClicked'");
    inlineGifsButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onInlineGifClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.button_selftext_gif, "method 'onSelftextGifClicked'");
    selftextGifButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSelftextGifClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.button_emote_animated, "method 'onAnimatedEmoteClicked'");
    animatedEmoteButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onAnimatedEmoteClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.button_emote, "method 'onEmoteClicked'");
    emoteButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onEmoteClicked();
      }
    });
  }

  @Override
  public void unbind() {
    // Nulling target first makes any later call fail here instead of touching views that are
    // already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    // Each listener references the activity, so removing them stops the views from keeping it
    // alive.
    spoilerButton.setOnClickListener(null);
    spoilerButton = null;
    awardsButton.setOnClickListener(null);
    awardsButton = null;
    userFlairButton.setOnClickListener(null);
    userFlairButton = null;
    inlineGifNoSizeButton.setOnClickListener(null);
    inlineGifNoSizeButton = null;
    inlineGifsButton.setOnClickListener(null);
    inlineGifsButton = null;
    selftextGifButton.setOnClickListener(null);
    selftextGifButton = null;
    animatedEmoteButton.setOnClickListener(null);
    animatedEmoteButton = null;
    emoteButton.setOnClickListener(null);
    emoteButton = null;
  }
}
