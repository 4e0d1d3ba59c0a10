/*
 * Shows posts from the base class's cursor in a swipeable pager, one fragment per post, with ad
 * pages placed among them by a position formula. PostPagerAdapter builds pages through getItem and
 * records the live ones by position. Through that record, the page listener and onCursorLoaded
 * reach the current page and its neighbours to prefetch, rebind, open media or report whether an
 * ad is showing. Page count, ad positions and the page-to-row mapping all share adInterval and
 * isCasualGallery(), so they must change together. The pager position is saved with the instance
 * state and restored on the next cursor load, and a bus event flips the chrome flag given to new
 * pages.
 */
package com.jalvavik.reddit_sync.ui.fragments.posts;

import android.database.Cursor;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.eventbus.Subscribe;
import app.iap2.IapHelper;
import app.model4.StoredItem;
import app.pager.PagerFragmentFactory;
import app.post.Post;
import app.ui.common.DepthPageTransformer;
import app.ui.media.AmazonAdFragment;
import app.util2.AppLog;

import com.jalvavik.reddit_sync.R;
import com.jalvavik.reddit_sync.ui.activities.BaseActivity;
import com.jalvavik.reddit_sync.ui.activities.CasualGalleryActivity;
import com.jalvavik.reddit_sync.ui.fragments.posts.pager.AbstractPagerFragment;
import com.jalvavik.reddit_sync.ui.fragments.posts.pager.PagerImageFragment;
import com.jalvavik.reddit_sync.ui.views.hacky.HackyViewPager;

import events.ChromeChangedEvent;
import events.ToggleChromeEvent;

import app.eventbus.Bus;

import themeListeners.ChromeAware;

/**
 * Pager of posts, one page per post, with an ad page at every adInterval-th position when
 * isCasualGallery() is true. Posts come from the cursor held by the base class.
 */
public class HorizontalPostsFragment extends BasePostsFragment {
    public static final String TAG = HorizontalPostsFragment.class.getSimpleName();

    /**
     * Ad spacing shared by isAdPosition, getAdCount and the page-count formula; with 8, pages 8,
     * 16, 24 and so on are ads. It is static and non-final, so changing it affects every instance.
     */
    static int adInterval = 8;

    /**
     * Handed to each newly built page through getItem and flipped by onChromeToggle; starts true.
     */
    boolean chromeVisible = true;

    HackyViewPager viewPager;

    /**
     * Created in setupViews, so setupViews must run before onCursorLoaded or any listener callback
     * uses it.
     */
    private PostPagerAdapter pagerAdapter;

    /**
     * The adapter only holds pages that already exist, so ad pages and pages not yet instantiated
     * are skipped and nothing is created here.
     */
    private void prefetchPage(int index) {
        Fragment fragment = pagerAdapter.getRegisteredFragment(index);
        if (fragment != null && fragment instanceof AbstractPagerFragment) {
            ((AbstractPagerFragment) fragment).prefetch();
        }
    }

    /**
     * The index is a pager position, not a cursor row; getPostAt converts it, and ad pages fail
     * the type check so they get no post.
     */
    private void bindPage(int index) {
        Fragment fragment = pagerAdapter.getRegisteredFragment(index);
        if (fragment != null && fragment instanceof AbstractPagerFragment) {
            ((AbstractPagerFragment) fragment).bindPost(getPostAt(index));
        }
    }

