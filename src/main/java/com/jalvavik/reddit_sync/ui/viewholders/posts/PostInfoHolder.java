/*
 * Renders the header card of a profile page, for either a user or a subreddit, from a
 * ProfileModel. The constructor binds the views and adjusts padding, corner radius and elevation
 * from settings, column count and layout mode. bind stores the model and picks a path by its kind:
 * the user path fills karma, age, trophy rows and a friend button, and the subreddit path sets
 * banner, icon and title. Images come from the shared loader, from its cache when present and
 * otherwise asynchronously, with callbacks that skip destroyed contexts and stale keys; recycle
 * clears bitmaps shown for the stored model.
 */
package com.jalvavik.reddit_sync.ui.viewholders.posts;

import helpers.ContextUtils;
import helpers.DimensionUtils;
import helpers.ImageUtils;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.AppCompatButton;
import androidx.cardview.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import images.ImageCallback;
import images.ImageRequest;

import entities.Trophy;

import requests.FriendRequest;
import requests.UnfriendRequest;

import managers.AccentColors;
import managers.Accounts;
import managers.LayoutUtils;
import managers.Settings;

import butterknife.BindView;
import butterknife.ButterKnife;

import profiles.ProfileModel;

import app.ui.common.Toasts;

import common.ArrayUtil;
import app.util2.AppLog;


import com.jalvavik.reddit_sync.R;
import com.jalvavik.reddit_sync.RedditApplication;
import com.jalvavik.reddit_sync.ui.views.CustomImageView;
import com.jalvavik.reddit_sync.ui.views.responsive.CustomCardView;
import com.jalvavik.reddit_sync.ui.views.responsive.CustomDividerView;
import com.jalvavik.reddit_sync.ui.views.responsive.CustomTextView;
import com.jalvavik.reddit_sync.ui.viewholders.BaseHolder;

import app.net.RequestDispatcher;

import java.text.DecimalFormat;

import org.apache.commons.lang3.StringUtils;

public class PostInfoHolder extends BaseHolder {
    @BindView(R.id.holder_post_info_banner_image)
    CustomImageView mBannerImage;
    @BindView(R.id.holder_post_info_sub_card)
    CustomCardView mSubCardView;

    @BindView(R.id.holder_post_info_base)
    LinearLayout mBase;

    @BindView(R.id.holder_post_info_divider)
    CustomDividerView mDivider;

    @BindView(R.id.holder_post_info_trophies_view)
    CustomCardView mTrophyCardView;
    @BindView(R.id.holder_post_info_trophies_view_wrapper)
    LinearLayout mTrophyWrapper;
    @BindView(R.id.holder_post_info_trophies_view_card)
    CardView mIconWrapper;
    @BindView(R.id.holder_post_info_trophies_view_icon)
    CustomImageView mIcon;
    @BindView(R.id.holder_post_info_user_card)
    CustomCardView mUserCardView;
    @BindView(R.id.holder_post_info_user_card_link_karma)
    CustomTextView mLinkKarma;
    @BindView(R.id.holder_post_info_user_card_comment_karma)
    CustomTextView mCommentKarma;
    @BindView(R.id.holder_post_info_user_card_age)
    CustomCardView mUserCardAgeView;
    @BindView(R.id.holder_post_info_user_card_age_value)
    CustomTextView mProfileAge;

    @BindView(R.id.holder_post_info_sub_title)
    CustomTextView mTitle;
    @BindView(R.id.holder_post_info_friend)
    AppCompatButton mFriendButton;

    /**
     * Last model passed to bind; image callbacks, the friend button listener and recycle read it
     * later, so it must describe what is currently shown.
     */
    ProfileModel model;

    /**
     * Display mode given at creation; used for the column count both in the constructor and in
     * computeColumnWidth.
     */
    int displayMode;

    public static PostInfoHolder create(Context context, ViewGroup parent, int displayMode) {
        // Inflates against the parent without attaching, leaving attachment to the list.
        return new PostInfoHolder(context, LayoutInflater.from(context).inflate(R.layout.holder_post_info, parent, false), displayMode);
    }

    // total = total_columns_width + total_padding
    // total_padding = single_padding * (columns + 1)
    // total_columns_width = column_width * columns
    private int computeColumnWidth() {
        int screenWidth = ImageUtils.getScreenWidth();
        boolean landscape = context.getResources().getBoolean(R.bool.landscape);
        int columns = LayoutUtils.getColumnCount(context, this.displayMode, landscape);

        int padding = context.getResources().getDimensionPixelSize(R.dimen.posts_fragment_list_full_padding);

        int totalColumnsWidth = screenWidth - padding * (columns + 1);

        // Example: a 1080 px screen, 16 px padding and 3 columns give 1080 - 16 * 4 = 1016 px, and
        // 1016 / 3 = 338.67 rounds up to 339 px. Rounding up means the columns can add up to a
        // pixel or two more than the space left over.
        int columnWidth = (int) Math.ceil((float) totalColumnsWidth / columns);

        return columnWidth;
    }

