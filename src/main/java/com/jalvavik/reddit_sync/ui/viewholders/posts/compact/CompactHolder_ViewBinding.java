/*
 * Binds the view fields of a CompactHolder from its inflated layout and attaches its click and
 * long-click handlers, in ButterKnife's generated form. The constructor looks up each id in
 * source, casts the view to the field's type and, for tappable views, also keeps it in a field so
 * that unbind can detach the listeners later. Each click goes through a DebouncingOnClickListener
 * and calls the matching holder method. Each long click returns the holder method's boolean, so
 * the holder decides whether the press is consumed. unbind clears every listener it set and drops
 * the stored views, and it only acts on the first call.
 */
package com.jalvavik.reddit_sync.ui.viewholders.posts.compact;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jalvavik.reddit_sync.R;
import com.jalvavik.reddit_sync.ui.views.buttons.DownvoteButton;
import com.jalvavik.reddit_sync.ui.views.buttons.ExpandButton;
import com.jalvavik.reddit_sync.ui.views.buttons.HideButton;
import com.jalvavik.reddit_sync.ui.views.buttons.ModButton;
import com.jalvavik.reddit_sync.ui.views.buttons.MoreButton;
import com.jalvavik.reddit_sync.ui.views.buttons.ProfileButton;
import com.jalvavik.reddit_sync.ui.views.buttons.SaveButton;
import com.jalvavik.reddit_sync.ui.views.buttons.TypeButton;
import com.jalvavik.reddit_sync.ui.views.buttons.UpvoteButton;
import com.jalvavik.reddit_sync.ui.views.images.CustomImageView;
import com.jalvavik.reddit_sync.ui.views.responsive.CustomButtonsWrapper;
import com.jalvavik.reddit_sync.ui.views.text.spannable.children.image_components.awards.AwardsTextView;
import com.jalvavik.reddit_sync.ui.views.text.spannable.children.image_components.flair.PostFlairTextView;
import com.jalvavik.reddit_sync.ui.views.text.spannable.children.posts.PostDescriptionTextView;
import com.jalvavik.reddit_sync.ui.views.text.spannable.children.posts.PostTitleTextView;

public class CompactHolder_ViewBinding implements Unbinder {
    /**
     * The holder that receives the views. unbind sets it to null, which also marks the binding as
     * released.
     */
    private CompactHolder target;

    /**
     * Only views that got listeners are stored, so that unbind can clear them; views bound without
     * listeners are assigned to the holder and not kept here.
     */
    private View thumbnailWrapperView;
    private View titleWrapperView;
    private View upvoteView;
    private View downvoteView;
    private View saveView;
    private View hideView;
    private View modView;
    private View profileView;
    private View moreView;
    private View expandView;
    private View typeView;

