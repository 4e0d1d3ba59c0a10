/*
 * Binds one Reddit post into a card-style list row that is also reused as the post header on the
 * comments screen. The constructor reads layout settings once and rearranges padding, margins and
 * button placement for the holder's whole life. bind() picks one content area per post: a Twitter
 * embed, a media preview, self text (a lazily created table view on the comments screen, a preview
 * in the list) or a side thumbnail. recycle() and reset() clear per-post visibility so a reused
 * row shows no leftovers. The click handlers forward to the PostListView listener, the event bus
 * or LinkHandler.
 */
package com.jalvavik.reddit_sync.ui.viewholders.posts.simple;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.graphics.Outline;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.LinearLayoutCompat;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnLongClick;

import app.viewholder.PostHolderFactory;

import com.jalvavik.reddit_sync.R;
import com.jalvavik.reddit_sync.singleton.SettingsSingleton;
import com.jalvavik.reddit_sync.ui.activities.OnboardingActivity;
import com.jalvavik.reddit_sync.ui.fragment_dialogs.ImagePeekDialogFragment;
import com.jalvavik.reddit_sync.ui.views.core.SubView;
import com.jalvavik.reddit_sync.ui.views.posts.simple.CommentChip;
import com.jalvavik.reddit_sync.ui.views.posts.simple.ImageFrameLayout;
import com.jalvavik.reddit_sync.ui.views.posts.simple.IndicatorView;
import com.jalvavik.reddit_sync.ui.views.posts.simple.PostThumbnailView;
import com.jalvavik.reddit_sync.ui.views.posts.simple.SaveButton;
import com.jalvavik.reddit_sync.ui.views.posts.simple.SimpleButton;
import com.jalvavik.reddit_sync.ui.views.posts.simple.SimpleLinearLayout;
import com.jalvavik.reddit_sync.ui.views.posts.simple.SimplePostPreviewHelper;
import com.jalvavik.reddit_sync.ui.views.posts.simple.SimpleSelftextPreviewTextView;
import com.jalvavik.reddit_sync.ui.views.posts.simple.TwitterEmbedded;
import com.jalvavik.reddit_sync.ui.views.posts.simple.UrlView;
import com.jalvavik.reddit_sync.ui.views.posts.simple.VotingChip;
import com.jalvavik.reddit_sync.ui.views.text.spannable.children.HtmlTableView;
import com.jalvavik.reddit_sync.ui.views.text.spannable.children.image_components.awards.AwardsTextView;
import com.jalvavik.reddit_sync.ui.views.text.spannable.children.image_components.flair.PostFlairTextView;
import com.jalvavik.reddit_sync.ui.views.text.spannable.children.posts.PostDescriptionTextView;
import com.jalvavik.reddit_sync.ui.views.text.spannable.children.posts.PostTitleTextView;

import app.content.ContentHelper;

import app.ui.common.MonetColors;
import app.ui.common.Toasts;

import androidx.core.graphics.ColorUtils;

import app.lanvolia.InlineExoPlayerView;

import org.apache.commons.lang3.StringUtils;

import app.util.DensityUtils;
import app.util.ActivityUtils;
import app.util.SharedElementTransitions;
import app.util.ViewPadding;

import app.viewholder.BasePostHolder;

import app.datasaver.DataSaver;

import app.util2.AppLog;

import app.post.Post;

import app.comments.PostListView;

import app.link.LinkHandler;
import app.link.UrlClassifier;

import app.eventbus.Bus;

import events.CommentsClickedEvent;

import androidx.core.util.Pair;

/**
 * Most fields are bound from the holder_simple layout through ButterKnife, so they are only usable
 * after the base constructor has run.
 */
