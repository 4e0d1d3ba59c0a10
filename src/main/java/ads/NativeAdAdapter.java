/*
 * Inserts ad rows into a wrapped content list at fixed adapter positions 3, 22, 44, 66, 88 and
 * 108, but only while mode is 5, or mode is 4 and UiModeSingleton.getColumnsForMode reports one
 * column. getItemCount, isAdPosition and toDataPosition all apply that same mode test, so row
 * count, ad slots and the mapping back to content positions switch on and off together. Ad rows
 * report view type 900, which onCreateViewHolder turns into an AdViewHolder. One AdView, built and
 * loaded in the constructor, is shared by every ad row: binding moves it into the holder's wrapper
 * and recycling detaches it.
 */
package ads;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.amazon.admob_adapter.APSAdMobCustomBannerEvent;
import com.amazon.device.ads.DTBAdUtil;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.jalvavik.reddit_sync.R;
import com.jalvavik.reddit_sync.ads.custom.MediumRectangleAdWrapper;
import com.jalvavik.reddit_sync.singleton.UiModeSingleton;

import org.apache.commons.lang3.ObjectUtils;

public class NativeAdAdapter extends DelegatingAdapter {
    /**
     * Shared with every adapter built by the same factory.
     */
    private final AdAdapterConfig config;
    private final AdView adView;
    /**
     * Decides whether ad rows exist; change it through setMode so RecyclerView refreshes.
     */
    int mode;

    /**
     * A factory which lets us construct a {@link NativeAdAdapter native ad adapter} in a
     * number of different configurations using the same {@link AdAdapterConfig config}.
     */
    public static class AdAdapterFactory {
        private final AdAdapterConfig config;

        private AdAdapterFactory(AdAdapterConfig config) {
            this.config = config;
        }

        /**
         * Starts a config around the content adapter; each createAdapter call then builds a
         * separate adapter, with its own AdView, over that one config.
         */
        public static AdAdapterFactory create(RecyclerView.Adapter wrapped) {
            AdAdapterConfig config = new AdAdapterConfig();
            config.adapter = wrapped;
            config.interval = 3;
            config.enabled = true;
            return new AdAdapterFactory(config);
        }

        public NativeAdAdapter createAdapter(Activity activity, int mode) {
            return new NativeAdAdapter(activity, config, mode);
        }
    }

    private static class AdAdapterConfig {
        boolean enabled;

        int interval;

        /**
         * The wrapped {@link RecyclerView.Adapter adapter} which holds the content items.
         */
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter;
    }

    public NativeAdAdapter(Activity activity, AdAdapterConfig config, int mode) {
        super(config.adapter);
        this.config = config;
        this.mode = mode;

        // The bundle asks for 300 by 250, the size AdSize.MEDIUM_RECTANGLE stands for, and rides
        // on the request as extras for the APS custom banner event.
        Bundle bundle = DTBAdUtil.createAdMobBannerRequestBundle("YOUR_APS_SLOT_UUID", 300, 250);
        AdRequest adRequest = new AdRequest.Builder().addCustomEventExtrasBundle(APSAdMobCustomBannerEvent.class, bundle).build();

        this.adView = new AdView(activity);
        this.adView.setId(R.id.admob_ad);
        this.adView.setAdUnitId("YOUR_ADMOB_AD_UNIT_ID");
        this.adView.setAdSize(AdSize.MEDIUM_RECTANGLE);
        // A zero spec is MeasureSpec.UNSPECIFIED, so this fills in the measured size that each
        // AdViewHolder copies as its wrapper's minimum.
        this.adView.measure(0, 0);
        this.adView.measure(0, 0);
        this.adView.loadAd(adRequest);
    }

    private void bindAdHolder(RecyclerView.ViewHolder holder) {
        ((AdViewHolder) holder).bindAd();
    }

