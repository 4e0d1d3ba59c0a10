/*
 * Hosts the post-submission screen, with a toolbar around a single SubmitFragment in the content
 * wrapper. The intent's extras, and content shared from other apps, decide the submit type and the
 * initial values passed to that fragment. The toolbar's navigation button and the hardware back
 * key both ask the fragment before closing. The submit menu item hands off to the fragment's
 * validateAndSubmit(). The activity listens on the event bus only between onStart and onStop, and
 * finishes when a DraftCheckedDismissedEvent arrives.
 */
package com.jalvavik.reddit_sync.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.eventbus.Subscribe;

import com.jalvavik.reddit_sync.R;
import com.jalvavik.reddit_sync.ui.views.core.MaterialYouToolbar;

import app.ui.common.MonetColors;

import app.eventbus.Bus;

import app.ui.media.SubmitFragment;

import events.DraftCheckedDismissedEvent;

public class SubmitActivity extends BaseMaterialActivity {
    /**
     * Starts from the "submit_type" extra (0 when absent) and is overwritten in onCreate when the
     * launch is an ACTION_SEND share.
     */
    private int submitType;

    /**
     * When the content is a SubmitFragment, the screen closes only if isBodyValid() returns true;
     * otherwise it stays open. With any other fragment, or none, it finishes at once.
     */
    private void onNavigationClicked(View view) {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.content_wrapper);

        if (fragment instanceof SubmitFragment) {
            if (((SubmitFragment) fragment).isBodyValid()) {
                finish();
            }
        } else {
            finish();
        }
    }

    /**
     * Returns true for every item, so all toolbar menu clicks count as handled, including ones
     * other than menu_submit.
     */
    private boolean onMenuItemClicked(MenuItem item) {
        if (item.getItemId() == R.id.menu_submit) {
            submitPost();
        }
        return true;
    }

    /**
     * Puts only "submit_type" and "subreddit" in the intent, so "title" and "default_text" read in
     * onCreate are null on this path.
     */
    public static void start(Context context, int type, String subreddit) {
        Intent intent = new Intent(context, SubmitActivity.class);
        intent.putExtra("submit_type", type);
        intent.putExtra("subreddit", subreddit);
        context.startActivity(intent);
    }

    private void submitPost() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.content_wrapper);

        if (fragment != null && fragment instanceof SubmitFragment) {
            ((SubmitFragment) fragment).validateAndSubmit();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The toolbar is looked up after super.onCreate, so the activity_submit layout from
        // setupContentView must already be set by then.
        MaterialYouToolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("Submit");
        toolbar.inflateMenu(R.menu.editor);
        toolbar.setNavigationOnClickListener(this::onNavigationClicked);
        toolbar.setOnMenuItemClickListener(this::onMenuItemClicked);

        getWindow().getDecorView().setBackgroundColor(MonetColors.cardColor());

        String defaultTitle = getIntent().getStringExtra("title");
        String defaultText = getIntent().getStringExtra("default_text");
        String media = null;

        submitType = getIntent().getIntExtra("submit_type", 0);
        String defaultSubreddit = getIntent().getStringExtra("subreddit");

        // Handle content shared from other apps
        int defaultSubmitType = submitType;
        Intent intent = getIntent();
        String action = intent.getAction();
        String type = intent.getType();
        if (Intent.ACTION_SEND.equals(action) && type != null) {
            if ("text/plain".equals(type)) {
                submitType = 1;
                media = intent.getStringExtra(Intent.EXTRA_TEXT);
            } else if (type.startsWith("image/")) {
                submitType = 2;
                Parcelable imageUri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
                media = imageUri != null ? imageUri.toString() : null;
            }
        }

        if (savedInstanceState == null) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            // The fragment is added only on first creation, because after recreation the
            // FragmentManager restores it. The fourth argument is true only for an image share
            // that carried a stream. For example, image/png with a URI gives type 2 and true,
            // while text/plain gives type 1 and false.
            fragmentTransaction.add(R.id.content_wrapper, SubmitFragment.newInstance(submitType, defaultSubreddit, media, media != null && submitType == 2, defaultTitle, defaultText));
            fragmentTransaction.commit();
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.content_wrapper);

        // Back is always consumed while a SubmitFragment is shown, even when isBodyValid() is
        // false and the activity stays open. super.onKeyUp is reached only for other keys or other
        // fragments.
        if (keyCode == KeyEvent.KEYCODE_BACK && (fragment instanceof SubmitFragment)) {
            if (((SubmitFragment) fragment).isBodyValid()) {
                finish();
            }
            return true;
        } else {
            return super.onKeyUp(keyCode, event);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registration here pairs with unregistration in onStop, so the subscriber below only runs
        // while the activity is started.
        Bus.getInstance().register(this);
    }

    @Override
    protected void onStop() {
        Bus.getInstance().unregister(this);
        super.onStop();
    }

    @Subscribe
    public void onDraftCheckedDismissed(DraftCheckedDismissedEvent event) {
        // Dismissing the draft check closes this screen without any further validation.
        finish();
    }

    @Override
    protected void setupContentView() {
        setContentView(R.layout.activity_submit);
    }
}
