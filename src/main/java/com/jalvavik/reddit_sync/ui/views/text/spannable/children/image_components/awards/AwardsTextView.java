/*
 * Shows a post's awards as a pill of award images followed by a count such as "5 awards". Tapping
 * the pill opens a bottom sheet listing the awards, chosen by post type. bindPost hides the pill
 * when the modern-awards setting is off, the post is null, or there are no awards to show.
 */
package com.jalvavik.reddit_sync.ui.views.text.spannable.children.image_components.awards;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.jalvavik.reddit_sync.singleton.SettingsSingleton;
import com.jalvavik.reddit_sync.ui.activities.BaseActivity;

import app.ui.common.Toasts;

import app.text.SpannedTextBuilder;

import org.apache.commons.lang3.StringUtils;

import widgets.PillTextView;

import app.dialogs.CommentAwardsDialog;
import app.dialogs.PostAwardsDialog;

import app.post.Post;

import app.span.EfficientImageSpan;

import bottomsheet.BottomSheetLauncher;

public class AwardsTextView extends PillTextView {
    /**
     * Kept even when the pill is hidden; a click does nothing while it is null.
     */
    Post post;

    public AwardsTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onPillClick(View v) {
        if (post != null) {
            // A fragment manager is needed for the sheet, so any other context only shows an error
            // toast.
            if (getContext() instanceof BaseActivity) {
                // Type 11 opens CommentAwardsDialog; every other type opens PostAwardsDialog.
                if (post.getPostType() == 11) {
                    BottomSheetLauncher.showWithPostId(CommentAwardsDialog.class, ((BaseActivity) getContext()).getSupportFragmentManager(), post.getId());
                } else {
                    BottomSheetLauncher.showWithPostId(PostAwardsDialog.class, ((BaseActivity) getContext()).getSupportFragmentManager(), post.getId());
                }
            } else {
                Toasts.showToastText(getContext(), "Error displaying awards");
            }
        }
    }

    public void bindPostCompact(Post post) {
        bindPost(post, false);
    }

    public void bindPost(Post post, boolean showDescription) {
        this.post = post;

        if (!SettingsSingleton.getCurrentSettings().awardsModern || post == null) {
            setVisibility(GONE);
            return;
        } else {
            setVisibility(VISIBLE);
        }

        if (post.hasAwards() && StringUtils.isNotEmpty(post.getPostAwardString())) {
            // Builder
            SpannedTextBuilder spanBuilder = getSpanBuilder();

            // Bind the images
            String[] awards = StringUtils.split(post.getPostAwardString(), ",");
            // The compact form caps the images at three, e.g. five awards show three images, while
            // showDescription shows all of them.
            int count = showDescription ? awards.length : Math.min(awards.length, 3);

            for (int i = 0; i < count; i++) {
                spanBuilder.appendSpans("award", new EfficientImageSpan(awards[i], getAscent()));
            }

            // Show extras
            spanBuilder.appendText("  ");

            // Count
            spanBuilder.appendText(Integer.toString(post.getAwardCount()));
            spanBuilder.appendText(" award");
            if (post.getAwardCount() > 1) {
                spanBuilder.appendText("s");
            }

            applySpans();
        } else {
            setVisibility(GONE);
        }
    }
}
