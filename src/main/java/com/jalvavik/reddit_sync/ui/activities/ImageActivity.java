/*
 * Shows a full-screen image pager built from parallel per-page string arrays passed in the intent:
 * display urls, original urls, descriptions and previews. onCreate reads these arrays, uses the
 * original url for most gifs, and gives the pager an adapter. The open, copy, share and download
 * buttons act on the original url of the current page. The high-quality action replaces a page's
 * entry in urls with its original, and updateHdButton re-tints the HD button from that comparison.
 * A page index equal to urls.length is treated as a grid overview: the grid menu item jumps there
 * and updateActionBar labels it.
 */
package com.jalvavik.reddit_sync.ui.activities;

import android.app.Fragment;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import utils.BrowserUtils;
import app.util.WindowSizes;
import utils.DrawableUtils;
import utils.PermissionRequester;
import utils.PermissionUtils;

import theme.ThemeProvider;

import fragments.BigImageFragment;

import callbacks.PageCallbacks;

import app.util2.AppLog;

import com.jalvavik.reddit_sync.R;
import com.jalvavik.reddit_sync.UrlUtils;
import com.jalvavik.reddit_sync.ui.util.DownloadUtils;
import com.jalvavik.reddit_sync.ui.views.hacky.HackyViewPager;

public class ImageActivity extends BaseActivity implements PageCallbacks {

    HackyViewPager viewPager;
    ImagePagerAdapter pagerAdapter;
    /**
     * The arrays are parallel per page. Entries in urls can be replaced one by one with the
     * matching originalUrls value, which marks that page as showing its original.
     */
    String[] urls, originalUrls, descriptions, previews;
    int position;


    /**
     * Permission is requested only when PermissionUtils reports that it is needed.
     */
    @Override
    protected final void ensurePermissions() {
        if (PermissionUtils.needsPermission(this)) {
            PermissionRequester.request(this, new PermissionGrantedListener(this));
        }
    }

    @Override
    final protected void onSetupComplete() {

    }

    @Override
    protected final void setContentLayout() {
        setContentView(R.layout.activity_image);
    }

