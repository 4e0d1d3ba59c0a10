/*
 * Searchable list of the signed-in account's user tags, each row showing a username with its tag.
 * populateTags rebuilds the list from UserTagManager's map, filtered by the query. It runs on
 * setup, on every query change and on each UserTagsChangedEvent. Row menus edit, remove, or open a
 * profile. The top menu clears all tags, forces a refresh, or imports tags kept in local
 * preferences; the last two are visible only when UltraHelper.isUltra() is true. The search button
 * opens an empty UserTagInputDialog for a new tag.
 */
package usertags;

import android.content.SharedPreferences;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;

import com.jalvavik.reddit_sync.RedditApplication;
import com.jalvavik.reddit_sync.singleton.AccountSingleton;
import com.jalvavik.reddit_sync.ui.fragment_dialogs.bottom.material_dialogs.base.AbstractSearchSelectionDialogBottomSheet;
import com.jalvavik.reddit_sync.ultra.jobs.UltraGrabTagsJob;

import app.cache.UserTagManager;
import app.eventbus.Subscribe;
import app.link.LinkOpener;
import app.ui.common.PopupMenus;
import app.ui.common.Toasts;
import app.ads2.HashUtil;
import app.ultra.UltraHelper;
import app.util.AccountPreferences;
import app.util.ConnectionUtils;
import app.util.UserTagsChangedEvent;
import app.util.RemoteConfigHelper;

import bottomsheet.BottomSheetLauncher;

import androidx.appcompat.widget.PopupMenu;

import java.util.HashSet;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;

import org.apache.commons.collections4.IteratorUtils;
import org.apache.commons.lang3.StringUtils;

public class UserTagSearchDialog extends AbstractSearchSelectionDialogBottomSheet {

    /**
     * Clears first so repeated calls do not pile up rows. The TreeSet copy sorts usernames in
     * natural, case-sensitive order. A null query keeps every entry; otherwise the username needs
     * a case-insensitive substring match. Example: the query "bo" keeps "Bob" and "abbot".
     */
    private void populateTags(CharSequence charSequence) {
        clearItems();

        Map<String, String> tags = UserTagManager.getInstance().getTagMap();

        for (String username : new TreeSet<>(tags.keySet())) {
            if (charSequence == null || StringUtils.containsIgnoreCase(username, charSequence)) {
                addItem(new LabeledItem(username, tags.get(username)));
            }
        }
    }

    /**
     * Returns true for every item, so the popup treats the click as handled.
     */
    private boolean onTopMenuSelected(MenuItem clearAllItem, MenuItem forceRefreshItem, MenuItem importLocalItem, HashSet<String> localTags, MenuItem selected) {
        if (selected.equals(clearAllItem)) {
            // When UltraHelper.isUltra() is true, clearing goes through ClearUserTagsDialog's
            // confirmation.
            if (UltraHelper.isUltra()) {
                BottomSheetLauncher.showDefault(ClearUserTagsDialog.class, getParentFragmentManager());
            } else {
                Toasts.showToast("TODO");
            }
        } else if (selected.equals(forceRefreshItem)) {
            Toasts.showToast("Refreshing");
            // Schedules UltraGrabTagsJob to fetch tags again; the toast only announces it.
            UltraGrabTagsJob.schedule();
        } else if (selected.equals(importLocalItem)) {
            // Keys are case-insensitive, so "Bob" and "bob" collapse into one entry and the later
            // put wins.
            Map<String, String> newMap = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);

            for (String entry : localTags) {
                // Each stored entry is a username and a tag joined by the ###USER_TAG### marker,
                // split once for each side.
                String username = entry.split("###USER_TAG###")[0];
                String tag = entry.split("###USER_TAG###")[1];

                // Usernames starting with "__" are left out of the import.
                if (!username.startsWith("__")) {
                    newMap.put(username, tag);
                }
            }

            // The account's saved map is laid over the local one: each saved key removes its local
            // match, in any case, and writes the saved value back. Example: local "bob"->"x" and
            // saved "Bob"->"y" end as "Bob"->"y".
            Map<String, String> old = UserTagManager.loadTagMap(AccountSingleton.getInstance().getUsername());

            for (String key : old.keySet()) {
                if (newMap.containsKey(key)) {
                    newMap.remove(key);
                }

                String value = old.get(key);

                if (!key.startsWith("__")) {
                    newMap.put(key, value);
                }
            }

            // The merged map, holding the local tags plus every saved tag not starting with "__",
            // goes to addTagBatch in one call.
            UserTagManager.getInstance().addTagBatch(AccountSingleton.getInstance().getUsername(), newMap);
        }

