/*
 * Singleton holding the per-account list of bypass domains. It is read once from the Bypass
 * preferences, using eight built-in defaults when the key is absent, and sorted on load. Adds and
 * removes update the in-memory list and rewrite the whole stored set, and reset builds a fresh
 * instance from the current account's preferences.
 */
package app.util;

import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class BypassDomains {

    private static BypassDomains instance;

    private static final Object lock = new Object();

    private ArrayList<String> domains;

    private BypassDomains() {
        SharedPreferences sharedPreferences = AccountPreferences.getCurrentAccountPreferences("Bypass");
        // The defaults apply only while the key has never been written; once a set is saved, even
        // an empty one, that set is returned instead.
        Set<String> entries = sharedPreferences.getStringSet("bypass_domains_entries",
            new HashSet<>(Arrays.asList("play.google.com", "facebook.com", "twitter.com", "maps.google.com", "netflix.com", "spotify.com", "instagram.com", "clips.twitch.tv")));
        domains = new ArrayList<>(entries);

        Collections.sort(domains);
    }

    public static BypassDomains getInstance() {
        synchronized (lock) {
            if (instance == null) {
                instance = new BypassDomains();
            }

            return instance;
        }
    }

    public boolean addDomain(String domain) {
        if(TextUtils.isEmpty(domain)) {
            return false;
        } else if(domains.contains(domain)) {
            // Already exists
            return false;
        }
        // The new domain is appended unsorted. Alphabetical order returns only when a new instance
        // reloads the list, because the stored set keeps no order.
        domains.add(domain);

        Set<String> entries = new HashSet<>(domains);
        AccountPreferences.getCurrentAccountPreferences("Bypass").edit().putStringSet("bypass_domains_entries", entries).apply();
        return true;
    }

    public void reset() {
        synchronized (lock) {
            // Callers that still hold the old instance keep its list; only later getInstance calls
            // see the reloaded one.
            instance = new BypassDomains();
        }
    }

    public boolean removeDomain(String domain) {
        if(TextUtils.isEmpty(domain)) {
            return false;
        } else if(domains.contains(domain)) {
            // Already exists
            domains.remove(domain);

            Set<String> entries = new HashSet<>(domains);
            AccountPreferences.getCurrentAccountPreferences("Bypass").edit().putStringSet("bypass_domains_entries", entries).apply();
            return true;
        }
        return false;
    }

    public ArrayList<String> getDomains() {
        return domains;
    }
}
