/*
 * Runs the banner slot of an activity, which is the view with id ad_wrapper, through its
 * lifecycle. Loading goes through the one AdLoader each controller owns. Pause, resume, destroy
 * and release calls go straight to the AdWrapper found in the activity. When the activity has no
 * such view, those calls do nothing. startAds, reloadAds and refreshAds check
 * IapHelper.isAdsRemoved against the application context before any load.
 */
package app.ads2;

import com.jalvavik.reddit_sync.R;
import com.jalvavik.reddit_sync.RedditApplication;
import com.jalvavik.reddit_sync.ui.activities.BaseActivity;
import com.jalvavik.reddit_sync.ui.views.AdWrapper;

import app.iap2.IapHelper;

public final class AdController {
    boolean adPending = true;
    int placement;
    AdLoader adLoader;

    /**
     * placement decides how reloadAds behaves: reloadAds acts only when placement is 0.
     */
    public AdController(int placement) {
        super();

        this.placement = placement;

        adLoader = new AdLoader();
    }

    public void startAds(BaseActivity activity) {
        if (IapHelper.isAdsRemoved(RedditApplication.getAppContext())) {
            adLoader.loadAds(activity);
            adPending = false;
        }
    }

    public void pauseAds(final BaseActivity activity) {
        final AdWrapper wrapper = activity.findViewById(R.id.ad_wrapper);

        if (wrapper != null) {
            wrapper.pauseAds();
        }
    }

    public void resumeAds(final BaseActivity activity) {
        final AdWrapper wrapper = activity.findViewById(R.id.ad_wrapper);

        if (wrapper != null) {
            wrapper.resumeAds();
        }
    }

    /**
     * This does not destroy the current ad first, so loadAds still returns early if the wrapper
     * already reports one. Any placement other than 0 makes the call a no-op.
     */
    public void reloadAds(final BaseActivity activity) {
        if (placement != 0) {
            return;
        }

        if (IapHelper.isAdsRemoved(RedditApplication.getAppContext())) {
            adLoader.loadAds(activity);
        }
    }

    public void destroyAds(BaseActivity activity) {
        final AdWrapper wrapper = activity.findViewById(R.id.ad_wrapper);

        if (wrapper != null) {
            wrapper.destroyAds();
        }
    }

    public void stopAds(BaseActivity activity) {
        final AdWrapper wrapper = activity.findViewById(R.id.ad_wrapper);

        if (wrapper != null) {
            wrapper.release();
        }
    }

    /**
     * The wrapper's ads are destroyed first because loadAds returns early whenever wrapper.hasAd()
     * is true. Without that step, a refresh of a slot that already holds an ad could skip loading
     * altogether.
     */
    public void refreshAds(final BaseActivity activity) {
        if (!IapHelper.isAdsRemoved(RedditApplication.getAppContext())) {
            return;
        }

        final AdWrapper wrapper = activity.findViewById(R.id.ad_wrapper);
        if (wrapper != null) {
            wrapper.destroyAds();
        }

        adLoader.loadAds(activity);
    }
}
