/*
 * Base page for one post in the horizontal pager. After the layout is inflated and bound,
 * onViewCreated reads the post and the chrome flag from the arguments and fills the title and the
 * vote and save buttons through bindPost. It then attaches a bottom sheet that creates the
 * comments fragment on its first expansion. Button taps vote, save or toggle the sheet, and the
 * network actions are refused offline. The pager can call bindPost again with fresh data and call
 * prefetch, which each subclass implements, when a drag starts.
 */
package com.jalvavik.reddit_sync.ui.fragments.posts.pager;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.jalvavik.reddit_sync.R;
import com.jalvavik.reddit_sync.ui.fragments.CommentsFragment;
import com.jalvavik.reddit_sync.ui.fragments.RedditFragment;
import com.jalvavik.reddit_sync.ui.fragments.posts.HorizontalPostsFragment;
import com.jalvavik.reddit_sync.ui.views.behaviour.CommentsBottomSheetBehavior;
import com.jalvavik.reddit_sync.ui.views.buttons.CommentButton;
import com.jalvavik.reddit_sync.ui.views.buttons.DownloadButton;
import com.jalvavik.reddit_sync.ui.views.buttons.DownvoteButton;
import com.jalvavik.reddit_sync.ui.views.buttons.MoreButton;
import com.jalvavik.reddit_sync.ui.views.buttons.SaveButton;
import com.jalvavik.reddit_sync.ui.views.buttons.UpvoteButton;
import com.jalvavik.reddit_sync.ui.views.posts.swipe.SwipeLinearLayout;
import com.jalvavik.reddit_sync.ui.views.text.BaseTextView;

import app.comments.FilteredPostListView;
import app.comments.PostListView;
import app.post.Post;
import app.richtext.SavePostHelper;
import app.richtext.VoteHelper;
import app.ui.common.Toasts;
import app.util.ConnectionUtils;
import app.util.PostsHelper;
import app.util2.AppLog;

public abstract class AbstractPagerFragment extends RedditFragment {
    @BindView(R.id.fragment_swipe_bottomsheet)
    LinearLayout mBottomSheetWrapper;
    @BindView(R.id.fragment_swipe_comments_holder)
    FrameLayout mCommentsHolder;
    @BindView(R.id.fragment_swipe_title)
    BaseTextView mTitle;
    @BindView(R.id.fragment_swipe_desc)
    BaseTextView mDesc;

    @BindView(R.id.fragment_swipe_text_wrapper)
    LinearLayout mTextWrapper;
    @BindView(R.id.fragment_swipe_buttons_wrapper)
    LinearLayout mButtonsWrapper;

    @BindView(R.id.fragment_swipe_upvote)
    UpvoteButton mButtonUpvote;
    @BindView(R.id.fragment_swipe_downvote)
    DownvoteButton mButtonDownvote;
    @BindView(R.id.fragment_swipe_save)
    SaveButton mButtonSave;
    @BindView(R.id.fragment_swipe_comments)
    CommentButton mButtonComment;
    /**
     * Its lookup is optional, so it may stay null when the layout has no download view.
     */
    @BindView(R.id.fragment_swipe_download)
    DownloadButton mButtonDownload;
    @BindView(R.id.fragment_swipe_more)
    MoreButton mButtonMore;
    @BindView(R.id.fragment_swipe_buttons_wrapper_inner)
    SwipeLinearLayout mButtonsWrapperInner;


    /**
     * Null until onViewCreated; openComments depends on it being set.
     */
    protected CommentsBottomSheetBehavior bottomSheetBehavior;