    public PostInfoHolder(Context context, View itemView, int displayMode) {
        super(context, itemView);

        this.displayMode = displayMode;

        ButterKnife.bind(this, itemView);

        // With full-width cards on, a single column and display mode 0, 1 or 2, the side padding
        // drops to zero and the four outer cards get square corners; top and bottom padding keep
        // their layout values.
        if (Settings.getInstance().fullWidthCards) {
            boolean landscape = this.context.getResources().getBoolean(R.bool.landscape);
            int columns = LayoutUtils.getColumnCount(this.context, displayMode, landscape);

            if (columns == 1 && (displayMode == 2 || displayMode == 1 || displayMode == 0)) {
                mBase.setPadding(0, mBase.getPaddingTop(), 0, mBase.getPaddingBottom());
                mSubCardView.setRadius(0);
                mTrophyCardView.setRadius(0);
                mUserCardAgeView.setRadius(0);
                mUserCardView.setRadius(0);
            }
        }

        // The trophy icon wrapper gets 10 dp rounded corners, a fully transparent background and
        // no shadow in every mode.
        mIconWrapper.setRadius(DimensionUtils.dpToPx(10));
        mIconWrapper.setCardBackgroundColor(0x00000000);
        mIconWrapper.setCardElevation(0);

        // Flat, edge-to-edge cards for these layout modes
        if (LayoutUtils.getInstance(context).getLayoutMode() == 4 || LayoutUtils.getInstance(context).getLayoutMode() == 9) {
            // Runs after the full-width block, so in these modes the padding becomes zero on all
            // four sides, top and bottom included.
            mBase.setPadding(0, 0, 0, 0);

            mUserCardView.setCardElevation(0);
            mUserCardView.setRadius(0);

            mUserCardAgeView.setCardElevation(0);
            mUserCardAgeView.setRadius(0);

            mSubCardView.setCardElevation(0);
            mSubCardView.setRadius(0);

            // The divider is made visible only in these two modes; elsewhere it keeps the
            // visibility from the layout.
            mDivider.setVisibility(View.VISIBLE);
        }
    }

    public void bind(ProfileModel model) {
        // The parent's refresh runs before the model is replaced.
        super.refresh();

        this.model = model;

        // equalsIgnoreCase accepts any casing; a kind other than these two changes nothing, and
        // the views keep the visibility the previous bind left.
        if (model.kind.equalsIgnoreCase("t2")) {
            bindUser();
        } else if (model.kind.equalsIgnoreCase("t5")) {
            bindSubreddit();
        }
    }

    private void bindUser() {
        // Called first so the button reflects the new model; then the user cards are shown and the
        // subreddit card hidden.
        updateFriendButton();

        mUserCardView.setVisibility(View.VISIBLE);
        mUserCardAgeView.setVisibility(View.VISIBLE);
        mSubCardView.setVisibility(View.GONE);

        mProfileAge.setText(model.data.ageTitle + "\n" + model.data.ageValue);
        // A new DecimalFormat "#,###" groups thousands with the default locale's separator, so
        // 1234567 becomes "1,234,567" in an English locale.
        mLinkKarma.setText(new DecimalFormat("#,###").format(model.data.linkKarma));
        mCommentKarma.setText(new DecimalFormat("#,###").format(model.data.commentKarma));

        if (!ArrayUtil.isEmpty(model.trophies)) {
            // The wrapper is cleared first, so binding again does not add duplicate rows.
            mTrophyCardView.setVisibility(View.VISIBLE);
            mTrophyWrapper.removeAllViews();
            if (mTrophyWrapper.getChildCount() == 0) {
                mTrophyCardView.setVisibility(View.VISIBLE);

                for (Trophy trophy : model.trophies) {
                    // One row is inflated per trophy, filled with its name, and its icon is
                    // requested from the shared loader.
                    View view = View.inflate(context, R.layout.profile_header_trophies_element, null);
                    CustomTextView titleTextView = (CustomTextView) view.findViewById(R.id.trophy_name);
                    titleTextView.setText(trophy.name);

                    final ImageView trophyImage = (ImageView) view.findViewById(R.id.trophy_image);
                    RedditApplication.imageLoader.load(new ImageRequest("PostInfoHolder", trophy.iconUrl, true, 1000, 1000, true, new ImageCallback() {
                        @Override
                        public void onBitmapLoaded(String key, final Bitmap bitmap) {
                            // The callback can arrive after the screen is gone, so a destroyed
                            // context skips the update. The bitmap goes to the ImageView captured
                            // for this row, with no key check.
                            if (ContextUtils.isDestroyed(PostInfoHolder.this.context)) {
                                return;
                            }
                            trophyImage.setImageBitmap(bitmap);
                        }
                    }));
                    mTrophyWrapper.addView(view);
                }
            }
        } else {
            // When ArrayUtil reports no trophies, the trophy card is hidden.
            mTrophyCardView.setVisibility(View.GONE);
        }
    }

