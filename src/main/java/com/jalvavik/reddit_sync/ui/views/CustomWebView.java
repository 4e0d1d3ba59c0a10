/*
 * A WebView that adds its own long-press menu items for links and images. The hit test is read
 * once when the menu opens, and a single listener maps item ids 0 to 3 to opening the URL in a
 * browser, copying it, sharing it or saving the image. Images get all four items, plain links the
 * first three, and any other hit adds nothing to what the superclass supplied.
 */
package com.jalvavik.reddit_sync.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.webkit.WebView;

import links.LinkOpener;
import images.ImageSaver;

import com.jalvavik.reddit_sync.ClipboardHelper;

public class CustomWebView extends WebView {
    public CustomWebView(Context context) {
        super(context);
    }

    public CustomWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onCreateContextMenu(ContextMenu menu) {
        super.onCreateContextMenu(menu);

        // Captured when the menu is built, so the actions use the URL pressed then, not a later
        // hit.
        final HitTestResult hitTestResult = getHitTestResult();
        MenuItem.OnMenuItemClickListener listener = new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if (item.getItemId() == 0) {
                    LinkOpener.openInBrowser(getContext(), hitTestResult.getExtra());
                } else if (item.getItemId() == 1) {
                    // Just copy to clipboard
                    ClipboardHelper.copy(getContext(), hitTestResult.getExtra());
                } else if (item.getItemId() == 2) {
                    // Just share
                    ClipboardHelper.share(getContext(), hitTestResult.getExtra(), hitTestResult.getExtra());
                } else if (item.getItemId() == 3) {
                    ImageSaver.saveImage(null, hitTestResult.getExtra(), getContext());
                }
                // Every item is reported as handled, including unknown ids.
                return true;
            }
        };

        // Image hits, with or without a surrounding link, show the URL as the header and also
        // offer saving.
        if (hitTestResult.getType() == HitTestResult.IMAGE_TYPE || hitTestResult.getType() == HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
            menu.setHeaderTitle(hitTestResult.getExtra());
            menu.add(0, 0, 0, "Open in browser").setOnMenuItemClickListener(listener);
            menu.add(0, 1, 0, "Copy link address").setOnMenuItemClickListener(listener);
            menu.add(0, 2, 0, "Share link").setOnMenuItemClickListener(listener);
            menu.add(0, 3, 0, "Save image").setOnMenuItemClickListener(listener);
        } else if (hitTestResult.getType() == HitTestResult.ANCHOR_TYPE || hitTestResult.getType() == HitTestResult.SRC_ANCHOR_TYPE) {
            menu.setHeaderTitle(hitTestResult.getExtra());
            menu.add(0, 0, 0, "Open in browser").setOnMenuItemClickListener(listener);
            menu.add(0, 1, 0, "Copy link address").setOnMenuItemClickListener(listener);
            menu.add(0, 2, 0, "Share link").setOnMenuItemClickListener(listener);
        }
    }
}
