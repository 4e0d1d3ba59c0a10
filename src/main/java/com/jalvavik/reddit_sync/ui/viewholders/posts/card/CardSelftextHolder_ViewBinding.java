/*
 * Fills CardSelftextHolder's selftext and table view fields from the inflated layout after the
 * parent binding has run; both views are required, and no listeners are attached here.
 */
package com.jalvavik.reddit_sync.ui.viewholders.posts.card;

import android.view.View;

import com.jalvavik.reddit_sync.R;
import com.jalvavik.reddit_sync.ui.views.posts.cards.CardSelftextPreviewTextView;
import com.jalvavik.reddit_sync.ui.views.text.spannable.children.HtmlTableView;

import butterknife.internal.Utils;

public class CardSelftextHolder_ViewBinding extends AbstractCardPostHolder_ViewBinding {
  private CardSelftextHolder target;

  public CardSelftextHolder_ViewBinding(CardSelftextHolder target, View source) {
    super(target, source);

    this.target = target;

    target.selftext = Utils.findRequiredViewAsType(source, R.id.selftext, "field 'selftext'", CardSelftextPreviewTextView.class);
    target.mTableView = Utils.findRequiredViewAsType(source, R.id.holder_card_tableview, "field 'mTableView'", HtmlTableView.class);
  }
}