    private RecyclerView.ViewHolder createAdHolder(ViewGroup parent) {
        View nativeView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.holder_native_ad, parent, false);
        return new AdViewHolder(nativeView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Dispatches on the holder's type rather than the position, and only content rows are
        // translated to the wrapped adapter's positions.
        if (holder instanceof AdViewHolder) {
            bindAdHolder(holder);
        } else {
            super.onBindViewHolder(holder, toDataPosition(position));
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // 900 is the type getItemViewType gives ad positions; any other type goes to the wrapped
        // adapter to create.
        if (viewType == 900) {
            return createAdHolder(parent);
        } else {
            return super.onCreateViewHolder(parent, viewType);
        }
    }

    class AdViewHolder extends RecyclerView.ViewHolder {
        MediumRectangleAdWrapper wrapper;

        AdViewHolder(View nativeAdView) {
            super(nativeAdView);

            wrapper = (MediumRectangleAdWrapper) nativeAdView.findViewById(R.id.holder_native_wrapper_inner);

            // Holds the row at the ad's measured size even while its wrapper is empty.
            wrapper.setMinimumHeight(adView.getMeasuredHeight());
            wrapper.setMinimumWidth(adView.getMeasuredWidth());
        }

        public void bindAd() {
            // Nothing to do if this holder already has the shared AdView.
            if (ObjectUtils.equals(wrapper, adView.getParent())) {
                return;
            }

            // A view can have only one parent, so the AdView is pulled out of whatever wrapper
            // showed it last before being added here.
            if (adView.getParent() instanceof ViewGroup) {
                ((ViewGroup) adView.getParent()).removeAllViews();
            }

            wrapper.addView(adView);
        }

        public void unbindAd() {
            wrapper.removeAllViews();
        }
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        // Empties the wrapper first so the shared AdView is free for the next ad row to take.
        if (holder instanceof AdViewHolder) {
            ((AdViewHolder) holder).unbindAd();
        }
        super.onViewRecycled(holder);
    }

    /**
     * Detaches the shared AdView from its wrapper before destroying it.
     */
    public void destroyAd() {
        if (adView != null) {
            if (adView.getParent() instanceof ViewGroup) {
                ((ViewGroup) adView.getParent()).removeAllViews();
            }
            adView.destroy();
        }
    }

    /**
     * Builds a fresh request with the same bundle as the constructor and loads it into the
     * existing AdView.
     */
    public void reloadAd() {
        if (adView != null) {
            Bundle bundle = DTBAdUtil.createAdMobBannerRequestBundle("YOUR_APS_SLOT_UUID", 300, 250);
            AdRequest adRequest = new AdRequest.Builder().addCustomEventExtrasBundle(APSAdMobCustomBannerEvent.class, bundle).build();
            adView.loadAd(adRequest);
        }
    }

    public void setMode(int mode) {
        this.mode = mode;

        // A mode change can add or remove every ad row, so all positions are refreshed.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // One extra slot for every ad position the items reach
        int count = super.getItemCount();
        // Each threshold adds the number of ads for that count; for example 50 content items pass
        // the 43 threshold and give 53 rows, while fewer than 3 items get no ad.
        if (mode == 5 || (mode == 4 && UiModeSingleton.getColumnsForMode(mode) == 1)) {
            if (count >= 104) {
                count += 6;
            } else if (count >= 85) {
                count += 5;
            } else if (count >= 64) {
                count += 4;
            } else if (count >= 43) {
                count += 3;
            } else if (count >= 22) {
                count += 2;
            } else if (count >= 3) {
                count++;
            }
        }
        return count;
    }

    @Override
    public long getItemId(int position) {
        if (isAdPosition(position)) {
            // Each ad row gets its own id from its position; every ad row reports view type 900.
            return Long.MIN_VALUE + position;
        } else {
            // Content rows keep the wrapped adapter's id for their content position.
            return super.getItemId(toDataPosition(position));
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (isAdPosition(position)) {
            return 900;
        } else {
            return super.getItemViewType(toDataPosition(position));
        }
    }

    /**
     * Subtracts the ads that come before the position. For example, position 23 comes after the
     * ads at 3 and 22, so it maps to item 21.
     */
    private int toDataPosition(int position) {
        // Each ad slot before a position shifts it down by one, so position 50 passes the ads at
        // 3, 22 and 44 and maps to item 47; in other modes no shift applies.
        if (mode == 5 || (mode == 4 && UiModeSingleton.getColumnsForMode(mode) == 1)) {
            if (position > 108) {
                return position - 6;
            } else if (position > 88) {
                return position - 5;
            } else if (position > 66) {
                return position - 4;
            } else if (position > 44) {
                return position - 3;
            } else if (position > 22) {
                return position - 2;
            } else if (position > 3) {
                return position - 1;
            } else {
                return position;
            }
        } else {
            return position;
        }
    }

    /**
     * Uses the same mode test as getItemCount and toDataPosition; in any other mode no position is
     * an ad.
     */
    private boolean isAdPosition(int position) {
        if (mode == 5 || (mode == 4 && UiModeSingleton.getColumnsForMode(mode) == 1)) {
            if (position == 3) {
                return true;
            } else if (position == 22) {
                return true;
            } else if (position == 44) {
                return true;
            } else if (position == 66) {
                return true;
            } else if (position == 88) {
                return true;
            } else if (position == 108) {
                return true;
            }
        }
        return false;
    }
}
