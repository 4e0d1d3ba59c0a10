/*
 * Comments screen entered through a shared element transition, whose lifecycle is driven by a
 * listener on the window's enter transition. Until that transition ends, back presses only set
 * exitRequested; the end callback then either finishes with a return transition or records the
 * return transition, inflates an empty one, marks transitionComplete and notifies
 * transitionCallback. The sliding panel listener swaps between those two return transitions as the
 * panel expands and collapses, and posts an AnimationHackEvent on the first expansion of a fresh
 * launch. A restored activity skips the transition and is treated as complete straight away.
 */
package com.jalvavik.reddit_sync.ui.activities;

import events.AnimationHackEvent;
import events.PreviewPostEvent;

import utils.FragmentNavigator;
import app.util.NightModeHelper;
import utils.WindowHelper;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.transition.Transition;
import android.transition.TransitionInflater;
import android.view.MenuItem;

import common.AccentColors;
import app.eventbus.Bus;

import startup.ActivityBootstrap;

import models.Comment;

import transitions.TransitionAdapter;

import core.AppState;
import app.util2.AppLog;

import com.jalvavik.reddit_sync.R;
import com.jalvavik.reddit_sync.ui.fragments.CommentsFragment;
import com.jalvavik.reddit_sync.ui.fragments.SidebarRecentFragment;
import com.jalvavik.reddit_sync.ui.views.PanelView;

