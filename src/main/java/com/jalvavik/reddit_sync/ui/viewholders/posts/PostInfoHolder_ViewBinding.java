/*
 * Looks up fifteen views in a post-info row by resource id and stores each one in the matching
 * field of a PostInfoHolder, then clears those same fields on unbind. The constructor must run on
 * the UI thread against the inflated row before the holder reads any of these fields. unbind gives
 * up the references so the holder no longer points at the views. Only field references are set
 * here and no listeners are attached, so unbind has nothing else to detach.
 */
package com.jalvavik.reddit_sync.ui.viewholders.posts;

import androidx.annotation.UiThread;
import android.support.v7.widget.AppCompatButton;
import androidx.cardview.widget.CardView;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.internal.Utils;

import butterknife.Unbinder;

import com.jalvavik.reddit_sync.R;
import com.jalvavik.reddit_sync.ui.views.CustomImageView;
import com.jalvavik.reddit_sync.ui.views.responsive.CustomCardView;
import com.jalvavik.reddit_sync.ui.views.responsive.CustomDividerView;
import com.jalvavik.reddit_sync.ui.views.responsive.CustomTextView;

public class PostInfoHolder_ViewBinding implements Unbinder {
    /**
     * The holder being filled. unbind sets it to null, and that null is how a second unbind call
     * is detected.
     */
    private PostInfoHolder target;

    @UiThread
    public PostInfoHolder_ViewBinding(PostInfoHolder target, View source) {
        this.target = target;

        // Each lookup fails at once, with the quoted field name in the message, when its id is
        // missing from the source view or the view is of another class. A layout mismatch
        // therefore shows up at bind time rather than as a later null dereference.
        target.mBase = Utils.findRequiredViewAsType(source, R.id.holder_post_info_base, "field 'mBase'", LinearLayout.class);
        target.mFriendButton = Utils.findRequiredViewAsType(source, R.id.friend_button, "field 'mFriendButton'", AppCompatButton.class);
        target.mUserCardView = Utils.findRequiredViewAsType(source, R.id.holder_post_user_root, "field 'mUserCardView'", CustomCardView.class);
        target.mUserCardAgeView = Utils.findRequiredViewAsType(source, R.id.holder_post_age_card, "field 'mUserCardAgeView'", CustomCardView.class);
        target.mLinkKarma = Utils.findRequiredViewAsType(source, R.id.link_karma, "field 'mLinkKarma'", CustomTextView.class);
        target.mCommentKarma = Utils.findRequiredViewAsType(source, R.id.comment_karma, "field 'mCommentKarma'", CustomTextView.class);
        target.mProfileAge = Utils.findRequiredViewAsType(source, R.id.comment_age, "field 'mProfileAge'", CustomTextView.class);
        target.mSubCardView = Utils.findRequiredViewAsType(source, R.id.holder_post_info_root, "field 'mSubCardView'", CustomCardView.class);
        target.mBannerImage = Utils.findRequiredViewAsType(source, R.id.holder_post_info_banner_image, "field 'mBannerImage'", CustomImageView.class);
        target.mIconWrapper = Utils.findRequiredViewAsType(source, R.id.holder_post_info_icon_wrapper, "field 'mIconWrapper'", CardView.class);
        target.mIcon = Utils.findRequiredViewAsType(source, R.id.holder_post_info_icon, "field 'mIcon'", CustomImageView.class);
        target.mTitle = Utils.findRequiredViewAsType(source, R.id.holder_post_info_title, "field 'mTitle'", CustomTextView.class);
        target.mTrophyCardView = Utils.findRequiredViewAsType(source, R.id.holder_trophies_root, "field 'mTrophyCardView'", CustomCardView.class);
        target.mTrophyWrapper = Utils.findRequiredViewAsType(source, R.id.trophy_inner_wrapper, "field 'mTrophyWrapper'", LinearLayout.class);
        target.mDivider = Utils.findRequiredViewAsType(source, R.id.holder_post_info_divider, "field 'mDivider'", CustomDividerView.class);
    }

    @Override
    public void unbind() {
        PostInfoHolder target = this.target;
        // The first unbind nulls target, so a repeated call throws here instead of clearing the
        // fields a second time.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Every field set in the constructor is cleared here, one for one. A new bound field has
        // to be added in both places.
        target.mBase = null;
        target.mFriendButton = null;
        target.mUserCardView = null;
        target.mUserCardAgeView = null;
        target.mLinkKarma = null;
        target.mCommentKarma = null;
        target.mProfileAge = null;
        target.mSubCardView = null;
        target.mBannerImage = null;
        target.mIconWrapper = null;
        target.mIcon = null;
        target.mTitle = null;
        target.mTrophyCardView = null;
        target.mTrophyWrapper = null;
        target.mDivider = null;
    }
}