public class SimpleHolder extends BasePostHolder {
    /**
     * Created lazily by bind() for self posts on the comments screen and then kept; it is null
     * until the first such bind.
     */
    HtmlTableView htmlTableView;
    @BindView(R.id.subview)
    SubView subview;
    @BindView(R.id.title)
    PostTitleTextView title;
    @BindView(R.id.description)
    PostDescriptionTextView description;
    @BindView(R.id.awards)
    AwardsTextView awards;
    @BindView(R.id.flair)
    PostFlairTextView flair;
    @BindView(R.id.selftext)
    SimpleSelftextPreviewTextView selftext;
    @BindView(R.id.image)
    SimplePostPreviewHelper image;
    @BindView(R.id.url_label)
    UrlView urlLabel;
    @BindView(R.id.twitter)
    TwitterEmbedded twitterEmbedded;
    @BindView(R.id.comments)
    CommentChip comments;
    @BindView(R.id.voting)
    VotingChip voting;
    @BindView(R.id.share)
    SimpleButton share;
    @BindView(R.id.indicator)
    IndicatorView indicator;
    @BindView(R.id.image_wrapper)
    ImageFrameLayout imageWrapper;
    @BindView(R.id.title_inner_wrapper)
    LinearLayout titleInnerWrapper;
    @BindView(R.id.title_thumbnail_wrapper)
    ViewGroup titleThumbnailWrapper;
    @BindView(R.id.thumbnail)
    PostThumbnailView thumbnail;
    @BindView(R.id.description_wrapper)
    ViewGroup descriptionWrapper;
    @BindView(R.id.hide)
    SimpleButton hide;
    @BindView(R.id.save)
    SaveButton save;
    @BindView(R.id.more)
    SimpleButton more;
    @BindView(R.id.mod)
    SimpleButton mod;
    @BindView(R.id.flair_award_wrapper)
    ViewGroup awardFlairWrapper;
    @BindView(R.id.root)
    SimpleLinearLayout root;
    @BindView(R.id.buttons_wrapper_right)
    ViewGroup buttonsWrapperRight;
    @BindView(R.id.buttons_wrapper_left)
    ViewGroup buttonsWrapperLeft;
    @BindView(R.id.buttons_wrapper)
    ViewGroup buttonsWrapper;

    /**
     * Layout settings are read here once. Views moved or re-padded in this constructor are never
     * moved back by recycle() or reset().
     */
    public SimpleHolder(Context context, final PostListView listener, View itemView) {
        super(context, itemView);
        setListener(listener);

        // Each settings check below changes the inflated layout permanently, so a settings change
        // only shows in holders built afterwards.
        if (SettingsSingleton.getCurrentSettings().slideFullWidth) {
            applyFullWidthLayout();
        }

        if (SettingsSingleton.getCurrentSettings().slide_button_vote_right) {
            moveVotingToRight();
        }

        // Set thumbnail size
        thumbnail.getLayoutParams().width = getThumbnailSizePx();
        // getThumbnailSizePx() throws for any size setting other than 0, 1 or 2, so an unknown
        // value fails construction here.
        thumbnail.getLayoutParams().height = getThumbnailSizePx();

        // Hiding the whole button bar leaves no bottom spacing, so the root gets 16 of bottom
        // padding to replace it.
        if (SettingsSingleton.getCurrentSettings().slide_hide_all_buttons) {
            buttonsWrapper.setVisibility(View.GONE);
            ViewPadding.setPaddingBottom(root, 16);
        }

        if (SettingsSingleton.getCurrentSettings().slideImageTop) {
            // Moving the image wrapper to index 0 puts the media above the title; its top margin
            // is dropped because it is now the first child.
            root.removeView(imageWrapper);
            root.addView(imageWrapper, 0);
            ((LinearLayoutCompat.LayoutParams) imageWrapper.getLayoutParams()).topMargin = 0;

            // In full-width mode the root has no padding, so the extra bottom margin is only
            // needed in the padded card layout.
            if (!SettingsSingleton.getCurrentSettings().slideFullWidth) {
                ((LinearLayoutCompat.LayoutParams) imageWrapper.getLayoutParams()).bottomMargin = DensityUtils.dpToPx(16);
            }
        }

        // These three buttons are toggled only here; bind() never changes their visibility, though
        // hideActions() may hide them later.
        hide.setVisibility(SettingsSingleton.getCurrentSettings().slide_buttons_hide ? View.VISIBLE : View.GONE);
        save.setVisibility(SettingsSingleton.getCurrentSettings().slide_buttons_save ? View.VISIBLE : View.GONE);
        share.setVisibility(SettingsSingleton.getCurrentSettings().slide_buttons_share ? View.VISIBLE : View.GONE);
    }

