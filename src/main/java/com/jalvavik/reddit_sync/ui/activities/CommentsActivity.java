/*
 * Shows one post's comments. Static factories encode the post in the intent, either as a
 * serialized Post or as POST_ID/COMMENT_ID/SUB strings plus flags. On first creation onCreate
 * calls loadCommentsFragment, which turns those extras into a CommentsFragment in content_wrapper.
 * When enabled, volume keys are turned into bus events, and a drag start makes the window
 * translucent.
 */
package com.jalvavik.reddit_sync.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import app.eventbus.Subscribe;

import dragevents.DragStartedEvent;

import com.jalvavik.reddit_sync.R;
import com.jalvavik.reddit_sync.singleton.SettingsSingleton;
import com.jalvavik.reddit_sync.ui.fragments.CommentsFragment;

import app.ads2.ConsentManager;
import app.model.DurationHolder;
import app.model.TimestampHolder;
import app.post.Post;
import app.util.FragmentTransactions;
import app.util2.AppLog;
import app.util2.TestUtils;
import app.util2.TranslucentUtils;

import app.eventbus.Bus;

public class CommentsActivity extends BaseMaterialDragActivity {
    /**
     * Sets continue_instance to true; loadCommentsFragment reads it and defaults it to false for
     * intents without it.
     */
    public static Intent createIntent(Context context, String postId, String commentId, String subreddit) {
        Intent result = new Intent(context, CommentsActivity.class);
        result.putExtra("POST_ID", postId);
        result.putExtra("COMMENT_ID", commentId);
        result.putExtra("SUB", subreddit);
        result.putExtra("continue_instance", true);
        return result;
    }

    /**
     * The NP extra is read in loadCommentsFragment and defaults to false when absent.
     */
    public static Intent createNpIntent(Context context, String postId, String commentId, String subreddit, boolean np) {
        Intent result = new Intent(context, CommentsActivity.class);
        result.putExtra("POST_ID", postId);
        result.putExtra("COMMENT_ID", commentId);
        result.putExtra("SUB", subreddit);
        result.putExtra("NP", np);

        AppLog.logDebug("WAS NP: " + np);
        return result;
    }

    public static Intent createPostIntent(Context context, Post post) {
        Intent result = new Intent(context, CommentsActivity.class);
        result.putExtra("Post", post);
        return result;
    }

    /**
     * Opens in its own document task, and the background_multi marker makes onCreate send that
     * task to the back at once.
     */
    public static Intent createBackgroundIntent(Context context, Post post) {
        Intent result = new Intent(context, CommentsActivity.class);
        result.putExtra("Post", post);
        result.setFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
        result.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        result.putExtra("background_multi", true);
        return result;
    }

    /**
     * Returns null when content_wrapper is empty or holds another fragment type.
     */
    public CommentsFragment getCommentsFragment() {
        if (getSupportFragmentManager().findFragmentById(R.id.content_wrapper) instanceof CommentsFragment) {
            return (CommentsFragment) getSupportFragmentManager().findFragmentById(R.id.content_wrapper);
        }

        return null;
    }

    public void loadCommentsFragment() {
        // Under Robolectric no fragment is added.
        if (TestUtils.isRobolectric()) {
            return;
        }

        String commentsSort = SettingsSingleton.getCurrentSettings().commentSort;

        // A serialized Post takes priority over the id extras; an intent with neither leaves the
        // screen without a comments fragment.
        if (getIntent().hasExtra("Post")) {
            FragmentTransactions.addFragment(this, CommentsFragment.createForSearch((Post)getIntent().getSerializableExtra("Post"), commentsSort, true), R.id.content_wrapper);
        } else if (getIntent().hasExtra("POST_ID")) {
            FragmentTransactions.addFragment(this, CommentsFragment.createForSubreddit(
                    getIntent().getStringExtra("POST_ID"),
                    getIntent().getStringExtra("COMMENT_ID"),
                    getIntent().getStringExtra("SUB"),
                    commentsSort,
                    true,
                    getIntent().getBooleanExtra("NP", false),
                    getIntent().getBooleanExtra("continue_instance", false)), R.id.content_wrapper);
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int action = event.getAction();
        int keyCode = event.getKeyCode();

        // With volume-key navigation on, both volume keys are consumed on press and on release, so
        // the system volume never changes. Only ACTION_DOWN posts an event: DurationHolder for up,
        // TimestampHolder for down, each carrying getCreatedTime().
        if (SettingsSingleton.getCurrentSettings().volumeKeyNavigation) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_VOLUME_UP:
                    if (action == KeyEvent.ACTION_DOWN) {
                        Bus.getInstance().post(new DurationHolder(getCreatedTime()));
                    }
                    return true;
                case KeyEvent.KEYCODE_VOLUME_DOWN:
                    if (action == KeyEvent.ACTION_DOWN) {
                        Bus.getInstance().post(new TimestampHolder(getCreatedTime()));
                    }
                    return true;
                default:
                    return super.dispatchKeyEvent(event);
            }
        }

        return super.dispatchKeyEvent(event);
    }

    @Override
    public boolean isNoticeShowing() {
        CommentsFragment fragment = findFragment(CommentsFragment.class, R.id.content_wrapper);

        if (fragment != null) {
            return fragment.isNotificationShowing();
        }

        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Sent to the back only on first creation, so a restored background task is not pushed
        // away again.
        if (savedInstanceState == null && getIntent().hasExtra("background_multi")) {
            moveTaskToBack(true);
        }

        // Add the new fragment
        if (savedInstanceState == null) {
            loadCommentsFragment();
            // The ConsentManager is constructed only on first creation, and no reference to it is
            // kept.
            new ConsentManager(getActivity(), false);
        }
    }

    /**
     * Returns the drag layout's resource id rather than a height.
     */
    @Override
    public int getHeight() {
        return R.layout.activity_base_material_drag;
    }

    /**
     * Handler for DragStartedEvent posted on the bus; it makes the window translucent.
     */
    @Subscribe
    public void startingDrag(DragStartedEvent dragStartEvent) {
        TranslucentUtils.convertToTranslucent(this);
    }
}
