/*
 * Wires TTSView's five buttons to its fields and click handlers in ButterKnife style. For each
 * button, the constructor looks the view up by id and fails with a message naming the field and
 * method if the view is missing or has the wrong type. It then stores the view on the target and
 * attaches a debouncing listener that calls the matching handler. References to the views are kept
 * so unbind can detach the listeners and null the target's fields.
 */
package com.jalvavik.reddit_sync.ui.views;

import android.view.View;
import android.widget.ImageButton;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import butterknife.Unbinder;

import com.jalvavik.reddit_sync.R;

public class TTSView_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind; a null value marks the binding as released.
   */
  private TTSView target;

  /**
   * Held, like the four views below, only so unbind can remove the click listener.
   */
  private View stopView;

  private View previousView;

  private View playView;

  private View nextView;

  private View moreView;

  public TTSView_ViewBinding(final TTSView target, View source) {
    this.target = target;

    View view;
    // The description string goes into the exception message if the id is absent from source.
    view = Utils.findRequiredView(source, R.id.tts_stop, "field 'buttonStop' and method 'onStopButtonClicked'");
    target.buttonStop = Utils.castView(view, R.id.tts_stop, "field 'buttonStop'", ImageButton.class);
    stopView = view;
    // Clicks pass through DebouncingOnClickListener, which drops rapid repeat clicks, so double taps
    // don't skip two posts.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onStopButtonClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.tts_previous, "field 'buttonPrevious' and method 'onPreviousButtonClicked'");
    target.buttonPrevious = Utils.castView(view, R.id.tts_previous, "field 'buttonPrevious'", ImageButton.class);
    previousView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onPreviousButtonClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.tts_play, "field 'buttonPlay' and method 'onPlayButtonClicked'");
    target.buttonPlay = Utils.castView(view, R.id.tts_play, "field 'buttonPlay'", ImageButton.class);
    playView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onPlayButtonClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.tts_next, "field 'buttonNext' and method 'onNextButtonClicked'");
    target.buttonNext = Utils.castView(view, R.id.tts_next, "field 'buttonNext'", ImageButton.class);
    nextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onNextButtonClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.tts_more, "field 'buttonMore' and method 'onMoreButtonClicked'");
    target.buttonMore = Utils.castView(view, R.id.tts_more, "field 'buttonMore'", ImageButton.class);
    moreView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onMoreButtonClicked();
      }
    });
  }

  @Override
  public void unbind() {
    TTSView target = this.target;
    // A second unbind throws instead of running again on already cleared state.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields leaves the target without button references; its handlers that use
    // buttonPlay would then fail.
    target.buttonStop = null;
    target.buttonPrevious = null;
    target.buttonPlay = null;
    target.buttonNext = null;
    target.buttonMore = null;

    // Removing each listener drops its reference to the target, so the views no longer keep it
    // reachable.
    stopView.setOnClickListener(null);
    stopView = null;
    previousView.setOnClickListener(null);
    previousView = null;
    playView.setOnClickListener(null);
    playView = null;
    nextView.setOnClickListener(null);
    nextView = null;
    moreView.setOnClickListener(null);
    moreView = null;
  }
}