    @Override
    public void setupViews() {
        viewPager.setOverScrollMode(android.view.View.OVER_SCROLL_NEVER);
        pagerAdapter = new PostPagerAdapter();
        viewPager.setAdapter(pagerAdapter);
        // Keeps only the current page and one neighbour on each side alive, which matches the
        // plus-or-minus-one prefetch and rebind below.
        viewPager.setOffscreenPageLimit(1);

        viewPager.setPageTransformer(true, new DepthPageTransformer());

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            // Fields of the listener itself, updated on each selection and read once scrolling
            // settles to find the page that was left.
            private int previousPosition = -1;
            private int currentPosition = 0;

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                previousPosition = currentPosition;
                currentPosition = position;

                // With 22 pages this fires for positions 19, 20 and 21.
                if (position >= (pagerAdapter.getCount() - 3)) {
                    presenter.isFiltered();
                }
                // Chrome is hidden on the first page and shown on every other page.
                if (getActivity() instanceof ChromeAware) {
                    ((ChromeAware) getActivity()).setChromeVisible(position != 0);
                }

                // Only image pages are refreshed on selection; other page types are left alone.
                Fragment fragment = pagerAdapter.getRegisteredFragment(position);
                if (fragment instanceof PagerImageFragment) {
                    PagerImageFragment imageFragment = (PagerImageFragment) fragment;
                    imageFragment.refresh();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // Prefetch pages when we start scrolling between them
                if (state == ViewPager.SCROLL_STATE_DRAGGING && pagerAdapter.getCount() > 0) {
                    // Inside this block the local previousPosition shadows the listener field; the
                    // idle branch below reads the field.
                    int position = viewPager.getCurrentItem();
                    int previousPosition = position - 1;
                    int nextPosition = position + 1;

                    if (previousPosition >= 0) {
                        prefetchPage(previousPosition);
                    }
                    prefetchPage(position);
                    // Neighbours are clamped to the page range, so the first and last pages
                    // prefetch only two pages.
                    if (nextPosition < pagerAdapter.getCount()) {
                        prefetchPage(nextPosition);
                    }
                }

                // Once scrolling settles, an ad at currentPosition is reported shown, or an image
                // page there opens its media; the page at previousPosition is reported hidden if
                // it is an ad.
                if (state == ViewPager.SCROLL_STATE_IDLE) {
                    if (currentPosition >= 0 && currentPosition < pagerAdapter.getCount()) {
                        Fragment fragment = pagerAdapter.getRegisteredFragment(currentPosition);
                        if (fragment != null && fragment instanceof AmazonAdFragment) {
                            ((AmazonAdFragment) fragment).onAmazonAdShown();
                        } else if (fragment != null && fragment instanceof PagerImageFragment) {
                            ((PagerImageFragment) fragment).openMedia(true);
                        }
                    }

                    if (previousPosition >= 0 && previousPosition < pagerAdapter.getCount()) {
                        Fragment fragment = pagerAdapter.getRegisteredFragment(previousPosition);
                        if (fragment != null && fragment instanceof AmazonAdFragment) {
                            ((AmazonAdFragment)fragment).onAmazonAdHidden();
                        }
                    }
                }
            }
        });
    }

    @Override
    protected void onCursorLoaded(Cursor data) {
        // The base class must store the new cursor first, because getCount and getPostAt read it.
        super.onCursorLoaded(data);

        // Recounts pages from the new cursor; the adapter drops its page record only if the count
        // is now zero.
        pagerAdapter.notifyDataSetChanged();

        // FragmentStatePagerAdapter keeps existing page fragments across notifyDataSetChanged, so
        // the current page and its neighbours are rebound with posts from the new cursor; with no
        // pages this is skipped.
        if (pagerAdapter.getCount() > 0) {
            int position = viewPager.getCurrentItem();
            int previousPosition = position - 1;
            int nextPosition = position + 1;

            if (previousPosition >= 0) {
                bindPage(previousPosition);
            }
            bindPage(position);
            if (nextPosition < pagerAdapter.getCount()) {
                bindPage(nextPosition);
            }
        }

        // Load saved position
        if (savedState != null) {
            // The saved position is applied once and the key removed, so later cursor loads keep
            // the page the user is on; the key matches the one written in onSaveInstanceState.
            if (savedState.containsKey("HackyViewPager_Pos")) {
                int position = savedState.getInt("HackyViewPager_Pos", 0);
                savedState.remove("HackyViewPager_Pos");
                viewPager.setCurrentItem(position, true);
            }
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_posts_horizontal;
    }

    boolean isCasualGallery() {
        // Evaluated on every call, so the page count and ad positions follow the activity's
        // current state.
        return IapHelper.isAdsRemoved(getActivity()) && getActivity() instanceof CasualGalleryActivity;
    }

    int getItemTotal() {
        if (getCursor() == null) {
            return 0;
        }
        // An ad page sits at every adInterval-th position that has a post after it. For example,
        // 20 posts give 20 + 2 = 22 pages, with ads at 8 and 16.
        int posts = getCursor().getCount();
        // 8 posts give 8 pages and no ad, since no post would follow position 8; 9 posts give 9 +
        // 7/7 = 10 pages, with an ad at 8.
        return posts + (isCasualGallery() ? Math.max(0, posts - 2) / (adInterval - 1) : 0);
    }

    /**
     * getPostAt passes a pager position here, not a post count: position 17 gives 17/8 = 2 ads
     * before it, so it shows cursor row 15.
     */
    int getAdCount(int posts) {
        if (!isCasualGallery()) {
            return 0;
        }
        return posts / adInterval;
    }

    /**
     * With adInterval 8, positions 8 and 16 are ads, while 0 and 12 are not.
     */
    boolean isAdPosition(int position) {
        if (!isCasualGallery()) {
            return false;
        } else if (position == 0 || position % adInterval != 0) {
            return false;
        } else {
            return true;
        }
    }

    class PostPagerAdapter extends FragmentStatePagerAdapter {

        /**
         * Keyed by pager position and kept in step by instantiateItem and destroyItem; a missing
         * key means that page is not alive.
         */
        private SparseArray<Fragment> registeredFragments;

        public PostPagerAdapter() {
            // Uses the activity's fragment manager, so getActivity() must be non-null when the
            // adapter is built.
            super(getActivity().getSupportFragmentManager());

            registeredFragments = new SparseArray<>();
        }

        private void clearRegisteredFragments() {
            AppLog.logDebugTagged(TAG, "Clearing registered fragments!");
            registeredFragments.clear();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            registeredFragments.remove(position);
            super.destroyItem(container, position, object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            registeredFragments.put(position, fragment);
            return fragment;
        }

        @Override
        public void notifyDataSetChanged() {
            super.notifyDataSetChanged();

            // Entries are cleared only when the data is empty; otherwise the surviving pages stay
            // registered and onCursorLoaded rebinds them.
            if (getCount() == 0) {
                clearRegisteredFragments();
            }
        }

        @Override
        public Fragment getItem(final int position) {
            // Ad positions get an ad page; any other position maps to a cursor row through
            // getPostAt.
            if (isAdPosition(position)) {
                return AmazonAdFragment.newInstance();
            } else {
                // The factory result is cast, so it must be an AbstractPagerFragment; the current
                // chrome flag lets a new page start hidden or shown to match.
                AbstractPagerFragment fragment = (AbstractPagerFragment) PagerFragmentFactory.createFragment(getPresenter(), getPostAt(position), isChromeVisible());
                fragment.setParentFragment(getPresenter());
                return fragment;
            }
        }

        @Override
        public int getCount() {
            return getItemTotal();
        }

        public Fragment getRegisteredFragment(int position) {
            return registeredFragments.get(position);
        }
    }

    @Subscribe
    public void onChromeToggle(ToggleChromeEvent event) {
        // The new value is posted before the field is stored, and this method itself changes no
        // existing page; only pages built later read it in getItem.
        boolean updated = !isChromeVisible();
        Bus.getInstance().post(new ChromeChangedEvent(updated));
        chromeVisible = updated;
    }

    Post getPostAt(int position) {
        // When ads are off, getAdCount returns 0 and the position is the cursor row.
        return Post.fromCursorAt(getCursor(), position - getAdCount(position));
    }

    /**
     * These presenter callbacks have empty bodies, so progress, refresh, NSFW, saved and
     * sort-order updates change nothing on this screen.
     */
    @Override
    public void showProgress() {
    }

    @Override
    public void hideProgress() {
    }

    @Override
    public void onRefreshComplete() {
    }

    @Override
    public void setNsfw(boolean isNsfw) {}

    @Override
    public void setSaved(boolean isHidden) {}

    @Override
    public void setSortOrder(StoredItem item) {}

    public boolean isChromeVisible() {
        return chromeVisible;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Written under the key that onCursorLoaded reads back.
        outState.putInt("HackyViewPager_Pos", viewPager.getCurrentItem());
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Lifecycle registration happens only outside the casual gallery, and the context is cast
        // to BaseActivity, so any other host type fails here.
        if (!isCasualGallery()) {
            ((BaseActivity) getContext()).registerLifecycle();
        }
    }
}