    private void bindSubreddit() {
        mUserCardView.setVisibility(View.GONE);
        mUserCardAgeView.setVisibility(View.GONE);
        mTrophyCardView.setVisibility(View.GONE);
        mSubCardView.setVisibility(View.VISIBLE);

        // keyColor must be a value Color.parseColor accepts, such as "#RRGGBB", or it throws
        // IllegalArgumentException. Without a key colour, the primary accent colour fills the
        // banner background.
        if (!StringUtils.isEmpty(model.data.keyColor)) {
            int color = Color.parseColor(model.data.keyColor);
            mBannerImage.setBackground(new ColorDrawable(color));
        } else {
            mBannerImage.setBackground(new ColorDrawable(AccentColors.getPrimaryColor(context)));
        }

        // Empty URLs and the literal text "null" in any casing both count as no banner.
        if (!StringUtils.isEmpty(model.data.bannerUrl) && !StringUtils.equalsIgnoreCase("null", model.data.bannerUrl)) {
            Bitmap bitmap = RedditApplication.imageLoader.getCachedBitmap(model.data.bannerUrl);
            // Setting the cached bitmap even when it is null clears an image left from an earlier
            // bind before the asynchronous load starts.
            mBannerImage.setImageBitmap(bitmap);
            if (bitmap == null) {
                // The request is sized to the computed column width and the full screen height.
                RedditApplication.imageLoader.load(new ImageRequest("PostInfoHolder", model.data.bannerUrl, true, computeColumnWidth(), ImageUtils.getScreenHeight(), false, new ImageCallback() {
                    @Override
                    public void onBitmapLoaded(String key, final Bitmap bitmap) {
                        if (ContextUtils.isDestroyed(context)) {
                            return;
                        }
                        // model is read when the callback runs, so a result that arrives after the
                        // holder was rebound to another subreddit no longer matches and is
                        // dropped.
                        if (key.equals(model.data.bannerUrl)) {
                            mBannerImage.showBitmap(bitmap, false, false, true);
                        }
                    }
                }));
            }
        }

        // Same cached-then-asynchronous pattern as the banner, with the same empty and "null"
        // checks and the same stale-key check; this request passes no size.
        if (!StringUtils.isEmpty(model.data.iconUrl) && !StringUtils.equalsIgnoreCase("null", model.data.iconUrl)) {
            Bitmap bitmap = RedditApplication.imageLoader.getCachedBitmap(model.data.iconUrl);
            mIcon.setImageBitmap(bitmap);
            if (bitmap == null) {
                RedditApplication.imageLoader.load(new ImageRequest("PostInfoHolder", model.data.iconUrl, true, new ImageCallback() {
                    @Override
                    public void onBitmapLoaded(String key, final Bitmap bitmap) {
                        if (ContextUtils.isDestroyed(context)) {
                            return;
                        }
                        if (key.equals(model.data.iconUrl)) {
                            mIcon.showBitmap(bitmap, false, false, true);
                        }
                    }
                }));
            }
        }

        // For example, displayName "android" shows "/r/android".
        mTitle.setText("/r/" + model.data.displayName);
    }

    private void updateFriendButton() {
        // The button is hidden only when the logged-in username equals the profile's name; with a
        // null model or data it stays visible.
        if (model == null || model.data == null || !Accounts.getInstance().getUsername().equals(model.data.name)) {
            mFriendButton.setVisibility(View.VISIBLE);
            // Every call installs a new listener in place of the old one, including the call made
            // from inside the listener.
            mFriendButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (Accounts.getInstance().isLoggedIn()) {
                        // isFriend is flipped locally right after the request is dispatched,
                        // without waiting for its result, and the button is redrawn from the new
                        // value.
                        if (model.data.isFriend) {
                            RequestDispatcher.requestWithContext(context, new UnfriendRequest(context, model.data.name));
                            model.data.isFriend = false;
                        } else {
                            RequestDispatcher.requestWithContext(context, new FriendRequest(context, model.data.name));
                            model.data.isFriend = true;
                        }
                        updateFriendButton();
                    } else {
                        // A logged-out user gets a toast and the friend state is left unchanged.
                        Toasts.showToastResource(context, R.string.common_generic_error_logged_out);
                    }
                }
            });

            // Label and tint are set only when data exists; otherwise the button keeps its
            // previous look.
            if (model.data != null) {
                AppLog.logDebug("Is friend: " + model.data.isFriend);
                if (model.data.isFriend) {
                    mFriendButton.setText("- friends");
                    mFriendButton.setSupportBackgroundTintList(ColorStateList.valueOf(0xffcf6165));
                } else {
                    mFriendButton.setText("+ friends");
                    mFriendButton.setSupportBackgroundTintList(ColorStateList.valueOf(0xff7bb850));
                }
            }
        } else {
            mFriendButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void recycle() {
        super.recycle();

        // An image is cleared only when one is showing and the model has a URL for it; the fade-in
        // is stopped before the bitmap is removed.
        if (mBannerImage.getBitmap2() != null && model != null && model.data != null && !StringUtils.isEmpty(model.data.bannerUrl)) {
            mBannerImage.cancelFadeIn();
            mBannerImage.setImageBitmap(null);
        }

        if (mIcon.getBitmap2() != null && model != null && model.data != null && !StringUtils.isEmpty(model.data.iconUrl)) {
            mIcon.cancelFadeIn();
            mIcon.setImageBitmap(null);
        }
    }
}
