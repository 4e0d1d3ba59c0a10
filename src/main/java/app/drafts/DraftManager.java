/*
 * Keeps editor drafts as a string set under one key, in the preferences AccountPreferences returns
 * for the name DraftManager. Each read-modify-write call rereads the set into a new list, edits
 * that copy and writes it back as a set. So duplicate texts collapse into one entry, and list
 * order is not kept between calls.
 */
package app.drafts;

import android.content.Context;
import android.content.SharedPreferences;

import app.ui.common.Toasts;

import java.util.ArrayList;
import java.util.HashSet;

import app.util.AccountPreferences;

public final class DraftManager {
    public static ArrayList<String> getDrafts() {
        ArrayList<String> drafts = new ArrayList<>();

        SharedPreferences sharedPreferences = AccountPreferences.getGenericPreferencesFor("DraftManager");

        // A missing key yields an empty list, so hasDrafts reports false.
        if (sharedPreferences.contains("editor_drafts")) {
            drafts.addAll(sharedPreferences.getStringSet("editor_drafts", new HashSet<>()));
        }

        return drafts;
    }

    public static void removeDraft(String text) {
        ArrayList<String> drafts = getDrafts();

        // Removes only the first equal entry; text that is not present leaves the list unchanged,
        // and the list is still written back.
        drafts.remove(text);

        if (drafts.size() > 0) {
            // apply updates the in-memory preferences at once and writes to disk in the
            // background, so a following getDrafts already sees the new set.
            AccountPreferences.getGenericPreferencesFor("DraftManager").edit()
                    .putStringSet("editor_drafts", new HashSet<>(drafts)).apply();
        } else {
            // An emptied list deletes the key instead of storing an empty set.
            clearDrafts();
        }
    }

    public static void saveDraft(Context context, String text) {
        Toasts.showToastText(context, "Draft saved");

        ArrayList<String> drafts = getDrafts();

        // Saving text that is already stored adds a duplicate to the list, but the HashSet
        // conversion collapses it: drafts {a} plus a again is stored as {a}.
        drafts.add(text);

        if (drafts.size() > 0) {
            AccountPreferences.getGenericPreferencesFor("DraftManager").edit()
                    .putStringSet("editor_drafts", new HashSet<>(drafts)).apply();
        } else {
            clearDrafts();
        }
    }

    public static boolean hasDrafts() {
        return getDrafts().size() > 0;
    }

    public static void clearDrafts() {
        AccountPreferences.getGenericPreferencesFor("DraftManager").edit().remove("editor_drafts").apply();
    }
}
