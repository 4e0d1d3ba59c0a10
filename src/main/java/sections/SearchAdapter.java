/*
 * Holds a list of strings, each with an optional subtitle, for one of the search-related sections
 * 8 to 11. The row count depends on the section type, the query, each section's collapse setting
 * and, for section 8, the showRecent flag. Stable ids are the strings' hash codes.
 */
package sections;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.jalvavik.reddit_sync.singleton.SettingsSingleton;
import com.jalvavik.reddit_sync.ui.viewholders.sections.search.SearchItemHolder;

import app.ui.common.MultiNameList;

import java.util.HashMap;

import org.apache.commons.lang3.StringUtils;

public class SearchAdapter extends RecyclerView.Adapter<SearchItemHolder> implements Section {

    /**
     * Filled only through addUnique and addUniqueAll.
     */
    private final MultiNameList items;
    /**
     * Keyed by item text. An item without an entry gets null from get, and that null is passed to
     * the holder as is.
     */
    private final HashMap<String, String> subtitles;

    private final int sectionType;
    private String query;
    private boolean showRecent;

    public SearchAdapter(int sectionType) {
        this.sectionType = sectionType;
        items = new MultiNameList();
        subtitles = new HashMap<>();
        setHasStableIds(true);
    }

    /**
     * A null argument simply empties the list. Subtitles are not cleared here, unlike in clear.
     */
    public void replaceItems(MultiNameList newItems) {
        items.clear();
        if (newItems != null) {
            items.addUniqueAll(newItems);
        }
    }

    @Override
    public long getItemId(int position) {
        // Two different strings with the same hash code would share an id.
        return items.get(position).hashCode();
    }

    @Override
    public int getItemViewType(int position) {
        return 3;
    }

    public void clear() {
        items.clear();
        subtitles.clear();
    }

    @Override
    public SearchItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return SearchItemHolder.create(parent.getContext(), parent);
    }

    @Override
    public void onBindViewHolder(SearchItemHolder holder, int position) {
        String item = items.get(position);
        holder.bind(sectionType, item, subtitles.get(item), query);
    }

    @Override
    public int getItemCount() {
        // Sections 9 to 11 show rows only while a query is set and not collapsed. Section 8 is the
        // reverse: it needs an empty query and showRecent. Any other type throws, so the
        // constructor must receive 8 to 11.
        if (sectionType == 9) {
            if (SettingsSingleton.getCurrentSettings().collapseSearchSubscribed) {
                return 0;
            } else {
                if (StringUtils.isNotEmpty(query)) {
                    return items.size();
                } else {
                    return 0;
                }
            }
        } else if (sectionType == 10) {
            if (SettingsSingleton.getCurrentSettings().collapseSearchResults) {
                return 0;
            } else {
                if (StringUtils.isNotEmpty(query)) {
                    return items.size();
                } else {
                    return 0;
                }
            }
        } else if (sectionType == 11) {
            if (SettingsSingleton.getCurrentSettings().collapseSearchAction) {
                return 0;
            } else {
                if (StringUtils.isNotEmpty(query)) {
                    return items.size();
                } else {
                    return 0;
                }
            }
        } else if (sectionType == 8) {
            if (showRecent && StringUtils.isEmpty(query)) {
                if (SettingsSingleton.getCurrentSettings().collapseSearchRecent) {
                    return 0;
                } else {
                    return items.size();
                }
            } else {
                return 0;
            }
        }
        throw new RuntimeException("Unsupported section: " + sectionType);
    }

    /**
     * Used with putSubtitle by the search response, which adds a name and then its subscriber
     * count.
     */
    public void addItem(String item) {
        items.addUnique(item);
    }

    public void putSubtitle(String name, String subtitle) {
        subtitles.put(name, subtitle);
    }

    public void setQuery(String query) {
        this.query = query;
    }

    public void setShowRecent(boolean showRecent) {
        this.showRecent = showRecent;
    }

    @Override
    public int sectionType() {
        return sectionType;
    }

    @Override
    public boolean hasItems() {
        return items.size() > 0;
    }
}