    /**
     * Removes the card's outer padding and shape, then gives the inner text, embed, self text and
     * button rows their own 16 side padding so the text keeps its inset while the media runs edge
     * to edge.
     */
    private void applyFullWidthLayout() {
        ViewPadding.setPaddingAll(root, 0);
        imageWrapper.clearShape();
        ViewPadding.setPaddingLeftTopRight(descriptionWrapper, 16, 16, 16);
        ViewPadding.setPaddingHorizontal(titleThumbnailWrapper, 16, 16);
        ((LinearLayoutCompat.LayoutParams) twitterEmbedded.getLayoutParams()).rightMargin = DensityUtils.dpToPx(16);
        ((LinearLayoutCompat.LayoutParams) twitterEmbedded.getLayoutParams()).leftMargin = DensityUtils.dpToPx(16);
        selftext.setHorizontalMargins();
        ViewPadding.setPaddingLeftRightBottom(buttonsWrapper, 16, 16, 16);
    }

    /**
     * Maps the size setting to pixels: 0 gives 80dp, 1 gives 60dp, 2 gives 40dp. The same value
     * sets the thumbnail's size and, through adjustTitleMargin(), the title's right margin.
     */
    private int getThumbnailSizePx() {
        if (SettingsSingleton.getCurrentSettings().slideThumbnailSize == 0) {
            return DensityUtils.dpToPx(80);
        } else if (SettingsSingleton.getCurrentSettings().slideThumbnailSize == 1) {
            return DensityUtils.dpToPx(60);
        } else if (SettingsSingleton.getCurrentSettings().slideThumbnailSize == 2) {
            return DensityUtils.dpToPx(40);
        } else {
            throw new RuntimeException("Unsupported thumbnail size");
        }
    }

    /**
     * Guarded by the current visibility so the margins change only when the subview actually goes
     * from visible to hidden. The description's 36 left indent is taken back to 0 and the
     * wrapper's bottom margin shrinks from 8 to 4.
     */
    private void hideSubview() {
        if (subview.getVisibility() == View.VISIBLE) {
            subview.setVisibility(View.GONE);
            ((FrameLayout.LayoutParams) description.getLayoutParams()).leftMargin = 0;
            ((LinearLayoutCompat.LayoutParams) descriptionWrapper.getLayoutParams()).bottomMargin = DensityUtils.dpToPx(4);
        }
    }

    /**
     * Clears the right margin that adjustTitleMargin() reserves, so the title can use the full
     * width again.
     */
    private void hideThumbnail() {
        thumbnail.setVisibility(View.GONE);
        ((FrameLayout.LayoutParams) titleInnerWrapper.getLayoutParams()).rightMargin = 0;
    }

    /**
     * Inflates without attaching (false) because the RecyclerView attaches the row itself.
     */
    public static SimpleHolder create(Context context, ViewGroup parent, PostListView listener) {
        return new SimpleHolder(context, listener, LayoutInflater.from(context).inflate(R.layout.holder_simple, parent, false));
    }

    /**
     * Does nothing without a post or on the comments screen. Otherwise it hands the post to the
     * listener's replyToPost.
     */
    private void openPost() {
        if (!hasPost()) return;
        if (isInComments()) return;
        getListener().replyToPost(getPost());
    }

    /**
     * Inserts the voting chip just before the right wrapper's last child. For example, with three
     * children it goes in at index 2, so the last child stays at the end.
     */
    private void moveVotingToRight() {
        buttonsWrapperLeft.removeView(voting);
        buttonsWrapperRight.addView(voting, buttonsWrapperRight.getChildCount() - 1);
    }

    /**
     * Passes the post to the listener's openComments; without a post it does nothing.
     */
    private void showPostMenu() {
        if (!hasPost()) return;
        getListener().openComments(getPost());
    }


    /**
     * Mirror of hideSubview(): it indents the description by 36 to clear the circular subreddit
     * icon and widens the bottom margin to 8, only on a transition from gone.
     */
    private void showSubview() {
        if (subview.getVisibility() == View.GONE) {
            subview.setVisibility(View.VISIBLE);
            ((FrameLayout.LayoutParams) description.getLayoutParams()).leftMargin = DensityUtils.dpToPx(36);
            ((LinearLayoutCompat.LayoutParams) descriptionWrapper.getLayoutParams()).bottomMargin = DensityUtils.dpToPx(8);
        }
    }

