/*
 * Searchable list of the user paints held in the paint manager's color map, one colored row per
 * username. populateList rebuilds the rows from that map on setup, on every query change and on
 * each bus update. Tapping a row opens the paint dialog. The row popup offers edit, remove and
 * profile. The clear button's popup offers clear all, a refresh job and importing paints kept in
 * local preferences. The search button opens the add sheet, but only while online.
 */
package app.paints;

import android.content.SharedPreferences;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;

import com.jalvavik.reddit_sync.singleton.AccountSingleton;
import com.jalvavik.reddit_sync.ui.fragment_dialogs.bottom.material_dialogs.base.AbstractSearchSelectionDialogBottomSheet;
import com.jalvavik.reddit_sync.ultra.jobs.UltraGrabPaintsJob;

import app.ads2.HashUtil;
import app.cache.UserPaintManager;
import app.link.LinkOpener;
import app.ui.common.PopupMenus;
import app.ui.common.Toasts;
import app.ultra.UltraHelper;
import app.util.AccountPreferences;
import app.util.ConnectionUtils;
import app.util.Placeholder;
import app.util.RemoteConfigHelper;
import app.util.ColorUtils;
import bottomsheet.BottomSheetLauncher;
import androidx.appcompat.widget.PopupMenu;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import org.apache.commons.collections4.IteratorUtils;
import org.apache.commons.lang3.StringUtils;

public class UserPaintSelectionSheet extends AbstractSearchSelectionDialogBottomSheet {
    /**
     * Rebuilds the list from scratch: it clears the rows, then adds one row per matching username.
     * The TreeSet sorts names in case-sensitive String order, so "Zed" comes before "amy". A null
     * query keeps every name.
     */
    private void populateList(CharSequence query) {
        clearItems();

        Map<String, Integer> paints = UserPaintManager.getInstance().getColorMap();
        Set<String> usernames = new TreeSet<>(paints.keySet());
        for (String username : usernames) {
            // Filter by username, ignoring case
            if (query != null && !StringUtils.containsIgnoreCase(username, query.toString())) {
                continue;
            }
            // Add a new item with the username
            addItem(new ColoredItem(username, paints.get(username)));
        }
    }

    /**
     * Finds the action by comparing the clicked item with the three items created in
     * onClearClicked. It returns true so the popup treats the click as handled.
     */
    private boolean onBulkMenuClicked(MenuItem clearAll, MenuItem itemForceRefresh, MenuItem itemImportLocal, HashSet<String> paintsLocal, MenuItem menuItem) {
        if (menuItem.equals(clearAll)) {
            if (UltraHelper.isUltra()) {
                BottomSheetLauncher.showDefault(ClearPaintsSheet.class, getParentFragmentManager());
            } else {
                Toasts.showToast("TODO");
            }
        } else if (menuItem.equals(itemForceRefresh)) {
            Toasts.showToast("Refreshing");
            // The refresh runs as a scheduled job and does not finish inside this call.
            UltraGrabPaintsJob.schedule();
        } else if (menuItem.equals(itemImportLocal)) {
            // Each local entry is "<username>###user_paint_###<color>"
            for (String paint : paintsLocal) {
                // Example: "alice###user_paint_###-65536" splits into the username "alice" and the
                // int -65536, which is stored as a hex string under the current account. An entry
                // without the separator throws ArrayIndexOutOfBoundsException, and a non-numeric
                // color throws NumberFormatException.
                String username = paint.split("###user_paint_###")[0];
                int color = Integer.parseInt(paint.split("###user_paint_###")[1]);
                UserPaintManager.getInstance().addPaint(AccountSingleton.getInstance().getUsername(), username, ColorUtils.toHexString(color));
            }
        }

        return true;
    }

