/*
 * Shows a URL in a WebViewFragment placed in the content wrapper. On first creation it may also
 * show one of two warning dialogs, chosen by boolean intent extras. The back key first lets the
 * fragment's web view go back and finishes the activity only when the fragment does not handle it.
 */
package com.jalvavik.reddit_sync.ui.activities;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.jalvavik.reddit_sync.R;
import com.jalvavik.reddit_sync.ui.fragments.WebViewFragment;

import app.ui.common.DialogThemes;
import app.ui.common.Toasts;

import app.util.BypassDomains;
import app.util.FragmentTransactions;

import themeListeners.ThemeListener;

import app.link.UrlClassifier;

public class WebViewActivity extends BaseMaterialDragActivity implements ThemeListener {
    /**
     * Sets only "url". The "linker_error" and "external_error" flags read in onCreate are false
     * unless a caller adds them.
     */
    public static Intent createIntent(Context context, String url) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("url", url);
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The fragment and the dialogs are created only on first launch, so recreation neither
        // adds a second fragment nor shows a dialog again.
        if (savedInstanceState == null) {
            // Declared final so the Fix listener below can read it when the button is pressed.
            final String url = getIntent().getStringExtra("url");
            FragmentTransactions.addFragment(this, WebViewFragment.newInstance(url), R.id.content_wrapper);

            // Show the linker error dialog if necessary
            if (getIntent().getBooleanExtra("linker_error", false)) {
                DialogThemes.createThemedBuilder(getContext())
                        .setTitle("We seem to have a slight problem here...")
                        .setMessage("Sync is set to open this type of link on a system level but you've also set Sync to open these links externally in-app.\n\nYou can either ignore this error message or let Sync fix this for you.")
                        .setPositiveButton("Fix", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Fix removes the link's hostname from BypassDomains. With both
                                // flags set, this dialog and the external-error one are each
                                // shown.
                                Toasts.showToastText(getActivity(), "All fixed!");
                                String hostname = UrlClassifier.getHostname(url);
                                BypassDomains.getInstance().removeDomain(hostname);
                            }
                        })
                        .setNegativeButton("Ignore", null)
                        .create().show();
            }

            // Show an error dialog when an external-link loop is detected
            if (getIntent().getBooleanExtra("external_error", false)) {
                DialogThemes.createThemedBuilder(getContext())
                        .setTitle("We seem to have a slight problem here...")
                        .setMessage("Sync is set to open this type of link on a system level but you've also set Sync to open all links externally...\n\nTo stop an infinite loop Sync will handle this link.")
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        })
                        .create().show();
            }
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Reads the key code from the event rather than the keyCode parameter. Back is always
        // consumed: it goes back in the fragment's web view when handleBackPress returns true, and
        // otherwise finishes the activity.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            // Try and back out of the main fragment's web view. If there aren't any webviews then finish this activity.
            WebViewFragment fragment = findFragment(WebViewFragment.class, R.id.content_wrapper);
            if (fragment != null && fragment.handleBackPress()) {
                return true;
            } else {
                // The inherited finishing flag is set before finish() is called. This also happens
                // when no WebViewFragment is found.
                finishing = true;
                finish();
                return true;
            }
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public boolean isDragEnabled() {
        // Reports drag as disabled to the drag-capable base class.
        return false;
    }

    @Override
    public int getHeight() {
        // Supplies the no-toolbar base layout resource id to the base class.
        return R.layout.activity_base_no_toolbar;
    }
}
