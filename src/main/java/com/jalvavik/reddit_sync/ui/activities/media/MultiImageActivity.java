/*
 * Shows an album of images in a swipeable pager. loadAlbum fills imageUrls, descriptions,
 * galleryUrls and the start index position2, either from intent extras or from a network request
 * chosen by the shape of the URL, and then showAlbum builds the ImagePagerAdapter. The adapter
 * makes one page per URL, an ad page for each entry equal to "ad", and an extra grid page at the
 * end when labels exist and there are at least two images. The fragments SparseArray tracks live
 * pages so the scroll listener can pause and resume playback. onDestroy writes the current page
 * back into the cached album JSON and then removes every tracked fragment.
 */
package com.jalvavik.reddit_sync.ui.activities.media;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.SparseArray;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import app.eventbus.Subscribe;

import app.iap2.IapHelper;

import albums.AlbumLoader;
import albums.AlbumRequestHelper;
import albums.GenericAlbumRequest;

import imagelist.ImageList;

import app.model.SizeHolder;
import app.model2.StringTable;
import app.model3.ValueHolder;

import app.net.RequestDispatcher;

import app.network2.EroshareAlbumRequest;
import app.network2.TumblrVideoRequest;

import app.request.GalleryRequest;

import app.dialogs.DownloadAlbumDialog;

import app.ui.common.MonetColors;
import app.ui.common.Toasts;

import app.ui.media.AmazonAdFragment;
import app.ui.media.ImageGridFragment;

import app.link.LinkHandler;
import app.link.UrlClassifier;

import imgur.UrlParser;

import bottomsheet.BottomSheetLauncher;

import butterknife.BindView;

import androidx.core.graphics.ColorUtils;

import com.android.volley.Cache;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.android.material.progressindicator.CircularProgressIndicator;
import com.jalvavik.reddit_sync.R;
import com.jalvavik.reddit_sync.RedditApplication;
import com.jalvavik.reddit_sync.singleton.SettingsSingleton;
import com.jalvavik.reddit_sync.ui.fragments.ImageViewerFragment;
import com.jalvavik.reddit_sync.ui.views.hacky.HackyViewPager;

import app.util2.AppLog;
import app.util2.CharSequenceUtils;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONObject;

public class MultiImageActivity extends AbstractImageActivity {
    @BindView(R.id.fragment_multi_image_pager)
    public HackyViewPager mViewPager;

    @BindView(R.id.fragment_multi_image_progress)
    CircularProgressIndicator mAlbumProgressBar;

    /**
     * URL per page; an entry equal to "ad" makes that page an ad fragment. The adapter, the menu
     * and the scroll listener all read it, and showAlbum is only reached after it has been set.
     */
    private String[] imageUrls;
    /**
     * Caption per image, indexed like imageUrls; getItem reads descriptions[position] for every
     * non-ad page.
     */
    private String[] descriptions;
    /**
     * True for any scroll state other than idle, that is while the pager is being dragged or is
     * settling.
     */
    private boolean scrolling;

    /**
     * Page to open first: the "position" intent extra (default 0), or the count field of a loaded
     * StringTable.
     */
    private int position2;

    /**
     * Fallback for the generic album path. It shows a toast, opens the URL in a custom tab when
     * the defaultBrowser setting is 0 and in a web view otherwise, then finishes this activity.
     */
    private void openAlbumInBrowser() {
        Toasts.showToastLegacy("Error loading album, opening in browser", getContext());
        if (SettingsSingleton.getInstance().getSettings().defaultBrowser == 0) {
            LinkHandler.openInCustomTab(getActivity(), getUrlContent());
        } else {
            LinkHandler.openInWebView(getActivity(), getUrlContent());
        }
        finish();
    }

    /**
     * Created in showAlbum; onOptionsItemSelected checks it for null, so menu actions taken before
     * the album loads do nothing.
     */
    private ImagePagerAdapter pagerAdapter;

    /**
     * Copies a loaded StringTable into this activity's state: count becomes the start page, keys
     * the image URLs, values the descriptions and labels the grid labels. Albums with more than
     * three entries, for example 4, are passed to IapHelper.maybeShowInterstitial.
     */
    private void applyCachedAlbum(final StringTable data) {
        AppLog.logDebugTagged("MultiImageActivity", "Using cached position: " + data.count);

        position2 = data.count;
        imageUrls = data.keys;
        descriptions = data.values;
        galleryUrls = data.labels;

        if (imageUrls.length > 3) {
            IapHelper.maybeShowInterstitial(getActivity());
        }
    }

