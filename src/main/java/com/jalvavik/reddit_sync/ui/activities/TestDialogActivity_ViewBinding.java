/*
 * Connects the nine buttons of TestDialogActivity's layout to the matching handler methods on that
 * activity. The constructor finds each button by id, keeps a reference, and attaches a click
 * listener that calls the handler. unbind() detaches every listener and drops the references, so
 * it may run only once per binding.
 */
package com.jalvavik.reddit_sync.ui.activities;

import android.view.View;

import butterknife.Unbinder;

import com.jalvavik.reddit_sync.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class TestDialogActivity_ViewBinding implements Unbinder {
  /**
   * Stays non-null until unbind(). A null value marks the binding as already cleared.
   */
  private TestDialogActivity target;

  private View alertButton;

  private View secondAlertButton;

  private View asyncAlertButton;

  private View inputButton;

  private View selectionButton;

  private View asyncSelectionButton;

  private View radioSelectionButton;

  private View asyncRadioSelectionButton;

  private View progressButton;

  /**
   * findRequiredView fails with the given method description when an id is missing from the source
   * view. The bindings are button_alert to onAlertClicked, button_alert_second to
   * onSecondAlertClicked, button_alert_async to onAsyncAlertClicked, button_input to
   * onInputClicked, button_selection to onSelectionClicked, button_async_selection to
   * onAsyncSelectionClicked, button_radio_selection to onRadioSelectionClicked,
   * button_async_radio_selection to onAsyncRadioSelectionClicked and button_progress to
   * onProgressClicked.
   */
  public TestDialogActivity_ViewBinding(final TestDialogActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.button_alert, "method 'onAlertClicked'");
    alertButton = view;
    // DebouncingOnClickListener collapses rapid repeated taps into a single doClick. The listener
    // captures the constructor's target parameter, not the field.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onAlertClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.button_alert_second, "method 'onSecondAlertClicked'");
    secondAlertButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSecondAlertClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.button_alert_async, "method 'onAsyncAlertClicked'");
    asyncAlertButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onAsyncAlertClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.button_input, "method 'onInputClicked'");
    inputButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onInputClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.button_selection, "method 'onSelectionClicked'");
    selectionButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSelectionClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.button_async_selection, "method 'onAsyncSelectionClicked'");
    asyncSelectionButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onAsyncSelectionClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.button_radio_selection, "method 'onRadioSelectionClicked'");
    radioSelectionButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onRadioSelectionClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.button_async_radio_selection, "method 'onAsyncRadioSelectionClicked'");
    asyncRadioSelectionButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onAsyncRadioSelectionClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.button_progress, "method 'onProgressClicked'");
    progressButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onProgressClicked();
      }
    });
  }

  @Override
  public void unbind() {
    // A second call throws IllegalStateException, because target is nulled on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    // Clearing the listeners matters because each anonymous listener holds the activity. A view
    // that outlived the activity would otherwise keep it reachable.
    alertButton.setOnClickListener(null);
    alertButton = null;
    secondAlertButton.setOnClickListener(null);
    secondAlertButton = null;
    asyncAlertButton.setOnClickListener(null);
    asyncAlertButton = null;
    inputButton.setOnClickListener(null);
    inputButton = null;
    selectionButton.setOnClickListener(null);
    selectionButton = null;
    asyncSelectionButton.setOnClickListener(null);
    asyncSelectionButton = null;
    radioSelectionButton.setOnClickListener(null);
    radioSelectionButton = null;
    asyncRadioSelectionButton.setOnClickListener(null);
    asyncRadioSelectionButton = null;
    progressButton.setOnClickListener(null);
    progressButton = null;
  }
}
