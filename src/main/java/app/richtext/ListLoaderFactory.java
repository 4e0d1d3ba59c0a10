/*
 * Builds SQL selection strings for one list's rows and wraps them in CursorLoaders over
 * RedditProvider.MULTIPLE_POSTS, which return POST_COLUMNS ordered by tbl_lists.lists_time
 * ascending. The list name is lowercased in English locale and has its single quotes doubled
 * before being placed in a quoted literal. createLoader uses the full list selection with its
 * NSFW, hidden and section filters. createFilteredLoader starts from the narrower collapsed
 * selection and can add search clauses.
 */
package app.richtext;

import android.content.Context;
import android.content.CursorLoader;
import android.database.DatabaseUtils;
import android.text.TextUtils;

import com.jalvavik.reddit_sync.provider.RedditProvider;
import com.jalvavik.reddit_sync.singleton.SettingsSingleton;

import java.util.Locale;

import app.db.SyncDatabaseHelper;
import app.util2.AppLog;
import app.content.RedditSections;

public final class ListLoaderFactory {

    /**
     * The query is applied only when search is true; otherwise it is ignored.
     */
    public static CursorLoader createFilteredLoader(Context context, String list, boolean search, String query) {
        // The base clause limits rows to this list and to rows whose collapsed flag is '0'.
        StringBuilder selection = new StringBuilder();
        selection.append(buildCollapsedSelection(list));

        if (search) {
            selection.append("AND sync_type='11'");
            // Example: the query it's escapes to 'it''s' and becomes its once every quote is
            // removed, then matches anywhere in body_processed; an empty or null query adds no
            // LIKE clause.
            if (!TextUtils.isEmpty(query)) {
                // Quotes are stripped entirely from the search text
                String safeQuery = DatabaseUtils.sqlEscapeString(query).replaceAll("'", "");
                selection.append(" AND ").append("body_processed")
                        .append(" LIKE '%").append(safeQuery).append("%'");
            }
        }

        return new CursorLoader(context, RedditProvider.MULTIPLE_POSTS, SyncDatabaseHelper.POST_COLUMNS,
                selection.toString(), null,
                "tbl_lists.lists_time ASC");
    }

    public static CursorLoader createLoader(Context context, String list, int sectionType) {
        AppLog.logDebug("Creating new loader: " + list);
        return new CursorLoader(context, RedditProvider.MULTIPLE_POSTS, SyncDatabaseHelper.POST_COLUMNS,
                buildListSelection(list, sectionType), null,
                "tbl_lists.lists_time ASC");
    }

    public static String buildListSelection(String list, int sectionType) {
        // Doubling quotes keeps the literal closed, so O'Brien becomes lists_id='o''brien'; a null
        // list throws at toLowerCase.
        String escapedList = list.toLowerCase(Locale.ENGLISH).replaceAll("\\'", "\\'\\'");
        // When the nsfw setting is true, only rows with over_18='0' are kept.
        String selection = "lists_id='" + escapedList + "' " +
                (SettingsSingleton.getCurrentSettings().nsfw
                        ? " AND over_18='0'" : "");

        // Profile lists keep their hidden posts, while every other list drops them.
        if (!RedditSections.isProfile(list)) {
            selection += " AND hidden='0'";
        }

        // Section type 6 also excludes rows whose sync_type is 15 or 17.
        if (sectionType == 6) {
            selection += " AND sync_type!='17'"
                    + " AND sync_type!='15'";
        }

        AppLog.logDebug("Query: " + selection);
        return selection;
    }

    public static String buildCollapsedSelection(String list) {
        // This selection has no NSFW, hidden or section filter.
        String escapedList = list.toLowerCase(Locale.ENGLISH).replaceAll("\\'", "\\'\\'");
        return "lists_id='" + escapedList + "' AND collapsed='0'";
    }
}
