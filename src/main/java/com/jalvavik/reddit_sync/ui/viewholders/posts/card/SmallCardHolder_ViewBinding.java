/*
 * Extends the abstract card holder's binding with SmallCardHolder's thumbnail view and text
 * wrapper. The superclass constructor binds the shared card fields first. This constructor then
 * routes taps on the thumbnail to onPreviewClicked and long presses to onImageLongClicked. unbind
 * clears these fields and listeners before handing off to the superclass unbind.
 */
package com.jalvavik.reddit_sync.ui.viewholders.posts.card;

import androidx.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jalvavik.reddit_sync.R;
import com.jalvavik.reddit_sync.ui.views.CustomImageView;

public class SmallCardHolder_ViewBinding extends AbstractCardPostHolder_ViewBinding {
    /**
     * Kept separately from the superclass's target and nulled here, so a repeated unbind is
     * detected at this level.
     */
    private SmallCardHolder target;

    private View thumbnailView;

    @UiThread
    public SmallCardHolder_ViewBinding(final SmallCardHolder target, View source) {
        super(target, source);

        this.target = target;

        View view;
        // One lookup serves the field and both handlers.
        view = Utils.findRequiredView(source, R.id.holder_card_link_thumbnail, "field 'mLinkThumbnail', method 'onPreviewClicked', and method 'onImageLongClicked'");
        target.mLinkThumbnail = Utils.castView(view, R.id.holder_card_link_thumbnail, "field 'mLinkThumbnail'", CustomImageView.class);
        thumbnailView = view;
        thumbnailView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onPreviewClicked();
            }
        });
        thumbnailView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // The long-click result is passed through unchanged, so a true from
                // onImageLongClicked consumes the press.
                return target.onImageLongClicked();
            }
        });
        target.mTextWrapper = Utils.findRequiredViewAsType(source, R.id.holder_small_card_text_wrapper, "field 'mTextWrapper'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        SmallCardHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mLinkThumbnail = null;
        target.mTextWrapper = null;

        thumbnailView.setOnClickListener(null);
        thumbnailView.setOnLongClickListener(null);
        thumbnailView = null;

        // Called last, so the shared card bindings are cleared after this class's own.
        super.unbind();
    }
}
