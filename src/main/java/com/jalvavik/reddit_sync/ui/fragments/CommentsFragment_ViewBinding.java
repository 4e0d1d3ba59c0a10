/*
 * Wires CommentsFragment to its inflated layout. Ten views are copied into its fields, and five
 * navigation views get tap or long-press listeners that call back into the fragment. The
 * constructor must finish before the fragment uses those fields. unbind reverses both parts: it
 * nulls the fields and detaches each listener so the views stop holding the fragment. The five
 * private view handles exist only so unbind can reach the listened views later; the fragment
 * itself never stores them.
 */
package com.jalvavik.reddit_sync.ui.fragments;

import android.view.View;

import butterknife.Unbinder;

import com.google.android.material.appbar.AppBarLayout;
import com.jalvavik.reddit_sync.R;
import com.jalvavik.reddit_sync.sections.posts.toolbar.PostsSmallSubredditToolbarView;
import com.jalvavik.reddit_sync.ui.views.TTSView;
import com.jalvavik.reddit_sync.ui.views.comments.CommentsCoordinatorLayout;
import com.jalvavik.reddit_sync.ui.views.comments.CommentsNavigationView;
import com.jalvavik.reddit_sync.ui.views.comments.CommentsReplyFab;
import com.jalvavik.reddit_sync.ui.views.comments.SportsButton;
import com.jalvavik.reddit_sync.ui.views.core.MaterialYouToolbar;
import com.jalvavik.reddit_sync.ui.views.monet.MonetSwipeRefreshLayout;
import com.jalvavik.reddit_sync.ui.views.recycler.CommentsRecyclerView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class CommentsFragment_ViewBinding implements Unbinder {
    /**
     * Set in the constructor and cleared on the first unbind; a null here marks the binding as
     * already released.
     */
    private CommentsFragment target;

    /**
     * These handles point at the views that carry listeners. They are non-null from a completed
     * constructor until unbind, since each lookup throws rather than returning null.
     */
    private View viewNavReply;
    private View viewNavCollapse;
    private View viewNavPrevious;
    private View viewNavNext;
    private View viewNavIcon;

    public CommentsFragment_ViewBinding(final CommentsFragment target, View source) {
        this.target = target;

        // Each lookup throws IllegalStateException if the id is absent or the view is not of the
        // given class. A layout lacking any of these views therefore fails here, not later with a
        // null field.
        target.mCoordinatorLayout = Utils.findRequiredViewAsType(source, R.id.fragment_comments_coordinator, "field 'mCoordinatorLayout'", CommentsCoordinatorLayout.class);
        target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.fragment_comments_swipe_refresh_layout, "field 'mSwipeRefreshLayout'", MonetSwipeRefreshLayout.class);
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.fragment_comments_recycler_view, "field 'mRecyclerView'", CommentsRecyclerView.class);
        target.mTtsView = Utils.findRequiredViewAsType(source, R.id.fragment_comments_tts, "field 'mTtsView'", TTSView.class);
        target.mSportsButton = Utils.findRequiredViewAsType(source, R.id.fragment_comments_sports, "field 'mSportsButton'", SportsButton.class);
        target.mAppBarLayout = Utils.findRequiredViewAsType(source, R.id.fragment_comments_app_bar, "field 'mAppBarLayout'", AppBarLayout.class);
        target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", MaterialYouToolbar.class);
        target.mPostsSmallSubredditToolbarView = Utils.findRequiredViewAsType(source, R.id.toolbar_small_header_view, "field 'mPostsSmallSubredditToolbarView'", PostsSmallSubredditToolbarView.class);
        target.mNavigation = Utils.findRequiredViewAsType(source, R.id.navigation_material, "field 'mNavigation'", CommentsNavigationView.class);
        target.mFab = Utils.findRequiredViewAsType(source, R.id.fab, "field 'mFab'", CommentsReplyFab.class);
        // The description names the handler, and it appears in the exception message when
        // nav_reply is missing from the layout.
        View viewnav_reply = Utils.findRequiredView(source, R.id.nav_reply, "method 'onReplyClicked'");
        viewNavReply = viewnav_reply;
        // Taps reach onReplyClicked through doClick, not a plain onClick; every tap
        // handler in this class works the same way.
        viewnav_reply.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onReplyClicked();
            }
        });
        View viewnav_collapse = Utils.findRequiredView(source, R.id.nav_collapse, "method 'onCollapseClicked'");
        viewNavCollapse = viewnav_collapse;
        viewnav_collapse.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onCollapseClicked();
            }
        });
        // Previous and next each carry both a tap listener and a long-press listener, so unbind
        // must detach both from each view.
        View viewnav_previous = Utils.findRequiredView(source, R.id.nav_previous, "method 'onPreviousClicked' and method 'previousLongPressed'");
        viewNavPrevious = viewnav_previous;
        viewnav_previous.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onPreviousClicked();
            }
        });
        // The handler's boolean goes back to Android. True marks the long press as consumed, so no
        // tap fires on release; false lets the tap listener still run.
        viewnav_previous.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                return target.previousLongPressed();
            }
        });
        View viewnav_next = Utils.findRequiredView(source, R.id.nav_next, "method 'onNextClicked' and method 'nextLongPressed'");
        viewNavNext = viewnav_next;
        viewnav_next.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onNextClicked();
            }
        });
        viewnav_next.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                return target.nextLongPressed();
            }
        });
        // The icon has only a long-press listener, and it passes the pressed view on; every other
        // handler here takes no argument.
        View viewnav_icon = Utils.findRequiredView(source, R.id.nav_icon, "method 'optionsLongClicked'");
        viewNavIcon = viewnav_icon;
        viewnav_icon.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                return target.optionsLongClicked(view);
            }
        });
    }

    @Override
    public void unbind() {
        // The field is read into a local and nulled before any other work, so a second call throws
        // at once instead of touching already-cleared views.
        CommentsFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mCoordinatorLayout = null;
        target.mSwipeRefreshLayout = null;
        target.mRecyclerView = null;
        target.mTtsView = null;
        target.mSportsButton = null;
        target.mAppBarLayout = null;
        target.mToolbar = null;
        target.mPostsSmallSubredditToolbarView = null;
        target.mNavigation = null;
        target.mFab = null;

        // Listeners are removed before the handles are dropped. Otherwise the views would keep the
        // anonymous listeners, and through them the fragment, alive after unbind.
        viewNavReply.setOnClickListener(null);
        viewNavReply = null;
        viewNavCollapse.setOnClickListener(null);
        viewNavCollapse = null;
        viewNavPrevious.setOnClickListener(null);
        viewNavPrevious.setOnLongClickListener(null);
        viewNavPrevious = null;
        viewNavNext.setOnClickListener(null);
        viewNavNext.setOnLongClickListener(null);
        viewNavNext = null;
        viewNavIcon.setOnLongClickListener(null);
        viewNavIcon = null;
    }
}
