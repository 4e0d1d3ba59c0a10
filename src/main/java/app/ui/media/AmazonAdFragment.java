/*
 * Hosts a full-screen wrapper for ad views. Once the view exists, the wrapper is found, given top
 * and bottom margins equal to the system bar sizes, and emptied, and the activity is told through
 * ActivityUtils.onAdsCleared. The shown and hidden callbacks only write log lines.
 */
package app.ui.media;

import android.os.Bundle;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import app.ui.common.SystemBarSizes;
import app.util.ActivityUtils;
import app.util2.AppLog;

import com.jalvavik.reddit_sync.R;
import com.jalvavik.reddit_sync.ui.fragments.RedditFragment;

public class AmazonAdFragment extends RedditFragment {

    static String logTag = AmazonAdFragment.class.getSimpleName();

    /**
     * The ad container inside the inflated layout, found by id R.id.fragment_ad_wrapper.
     */
    private FrameLayout adWrapper;

    /**
     * Needs adWrapper, which is only set in onViewCreated, so this must not run before that.
     */
    private void clearAd() {
        // Removing every child drops any ad view placed earlier, before the activity is notified.
        adWrapper.removeAllViews();
        ActivityUtils.onAdsCleared(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The margin casts below require the wrapper's parent in fragment_gallery_ad to be a
        // RelativeLayout; otherwise they throw a ClassCastException.
        super.onViewCreated(view, savedInstanceState);

        // Here getLayoutId() returns the wrapper's view id, not a layout id.
        adWrapper = (FrameLayout) view.findViewById(getLayoutId());

        // Use the top and bottom bar sizes as the wrapper's margins
        Pair<Integer, Integer> adTopBar = SystemBarSizes.getTopAndBottom(getActivity());
        ((RelativeLayout.LayoutParams) adWrapper.getLayoutParams()).topMargin = adTopBar.first;
        ((RelativeLayout.LayoutParams) adWrapper.getLayoutParams()).bottomMargin = adTopBar.second;

        // This runs last, after adWrapper is assigned as clearAd requires, so the wrapper starts
        // empty each time the view is created.
        clearAd();
    }

    public static AmazonAdFragment newInstance() {
        AmazonAdFragment fragment = new AmazonAdFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // The layout is inflated with a null parent, so the layout root's own layout_ attributes
        // are ignored.
        return layoutInflater.inflate(R.layout.fragment_gallery_ad, null);
    }

    /**
     * This only logs and does not touch adWrapper.
     */
    public void onAmazonAdHidden() {
        AppLog.logDebugTagged(logTag, "Amazon Ad hidden");
    }

    public void onAmazonAdShown() {
        AppLog.logDebugTagged(logTag, "Amazon Ad shown");
    }

    @Override
    public int getLayoutId() {
        return R.id.fragment_ad_wrapper;
    }
}