    /**
     * Starts as the "Post" argument read in onViewCreated and is replaced whenever the pager
     * rebinds.
     */
    protected Post post;
    /**
     * Set by the pager through setParentFragment right after the page is created.
     */
    protected PostListView parentFragment;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Binding must follow inflation so that the bound fields point into this page's view.
        View view = inflater.inflate(getLayoutId(), container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    /**
     * Prefetch resources for this page
     */
    public abstract void prefetch();

    @Override
    public void onDestroy() {
        AppLog.logDebugTagged(HorizontalPostsFragment.TAG, "Destroying fragment: " + getClass().getSimpleName());
        super.onDestroy();
    }

    @OnClick(R.id.fragment_swipe_downvote)
    public void downvotePost(View view) {
        // Offline taps only show a toast; the last argument is -1 here and 1 in upvotePost.
        if (ConnectionUtils.isOnline(getActivity())) {
            VoteHelper.submitPostVote(getActivity(), 0, getPost(), -1);
        } else {
            Toasts.showToastText(getActivity(), "You must be online to perform post actions");
        }
    }

    @OnClick(R.id.fragment_swipe_more)
    public void viewMore(View view) {

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The arguments must hold a serialized Post under "Post"; CHROME_VISIBLE defaults to
        // false, which hides the text and buttons.
        post = (Post) getArguments().getSerializable("Post");

        setChromeVisible(getArguments().getBoolean("CHROME_VISIBLE", false));

        // Runs before the bottom sheet is set up, which works because bindPost does not touch
        // bottomSheetBehavior.
        bindPost(post);

        bottomSheetBehavior = CommentsBottomSheetBehavior.from(mBottomSheetWrapper);
        bottomSheetBehavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(View bottomSheet, int newState) {
                // The comments fragment is added only when the holder is empty, so later
                // expansions reuse it; it goes into the child fragment manager and so belongs to
                // this page.
                if (newState == BottomSheetBehavior.STATE_EXPANDED) {
                    // Setup the comments
                    if (getChildFragmentManager().findFragmentById(R.id.fragment_swipe_comments_holder) == null) {
                        getChildFragmentManager()
                                .beginTransaction()
                                .add(R.id.fragment_swipe_comments_holder, CommentsFragment.createSwipeable(getPost()))
                                .commit();
                    }
                }
            }

            @Override
            public void onSlide(View bottomSheet, float slideOffset) {
                // Passes the slide offset on so the button row follows the sheet as it moves.
                mButtonsWrapperInner.setSwipeProgress(slideOffset);
            }
        });
    }

    @OnClick(R.id.fragment_swipe_comments)
    public void openComments(View view) {
        // Any state other than expanded, including collapsed or dragging, leads to expanding.
        if (bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        } else {
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        }
    }

    /**
     * Offline taps only show a toast, and no save request is made.
     */
    @OnClick(R.id.fragment_swipe_save)
    public void savePost(View view) {
        if (ConnectionUtils.isOnline(getActivity())) {
            SavePostHelper.toggleSaved(getActivity(), getPost());
        } else {
            Toasts.showToastText(getActivity(), "You must be online to perform post actions");
        }
    }

    @OnClick(R.id.fragment_swipe_upvote)
    public void upvotePost(View view) {
        if (ConnectionUtils.isOnline(getActivity())) {
            VoteHelper.submitPostVote(getActivity(), 0, getPost(), 1);
        } else {
            Toasts.showToastText(getActivity(), "You must be online to perform post actions");
        }
    }

    /**
     * The post is stored first because the lines below read it back through getPost(), while
     * markPostAsRead uses the argument. The views must already be bound, since the title and
     * buttons are set here.
     */
    public void bindPost(Post post) {
        setPost(post);

        AppLog.logDebug("Post: " + getPost());

        PostsHelper.markPostAsRead(getActivity(), post);

        if (parentFragment instanceof FilteredPostListView) {
            ((FilteredPostListView) parentFragment).getFilterName();
        }

        mTitle.setText(getPost().getTitle());

        mButtonUpvote.setUpvoted(getPost().isUpvoted());
        mButtonDownvote.setDownvoted(getPost().isDownvoted());
        mButtonSave.setSaved(getPost().isSaved());
    }

    public void setChromeVisible(boolean chromeIsVisible) {
        // This only hides: passing true changes nothing, so it cannot bring back text and buttons
        // already at zero alpha.
        if (!chromeIsVisible) {
            mTextWrapper.setAlpha(0.0f);
            mButtonsWrapper.setAlpha(0.0f);
        }
    }

    public void setParentFragment(PostListView fragment) {
        parentFragment = fragment;
    }

    public Post getPost() {
        return post;
    }

    public void setPost(Post post) {
        this.post = post;
    }
}