        return true;
    }

    /**
     * Acts on the row's username, which is the item title. Edit prefills the input dialog with the
     * username and tag, remove deletes the tag, and profile opens /u/<name> and closes the sheet.
     */
    private boolean onItemMenuSelected(MenuItem editItem, SearchItem searchItem, MenuItem removeItem, MenuItem profileItem, MenuItem selected) {
        if (selected.equals(editItem)) {
            BottomSheetLauncher.show(UserTagInputDialog.class, getParentFragmentManager(), UserTagInputDialog.createArguments(searchItem.title, ((LabeledItem) searchItem).subtitle));
        } else if (selected.equals(removeItem)) {
            UserTagManager.getInstance().removeTag(AccountSingleton.getInstance().getUsername(), searchItem.title);
        } else if (selected.equals(profileItem)) {
            LinkOpener.open(getActivity(), "/u/" + searchItem.title);
            dismiss();
        }

        return true;
    }

    @Override
    public void onSearchClicked(View view) {
        // Adding a tag needs a connection; offline, only a toast appears.
        if (!ConnectionUtils.isConnected()) {
            Toasts.showToast("You must be online to perform this action");
            return;
        }

        BottomSheetLauncher.show(UserTagInputDialog.class, getParentFragmentManager(), UserTagInputDialog.createArguments(null, null));
    }

    @Override
    public void onItemSelected(SearchItem searchItem) {
        // Only LabeledItem rows open the editor; taps on other rows do nothing.
        if (searchItem instanceof LabeledItem) {
            BottomSheetLauncher.show(UserTagInputDialog.class, getParentFragmentManager(), UserTagInputDialog.createArguments(searchItem.title, ((LabeledItem) searchItem).subtitle));
        }
    }

    @Override
    public void onClearClicked(View view) {
        // Builds the top-level menu anchored at the tapped view.
        PopupMenu builder = PopupMenus.createPopupMenuAt(view, Gravity.RIGHT);

        MenuItem clearAllItem = builder.getMenu().add("Clear all");
        MenuItem forceRefreshItem = builder.getMenu().add("Force refresh");
        forceRefreshItem.setVisible(UltraHelper.isUltra());
        SharedPreferences prefs = AccountPreferences.getAccountPreferencesFor(RedditApplication.getAppContext(), AccountSingleton.getInstance().getUsername(), "UltraManageTagSelectionBottomSheet");
        // Works on a copy of the stored set, because Android forbids changing the set returned by
        // getStringSet. Local tags are read once, when the menu opens.
        HashSet<String> localTags = new HashSet<>(prefs.getStringSet("user_tags", new HashSet<String>()));
        // The count includes entries starting with "__" that the import later skips.
        int size = IteratorUtils.size(localTags.iterator());
        MenuItem importLocalItem = builder.getMenu().add("Import local (" + size + ")");
        importLocalItem.setVisible(UltraHelper.isUltra());

        builder.setOnMenuItemClickListener(selected -> UserTagSearchDialog.this.onTopMenuSelected(clearAllItem, forceRefreshItem, importLocalItem, localTags, selected));
        builder.show();
    }

    @Override
    public void onSetupComplete() {
        super.onSetupComplete();

        populateTags(null);

        // When the purchase check is enabled and UltraHelper.isUltra() is true, the sheet closes
        // unless the stored purchase token is non-empty and contains ".AO-", compared in any case.
        if (RemoteConfigHelper.isPurchaseCheckEnabled() && UltraHelper.isUltra()) {
            SharedPreferences preferences = AccountPreferences.getDefaultPreferences();

            String token = preferences.getString(HashUtil.buildPurchaseTokenKey(), null);

            if (StringUtils.isEmpty(token) || !StringUtils.containsIgnoreCase(token, ".AO-")) {
                dismiss();
            }
        }
    }

    @Override
    public void bindView(View view, SearchItem searchItem) {
        // Opens the row's edit, remove and profile menu anchored at that row.
        PopupMenu builder = PopupMenus.createPopupMenuAt(view, Gravity.RIGHT);

        MenuItem editItem = builder.getMenu().add("Edit");
        MenuItem removeItem = builder.getMenu().add("Remove");
        MenuItem profileItem = builder.getMenu().add("Profile");

        builder.setOnMenuItemClickListener(selected -> UserTagSearchDialog.this.onItemMenuSelected(editItem, searchItem, removeItem, profileItem, selected));
        builder.show();
    }

    @Override
    public String getQuery() {
        return "Search user tags";
    }

    @Override
    public void setQuery(CharSequence charSequence) {
        // Each query change rebuilds the filtered list.
        populateTags(charSequence);
    }

    @Subscribe
    public void onTagsUpdated(UserTagsChangedEvent event) {
        populateTags(null);
    }
}