    /**
     * Picks a source for the album. Intent extras take priority and render at once. Otherwise the
     * URL is tested in order against Tumblr post, eroshare, imgur multi and Reddit gallery
     * patterns, and anything else goes to AlbumLoader. Every async callback first checks
     * getActivity() and returns when it is null.
     */
    private void loadAlbum() {
        // On the extras path the caller supplies the arrays and the start index. galleryUrls stays
        // null here, so no grid page is added.
        if (getIntent().hasExtra("urls_content")) {
            imageUrls = getIntent().getStringArrayExtra("urls_content");
            descriptions = getIntent().getStringArrayExtra("descriptions");
            position2 = getIntent().getIntExtra("position",0);
            showAlbum();
            return;
        }

        // With an empty URL nothing is requested and showAlbum is never reached, so the progress
        // indicator stays on screen.
        if (CharSequenceUtils.isNullOrEmpty(getUrlContent())) {
            return;
        }

        // For Tumblr posts, a null result shows the load error and finishes; a network error opens
        // the link in a browser and finishes.
        if (UrlClassifier.isTumblrPostUrl(getUrlContent())) {
            RedditApplication.secondaryRequestQueue.add(
                    new TumblrVideoRequest(
                            getUrlContent(),
                            new Response.Listener<StringTable>() {
                                @Override
                                public void onResponse(final StringTable data) {
                                    if (getActivity() == null)
                                        return;
                                    if (data == null) {
                                        showLoadError();
                                    } else {
                                        applyCachedAlbum(data);
                                        showAlbum();
                                    }
                                }
                            },
                            new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError error) {
                                    if (getActivity() == null)
                                        return;
                                    LinkHandler.openLinkInBrowser(getActivity(), getUrlContent());
                                    finish();
                                }
                            }
                    )
            );
        } else if (getUrlContent().contains("eroshare.com")) {
            // For eroshare, a RetryableError from the first request falls back to a
            // GenericAlbumRequest on the same URL. Any other error, or a failure of the fallback,
            // shows the load error.
            RedditApplication.secondaryRequestQueue.add(
                    new EroshareAlbumRequest(
                            getUrlContent(),
                            new Response.Listener<StringTable>() {
                                @Override
                                public void onResponse(final StringTable data) {
                                    if (getActivity() == null)
                                        return;
                                    if (data == null) {
                                        showLoadError();
                                    } else {
                                        applyCachedAlbum(data);
                                        showAlbum();
                                    }
                                }
                            },
                            new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError error) {
                                    if (getActivity() == null)
                                        return;
                                    if (error instanceof AlbumRequestHelper.RetryableError) {
                                        RedditApplication.secondaryRequestQueue.add(
                                                new GenericAlbumRequest(
                                                        getUrlContent(),
                                                        new Response.Listener<StringTable>() {
                                                            @Override
                                                            public void onResponse(final StringTable data) {
                                                                if (getActivity() == null)
                                                                    return;
                                                                if (data == null) {
                                                                    showLoadError();
                                                                } else {
                                                                    applyCachedAlbum(data);
                                                                    showAlbum();
                                                                }
                                                            }
                                                        },
                                                        new Response.ErrorListener() {
                                                            @Override
                                                            public void onErrorResponse(VolleyError error) {
                                                                if (getActivity() == null)
                                                                    return;
                                                                showLoadError();
                                                            }
                                                        }
                                                )
                                        );
                                    } else {
                                        showLoadError();
                                    }
                                }
                            }
                    )
            );
        } else if (UrlParser.isImgurMultiUrl(getUrlContent())) {
            // Imgur multi-URLs are parsed locally with no request: each name yields a key URL and
            // a label. Because labels are filled, galleryUrls is non-null, and an album of two or
            // more images gets a grid page.
            String[] urls = UrlParser.parseNameList(getUrlContent());
            StringTable temp = new StringTable(urls.length);
            ImageList imageList = new ImageList(urls);

            for (int i = 0; i < imageList.size(); i++) {
                temp.keys[i] = imageList.get(i).getUrl();
                temp.labels[i] = imageList.get(i).getLabel();
            }
            applyCachedAlbum(temp);
            showAlbum();
        } else if (UrlClassifier.isRedditGalleryUrl(getUrlContent())) {
            // Reddit galleries go through RequestDispatcher. A null result is reported as a
            // gallery with no images, and any error shows the generic load error.
            RequestDispatcher.requestWithoutContext(
                    new GalleryRequest(
                            getUrlContent(),
                            new Response.Listener<StringTable>() {
                                @Override
                                public void onResponse(final StringTable data) {
                                    if (getActivity() == null)
                                        return;
                                    if (data == null) {
                                        showErrorAndFinish("This gallery had no images");
                                    } else {
                                        applyCachedAlbum(data);
                                        showAlbum();
                                    }
                                }
                            },
                            new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError error) {
                                    if (getActivity() == null)
                                        return;
                                    showLoadError();
                                }
                            }
                    )
            );
        } else {
            // For all other URLs a RetryableError also retries with GenericAlbumRequest. Here,
            // though, every null result and every failure opens the album in the browser instead
            // of showing an error.
            AlbumLoader.load(
                    getUrlContent(),
                    new Response.Listener<StringTable>() {
                        @Override
                        public void onResponse(final StringTable data) {
                            if (getActivity() == null)
                                return;
                            if(data == null) {
                                openAlbumInBrowser();
                            } else {
                                applyCachedAlbum(data);
                                showAlbum();
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            if (getActivity() == null)
                                return;
                            if (error instanceof AlbumRequestHelper.RetryableError) {
                                RedditApplication.secondaryRequestQueue.add(
                                        new GenericAlbumRequest(
                                                getUrlContent(),
                                                new Response.Listener<StringTable>() {
                                                    @Override
                                                    public void onResponse(final StringTable data) {
                                                        if (getActivity() == null)
                                                            return;
                                                        if(data == null) {
                                                            openAlbumInBrowser();
                                                        } else {
                                                            applyCachedAlbum(data);
                                                            showAlbum();
                                                        }
                                                    }
                                                },
                                                new Response.ErrorListener() {
                                                    @Override
                                                    public void onErrorResponse(VolleyError error) {
                                                        if (getActivity() == null)
                                                            return;
                                                        openAlbumInBrowser();
                                                    }
                                                }
                                        )
                                );
                            } else {
                                openAlbumInBrowser();
                            }
                        }
                    }
            );
        }
    }

    /**
     * Builds the pager once the data is in place. It returns without changes if there is no
     * fragment manager or the activity is finishing or stopped, and the progress indicator then
     * stays visible.
     */
    private void showAlbum() {
        if (getSupportFragmentManager() == null) {
            return;
        }
        if (isFinishing()) {
            return;
        }
        if (isStopped()) {
            return;
        }
        if (getSupportFragmentManager() == null) {
            return;
        }
        // setPosition runs before the adapter is created, because getItem compares getPosition()
        // with each page index when building viewers.
        setPosition(position2);
        invalidateOptionsMenu();

        mAlbumProgressBar.setVisibility(View.GONE);
        // Keeps one page on each side alive. Pages farther away go through destroyItem and leave
        // the fragments map, so lookups there can return null.
        mViewPager.setOffscreenPageLimit(1);

        pagerAdapter = new ImagePagerAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(pagerAdapter);

        // previousPosition and selectedPosition hold the last two selected pages. Once scrolling
        // settles, the ad page just entered gets onAmazonAdShown and the ad page just left gets
        // onAmazonAdHidden.
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            // -1 means there is no earlier page; the bounds checks below skip it.
            int previousPosition = -1;
            int selectedPosition = 0;

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

            @Override
            public void onPageScrollStateChanged(int state) {
                // It IS scrolling or it IS NOT (!=) scrolling
                scrolling = !(state == ViewPager.SCROLL_STATE_IDLE);

                // Pause if scrolling
                if (state == ViewPager.SCROLL_STATE_DRAGGING) {
                    // When a drag starts, the viewer found in the fragments map at getPosition()
                    // is paused and collapsed.
                    Fragment fragment = fragments.get(getPosition());
                    if (fragment instanceof ImageViewerFragment) {
                        ((ImageViewerFragment) fragment).pauseAndCollapse();
                    }
                } else if (state == ViewPager.SCROLL_STATE_IDLE) {
                    // On idle, the viewer at getPosition(), which onPageSelected keeps updated,
                    // resumes playback.
                    Fragment fragment = fragments.get(getPosition());
                    if (fragment instanceof ImageViewerFragment) {
                        ((ImageViewerFragment) fragment).resumePlayback();
                    }
                }

                // Deal with Amazon ad impressions
                if (state == ViewPager.SCROLL_STATE_IDLE) {
                    // The bounds check keeps -1 and the grid page index out of the array lookup.
                    // For example, with 5 images the grid page is index 5.
                    if (selectedPosition < imageUrls.length && selectedPosition >= 0) {
                        if (imageUrls[selectedPosition].equals("ad")) {
                            // Ad fragments are found by the tag FragmentPagerAdapter gives its
                            // pages, rebuilt by getFragmentTag, and not through the fragments map.
                            String fragmentTag = getFragmentTag(selectedPosition);
                            Fragment fragment = getSupportFragmentManager().findFragmentByTag(fragmentTag);
                            if (fragment != null && fragment instanceof AmazonAdFragment) {
                                ((AmazonAdFragment) fragment).onAmazonAdShown();
                            }
                        }
                    }

                    if (previousPosition < imageUrls.length && previousPosition >= 0) {
                        if (imageUrls[previousPosition].equals("ad")) {
                            String fragmentTag = getFragmentTag(previousPosition);
                            Fragment fragment = getSupportFragmentManager().findFragmentByTag(fragmentTag);
                            if (fragment != null && fragment instanceof AmazonAdFragment) {
                                ((AmazonAdFragment) fragment).onAmazonAdHidden();
                            }
                        }
                    }
                }
            }

            @Override
            public void onPageSelected(int position) {
                // Example: moving from page 2 to page 3 sets previousPosition to 2 and
                // selectedPosition to 3. The next idle state then reports 3 as shown and 2 as
                // hidden, if those pages are ads.
                previousPosition = selectedPosition;
                selectedPosition = position;

                // Rebuilding the menu here lets the grid and download items follow the current
                // page.
                setPosition(position);
                invalidateOptionsMenu();
            }
        });
        // Jumps to the start page only after the adapter is set, since the pager needs an adapter
        // to select an item.
        mViewPager.setCurrentItem(position2);
    }

    /**
     * Live pager fragments keyed by page index. getItem adds to it, destroyItem and onDestroy
     * remove from it, and the scroll listener reads it to reach the current viewer.
     */
    private SparseArray<Fragment> fragments = new SparseArray<>();

    private void showErrorAndFinish(String error) {
        Toasts.showToastLegacy(error, getContext());
        finish();
    }

    /**
     * Gives the root a black background whose alpha onWindowAlphaChanged later changes. It styles
     * the progress indicator white (-1 as ARGB) with a track at alpha 102 of 255, which is 40%,
     * and then starts loading.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        AppLog.logDebugTagged("MultiImageActivity", "onCreated called");

        mRootView.setBackground(new ColorDrawable(Color.BLACK));
        overridePendingTransition(R.anim.video_enter, R.anim.video_exit);

        mAlbumProgressBar.setIndicatorColor(-1);
        mAlbumProgressBar.setTrackColor(ColorUtils.setAlphaComponent(-1, 102));

        AppLog.logDebugTagged("MultiImageActivity", "Loading gallery");
        loadAlbum();
    }

    /**
     * Both items start hidden. On an image page of a multi-image album with labels, grid is shown
     * over a transparent toolbar. On the grid page itself, where getPosition() is at or past the
     * image count, download is shown instead. Example: with 4 labelled images, page 2 shows grid
     * and page 4 shows download.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);

        // Add grid button
        menu.findItem(R.id.menu_download).setVisible(false);
        menu.findItem(R.id.menu_grid).setVisible(false);

        if (hasImages() && getPosition() < imageUrls.length && imageUrls.length > 1 && galleryUrls != null) {
            menu.findItem(R.id.menu_grid).setVisible(true);
            toolbar.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            MonetColors.tintMenuIcons(menu, Color.WHITE);
            return true;
        } else if (hasImages() && getPosition() >= imageUrls.length) {
            menu.findItem(R.id.menu_grid).setVisible(false);
            menu.findItem(R.id.menu_download).setVisible(true);
        }
        MonetColors.tintMenuIcons(menu, Color.WHITE);
        return true;
    }

    /**
     * Does nothing unless pages were created. For imgur, Reddit gallery and eroshare URLs it loads
     * the cached response JSON, replaces its "position" key with the current page and stores the
     * entry again. A missing entry or bad JSON throws inside the try, gets printed and is skipped.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        AppLog.logDebugTagged("MultiImageActivity", "Views: " + mViewPager.getChildCount());

        // Crude, but works. Save the current image position to cached data so it loads the same image as last time
        if (fragments.size() > 0) {
            if (!CharSequenceUtils.isNullOrEmpty(getUrlContent())) {
                if (getUrlContent().contains("imgur")) {
                    try {
                        int position = mViewPager.getCurrentItem();
                        // Imgur albums are read from secondaryRequestQueue's cache, under the key
                        // AlbumRequestHelper derives from the URL.
                        Cache.Entry entry = RedditApplication.secondaryRequestQueue.getCache().get(AlbumRequestHelper.getCacheKey(getUrlContent()));
                        String temp = new String(entry.data);
                        JSONObject object = new JSONObject(temp);
                        if (object.has("position")) {
                            object.remove("position");
                        }
                        object.put("position", position);
                        entry.data = object.toString().getBytes();
                        RedditApplication.secondaryRequestQueue.getCache().put(AlbumRequestHelper.getCacheKey(getUrlContent()), entry);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                if (UrlClassifier.isRedditGalleryUrl(getUrlContent())) {
                    try {
                        int position = mViewPager.getCurrentItem();
                        // Reddit galleries are cached in mediaRequestQueue, keyed by the URL
                        // GalleryRequest builds, unlike the other two sources.
                        Cache.Entry entry = RedditApplication.mediaRequestQueue.getCache().get(GalleryRequest.buildGalleryUrl(getUrlContent()));
                        String temp = new String(entry.data);
                        JSONObject object = new JSONObject(temp);
                        if (object.has("position")) {
                            object.remove("position");
                        }
                        object.put("position", position);
                        entry.data = object.toString().getBytes();
                        RedditApplication.mediaRequestQueue.getCache().put(GalleryRequest.buildGalleryUrl(getUrlContent()), entry);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                if (getUrlContent().contains("eroshare")) {
                    try {
                        int position = mViewPager.getCurrentItem();
                        // Eroshare albums also use secondaryRequestQueue, but under
                        // EroshareAlbumRequest's own cache key.
                        Cache.Entry entry = RedditApplication.secondaryRequestQueue.getCache().get(EroshareAlbumRequest.getCacheKey(getUrlContent()));
                        String temp = new String(entry.data);
                        JSONObject object = new JSONObject(temp);
                        if (object.has("position")) {
                            object.remove("position");
                        }
                        object.put("position", position);
                        entry.data = object.toString().getBytes();
                        RedditApplication.secondaryRequestQueue.getCache().put(EroshareAlbumRequest.getCacheKey(getUrlContent()), entry);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            // All tracked fragments are cleaned up and removed in a single transaction. A null
            // entry is skipped for removal.
            FragmentTransaction t = getSupportFragmentManager().beginTransaction();
            // Walks backwards so that removeAt does not shift entries that have not been visited
            // yet.
            for (int i = fragments.size() - 1; i >= 0; i--) {
                Fragment fragment = fragments.valueAt(i);
                // Viewers get cleanup() before their fragment is removed in the shared
                // transaction.
                if (fragment instanceof ImageViewerFragment) {
                    ((ImageViewerFragment) fragment).cleanup();
                }
                AppLog.logDebugTagged("MultiImageActivity", "Removing: " + fragment);
                fragments.removeAt(i);
                if (fragment != null) {
                    t.remove(fragment);
                }
            }
            t.commit();
        }
    }

    /**
     * Label per image for the grid page, set only from a loaded StringTable. While it is null
     * there is no grid page and no grid menu item.
     */
    private String[] galleryUrls;

    /**
     * The grid item asks for index getCount(), one past the last page; ViewPager clamps it to the
     * last page, which is the grid page when one exists. Download passes the title, the subreddit
     * and every image URL joined with commas, including any "ad" entries.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_grid) {
            if (mViewPager != null && pagerAdapter != null) {
                mViewPager.setCurrentItem(pagerAdapter.getCount(), false);
            }
            return true;
        } else if (item.getItemId() == R.id.menu_download) {
            if (mViewPager != null && pagerAdapter != null) {
                BottomSheetLauncher.show(DownloadAlbumDialog.class, getSupportFragmentManager(), DownloadAlbumDialog.newArguments(getUrlTitle(), getSubreddit(), StringUtils.join(imageUrls, ",")));
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Subscribe
    public void onWindowAlphaChanged(SizeHolder size) {
        if (mRootView != null && mRootView.getBackground() != null) {
            mRootView.getBackground().setAlpha(size.size);
        }
    }

    /**
     * Pages 0 to imageUrls.length-1 are images or ads. The page at imageUrls.length is the grid,
     * present only when getCount adds it. Every fragment created is also stored in fragments.
     */
    class ImagePagerAdapter extends FragmentPagerAdapter {
        public ImagePagerAdapter(androidx.fragment.app.FragmentManager fm) {
            super(fm);
        }

        /**
         * Returns null, so the adapter keeps no saved state across recreation.
         */
        @Override
        public Parcelable saveState() {
            return null;
        }

        @Override
        public void restoreState(Parcelable restoreState, ClassLoader loader) {
            super.restoreState(restoreState, loader);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The fragment leaves the map before the superclass detaches it, so the listener and
            // onDestroy only see pages that are still attached.
            fragments.remove(position);
            AppLog.logDebug("DESTROY: " + position);
            super.destroyItem(container, position, object);
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment;
            // Indexes past the URL array can only be the grid page, since getCount adds at most
            // one extra page.
            if (position < imageUrls.length) {
                if (imageUrls[position].equals("ad")) {
                    fragment = AmazonAdFragment.newInstance();
                } else {
                    AppLog.logDebug("CREATING: " + getPosition() + " " + position);

                    // The last argument is true for every page except the one matching
                    // getPosition() when the fragment is created.
                    fragment = ImageViewerFragment.newInstance(
                            imageUrls.length,
                            position,
                            getSubreddit(),
                            imageUrls[position],
                            getUrlTitle(),
                            descriptions[position],
                            getCommentsUrl(),
                            0,
                            (getPosition() != position)
                    );
                }
            } else {
                fragment = ImageGridFragment.newInstance(galleryUrls);
            }
            fragments.put(position, fragment);
            return fragment;
        }

        @Override
        public int getCount() {
            // Example: 5 URLs with labels give 6 pages. A single URL, or no labels, gives exactly
            // the URL count, so a lone image never gets a grid page.
            if (galleryUrls == null || imageUrls.length < 2) {
                return imageUrls.length;
            } else {
                return imageUrls.length + 1;
            }
        }
    }

    @Override
    protected void setupContentView() {
        setContentView(R.layout.activity_multiple_image);
        super.setupContentView();
    }

    /**
     * Rebuilds the tag FragmentPagerAdapter gives a page when getItemId is not overridden:
     * "android:switcher:", the pager view id, ":" and the position.
     */
    private String getFragmentTag(int position) {
        return "android:switcher:" + R.id.fragment_multi_image_pager + ":" + position;
    }

    private boolean hasImages() {
        return imageUrls != null && imageUrls.length > 0;
    }

    private void showLoadError() {
        showErrorAndFinish("Error loading album");
    }

    @Override
    protected int getThemeId() {
        return 0;
    }

    /**
     * Event from the grid page: jumps to the chosen image index without animation.
     */
    @Subscribe
    public void onGridItemSelected(ValueHolder holder) {
        mViewPager.setCurrentItem(holder.value, false);
    }

    /**
     * There is no bounds check, so callers must pass an index below imageUrls.length and not the
     * grid index.
     */
    public String getImageUrl(int position) {
        return imageUrls[position];
    }
}