    @Override
    protected final void setupActionBar() {
        super.setupActionBar();

        // Alpha 0xaa over black gives a semi-transparent toolbar, so the image shows through it.
        toolbar.setBackgroundDrawable(DrawableUtils.getColorDrawable(this, 0xaa000000));

        // Inflate our custom action bar
        View view = View.inflate(this, R.layout.activity_image_actionbar, null);

        // Inflate the action layout
        toolbar.addView(view);

        // Set the image to be a close icon
        toolbar.setNavigationIcon(R.drawable.ic_ab_close);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Changes the existing layout params in place so the action row matches the action bar
        // height.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) findViewById(R.id.image_actions).getLayoutParams();
        params.height = WindowSizes.getActionBarSize(this);

        // getStringArrayExtra returns null for any extra the caller did not set. A null previews
        // array later hides the grid menu item.
        urls = getIntent().getStringArrayExtra("urls");
        originalUrls = getIntent().getStringArrayExtra("urls_original");
        descriptions = getIntent().getStringArrayExtra("descriptions");
        previews = getIntent().getStringArrayExtra("previews");

        try {
            // A count mismatch is only logged. Nothing is trimmed; the loop below stops at the
            // shorter array.
            if (urls != null && originalUrls != null && urls.length != originalUrls.length) {
                AppLog.logDebug("Count doesn't match: " + urls.length + " " + originalUrls.length);
            }
        } catch (Exception e) {
        }
        // Use the original url for gifs, unless it ends in "l.gif"
        for (int x = 0; x < urls.length && x < originalUrls.length; x++) {
            // For example, "x.gif" replaces urls[x], while "xl.gif" keeps the passed-in url. The
            // loop reads both lengths, so urls and originalUrls must both be present.
            if (originalUrls[x].endsWith(".gif") && !originalUrls[x].endsWith("l.gif")) {
                urls[x] = originalUrls[x];
            }
        }

        viewPager = (HackyViewPager) findViewById(R.id.imageViewPager);
        viewPager.setup();
        pagerAdapter = new ImagePagerAdapter(this, getFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        // setDownloadProgress uses this field, so it depends on onCreate having run.
        progressBar = (ProgressBar) findViewById(R.id.imageDownloadProgress);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.image, menu);
        if (previews==null) {
            menu.findItem(R.id.menu_grid).setVisible(false);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean retval = true;

        switch (item.getItemId()) {
            case R.id.menu_grid:
                // Jumps without animation to the adapter's last page. updateActionBar treats that
                // page as the overview when its index equals urls.length.
                viewPager.setCurrentItem(pagerAdapter.getCount()-1,false);
                break;
            default:
                retval = super.onOptionsItemSelected(item);
                break;
        }

        return retval;
    }


    public void viewUrlExternally(View v) {
        // With three urls, page index 3 is the overview page, so this action does nothing there.
        if (urls != null && viewPager.getCurrentItem() < urls.length) {
            BrowserUtils.openExternally(originalUrls[viewPager.getCurrentItem()], this);
        }
    }

    public void copyUrl(View v) {
        if (urls != null && viewPager.getCurrentItem() < urls.length) {
            UrlUtils.copyUrl(originalUrls[viewPager.getCurrentItem()], this);
        }
    }

    public void shareUrl(View v) {
        if (urls != null && viewPager.getCurrentItem() < urls.length) {
            UrlUtils.shareUrl(this, originalUrls[viewPager.getCurrentItem()], originalUrls[viewPager.getCurrentItem()]);
        }
    }

    public void downloadImage(View v) {
        if (urls != null && viewPager.getCurrentItem() < urls.length) {
            DownloadUtils.download(originalUrls[viewPager.getCurrentItem()], "reddit_sync", this);
        }
    }

    public void viewHighQualityImage(View v) {
        if (urls != null && viewPager.getCurrentItem() < urls.length) {
            int posa = viewPager.getCurrentItem();
            // Acts only while the page still shows a non-original url. The fragment is found
            // through the pager's "android:switcher:<pager id>:<position>" tag and told to load
            // the original.
            if (posa < urls.length && posa < originalUrls.length && !urls[posa].equals(originalUrls[posa])) {
                urls[posa] = originalUrls[posa];
                BigImageFragment theBiqImageFragmeng = (BigImageFragment) getFragmentManager().findFragmentByTag("android:switcher:" + viewPager.getId() + ":" + posa);
                theBiqImageFragmeng.loadOriginal();
                updateHdButton();
            }
        }
    }

    /**
     * The same swap as viewHighQualityImage, but it leaves the fragment alone and does no bounds
     * check. position must therefore be a valid index into both arrays.
     */
    public final void showOriginal(int position) {
        if (!urls[position].equals(originalUrls[position])) {
            urls[position] = originalUrls[position];
            updateHdButton();
        }
    }

    final void updateHdButton() {
        // An empty urls array leaves the button untouched.
        if (urls.length == 0) {
            return;
        }
        // Skips the overview page. The HD button is left untinted only when the page shows a
        // non-original url under a dark theme; otherwise it gets the accent color. Without that
        // button in the layout, the options menu is rebuilt instead.
        if (viewPager.getCurrentItem() != urls.length) {
            if (findViewById(R.id.image_hd) != null) {
                if (!urls[viewPager.getCurrentItem()].equals(originalUrls[viewPager.getCurrentItem()]) && ThemeProvider.get(this).getCurrentTheme().dark) {
                    ((ImageButton) findViewById(R.id.image_hd)).setColorFilter(null);
                } else {
                    ((ImageButton) findViewById(R.id.image_hd)).setColorFilter(ThemeProvider.get(this).getAccentColor());
                }
            } else {
                invalidateOptionsMenu();
            }
        }
    }

    // Stop the media playing in every page
    void stopOtherMedia() {
        // Looks up each adapter position by its switcher tag. Pages whose fragment has not been
        // created return null and are skipped.
        for (int x = 0; x < pagerAdapter.getCount(); x++) {
            String tag = "android:switcher:" + viewPager.getId() + ":" + x;
            Fragment fragment = getFragmentManager().findFragmentByTag(tag);
            if (fragment != null && fragment instanceof BigImageFragment) {
                ((BigImageFragment) fragment).stopMedia();
            }
        }
    }

    /**
     * Handles three cases: the overview page, an image in a multi-image gallery with an "n of m"
     * counter, and a single image, where the bar is hidden.
     */
    void updateActionBar() {
        // The page after the last image is the grid overview
        if (urls.length == viewPager.getCurrentItem()) {
            ((TextView) findViewById(R.id.description_item)).setText("");
            ((TextView) findViewById(R.id.title_item)).setText("Gallery");
            ((TextView) findViewById(R.id.title_item)).setTextColor(Color.WHITE);
            ((TextView) findViewById(R.id.text_item)).setText("Overview");
        } else if (urls.length > 1) {
            // The counter subtracts one from the adapter count to leave out the trailing overview
            // page. For example, an adapter count of 5 and current item 0 reads "1 of 4".
            findViewById(R.id.actionbar).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.title_item)).setText("Gallery");
            ((TextView) findViewById(R.id.title_item)).setTextColor(Color.WHITE);
            ((TextView) findViewById(R.id.text_item))
                    .setText((viewPager.getCurrentItem() + 1) + " of " + (pagerAdapter.getCount() - 1));
            // descriptions is indexed by the current page, so it needs an entry for every image
            // page.
            if (descriptions != null) {
                ((TextView) findViewById(R.id.description_item)).setText(descriptions[viewPager.getCurrentItem()]);
                findViewById(R.id.description_item).setOnClickListener(new DescriptionClickListener(this));
            }
        } else {
            findViewById(R.id.actionbar).setVisibility(View.INVISIBLE);
        }
    }

    private ProgressBar progressBar;

    /**
     * The activity has a single progress bar that every page shares.
     */
    public final void setDownloadProgress(int new_progress) {
        progressBar.setProgress(new_progress);
    }

    public final boolean isCurrentPage(int page) {
        // Pages can compare their own index with the pager's current item.
        return viewPager.getCurrentItem() == page;
    }

    @Override
    public final void setCurrentPage(int page) {
        // Switches page without the scroll animation.
        viewPager.setCurrentItem(page, false);
    }
}
