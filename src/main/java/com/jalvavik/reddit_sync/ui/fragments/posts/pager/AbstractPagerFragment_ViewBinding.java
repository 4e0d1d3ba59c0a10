/*
 * Connects an AbstractPagerFragment to its inflated view. The constructor looks up each view by id
 * into the fragment's fields and attaches debounced click listeners that call upvotePost,
 * downvotePost, savePost, openComments and viewMore. It also keeps those five clickable views so
 * unbind can detach their listeners after nulling every fragment field. Each binding supports one
 * unbind and cannot be reused afterwards.
 */
package com.jalvavik.reddit_sync.ui.fragments.posts.pager;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import butterknife.Unbinder;

import com.jalvavik.reddit_sync.R;
import com.jalvavik.reddit_sync.ui.views.buttons.CommentButton;
import com.jalvavik.reddit_sync.ui.views.buttons.DownloadButton;
import com.jalvavik.reddit_sync.ui.views.buttons.DownvoteButton;
import com.jalvavik.reddit_sync.ui.views.buttons.MoreButton;
import com.jalvavik.reddit_sync.ui.views.buttons.SaveButton;
import com.jalvavik.reddit_sync.ui.views.buttons.UpvoteButton;
import com.jalvavik.reddit_sync.ui.views.posts.swipe.SwipeLinearLayout;
import com.jalvavik.reddit_sync.ui.views.text.BaseTextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class AbstractPagerFragment_ViewBinding implements Unbinder {
    /**
     * Cleared by unbind; a null value marks the binding as already released.
     */
    private AbstractPagerFragment target;

    public AbstractPagerFragment_ViewBinding(AbstractPagerFragment target, View source) {
        this.target = target;

        // Required lookups throw if the view is missing or has another type, so the layout must
        // contain every one of these ids.
        target.mTitle = Utils.findRequiredViewAsType(source, R.id.fragment_swipe_title, "field 'mTitle'", BaseTextView.class);
        target.mDesc = Utils.findRequiredViewAsType(source, R.id.fragment_swipe_desc, "field 'mDesc'", BaseTextView.class);
        target.mTextWrapper = Utils.findRequiredViewAsType(source, R.id.fragment_swipe_text_wrapper, "field 'mTextWrapper'", LinearLayout.class);
        target.mButtonsWrapper = Utils.findRequiredViewAsType(source, R.id.fragment_swipe_buttons_wrapper, "field 'mButtonsWrapper'", LinearLayout.class);
        target.mButtonsWrapperInner = Utils.findRequiredViewAsType(source, R.id.fragment_swipe_buttons_wrapper_inner, "field 'mButtonsWrapperInner'", SwipeLinearLayout.class);
        View view;
        // Clickable views are found untyped, cast into the fragment field, and also kept privately
        // so unbind can remove their listeners.
        view = Utils.findRequiredView(source, R.id.fragment_swipe_upvote, "field 'mButtonUpvote' and method 'upvotePost'");
        target.mButtonUpvote = Utils.castView(view, R.id.fragment_swipe_upvote, "field 'mButtonUpvote'", UpvoteButton.class);
        upvoteView = view;
        // The listener calls the constructor's target parameter, not the field, so only removing
        // the listener in unbind breaks its link to the fragment; the debouncing drops repeat
        // clicks that arrive in quick succession.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.upvotePost(p0);
            }
        });

        view = Utils.findRequiredView(source, R.id.fragment_swipe_downvote, "field 'mButtonDownvote' and method 'downvotePost'");
        target.mButtonDownvote = Utils.castView(view, R.id.fragment_swipe_downvote, "field 'mButtonDownvote'", DownvoteButton.class);
        downvoteView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.downvotePost(p0);
            }
        });

        view = Utils.findRequiredView(source, R.id.fragment_swipe_save, "field 'mButtonSave' and method 'savePost'");
        target.mButtonSave = Utils.castView(view, R.id.fragment_swipe_save, "field 'mButtonSave'", SaveButton.class);
        saveView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.savePost(p0);
            }
        });

        view = Utils.findRequiredView(source, R.id.fragment_swipe_comments, "field 'mButtonComment' and method 'openComments'");
        target.mButtonComment = Utils.castView(view, R.id.fragment_swipe_comments, "field 'mButtonComment'", CommentButton.class);
        commentsView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.openComments(p0);
            }
        });

        // This lookup is optional, so the field is null when the layout has no download view, and
        // no click handler is attached.
        target.mButtonDownload = Utils.findOptionalViewAsType(source, R.id.fragment_swipe_download, "field 'mButtonDownload'", DownloadButton.class);

        view = Utils.findRequiredView(source, R.id.fragment_swipe_more, "field 'mButtonMore' and method 'viewMore'");
        target.mButtonMore = Utils.castView(view, R.id.fragment_swipe_more, "field 'mButtonMore'", MoreButton.class);
        moreView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.viewMore(p0);
            }
        });

        // onViewCreated needs both of these to build the comments bottom sheet.
        target.mBottomSheetWrapper = Utils.findRequiredViewAsType(source, R.id.fragment_swipe_bottomsheet, "field 'mBottomSheetWrapper'", LinearLayout.class);
        target.mCommentsHolder = Utils.findRequiredViewAsType(source, R.id.fragment_swipe_comments_holder, "field 'mCommentsHolder'", FrameLayout.class);
    }

    @Override
    public void unbind() {
        AbstractPagerFragment target = this.target;
        // A second call throws, because the first call nulled target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The binding is marked released before any field is touched.
        this.target = null;

        target.mTitle = null;
        target.mDesc = null;
        target.mTextWrapper = null;
        target.mButtonsWrapper = null;
        target.mButtonsWrapperInner = null;
        target.mButtonUpvote = null;
        target.mButtonDownvote = null;
        target.mButtonSave = null;
        target.mButtonComment = null;
        // Nulled like the rest, although the optional lookup may already have left it null.
        target.mButtonDownload = null;
        target.mButtonMore = null;
        target.mBottomSheetWrapper = null;
        target.mCommentsHolder = null;

        // The kept views still hold the listeners after the fragment fields are nulled, so those
        // listeners are detached here.
        upvoteView.setOnClickListener(null);
        upvoteView = null;
        downvoteView.setOnClickListener(null);
        downvoteView = null;
        saveView.setOnClickListener(null);
        saveView = null;
        commentsView.setOnClickListener(null);
        commentsView = null;
        moreView.setOnClickListener(null);
        moreView = null;
    }

    /**
     * These fields have no initializers, so declaring them after the constructor does not reset
     * the values it stores.
     */
    private View upvoteView;
    private View downvoteView;
    private View saveView;
    private View commentsView;
    private View moreView;
}