/**
 * Comments screen that is opened with a shared element enter transition.
 */

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class CommentsTransitionActivity extends CommentsActivity {
    // Return transitions swapped while the sliding panel is expanded or collapsed
    Transition originalReturnTransition;
    Transition noTransition;

    /**
     * Guards the AnimationHackEvent so it is posted at most once per activity instance, however
     * often the panel expands.
     */
    boolean animationHackSent;
    /**
     * Set by onBackPressed; read by the enter-transition callbacks to skip the delayed panel
     * styling and to finish as soon as the transition ends.
     */
    boolean exitRequested;

    public static Intent newIntent(Context context, Comment post) {
        Intent intent = new Intent(context, CommentsTransitionActivity.class);
        intent.putExtra("Post", post);
        return intent;
    }

    @Override
    protected int getActivityIndex() {
        return 1;
    }

    @Override
    protected void applyTheme() {
        if (NightModeHelper.isNightModeOn()) {
            setTheme(R.style.RedditSync_Activity_CommentsTransition_Night);
        }

        getWindow().setBackgroundDrawable(new ColorDrawable(AccentColors.getBackgroundColor(this)));
    }

    @Override
    protected void setBaseLayout() {
        super.setBaseLayout();

        // Only configured when the layout provides a sliding panel; without one there is no
        // return-transition swapping and no animation hack.
        if (drawerDelegate.getSlidingPanel() != null) {
            drawerDelegate.setDrawerEnabled(true);

            drawerDelegate.getSlidingPanel().setListener(new PanelView.PanelListener() {
                @Override
                public void onExpanded() {
                    if (!animationHackSent) {
                        animationHackSent = true;
                        // savedState is null only on a fresh launch, so a recreated activity marks
                        // the hack as sent without posting it.
                        if (savedState == null) {
                            AppLog.logDebugTagged("CommentsTransitionActivity", "Sending the animation hack");
                            Bus.getInstance().post(new AnimationHackEvent());
                        }
                    }

                    // Both transitions stay null until the enter transition has ended, so
                    // expanding earlier leaves the return transition untouched.
                    if (noTransition != null) {
                        getWindow().setSharedElementReturnTransition(noTransition);
                    }
                }

                @Override
                public void onCollapsed() {
                    if (originalReturnTransition != null) {
                        getWindow().setSharedElementReturnTransition(originalReturnTransition);
                    }
                }
            });
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        ActivityBootstrap.init(this);

        WindowHelper.apply(this);

        // If the window has no enter transition, no listener is added and none of the callbacks
        // below ever run.
        if (getWindow() != null && getWindow().getSharedElementEnterTransition() != null) {
            getWindow().getSharedElementEnterTransition().addListener(new TransitionAdapter() {
                @Override
                public void onTransitionStart(Transition transition) {
                    // Applies the panel styling 300 ms after the transition starts, skipped if
                    // back was pressed in between.
                    getWindow().getDecorView().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (!exitRequested) {
                                applyToolbarTheme();
                            }
                        }
                    }, 300);
                }

                @Override
                public void onTransitionEnd(Transition transition) {
                    // Removing itself keeps this callback from firing on later runs of the same
                    // transition object.
                    transition.removeListener(this);

                    if (exitRequested) {
                        // Completes a back press that arrived mid-transition, which onBackPressed
                        // could not act on because transitionComplete was still false.
                        finishAfterTransition();
                    } else {
                        originalReturnTransition = getWindow().getSharedElementReturnTransition();

                        noTransition = TransitionInflater.from(CommentsTransitionActivity.this).
                                inflateTransition(R.transition.no_transition);

                        transitionComplete = true;
                        if (transitionCallback != null) {
                            transitionCallback.onTransitionComplete();
                        }
                    }
                }
            });
        }

        super.onCreate(savedInstanceState);

        // A recreated activity has no enter transition to wait for, so it is marked complete and
        // styled at once.
        if (savedInstanceState != null) {
            transitionComplete = true;

            applyToolbarTheme();
        }
    }

    private void applyToolbarTheme() {
        // Both the delayed call and the restore path may run when there is no delegate or no
        // panel, and then nothing changes.
        if (drawerDelegate != null && drawerDelegate.getSlidingPanel() != null) {
            drawerDelegate.getSlidingPanel().setDragEnabled(false);
            drawerDelegate.getSlidingPanel().setColor(AccentColors.getBackgroundColor(this));
        }
    }

    @Override
    public void onBackPressed() {
        exitRequested = true;

        // Before the transition ends this only records the request; the enter-transition listener
        // finishes the activity later.
        if (transitionComplete) {
            CommentsFragment commentsFragment = findFragment(CommentsFragment.class, getCommentsContainerId());
            if (commentsFragment != null) {
                commentsFragment.prepareForExit();
            }

            // A restored activity has no shared element to return to
            if (savedState == null) {
                finishAfterTransition();
            } else {
                AppLog.logDebug("Skipping the shared element return transition");
                finish();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Clearing the callback keeps a late onTransitionEnd from notifying it after destroy,
        // since that call checks for null.
        transitionCallback = null;
    }

    @Override
    public void setupFragments() {
        // Fragments are placed only when AppState reports no logged-in user; the comments go in
        // getCommentsContainerId and a SidebarRecentFragment keyed by the post id goes in
        // right_drawer.
        if (!AppState.isLoggedIn()) {
            Comment post = (Comment) getIntent().getSerializableExtra("Post");
            FragmentNavigator.replaceFragment(this, CommentsFragment.newTransitionInstance(post, getInitialCommentId(), true), getCommentsContainerId());

            FragmentNavigator.replaceFragment(this, SidebarRecentFragment.newInstance(post.getId(), true), R.id.right_drawer);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean returnValue = false;
        CommentsFragment commentsFragment = findFragment(CommentsFragment.class, getCommentsContainerId());

        if (item.getItemId() == android.R.id.home) {
            if (commentsFragment != null) {
                commentsFragment.prepareForExit();
            }

            // Same exit choice as onBackPressed, but taken without waiting for transitionComplete.
            if (savedState == null) {
                finishAfterTransition();
            } else {
                AppLog.logDebug("Skipping the shared element return transition");
                finish();
            }
            returnValue = true;
        } else {
            returnValue = super.onOptionsItemSelected(item);
        }

        return returnValue;
    }

    @Override
    public boolean isReadyToDisplay() {
        // Example: a restored activity has savedState set and returns true at once; a fresh launch
        // on Lollipop or later returns false until the enter transition ends.
        return super.transitionComplete || super.savedState != null || Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP;
    }

    @app.eventbus.Subscribe
    @Override
    public void previewPostClicked(PreviewPostEvent event) {
        // Called for each PreviewPostEvent delivered by the event bus and opens the post preview.
        showPostPreview();
    }
}
