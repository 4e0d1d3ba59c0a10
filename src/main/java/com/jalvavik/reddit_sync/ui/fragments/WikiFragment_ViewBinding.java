/*
 * Attaches the three views WikiFragment uses for content, progress and errors, looking each one up
 * by id and failing if it is missing or of the wrong type; unbind nulls them and throws
 * IllegalStateException if called twice.
 */
package com.jalvavik.reddit_sync.ui.fragments;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import com.jalvavik.reddit_sync.R;
import com.jalvavik.reddit_sync.ui.views.TableView;

public class WikiFragment_ViewBinding implements Unbinder {
  private WikiFragment target;

  @UiThread
  public WikiFragment_ViewBinding(WikiFragment target, View source) {
    this.target = target;

    target.mContent = Utils.findRequiredViewAsType(source, R.id.fragment_wiki_content, "field 'mContent'", TableView.class);
    target.mProgress = Utils.findRequiredViewAsType(source, R.id.fragment_wiki_progress, "field 'mProgress'", ProgressBar.class);
    target.mErrorTextView = Utils.findRequiredViewAsType(source, R.id.fragment_wiki_error, "field 'mErrorTextView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WikiFragment target = this.target;
    // Checking and clearing this.target first makes a repeated unbind fail instead of silently
    // succeeding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mContent = null;
    target.mProgress = null;
    target.mErrorTextView = null;
  }
}
