/*
 * Keeps one process-wide list of ad items that are fetched from the network. fetchAds queues a
 * request, and that request's listener, storeAds, replaces the list's contents with the parsed
 * response. The list is reached only through the singleton, which is created lazily under a static
 * lock so that concurrent first calls share one instance.
 */
package app.ads.request;

import app.net.RequestDispatcher;

import java.util.ArrayList;
import java.util.Collections;

public final class AdCache {
    private static final Object lock = new Object();
    private static AdCache instance;
    private static ArrayList<AdItem> ads;

    private AdCache() {
        ads = new ArrayList<>();
    }

    public static AdCache getInstance() {
        synchronized (lock) {
            if (instance == null) {
                instance = new AdCache();
            }

            return instance;
        }
    }

    /**
     * Going through getInstance makes sure the constructor has run, so the list is non-null.
     * Clearing first means each successful response replaces the previous ads instead of appending
     * to them.
     */
    private static void storeAds(AdItem[] response) {
        getInstance().getAds().clear();
        Collections.addAll(getInstance().getAds(), response);
    }

    private ArrayList<AdItem> getAds() {
        return ads;
    }

    public static void fetchAds() {
        RequestDispatcher.enqueue(new AmazonAdRequest(AdCache::storeAds));
    }
}
