/*
 * Shows a single comment in a bottom sheet. The Post given to newInstance travels in the arguments
 * Bundle, and once the view exists it is bound to a highlighted CommentHolder placed inside the
 * sheet's frame layout.
 */
package com.jalvavik.reddit_sync.ui.fragment_dialogs;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import androidx.core.widget.NestedScrollView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jalvavik.reddit_sync.R;
import com.jalvavik.reddit_sync.ui.viewholders.comments.CommentHolder;

import app.post.Post;

import bottomsheet.BaseBottomSheetFragment;

public class ParentCommentFragment extends BaseBottomSheetFragment {
    private CommentHolder commentHolder;
    private Post post;

    @BindView(R.id.linearLayout)
    FrameLayout mFrameLayout;

    @BindView(R.id.scrollView)
    NestedScrollView mScrollView;

    public static ParentCommentFragment newInstance(Post post) {
        ParentCommentFragment fragment = new ParentCommentFragment();

        Bundle args = new Bundle();
        args.putSerializable("Post", post);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        ButterKnife.bind(this, view);
        // The Post is read back from the arguments on every view creation, so it is still
        // available when the fragment is recreated.
        this.post = (Post) getArguments().getSerializable("Post");
        this.commentHolder = CommentHolder.createHighlighted(getActivity(), mFrameLayout, null);
        this.mFrameLayout.addView(commentHolder.itemView);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        // Full width, content height and centered gravity are applied after addView, replacing the
        // params the item view carried.
        params.gravity = Gravity.CENTER;
        this.commentHolder.itemView.setLayoutParams(params);
        this.commentHolder.enableRowClick();

        this.commentHolder.bind(post);

        // The base class's onViewCreated runs only after the comment has been bound.
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public int getLayoutId() {
        // This layout must contain the linearLayout and scrollView ids that the view binding
        // requires.
        return R.layout.fragment_parent_comment;
    }
}
