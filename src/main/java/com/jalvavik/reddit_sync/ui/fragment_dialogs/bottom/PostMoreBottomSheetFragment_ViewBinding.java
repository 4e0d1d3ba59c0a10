/*
 * Connects PostMoreBottomSheetFragment to its layout. The constructor finds twenty-two rows by id,
 * stores seventeen of them into the fragment's MaterialRow fields, and gives all twenty-two a
 * click listener that forwards to onItemClicked. Each row is also kept in a private field so that
 * unbind can remove its listener. ButterKnife.bind in the fragment's onViewCreated creates this
 * object. unbind clears everything once, and a second call throws.
 */
package com.jalvavik.reddit_sync.ui.fragment_dialogs.bottom;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jalvavik.reddit_sync.R;
import com.jalvavik.reddit_sync.ui.views.core.MaterialRow;

/**
 * Holds the fragment only between construction and unbind; a null target means the bindings are
 * already cleared.
 */
public final class PostMoreBottomSheetFragment_ViewBinding implements Unbinder {
    private PostMoreBottomSheetFragment target;

    /**
     * Each View field keeps one row found in the constructor, so unbind can detach its listener
     * without another lookup.
     */
    private View crossPostView;

    private View awardsView;

    private View upvoteView;

    private View downvoteView;

    private View hideView;

    private View shareView;

    private View editView;

    private View deleteView;

    private View repliesView;

    private View flairView;

    private View markAsReadView;

    private View watchView;

    private View profileView;

    private View subredditView;

    private View exploreView;

    private View saveView;

    private View translateView;

    /**
     * Report, external, copy, filter and add-to-multi have a listener but no fragment field;
     * onItemClicked handles them only by id.
     */
    private View reportView;

    private View externalView;

    private View copyView;

    private View filterView;

    private View addMultiView;

