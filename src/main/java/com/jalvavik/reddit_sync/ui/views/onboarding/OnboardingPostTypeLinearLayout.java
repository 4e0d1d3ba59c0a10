/*
 * Shows a scaled-down preview of one example post drawn in the current post list mode.
 * rebuildPreview discards the old preview, then picks a post holder and padding from
 * UiModeSingleton's mode. It binds an example album post to that holder, applies holder-specific
 * styling and scales the layout to 70%. The constructor builds nothing: the preview appears only
 * once rebuildPreview is called, either directly or through a theme change.
 */
package com.jalvavik.reddit_sync.ui.views.onboarding;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import app.viewholder.PostHolderFactory;

import com.jalvavik.reddit_sync.singleton.UiModeSingleton;
import com.jalvavik.reddit_sync.ui.viewholders.posts.card.CardImageHolder;
import com.jalvavik.reddit_sync.ui.viewholders.posts.compact.CompactHolder;
import com.jalvavik.reddit_sync.ui.viewholders.posts.simple.SimpleHolder;
import com.jalvavik.reddit_sync.ui.viewholders.posts.small_cards.SmallCardHolder;

import app.util.DensityUtils;
import app.util.ViewPadding;

import themeListeners.ThemeAware;

import app.viewholder.BasePostHolder;

import app.post.Post;

public class OnboardingPostTypeLinearLayout extends LinearLayout implements ThemeAware {

	public void rebuildPreview() {
		// Removing first keeps repeated rebuilds from stacking previews.
		removeAllViews();

		// With a bound of 1 the body runs once, so each call builds a single preview.
		for (int i = 0; i < 1; i++) {
			// Create a fake post
			Post post = Post.createExampleAlbum();

			// Base padding of 2 on all sides: mode 5 keeps it, and the other branches overwrite
			// some or all sides.
			ViewPadding.setPaddingAll(this, 2);

			BasePostHolder holder = null;
			// Mode values 0 through 5 each select their own holder type and padding.
			if (UiModeSingleton.getInstance().getMode() == 5) {
				holder = SimpleHolder.create(getContext(), this, null);
			} else if (UiModeSingleton.getInstance().getMode() == 4) {
				// Mode 4 converts the post type with toBaseMode, while the other factory calls use
				// toCompactMode.
				holder = (BasePostHolder) PostHolderFactory.createCardHolder(getContext(), null, null, PostHolderFactory.toBaseMode(post.getPostType()), 4);
				ViewPadding.setPaddingAll(this, 16);
			} else if (UiModeSingleton.getInstance().getMode() == 3) {
				holder = (BasePostHolder) PostHolderFactory.createSmallCardHolder(getContext(), null, null, PostHolderFactory.toCompactMode(post.getPostType()));
				ViewPadding.setPaddingAll(this, 16);
			} else if (UiModeSingleton.getInstance().getMode() == 2) {
				holder = (BasePostHolder) PostHolderFactory.createCompactHolder(getContext(), null, null, PostHolderFactory.toCompactMode(post.getPostType()), 2);
				ViewPadding.setPaddingAll(this, 16);
			} else if (UiModeSingleton.getInstance().getMode() == 1) {
				holder = (BasePostHolder) PostHolderFactory.createCompactHolder(getContext(), null, null, PostHolderFactory.toCompactMode(post.getPostType()), 1);
				// Modes 1 and 0 change only top and bottom, so left and right stay at 2 from
				// above, while modes 4, 3 and 2 set 16 on every side.
				ViewPadding.setPaddingTop(this, 16);
				ViewPadding.setPaddingBottom(this, 16);
			} else if (UiModeSingleton.getInstance().getMode() == 0) {
				holder = (BasePostHolder) PostHolderFactory.createCompactHolder(getContext(), null, null, PostHolderFactory.toCompactMode(post.getPostType()), 0);
				ViewPadding.setPaddingTop(this, 16);
				ViewPadding.setPaddingBottom(this, 16);
			}

			// Add an elevation shadow for the preview
			holder.itemView.setElevation(DensityUtils.dpToPx(2));

			addView(holder.itemView);
			// The example post is bound as if at position 0, after the holder's view is added to
			// this layout.
			holder.bind(post, 0);
			holder.disable();
			// Types are tested in this order and only the first match gets its extra styling; a
			// holder of none of these types gets none.
			if (holder instanceof SimpleHolder) {
				((SimpleHolder) holder).setupViews();
			} else if (holder instanceof CardImageHolder) {
				((CardImageHolder) holder).styleImagePreview();
			} else if (holder instanceof CompactHolder) {
				((CompactHolder) holder).resetThumbnailTint();
			} else if (holder instanceof SmallCardHolder) {
				((SmallCardHolder) holder).tintThumbnail();
			}

			// Scale these down
			setScaleX(0.7f);
			// Scaling is about the view's pivot, by default its center, so padding of 16 shows as
			// about 11.2 on screen.
			setScaleY(0.7f);
		}
	}

	public OnboardingPostTypeLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void onThemeChanged() {
		// Rebuilding from scratch picks up the new theme colors and any mode change since the last
		// build.
		rebuildPreview();
	}
}
