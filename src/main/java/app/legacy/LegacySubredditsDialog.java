/*
 * Shows a bottom sheet listing the subreddit names stored in a local account row, and opens the
 * one the user picks. Once the content is ready, a CursorLoader queries the provider's accounts
 * table. Its completion listener finds the row whose account_name matches the signed-in username,
 * ignoring case. It splits that row's comma-separated account_subs value into selection items, and
 * otherwise shows a failure toast and dismisses the sheet. Tapping an item hands "/r/" plus its
 * text to LinkOpener.
 */
package app.legacy;

import android.content.CursorLoader;
import android.content.Loader;
import android.database.Cursor;

import com.jalvavik.reddit_sync.R;
import com.jalvavik.reddit_sync.provider.RedditProvider;
import com.jalvavik.reddit_sync.singleton.AccountSingleton;
import com.jalvavik.reddit_sync.ui.fragment_dialogs.bottom.material_dialogs.base.AbstractSelectionDialogBottomSheet;

import app.link.LinkOpener;
import app.ui.common.Toasts;

import org.apache.commons.lang3.StringUtils;

public class LegacySubredditsDialog extends AbstractSelectionDialogBottomSheet {

    @Override
    public void onItemSelected(SelectionItem item) {
        // The text is a raw entry from the comma split, so a stored "pics, news" yields "/r/pics"
        // and "/r/ news", because spaces next to commas are kept.
        LinkOpener.open(getActivity(), "/r/" + item.getText());
    }

    @Override
    public void onContentReady() {
        // Each call builds a fresh loader and query, and items arrive later from the loader
        // callback rather than before this returns.
        loadLegacySubreddits();
    }

    @Override
    public String getTitle() {
        return "Legacy subreddits";
    }

    private void loadLegacySubreddits() {
        // Prepare a cursor loader
        CursorLoader cursorLoader = new CursorLoader(
                getActivity(),
                RedditProvider.ACCOUNTS,
                new String[]{
                        "account_name",
                        "account_refresh_token",
                        "account_subs",
                        "account_mods",
                        "account_multis"},
                null, // selection
                null, // selection args
                null); // sort

        // When our query completes
        cursorLoader.registerListener(0, new Loader.OnLoadCompleteListener<Cursor>() {
            @Override
            public void onLoadComplete(Loader<Cursor> loader, Cursor data) {
                // Stops when getActivity() returns null or the cursor is null; the listener stays
                // registered in that case.
                if (getActivity() == null) {
                    return;
                } else if (data == null) {
                    return;
                }

                // Unregistering before reading the rows means a later delivery from this loader
                // does not add the whole list a second time.
                cursorLoader.unregisterListener(this);

                for (int i = 0; i < data.getCount(); i++) {
                    data.moveToPosition(i);
                    String dbName = data.getString(data.getColumnIndex("account_name"));
                    // The username is fetched again for every row, and
                    // StringUtils.equalsIgnoreCase treats two nulls as equal, so a null name
                    // matches a null username.
                    String username = AccountSingleton.getInstance().getUsername();

                    if (StringUtils.equalsIgnoreCase(dbName, username)) {
                        try {
                            String subString = data.getString(data.getColumnIndex("account_subs"));
                            if (StringUtils.isNotEmpty(subString)) {
                                // For example, "pics,news" gives two items, and "pics," gives one
                                // because split drops trailing empty strings, but ",pics" gives an
                                // empty first item.
                                String[] subs = subString.split(",");
                                for (String sub : subs) {
                                    addItem(new SelectionItem(R.drawable.ic_basic_subreddit, sub));
                                }
                                // Breaking out here skips the failure toast, which is reached only on
                                // an empty value or an exception for the matching row.
                                break;
                            }
                        } catch (Exception ignored) {}
                        // The toast and dismiss() run later through getView().post rather than inside this
                        // callback.
                        getView().post(new Runnable() {
                            @Override
                            public void run() {
                                Toasts.showToast("Could not load legacy subreddits");
                                dismiss();
                            }
                        });
                    }
                }
                // The cursor is closed and the loader reset after the loop whether or not a row
                // matched, and when no row matches nothing is added and no toast appears.
                data.close();
                cursorLoader.reset();
            }
        });

        // Start the loader
        cursorLoader.startLoading();
    }
}
