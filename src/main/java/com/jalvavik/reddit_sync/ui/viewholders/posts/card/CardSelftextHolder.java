/*
 * Shows a text post as a card, with either a short selftext preview or, when expanded, the full
 * body in a table view. The constructor sets the table view's inset and, if the long-press setting
 * is on, adds a dialog for picking and copying part of the raw selftext. create only accepts card
 * modes. applyCardPadding resets the table margins and pads both views, and bind picks the view to
 * fill from the expanded state.
 */
package com.jalvavik.reddit_sync.ui.viewholders.posts.card;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import butterknife.BindView;

import com.jalvavik.reddit_sync.R;
import com.jalvavik.reddit_sync.singleton.SettingsSingleton;
import com.jalvavik.reddit_sync.singleton.UiModeSingleton;
import com.jalvavik.reddit_sync.ui.views.posts.cards.CardSelftextPreviewTextView;
import com.jalvavik.reddit_sync.ui.views.text.spannable.children.HtmlTableView;

import app.comments.PostListView;
import app.content.ContentHelper;
import app.post.Post;
import app.ui.common.Toasts;
import app.util.DensityUtils;
import app.util.ViewPadding;

public class CardSelftextHolder extends AbstractCardPostHolder {

    @BindView(R.id.selftext)
    CardSelftextPreviewTextView selftext;

    @BindView(R.id.holder_card_tableview)
    HtmlTableView mTableView;

    /**
     * The constructor is public, so callers that skip create also skip its card-mode check.
     */
    public CardSelftextHolder(Context context, PostListView postListView, View itemView, int mode) {
        super(context, postListView, itemView, mode);

        // Add table view padding
        int wideR = DensityUtils.dpToPx(10);
        // Zero vertical padding means only the sides get the 10dp inset.
        int shortR = DensityUtils.dpToPx(0);
        mTableView.setPadding(wideR, shortR, wideR, shortR);

        // The setting is read once here, so changing it later does not affect holders that already
        // exist.
        if (SettingsSingleton.getCurrentSettings().postsLongPress) {
            mTableView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    // Text selection dialog
                    View dialogView = View.inflate(CardSelftextHolder.this.context, R.layout.dialog_copy, null);
                    // The dialog view is inflated without a parent, so it only gets one when the
                    // AlertDialog takes it.
                    final TextView textView = (TextView) dialogView.findViewById(R.id.select);

                    // Set the text view contents
                    textView.setText(getPost().getSelftextRaw());

                    new AlertDialog.Builder(CardSelftextHolder.this.context)
                            .setTitle("Select text...")
                            .setView(dialogView)
                            .setPositiveButton("Copy", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Grab the text
                                    int start = Math.min(textView.getSelectionStart(), textView.getSelectionEnd());
                                    int end = Math.max(textView.getSelectionStart(), textView.getSelectionEnd());
                                    // Equal ends mean no range is selected; with no selection at
                                    // all both ends are -1, which also lands in the else branch.
                                    if (start != end) {
                                        String text = textView.getText().toString().substring(start, end);

                                        // Add the text to the clipboard
                                        ContentHelper.copyToClipboard(CardSelftextHolder.this.context, text, false);

                                        // Alert the user of what has happened
                                        Toasts.showToastText(CardSelftextHolder.this.context, "Text copied: " + text);
                                    } else {
                                        Toasts.showToastText(CardSelftextHolder.this.context, "No text copied");
                                    }
                                }
                            }).create().show();

                    // Consuming the long press stops any other click handling on the table view.
                    return true;
                }
            });
        }
    }

    public static CardSelftextHolder create(Context context, ViewGroup parent, PostListView postListView, int mode) {
        if (!UiModeSingleton.isCardsMode(mode)) {
            // A non-card mode fails before any view is inflated.
            throw new RuntimeException("This ViewHolder is not compatible with the current UI mode!");
        }

        // Standard wrapper
        View view = LayoutInflater.from(context).inflate(R.layout.holder_card_selftext, parent, false);
        return new CardSelftextHolder(context, postListView, view, mode);
    }

    @Override
    protected void applyCardPadding() {
        super.applyCardPadding();

        // Set the table view margins
        ((LinearLayout.LayoutParams) mTableView.getLayoutParams()).leftMargin = DensityUtils.dpToPx(0);
        ((LinearLayout.LayoutParams) mTableView.getLayoutParams()).rightMargin = DensityUtils.dpToPx(0);
        // Changing LayoutParams fields does not by itself trigger a new layout, so one is
        // requested here.
        mTableView.requestLayout();

        // Set the padding
        ViewPadding.setPaddingHorizontal(selftext, 16, 16);
        ViewPadding.setPaddingHorizontal(mTableView, 16, 16);
    }

    @Override
    public void recycle() {
        super.recycle();

        selftext.setVisibility(View.GONE);
        mTableView.setVisibility(View.GONE);
    }

    @Override
    public void bind(Post post, int position) {
        super.bind(post, position);

        // Only one of the two views is filled per post; recycle has already hidden both.
        if (isSelftextExpanded()) {
            mTableView.bindPost(getPost());
        } else {
            // Load the selftext
            selftext.bindSelftextPreview(getPost());
        }
    }
}
