/*
 * Generated binding that fills the child view fields of TwitterEmbedded from the inflated layout
 * and clears them on unbind. Each lookup is required and typed, so a missing id or a view of the
 * wrong class throws at bind time, with a message that names the field.
 */
package com.jalvavik.reddit_sync.ui.views.posts.simple;

import android.view.View;

import butterknife.Unbinder;

import com.jalvavik.reddit_sync.R;
import com.jalvavik.reddit_sync.ui.views.text.spannable.children.HtmlTextView;

import butterknife.internal.Utils;

public class TwitterEmbedded_ViewBinding implements Unbinder {
  private TwitterEmbedded target;

  public TwitterEmbedded_ViewBinding(TwitterEmbedded target, View source) {
    this.target = target;

    target.mThumbnail = Utils.findRequiredViewAsType(source, R.id.twitter_thumbnail, "field 'mThumbnail'", PostThumbnailView.class);
    target.mTwitterHtmlView = Utils.findRequiredViewAsType(source, R.id.twitter_html, "field 'mTwitterHtmlView'", HtmlTextView.class);
    target.mDescription = Utils.findRequiredViewAsType(source, R.id.twitter_description, "field 'mDescription'", TwitterDescription.class);
  }

  @Override
  public void unbind() {
    TwitterEmbedded target = this.target;
    // A second unbind throws, because the first one sets the target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mThumbnail = null;
    target.mTwitterHtmlView = null;
    target.mDescription = null;
  }
}
