/*
 * Renders a non-interactive preview of one post or comment layout as a settings row, picking the
 * layout from an integer view type read from XML attributes. The constructor reads that type once.
 * Each onBindViewHolder stores the row's wrapper FrameLayout and calls updatePreview.
 * updatePreview clears the wrapper, builds the matching view holder, binds example data to it and
 * adjusts the wrapper's padding and margins. updatePreview is public and can be called again
 * later, but it does nothing until a bind has stored the wrapper.
 */
package com.jalvavik.reddit_sync.ui.preferences.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Outline;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;

import com.jalvavik.reddit_sync.R;
import com.jalvavik.reddit_sync.singleton.SettingsSingleton;
import com.jalvavik.reddit_sync.ui.viewholders.comments.CommentHolder;
import com.jalvavik.reddit_sync.ui.viewholders.posts.card.CardImageHolder;
import com.jalvavik.reddit_sync.ui.viewholders.posts.compact.CompactHolder;
import com.jalvavik.reddit_sync.ui.viewholders.posts.simple.SimpleHolder;
import com.jalvavik.reddit_sync.ui.viewholders.posts.small_cards.SmallCardHolder;

import app.ui.common.MonetColors;

import app.content.StyleableIds;
import app.util.DensityUtils;
import app.util.ViewPadding;
import app.post.Post;

public class ViewTypePreviewPreference extends Preference {

    // Tag for this class
    public static String TAG = ViewTypePreviewPreference.class.getSimpleName();

    // View type
    int viewType;

    // Preview container
    FrameLayout previewWrapper;

    public ViewTypePreviewPreference(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Retrieve attributes
        TypedArray a = context.obtainStyledAttributes(attrs, StyleableIds.VIEW_TYPE_PREVIEW_PREFERENCE);
        // Index 0 is the first attribute of the StyleableIds array; the default of 5 selects the
        // SimpleHolder branch below.
        viewType = a.getInt(0, 5);
        // The TypedArray must be recycled once its values are read, and it must not be read after
        // that.
        a.recycle();

        setKey(TAG);
        setLayoutResource(R.layout.preference_view_type_preview);

    }

    public void updatePreview() {
        // The wrapper's layout params are cast to LinearLayout.LayoutParams, so the layout must
        // place it directly inside a LinearLayout. The 8dp top margin at the end is applied after
        // every branch, including an unknown type that adds nothing.
        if (previewWrapper != null) {
            // Remove old views
            previewWrapper.removeAllViews();

            // Add the new preview to the view
            if (viewType == 5) {
                // Post holders follow one sequence: create against the wrapper as parent, disable,
                // bind the example post at position 0, then add the holder's itemView.
                SimpleHolder holder = SimpleHolder.create(getContext(), previewWrapper, null);
                holder.disable();
                holder.bind(Post.createExamplePost(), 0);
                previewWrapper.addView(holder.itemView);
            } else if (viewType == 4) {
                CardImageHolder cardImageHolder = CardImageHolder.create(getContext(), previewWrapper, null, viewType);

                // Disable the holder
                cardImageHolder.disable();
                cardImageHolder.bind(Post.createExamplePost(), 0);

                // The setting is read at call time: full width gives the wrapper only 8 bottom
                // padding, otherwise it gets 16 on the left and right.
                if (SettingsSingleton.getCurrentSettings().cardFullWidth) {
                    ViewPadding.setPaddingEach(previewWrapper, 0, 0, 0, 8);
                } else {
                    ViewPadding.setPaddingHorizontal(previewWrapper, 16, 16);
                }

                previewWrapper.addView(cardImageHolder.itemView);
            } else if (viewType == 3) {
                SmallCardHolder smallCardHolder = SmallCardHolder.create(getContext(), previewWrapper, null, viewType);

                // Disable the holder
                smallCardHolder.disable();
                smallCardHolder.bind(Post.createExamplePost(), 0);
                ViewPadding.setPaddingHorizontal(previewWrapper, 16, 16);

                previewWrapper.addView(smallCardHolder.itemView);
            } else if (viewType == 0 || viewType == 1 || viewType == 2) {
                // Codes 0, 1 and 2 share CompactHolder, and viewType is passed through to it.
                CompactHolder holder = CompactHolder.createHolder(getContext(), previewWrapper, null, viewType);
                holder.disable();
                holder.bind(Post.createExamplePost(), 0);
                previewWrapper.addView(holder.itemView);
            } else if (viewType == 7) {
                CommentHolder commentHolder = CommentHolder.create(getContext(), previewWrapper, null);
                // The comment holder gets release instead of disable, and it is bound with an
                // example comment rather than a post.
                commentHolder.release();
                commentHolder.bind(Post.createExampleComment());
                previewWrapper.addView(commentHolder.itemView);

                ((LinearLayout.LayoutParams) previewWrapper.getLayoutParams()).leftMargin = DensityUtils.dpToPx(16);
                ((LinearLayout.LayoutParams) previewWrapper.getLayoutParams()).rightMargin = DensityUtils.dpToPx(16);
                // Rounds the preview corners with a 16dp radius computed from the view's current
                // size; setClipToOutline below is what clips the content to that shape.
                commentHolder.itemView.setOutlineProvider(new ViewOutlineProvider() {
                    @Override
                    public void getOutline(View view, Outline outline) {
                        outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), DensityUtils.dpToPx(16));
                    }
                });
                commentHolder.itemView.setClipToOutline(true);
            }


            ((LinearLayout.LayoutParams) previewWrapper.getLayoutParams()).topMargin = DensityUtils.dpToPx(8);
        }
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);

        // Re-applied on every bind, so the background follows the current toolbar color.
        holder.itemView.setBackgroundColor(MonetColors.toolbarColor());

        // Refreshes the wrapper reference from this row before rebuilding, so the preview lands in
        // the view that is actually shown.
        previewWrapper = (FrameLayout) holder.itemView.findViewById(R.id.preference_view_type_preview_wrapper);
        updatePreview();

        // Disable the view
        holder.itemView.setEnabled(false);
    }
}