    /**
     * source is the sheet's root view. Rows are bound in a fixed order. A missing id, or a view
     * that is not a MaterialRow, throws IllegalStateException with the description text, so a
     * layout that lacks a row fails here and not on a click.
     */
    public PostMoreBottomSheetFragment_ViewBinding(final PostMoreBottomSheetFragment fragment, View source) {
        this.target = fragment;

        // Reused for every row: the assignment inside the lookup lets the same view feed the cast,
        // the saved field and the listener.
        View view;
        // The description strings are used only in the exception message if the lookup or cast
        // fails.
        target.mCrossPost = Utils.castView(view = Utils.findRequiredView(source, R.id.more_crosspost, "field 'mCrossPost' " + "and method 'onItemClicked'"), R.id.more_crosspost, "field 'mCrossPost'", MaterialRow.class);
        crossPostView = view;
        // DebouncingOnClickListener ignores a further debounced click that arrives before the main
        // thread runs again after the first, so a quick double tap runs one action and one
        // dismiss.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                // All rows call the same handler with the tapped view; onItemClicked tells them
                // apart by getId.
                fragment.onItemClicked(view);
            }
        });

        target.mAwards = Utils.castView(view = Utils.findRequiredView(source, R.id.more_awards, "field 'mAwards' and " + "method 'onItemClicked'"), R.id.more_awards, "field 'mAwards'", MaterialRow.class);
        awardsView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                fragment.onItemClicked(view);
            }
        });

        // Upvote and downvote keep their listeners even when onViewCreated hides them; a GONE row
        // just cannot be tapped.
        target.mUpvote = Utils.castView(view = Utils.findRequiredView(source, R.id.more_upvote, "field 'mUpvote' and " + "method 'onItemClicked'"), R.id.more_upvote, "field 'mUpvote'", MaterialRow.class);
        upvoteView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                fragment.onItemClicked(view);
            }
        });

        target.mDownvote = Utils.castView(view = Utils.findRequiredView(source, R.id.more_downvote, "field 'mDownvote' " + "and method 'onItemClicked'"), R.id.more_downvote, "field 'mDownvote'", MaterialRow.class);
        downvoteView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                fragment.onItemClicked(view);
            }
        });

        // The hide row is bound the same way; its title and forced visibility are set later in
        // onViewCreated.
        target.mHide = Utils.castView(view = Utils.findRequiredView(source, R.id.more_hide, "field 'mHide' and method " + "'onItemClicked'"), R.id.more_hide, "field 'mHide'", MaterialRow.class);
        hideView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                fragment.onItemClicked(view);
            }
        });

        // Only the row's main click is wired here; its secondary share button gets its listener in
        // onViewCreated.
        target.mShare = Utils.castView(view = Utils.findRequiredView(source, R.id.more_share, "field 'mShare' and " + "method 'onItemClicked'"), R.id.more_share, "field 'mShare'", MaterialRow.class);
        shareView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                fragment.onItemClicked(view);
            }
        });

        // Edit, delete, replies and flair are bound unconditionally; whether they can be tapped
        // depends on the author check in onViewCreated.
        target.mEdit = Utils.castView(view = Utils.findRequiredView(source, R.id.more_edit, "field 'mEdit' and method " + "'onItemClicked'"), R.id.more_edit, "field 'mEdit'", MaterialRow.class);
        editView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                fragment.onItemClicked(view);
            }
        });

        target.mDelete = Utils.castView(view = Utils.findRequiredView(source, R.id.more_delete, "field 'mDelete' and " + "method 'onItemClicked'"), R.id.more_delete, "field 'mDelete'", MaterialRow.class);
        deleteView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                fragment.onItemClicked(view);
            }
        });

        target.mReplies = Utils.castView(view = Utils.findRequiredView(source, R.id.more_replies, "field 'mReplies' and " + "method 'onItemClicked'"), R.id.more_replies, "field 'mReplies'", MaterialRow.class);
        repliesView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                fragment.onItemClicked(view);
            }
        });

        target.mFlair = Utils.castView(view = Utils.findRequiredView(source, R.id.more_flair, "field 'mFlair' and method " + "'onItemClicked'"), R.id.more_flair, "field 'mFlair'", MaterialRow.class);
        flairView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                fragment.onItemClicked(view);
            }
        });

        target.mMarkAsRead = Utils.castView(view = Utils.findRequiredView(source, R.id.more_mark_as_read, "field 'mMarkAsRead' " + "and method 'onItemClicked'"), R.id.more_mark_as_read, "field 'mMarkAsRead'", MaterialRow.class);
        markAsReadView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                fragment.onItemClicked(view);
            }
        });

        target.mWatch = Utils.castView(view = Utils.findRequiredView(source, R.id.more_watch, "field 'mWatch' and " + "method 'onItemClicked'"), R.id.more_watch, "field 'mWatch'", MaterialRow.class);
        watchView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                fragment.onItemClicked(view);
            }
        });

        target.mProfile = Utils.castView(view = Utils.findRequiredView(source, R.id.more_profile, "field 'mProfile' and " + "method 'onItemClicked'"), R.id.more_profile, "field 'mProfile'", MaterialRow.class);
        profileView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                fragment.onItemClicked(view);
            }
        });

        target.mSubreddit = Utils.castView(view = Utils.findRequiredView(source, R.id.more_subreddit, "field 'mSubreddit' " + "and method 'onItemClicked'"), R.id.more_subreddit, "field 'mSubreddit'", MaterialRow.class);
        subredditView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                fragment.onItemClicked(view);
            }
        });

        target.mExplore = Utils.castView(view = Utils.findRequiredView(source, R.id.more_explore, "field 'mExplore' and " + "method 'onItemClicked'"), R.id.more_explore, "field 'mExplore'", MaterialRow.class);
        exploreView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                fragment.onItemClicked(view);
            }
        });

        // Save is bound here under the fragment's mSave field, whose title may later be set to
        // "Unsave".
        target.mSave = Utils.castView(view = Utils.findRequiredView(source, R.id.more_save, "field 'mSave' and method " + "'onItemClicked'"), R.id.more_save, "field 'mSave'", MaterialRow.class);
        saveView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                fragment.onItemClicked(view);
            }
        });

        // Translate is bound like the others, though onViewCreated may leave it with its layout
        // visibility.
        target.mTranslate = Utils.castView(view = Utils.findRequiredView(source, R.id.more_translate, "field 'mTranslate' " + "and method 'onItemClicked'"), R.id.more_translate, "field 'mTranslate'", MaterialRow.class);
        translateView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                fragment.onItemClicked(view);
            }
        });

        // From here on there is no cast and no fragment field, so any view type with this id is
        // accepted; only the listener matters.
        view = Utils.findRequiredView(source, R.id.more_report, "method 'onItemClicked'");
        reportView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                fragment.onItemClicked(view);
            }
        });

        // The external row opens the post's URL or a built comments link in onItemClicked.
        view = Utils.findRequiredView(source, R.id.more_external, "method 'onItemClicked'");
        externalView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                fragment.onItemClicked(view);
            }
        });

        // Copy and filter rows each open their own sheet with arguments built from the post.
        view = Utils.findRequiredView(source, R.id.more_copy, "method 'onItemClicked'");
        copyView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                fragment.onItemClicked(view);
            }
        });

        view = Utils.findRequiredView(source, R.id.more_filter, "method 'onItemClicked'");
        filterView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                fragment.onItemClicked(view);
            }
        });

        // Last row bound; its click opens the add-to-multireddit sheet for the post's subreddit.
        view = Utils.findRequiredView(source, R.id.more_add_multi, "method 'onItemClicked'");
        addMultiView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                fragment.onItemClicked(view);
            }
        });
    }

    @Override
    public void unbind() {
        // The target is copied to a local and the field is nulled first, so a second unbind finds
        // null and throws.
        PostMoreBottomSheetFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Clearing the fragment's fields drops its references to these rows; the five
        // listener-only rows have no field there to clear.
        target.mCrossPost = null;
        target.mAwards = null;
        target.mUpvote = null;
        target.mDownvote = null;
        target.mHide = null;
        target.mShare = null;
        target.mEdit = null;
        target.mDelete = null;
        target.mReplies = null;
        target.mFlair = null;
        target.mMarkAsRead = null;
        target.mWatch = null;
        target.mProfile = null;
        target.mSubreddit = null;
        target.mExplore = null;
        target.mSave = null;
        target.mTranslate = null;

        // Each listener is removed before its reference is dropped, so the rows no longer hold the
        // anonymous listener that captures the fragment.
        crossPostView.setOnClickListener(null);
        crossPostView = null;
        awardsView.setOnClickListener(null);
        awardsView = null;
        upvoteView.setOnClickListener(null);
        upvoteView = null;
        downvoteView.setOnClickListener(null);
        downvoteView = null;
        hideView.setOnClickListener(null);
        hideView = null;
        shareView.setOnClickListener(null);
        shareView = null;
        editView.setOnClickListener(null);
        editView = null;
        deleteView.setOnClickListener(null);
        deleteView = null;
        repliesView.setOnClickListener(null);
        repliesView = null;
        flairView.setOnClickListener(null);
        flairView = null;
        markAsReadView.setOnClickListener(null);
        markAsReadView = null;
        watchView.setOnClickListener(null);
        watchView = null;
        profileView.setOnClickListener(null);
        profileView = null;
        subredditView.setOnClickListener(null);
        subredditView = null;
        exploreView.setOnClickListener(null);
        exploreView = null;
        saveView.setOnClickListener(null);
        saveView = null;
        translateView.setOnClickListener(null);
        translateView = null;
        reportView.setOnClickListener(null);
        reportView = null;
        externalView.setOnClickListener(null);
        externalView = null;
        copyView.setOnClickListener(null);
        copyView = null;
        filterView.setOnClickListener(null);
        filterView = null;
        addMultiView.setOnClickListener(null);
        addMultiView = null;
    }
}