    /**
     * Starts disabled and locked until a post is bound. The preview gets a fixed 200dp height with
     * center crop.
     */
    public void setupViews() {
        disable();
        subview.setCircleOutline();
        image.getLayoutParams().height = DensityUtils.dpToPx(200);
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Alpha 85 of 255 makes the link-colored tint about one third opaque.
        image.setImageTintList(ColorStateList.valueOf(ColorUtils.setAlphaComponent(MonetColors.linkColor(), 85)));

        itemView.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                // The outline is recomputed from the current size on every call, so the 12dp
                // rounding and the clipping below follow any resize.
                int cornerDips = 12;
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), DensityUtils.dpToPx(cornerDips));
            }
        });
        itemView.setClipToOutline(true);
    }

    /**
     * Hides every optional content view so the next bind() only turns on what its post needs. The
     * subview is handled by reset() instead.
     */
    @Override
    public void recycle() {
        super.recycle();

        AppLog.logDebug("Recycle SimpleHolder");

        imageWrapper.setVisibility(View.GONE);
        indicator.setVisibility(View.GONE);
        urlLabel.setVisibility(View.GONE);
        selftext.setVisibility(View.GONE);
        twitterEmbedded.setVisibility(View.GONE);
        hideThumbnail();
    }

    /**
     * Lays out one post, choosing one content path from the post type after the settings have
     * mapped it.
     */
    @Override
    public void bind(final Post post, int position) {
        // Set before the early return because the position can change even when the post does not.
        root.setCornerRadius(getLayoutPosition());

        // Don't bind if the post is the same
        if (getPost() != null && post != null &&
                post.equals(getPost()) && post.isSameAs(getPost()) && !isInComments()) {
            // On the comments screen the header always rebinds, so the early return applies only
            // to list rows.
            AppLog.logDebug("BAILED SimpleHolder");
            return;
        }

        // The base class stores the post, so getPost() below refers to the new post from here on.
        super.bind(post, position);

        // Uses this class's override, which also covers the compact and onboarding cases.
        if (shouldShowThumbnail()) {
            showSubview();
            subview.setSubredditFrom(post);
        } else {
            hideSubview();
        }

        voting.bindPost(post);
        comments.bind(getListener(), post);
        title.bindTitle(post);
        // Uses the base-class thumbnail rule, which ignores the subreddit-thumbnail setting.
        description.bindDescription(post, 5, super.shouldShowThumbnail() || isCompactView() || isOnboarding(), isInComments(), false);

        save.setPost(post);
        // Shown only when the setting is on and the user moderates the post's subreddit.
        mod.setVisibility(SettingsSingleton.getCurrentSettings().slide_buttons_mod ? (getPost().isMod() ? View.VISIBLE : View.GONE) : View.GONE);
        flair.bindPost(getPost());
        awards.bindPost(getPost(), isInComments());
        // The shared wrapper is shown if either the flair or the awards view made itself visible
        // in the two binds above.
        awardFlairWrapper.setVisibility(flair.getVisibility() == View.VISIBLE || awards.getVisibility() == View.VISIBLE ? View.VISIBLE : View.GONE);

        // Fall back to a thumbnail where media previews are off
        int type = getPost().getPostType();
        // Each of the three checks below can turn a media type into 3, the thumbnail path. For
        // example, a media post with image previews turned off reaches the last branch of the
        // chain as type 3 and only loads a thumbnail.
        if (DataSaver.isMaxSaving() && PostHolderFactory.isMediaType(type)) {
            type = 3;
        }
        if (isInComments() && SettingsSingleton.getCurrentSettings().commentMediaThumbnail && PostHolderFactory.isMediaType(type)) {
            type = 3;
        }
        if (!SettingsSingleton.getCurrentSettings().slideImagePreviews && PostHolderFactory.isMediaType(type)) {
            type = 3;
        }

        // A Twitter embed takes precedence over any media preview. It needs a non-empty embed, a
        // link containing twitter.com and the setting enabled.
        if (StringUtils.isNotEmpty(post.getEmbedded()) && post.getUrl() != null && post.getUrl().contains("twitter.com") && SettingsSingleton.getCurrentSettings().slideTwitterPreviews) {
            // Tested before the media branch, so a qualifying tweet link never shows the image
            // preview as well.
            twitterEmbedded.bind(post);
            twitterEmbedded.setVisibility(View.VISIBLE);
        } else if (PostHolderFactory.isMediaType(type)) {
            imageWrapper.setVisibility(View.VISIBLE);

            image.setPost(getPost());

            // getBoundPosition() gives the position saved by the last full bind, not the current
            // layout position.
            indicator.updateIndicator(getPost(), getBoundPosition());

            // Url label
            if (type == 9 || (post.getPostType() == 1 && UrlClassifier.isYouTubeVideoUrl(post.getUrl()))) {
                // Type 9, or an original type 1 whose URL is a YouTube video, gets a URL label
                // over the preview. The label is checked against the original type, not the mapped
                // one.
                urlLabel.setVisibility(View.VISIBLE);
                urlLabel.bindUrl(getPost());
            }
        } else if (type == 2) {
            // Comments screen
            if (isInComments()) {
                // Built only once per holder and reused on later binds, so the border and padding
                // settings are read only when it is first created.
                if (htmlTableView == null) {
                    // Create a new view and add it above the self text
                    ViewGroup viewGroup = (ViewGroup) selftext.getParent();
                    // Adding at the self text's own index pushes the self text down one slot,
                    // placing the table view directly above it.
                    int i = viewGroup.indexOfChild(selftext);

                    htmlTableView = new HtmlTableView(context, "slide_selftext");
                    viewGroup.addView(htmlTableView, i);
                    ((LinearLayoutCompat.LayoutParams) htmlTableView.getLayoutParams()).topMargin = DensityUtils.dpToPx(16);

                    // Setup borders
                    if (SettingsSingleton.getCurrentSettings().slideSelftextBorder) {
                        htmlTableView.applyBorder();
                    }

                    // Match the full width layout
                    if (SettingsSingleton.getCurrentSettings().slideFullWidth) {
                        htmlTableView.setSlidePadding();
                    }
                }

                htmlTableView.bindPost(getPost());

                // The listener is set on every bind, but only when the long-press setting is on.
                if (SettingsSingleton.getCurrentSettings().postsLongPress) {
                    htmlTableView.setOnLongClickListener(
                            new View.OnLongClickListener() {
                                @Override
                                public boolean onLongClick(View v) {
                                    View dialogView = View.inflate(context, R.layout.dialog_copy, null);
                                    TextView textView = dialogView.findViewById(R.id.select);
                                    textView.setText(getPost().getSelftextRaw());
                                    new AlertDialog.Builder(context)
                                            .setTitle("Select text...")
                                            .setView(dialogView)
                                            .setPositiveButton("Copy", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    // The selection can be made backwards, so the two
                                                    // ends are ordered first. For example, start 10 and
                                                    // end 4 copy substring(4, 10), six characters; equal
                                                    // ends mean nothing is selected.
                                                    int min = Math.min(textView.getSelectionStart(), textView.getSelectionEnd());
                                                    int max = Math.max(textView.getSelectionStart(), textView.getSelectionEnd());

                                                    if (min != max) {
                                                        String text = textView.getText().toString().substring(min, max);
                                                        ContentHelper.copyToClipboard(context, text, false);
                                                        Toasts.showToastText(context, "Text copied: " + text);
                                                    } else {
                                                        Toasts.showToastText(context, "No text copied");
                                                    }
                                                }
                                            })
                                            .create()
                                            .show();

                                    return true;
                                }
                            });
                }
            }

            // List screen
            else if (SettingsSingleton.getCurrentSettings().slideSelftextPreviews && getPost().getSelftextProcessedPreview() != null) {
                // Makes the self text visible, so the expanded fallback at the end of bind() is
                // skipped for this row.
                selftext.setVisibility(View.VISIBLE);
                selftext.bindPreview(getPost());
                // The thumbnail is loaded only if the post has one, and the title margin is
                // widened only in that case.
                if (thumbnail.hasThumbnail(getPost())) {
                    // Make sure the title wraps around the thumbnail
                    adjustTitleMargin();
                    thumbnail.loadThumbnail(post);
                }
            }
        } else if (type == 3 || type == 6) {
            // Reached by the thumbnail types and by media types that the settings turned into 3.
            adjustTitleMargin();
            thumbnail.loadThumbnail(post);
        }

        // Only show the simple selftext when the table view isn't showing
        if (selftext.getVisibility() == View.GONE && ((htmlTableView == null || htmlTableView.getVisibility() == View.GONE) && StringUtils.isNotEmpty(getPost().getSelftext()))) {
            // Runs for any type when nothing visible already shows the text. On the comments
            // screen, once the table view exists and is visible, this path is skipped.
            selftext.setVisibility(View.VISIBLE);
            selftext.bindExpanded(getPost(), isInComments());
        }
    }

    /**
     * True in compact view and during onboarding regardless of settings; otherwise it needs both
     * the base rule and the subreddit-thumbnail setting.
     */
    @Override
    protected boolean shouldShowThumbnail() {
        return isCompactView() || // For compact view
                isOnboarding() || // For onboarding
                (super.shouldShowThumbnail() && SettingsSingleton.getCurrentSettings().slideSubredditThumbnail);
    }

    /**
     * Scans the image wrapper's direct children and returns the first inline player, or null when
     * none is attached.
     */
    @Override
    public InlineExoPlayerView findPlayer() {
        for (int i = 0; i < imageWrapper.getChildCount(); i++) {
            if (imageWrapper.getChildAt(i) instanceof InlineExoPlayerView) {
                return (InlineExoPlayerView) imageWrapper.getChildAt(i);
            }
        }
        return null;
    }

    @OnClick
    public void onCommentsClicked() {
        // On the comments screen it posts a CommentsClickedEvent on the bus; elsewhere it falls
        // through to openPost().
        if (isInComments()) {
            Bus.getInstance().post(new CommentsClickedEvent());
        } else {
            openPost();
        }
    }

    @OnClick
    public void onHideClicked() {
        if (!hasPost()) return;
        // Forwards the post to the listener's editPost.
        getListener().editPost(getPost());
    }

    @OnClick
    public void onImageClicked() {
        if (!hasPost()) return;

        // Passes the current playback position on, so the opened post can continue from the same
        // point.
        // LinkHandler reads this slot back (getCornerRadius) as the viewer's start_video_position.
        if (findPlayer() != null) {
            image.setCornerRadius(findPlayer().getCurrentPosition());
        }

        // Builds the shared-element pairs from the preview image, so the transition animates from
        // the image.
        Pair<View, String>[] enterElements = SharedElementTransitions.getTransitionPairs(context, image);
        getListener().openPostWithTransition(enterElements, getPost());
    }

    @OnLongClick
    public boolean onImageLongClicked() {
        // Returns true even without a post so the long press is still consumed and no click
        // follows it.
        if (!hasPost()) return true;
        getListener().loadThumbnail(getPost(), image);
        return true;
    }

    @OnClick
    public void onModMenuClicked() {
        if (!hasPost()) return;
        // Forwards the post to the listener's hidePost.
        getListener().hidePost(getPost());
    }

    @OnLongClick
    public boolean onRootLongClicked() {
        // Checks for a listener but not for a post, so getPost() can be null in either branch.
        if (getListener() != null) {
            if (SettingsSingleton.getCurrentSettings().postsCommentsNewActivity) {
                getListener().markAsRead(getPost());
            } else {
                showPostMenu();
            }
        }
        // Always consumes the long press, even when no listener is set.
        return true;
    }

    @OnClick
    public void onShareClicked() {
        if (!hasPost()) return;
        // A tap shares with true and a long press with false; what the flag selects is decided
        // inside Post.share.
        getPost().share(getContext(), true);
    }

    @OnLongClick
    public boolean onShareLongClicked() {
        if (!hasPost()) return true;
        getPost().share(getContext(), false);
        return true;
    }

    @OnClick
    public void onSubviewClicked() {
        if (!hasPost()) return;
        // Opens the post's subreddit through LinkHandler, using the holder's context.
        LinkHandler.openSubredditLink(context, getPost().getSubreddit());
    }

    @OnClick
    public void onThumbnailClicked() {
        if (!hasPost()) return;
        // Same flow as onImageClicked(), but the transition starts from the thumbnail and no
        // playback position is passed on.
        Pair<View, String>[] enterElements = SharedElementTransitions.getTransitionPairs(context, thumbnail);
        getListener().openPostWithTransition(enterElements, getPost());
    }

    @OnLongClick
    public boolean onThumbnailLongClicked() {
        // The peek dialog opens when the post has either a thumbnail or a preview URL. It is sized
        // from the main preview image, not the thumbnail.
        if (StringUtils.isNotEmpty(getPost().getThumbnail()) || StringUtils.isNotEmpty(getPost().getPreviewUrl())) {
            ImagePeekDialogFragment.show(context, getPost(), image.getWidth(), image.getHeight());
        }
        return true;
    }

    /**
     * Resets per-post state before reuse. The button bar is made visible here unless the
     * hide-all-buttons setting is on.
     */
    @Override
    public void reset() {
        // Hides the subreddit subview that recycle() leaves alone and relocks the title and self
        // text.
        super.reset();
        hideSubview();
        root.removeForeground();
        title.setLocked(true);
        selftext.setLocked(true);
        // Only the thread's own post shows its preview as started; a feed row reused keeps the feed's.
        if (isInComments()) {
            image.startPlayback();
        }
        // Clears the thumbnail image; its visibility is handled by recycle() through
        // hideThumbnail().
        thumbnail.clearImage();
        twitterEmbedded.collapse();
        // Restores the button bar that hideActions() or other code may have hidden, but keeps it
        // gone when the hide-all-buttons setting is on.
        buttonsWrapper.setVisibility(SettingsSingleton.getCurrentSettings().slide_hide_all_buttons ? View.GONE : View.VISIBLE);
    }

    @Override
    public void disable() {
        // Locks the text views and disables the root and every action button; setupViews() calls
        // it before any post is bound.
        super.disable();

        title.setLocked(true);
        selftext.setLocked(true);
        root.setEnabled(false);
        voting.setEnabled(false);
        comments.setEnabled(false);
        share.setEnabled(false);
        mod.setEnabled(false);
        hide.setEnabled(false);
        save.setEnabled(false);
        more.setEnabled(false);
    }

    @Override
    public void hideActions() {
        // Autoplay is blocked and sharing is marked on the preview. The action buttons are hidden,
        // with the voting and comment chips left in place.
        super.hideActions();
        title.setLocked(true);

        image.setAutoplayBlocked(true);
        image.markSharing();

        share.setVisibility(View.GONE);
        hide.setVisibility(View.GONE);
        mod.setVisibility(View.GONE);
        save.setVisibility(View.GONE);
        more.setVisibility(View.GONE);
    }


    @Override
    public void attachPlayer(InlineExoPlayerView player) {
        // Does nothing if the player already sits in this wrapper. Otherwise it is detached from
        // its old parent first, because a view can have only one parent, then added and started on
        // the current post.
        if (!player.isParentView(imageWrapper)) {
            player.detach();
            imageWrapper.addView(player);

            player.play(this.getPost());
        }
    }

    /**
     * Reserves the thumbnail's width plus a 16dp gap on the title's right. For example, size
     * setting 1 gives 60dp + 16dp = 76dp.
     */
    private void adjustTitleMargin() {
        ((FrameLayout.LayoutParams) titleInnerWrapper.getLayoutParams()).rightMargin = getThumbnailSizePx() + DensityUtils.dpToPx(16);
    }

    public boolean isOnboarding() {
        // Resolves the hosting activity from the holder's context and checks whether it is the
        // onboarding screen.
        Activity activity = ActivityUtils.getActivity(getContext());
        return activity instanceof OnboardingActivity;
    }

    @Override
    public boolean canAutoplay() {
        // Left entirely to the preview view, which decides from the given context.
        return image.canAutoplayIn(context);
    }

    @OnClick
    public void onDescriptionClicked() {
        // Tapping the description, the root or the comments chip outside the comments screen all
        // go through openPost().
        openPost();
    }

    @OnClick
    public void onMoreClicked() {
        // The more button goes through showPostMenu(), the same path as a root long press when the
        // comments-in-new-activity setting is off.
        showPostMenu();
    }

    @OnClick
    public void onRootClicked() {
        // Like the other taps, ignored on the comments screen because openPost() returns early
        // there.
        openPost();
    }
}
