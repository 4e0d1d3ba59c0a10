/*
 * Builds the images settings screen from R.xml.cat_images. One row opens a media location sheet
 * with all-null arguments. The other row evicts the HTTP caches of two shared clients on a new
 * background thread, while ImageCacheUtil.clearCaches runs on the click thread. The toast appears
 * right after the thread starts, before the eviction finishes.
 */
package app.preferences;

import android.os.Bundle;

import androidx.preference.Preference;

import com.jalvavik.reddit_sync.R;

import app.ui.common.Toasts;
import app.location.MediaLocationSheet;
import bottomsheet.BottomSheetLauncher;
import imagecache.ImageCacheUtil;

import app.http.HttpClients;

import java.io.IOException;

import app.util2.AppLog;

public class ImagesSettingsFragment extends BasePreferencesFragment {
    public static ImagesSettingsFragment newImagesInstance(final String highlight) {
        final Bundle bundle = new Bundle();
        bundle.putString(HIGHLIGHT_ARG, highlight);
        final ImagesSettingsFragment fragment = new ImagesSettingsFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        addPreferencesFromResource(R.xml.cat_images);

        final Preference directory_media = findPreference("directory_media");
        directory_media.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                BottomSheetLauncher.show(MediaLocationSheet.class, getParentFragmentManager(), MediaLocationSheet.createArguments(null, null, null));
                return true;
            }
        });

        final Preference cache_manual = findPreference("cache_manual");
        cache_manual.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                // evictAll does disk work and can throw IOException. Running it on a separate
                // Thread keeps that work off the click thread, and errors are only logged.
                new Thread() {
                    @Override
                    public void run() {
                        try {
                            // The client and its cache are each checked for null, so a client
                            // without a cache is skipped rather than throwing.
                            if (HttpClients.getImageClient() != null && HttpClients.getImageClient().cache() != null) {
                                AppLog.logDebug("CLEARED IMAGE CACHE");
                                HttpClients.getImageClient().cache().evictAll();
                            }
                            if (HttpClients.getGlideClient() != null && HttpClients.getGlideClient().cache() != null) {
                                AppLog.logDebug("CLEARED GLIDE CACHE");
                                HttpClients.getGlideClient().cache().evictAll();
                            }
                        } catch (IOException e) {
                            AppLog.logError(e);
                        }
                    }
                }.start();
                // The toast is shown as soon as the thread starts, without waiting for eviction.
                // ImageCacheUtil.clearCaches then runs with no ordering relative to the background
                // work.
                Toasts.showToastText(getActivity(), "Image cache cleared!");
                ImageCacheUtil.clearCaches();
                return true;
            }
        });
    }
}
