/*
 * Assigns the navigation view's six child fields by id from the given source, and each lookup
 * fails if the child is missing or not of the expected type. unbind nulls every field and the
 * stored target, so a second unbind throws a NullPointerException. The fields set here must match
 * the @BindView fields declared on the view.
 */
package com.jalvavik.reddit_sync.ui.views.comments;

import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;

import butterknife.internal.Utils;

import butterknife.Unbinder;

import com.jalvavik.reddit_sync.R;

public class CommentsNavigationView_ViewBinding implements Unbinder {
    private CommentsNavigationView target;

    public CommentsNavigationView_ViewBinding(CommentsNavigationView target, View source) {
        this.target = target;

        target.mInnerWrapper = Utils.findRequiredViewAsType(source, R.id.inner_wrapper, "field 'mInnerWrapper'", ViewGroup.class);
        target.mPrevious = Utils.findRequiredViewAsType(source, R.id.nav_previous, "field 'mPrevious'", AppCompatImageView.class);
        target.mReply = Utils.findRequiredViewAsType(source, R.id.nav_reply, "field 'mReply'", AppCompatImageView.class);
        target.mCollapse = Utils.findRequiredViewAsType(source, R.id.nav_collapse, "field 'mCollapse'", AppCompatImageView.class);
        target.mNext = Utils.findRequiredViewAsType(source, R.id.nav_next, "field 'mNext'", AppCompatImageView.class);
        target.mIcon = Utils.findRequiredViewAsType(source, R.id.nav_icon, "field 'mIcon'", AppCompatImageView.class);
    }

    @Override
    public void unbind() {
        // Copies the target to a local before clearing the field, so the remaining clears still
        // reach the view.
        CommentsNavigationView target = this.target;
        this.target = null;
        target.mInnerWrapper = null;
        target.mPrevious = null;
        target.mReply = null;
        target.mCollapse = null;
        target.mNext = null;
        target.mIcon = null;
    }
}