    /**
     * The row title is the username. Edit and remove leave the sheet open. Profile opens
     * "/u/<title>" and then dismisses the sheet.
     */
    private boolean onItemMenuClicked(MenuItem clickEdit, SearchItem searchItem, MenuItem clickRemove, MenuItem clickProfile, MenuItem menuItem) {
        if (menuItem.equals(clickEdit)) {
            UserPaintManager.getInstance().showRemovePaintDialog(requireContext(), searchItem.title);
        } else if (menuItem.equals(clickRemove)) {
            UserPaintManager.getInstance().removePaint(AccountSingleton.getInstance().getUsername(), searchItem.title);
        } else if (menuItem.equals(clickProfile)) {
            LinkOpener.open(getActivity(), "/u/" + searchItem.title);
            dismiss();
        }
        return true;
    }

    @Override
    public void bindView(View v, SearchItem searchItem) {
        // Each call builds a new popup anchored at v and shows it at once; the click listener
        // captures this row's item.
        PopupMenu popupMenu = PopupMenus.createPopupMenuAt(v, Gravity.RIGHT);

        MenuItem clickEdit = popupMenu.getMenu().add("Edit");
        MenuItem clickRemove = popupMenu.getMenu().add("Remove");
        MenuItem clickProfile = popupMenu.getMenu().add("Profile");

        popupMenu.setOnMenuItemClickListener(menuItem -> onItemMenuClicked(clickEdit, searchItem, clickRemove, clickProfile, menuItem));
        popupMenu.show();
    }

    @Override
    public void onItemSelected(SearchItem searchItem) {
        // Only ColoredItem rows react, and populateList adds only ColoredItem rows.
        if (searchItem instanceof ColoredItem) {
            UserPaintManager.getInstance().showRemovePaintDialog(requireContext(), searchItem.title);
        }
    }

    @Override
    public void onSetupComplete() {
        // Add all paints
        populateList(null);

        // Close the sheet unless a stored purchase token contains ".AO-"
        if (RemoteConfigHelper.isPurchaseCheckEnabled() && UltraHelper.isUltra()) {
            // The check runs only when remote config enables it and the user is ultra. A missing
            // or empty stored value also dismisses the sheet, after the list has already been
            // filled.
            String reverse = AccountPreferences.getDefaultPreferences().getString(HashUtil.buildPurchaseTokenKey(), null);
            if (StringUtils.isEmpty(reverse) || !StringUtils.containsIgnoreCase(reverse, ".AO-")) {
                dismiss();
            }
        }
    }

    @Override
    public String getQuery() {
        return "Search user paints";
    }

    @Override
    public void setQuery(CharSequence query) {
        populateList(query);
    }

    /**
     * Runs for each Placeholder event posted on the bus and reloads with no filter.
     */
    @app.eventbus.Subscribe
    public void onPaintsUpdated(Placeholder placeholder) {
        // Reload all paints
        populateList(null);
    }

    @Override
    public void onSearchClicked(View v) {
        // Adding a paint is blocked while offline; the sheet shows a toast instead.
        if (ConnectionUtils.isOnline()) {
            BottomSheetLauncher.showDefault(AddUserPaintSheet.class, getParentFragmentManager());
        } else {
            Toasts.showToast("You must be online to perform this action");
        }
    }

    @Override
    public void onClearClicked(View v) {
        PopupMenu popupMenu = PopupMenus.createPopupMenuAt(v, Gravity.RIGHT);

        MenuItem clearAll = popupMenu.getMenu().add("Clear all");
        MenuItem itemForceRefresh = popupMenu.getMenu().add("Force refresh");

        // The stored set is copied into a new HashSet, so the import later works on the snapshot
        // taken when the menu opened, and the preference's own set is never changed.
        SharedPreferences sharedPreferences = AccountPreferences.getGenericPreferencesFor("UltraManagePaintSelectionBottomSheet");
        HashSet<String> paintsLocal = new HashSet<>(sharedPreferences.getStringSet("user_paint", new HashSet<>()));

        // The label shows the snapshot's entry count, for example "Import local (3)".
        MenuItem itemImportLocal = popupMenu.getMenu().add("Import local (" + IteratorUtils.size(paintsLocal.iterator()) + ")");

        popupMenu.setOnMenuItemClickListener(menuItem -> onBulkMenuClicked(clearAll, itemForceRefresh, itemImportLocal, paintsLocal, menuItem));
        popupMenu.show();
    }
}
