/*
 * Replaces the WebView's long-press menu with link and image actions. The hit-test result is read
 * once when the menu is built, and every added item shares one click listener that picks its
 * action by item id and uses the captured URL. Images get four items including save; links get
 * three; any other hit type adds nothing beyond the superclass menu.
 */
package com.jalvavik.reddit_sync.ui.views.basic;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.webkit.WebView;

import com.jalvavik.reddit_sync.jobs.media.DownloadMediaJob;
import com.jalvavik.reddit_sync.ui.activities.BaseActivity;

import app.content.ContentHelper;

import app.link.LinkHandler;

public class SyncWebView extends WebView {

    public SyncWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SyncWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onCreateContextMenu(final ContextMenu menu) {
        super.onCreateContextMenu(menu);

        // Captured by the listener, so a click acts on the URL that was pressed when the menu
        // opened.
        final HitTestResult hitTestResult = getHitTestResult();

        MenuItem.OnMenuItemClickListener handler = new MenuItem.OnMenuItemClickListener() {
            public boolean onMenuItemClick(MenuItem item) {
                // Item ids are the second argument of the menu.add calls below; each branch must
                // stay in step with those ids.
                if(item.getItemId() == 0) {
                    LinkHandler.openInExternalApp(getContext(), hitTestResult.getExtra());
                } else if(item.getItemId() == 1) {
                    ContentHelper.copyUrlToClipboard(getContext(), hitTestResult.getExtra());
                } else if(item.getItemId() == 2) {
                    // The URL is passed as both the shared text and the subject.
                    ContentHelper.shareTextWithSubject(getContext(), hitTestResult.getExtra(), hitTestResult.getExtra());
                } else if(item.getItemId() == 3) {
                    // Casts the view's context to BaseActivity, so this item requires the WebView
                    // to live in one; the cast throws ClassCastException otherwise.
                    DownloadMediaJob.downloadWithLoginCheck(((BaseActivity) getContext()).getSupportFragmentManager(), null, null, hitTestResult.getExtra(), 1);
                }
                return true;
            }
        };

        if (hitTestResult.getType() == WebView.HitTestResult.IMAGE_TYPE || hitTestResult.getType() == HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
            // Menu options for an image.
            //set the header title to the image url
            menu.setHeaderTitle(hitTestResult.getExtra());
            menu.add(0, 0, 0, "Open in browser").setOnMenuItemClickListener(handler);
            menu.add(0, 1, 0, "Copy link address").setOnMenuItemClickListener(handler);
            menu.add(0, 2, 0, "Share link").setOnMenuItemClickListener(handler);
            menu.add(0, 3, 0, "Save image").setOnMenuItemClickListener(handler);
        } else if (hitTestResult.getType() == HitTestResult.ANCHOR_TYPE || hitTestResult.getType() == HitTestResult.SRC_ANCHOR_TYPE) {
            // Menu options for a hyperlink.
            //set the header title to the link url
            menu.setHeaderTitle(hitTestResult.getExtra());
            menu.add(0, 0, 0, "Open in browser").setOnMenuItemClickListener(handler);
            menu.add(0, 1, 0, "Copy link address").setOnMenuItemClickListener(handler);
            menu.add(0, 2, 0, "Share link").setOnMenuItemClickListener(handler);
        }
    }
}