    /**
     * Every lookup is required: a missing id or a view of the wrong class fails at once, with the
     * quoted field and method names in the exception message, rather than leaving a null field for
     * the holder to trip over later.
     */
    public CompactHolder_ViewBinding(CompactHolder target, View source) {
        this.target = target;
        View view;

        // The image view needs no listener, so it is looked up and cast in one step; its wrapper
        // below takes the taps.
        target.mThumbnail = Utils.findRequiredViewAsType(source, R.id.holder_list_preview, "field 'mThumbnail'", CustomImageView.class);
        // One lookup serves a field and two handlers, so the view is found once, then cast for the
        // field and reused for both listeners.
        view = Utils.findRequiredView(source, R.id.holder_list_preview_wrapper, "field 'mThumbnailWrapper', method 'onThumbnailClicked', and method 'onImageLongClicked'");
        target.mThumbnailWrapper = Utils.castView(view, R.id.holder_list_preview_wrapper, "field 'mThumbnailWrapper'", FrameLayout.class);
        thumbnailWrapperView = view;
        // ButterKnife's debouncing ignores further clicks on any debounced view until it
        // re-enables them by posting to the main thread, so a fast double tap runs only one
        // handler.
        thumbnailWrapperView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onThumbnailClicked();
            }
        });
        // Long clicks are not debounced, and the boolean from onImageLongClicked decides whether
        // Android treats the press as consumed.
        thumbnailWrapperView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return target.onImageLongClicked();
            }
        });

        // Text area: a tap goes to onRowClicked, and a long press toggles the button row through
        // onPostLongClicked.
        view = Utils.findRequiredView(source, R.id.holder_list_text_wrapper, "field 'mTitleWrapper', method 'onRowClicked', and method 'onPostLongClicked'");
        target.mTitleWrapper = Utils.castView(view, R.id.holder_list_text_wrapper, "field 'mTitleWrapper'", LinearLayout.class);
        titleWrapperView = view;
        titleWrapperView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onRowClicked();
            }
        });
        titleWrapperView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return target.onPostLongClicked();
            }
        });

        // The title, description, extra row, awards, flair and expanded row take no input here, so
        // they are only assigned.
        target.mTitle = Utils.findRequiredViewAsType(source, R.id.holder_list_title, "field 'mTitle'", PostTitleTextView.class);
        target.mDescription = Utils.findRequiredViewAsType(source, R.id.holder_list_description, "field 'mDescription'", PostDescriptionTextView.class);

        target.mExtraWrapper = Utils.findRequiredViewAsType(source, R.id.holder_list_generic_extra_wrapper, "field 'mExtraWrapper'", ViewGroup.class);
        target.mAwards = Utils.findRequiredViewAsType(source, R.id.holder_list_generic_awards, "field 'mAwards'", AwardsTextView.class);
        target.mPostFlair = Utils.findRequiredViewAsType(source, R.id.holder_list_generic_flair, "field 'mPostFlair'", PostFlairTextView.class);

        target.mExpandedWrapper = Utils.findRequiredViewAsType(source, R.id.holder_list_expanded_wrapper, "field 'mExpandedWrapper'", CustomButtonsWrapper.class);

        // Upvote, downvote, save, hide, profile and more all call onExpandedButtonPressed with the
        // tapped view, and that method tells them apart by id, so each view keeps its own layout
        // id.
        view = Utils.findRequiredView(source, R.id.holder_list_upvote, "field 'mUpvote' and method 'onExpandedButtonPressed'");
        target.mUpvote = Utils.castView(view, R.id.holder_list_upvote, "field 'mUpvote'", UpvoteButton.class);
        upvoteView = view;
        upvoteView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onExpandedButtonPressed(v);
            }
        });

        view = Utils.findRequiredView(source, R.id.holder_list_downupvote, "field 'mDownvote' and method 'onExpandedButtonPressed'");
        target.mDownvote = Utils.castView(view, R.id.holder_list_downupvote, "field 'mDownvote'", DownvoteButton.class);
        downvoteView = view;
        downvoteView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onExpandedButtonPressed(v);
            }
        });

        // Save is the only action button that also has a long-click handler, which leads to
        // onSaveLongClicked.
        view = Utils.findRequiredView(source, R.id.holder_list_save, "field 'mSave', method 'onExpandedButtonPressed', and method 'onSaveLongClicked'");
        target.mSave = Utils.castView(view, R.id.holder_list_save, "field 'mSave'", SaveButton.class);
        saveView = view;
        saveView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onExpandedButtonPressed(v);
            }
        });
        saveView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return target.onSaveLongClicked();
            }
        });

        view = Utils.findRequiredView(source, R.id.holder_list_hide, "field 'mHide' and method 'onExpandedButtonPressed'");
        target.mHide = Utils.castView(view, R.id.holder_list_hide, "field 'mHide'", HideButton.class);
        hideView = view;
        hideView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onExpandedButtonPressed(v);
            }
        });

        // Mod has a handler of its own instead of the shared one.
        view = Utils.findRequiredView(source, R.id.holder_list_mod, "field 'mMod' and method 'onModMenuClicked'");
        target.mMod = Utils.castView(view, R.id.holder_list_mod, "field 'mMod'", ModButton.class);
        modView = view;
        modView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onModMenuClicked(v);
            }
        });

        view = Utils.findRequiredView(source, R.id.holder_list_profile, "field 'mProfile' and method 'onExpandedButtonPressed'");
        target.mProfile = Utils.castView(view, R.id.holder_list_profile, "field 'mProfile'", ProfileButton.class);
        profileView = view;
        profileView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onExpandedButtonPressed(v);
            }
        });

        view = Utils.findRequiredView(source, R.id.holder_list_more, "field 'mMore' and method 'onExpandedButtonPressed'");
        target.mMore = Utils.castView(view, R.id.holder_list_more, "field 'mMore'", MoreButton.class);
        moreView = view;
        moreView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onExpandedButtonPressed(v);
            }
        });

        // Expand calls onMoreClicked, the same toggle that most action buttons run before their
        // action.
        view = Utils.findRequiredView(source, R.id.holder_list_expand, "field 'mExpand' and method 'onMoreClicked'");
        target.mExpand = Utils.castView(view, R.id.holder_list_expand, "field 'mExpand'", ExpandButton.class);
        expandView = view;
        expandView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onMoreClicked();
            }
        });

        // Type indicator: a tap opens the post, and a long press peeks at it when the holder has a
        // listener.
        view = Utils.findRequiredView(source, R.id.holder_list_type, "field 'mType', method 'onTypeClicked', and method 'onTypeLongClicked'");
        target.mType = Utils.castView(view, R.id.holder_list_type, "field 'mType'", TypeButton.class);
        typeView = view;
        typeView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onTypeClicked();
            }
        });
        // The long-press result comes from onTypeLongClicked, which returns false when there is no
        // listener, so the press is then not consumed.
        typeView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return target.onTypeLongClicked();
            }
        });

        // Last lookup; mMoreWrapper gets no listener, so it is not stored for unbind.
        target.mMoreWrapper = Utils.findRequiredViewAsType(source, R.id.holder_list_more_wrapper, "field 'mMoreWrapper'", LinearLayout.class);
    }

    // Detach the click listeners set up in the constructor
    @Override
    public void unbind() {
        // The guard makes a second unbind a no-op, since after the first call the stored view
        // fields are already null.
        if (target == null) {
            return;
        }
        target = null;

        // On views that had both listener kinds, both are cleared. Each stored view is then
        // dropped, so the binding keeps no reference to the layout.
        thumbnailWrapperView.setOnClickListener(null);
        thumbnailWrapperView.setOnLongClickListener(null);
        thumbnailWrapperView = null;
        titleWrapperView.setOnClickListener(null);
        titleWrapperView.setOnLongClickListener(null);
        titleWrapperView = null;
        upvoteView.setOnClickListener(null);
        upvoteView = null;
        downvoteView.setOnClickListener(null);
        downvoteView = null;
        saveView.setOnClickListener(null);
        saveView.setOnLongClickListener(null);
        saveView = null;
        hideView.setOnClickListener(null);
        hideView = null;
        modView.setOnClickListener(null);
        modView = null;
        profileView.setOnClickListener(null);
        profileView = null;
        moreView.setOnClickListener(null);
        moreView = null;
        expandView.setOnClickListener(null);
        expandView = null;
        typeView.setOnClickListener(null);
        typeView.setOnLongClickListener(null);
        typeView = null;
    }
}
