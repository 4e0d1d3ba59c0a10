/*
 * Shows at most one header row for the child section passed to the constructor, copying the
 * section type from the child, which must implement Section or construction throws. Sections 9 to
 * 11 show a header only while a query is set. The other sections show one only with no query and
 * their matching show setting on; section 8 also needs the expanded flag.
 */
package sections;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.jalvavik.reddit_sync.singleton.SettingsSingleton;
import com.jalvavik.reddit_sync.ui.viewholders.sections.subreddits.SubredditHeaderHolder;

import org.apache.commons.lang3.StringUtils;

public class SubredditHeaderAdapter extends RecyclerView.Adapter<SubredditHeaderHolder> implements Section {

    /**
     * Kept so each count can ask the child whether it holds any data.
     */
    private final RecyclerView.Adapter childAdapter;
    private final int sectionType;
    private boolean expanded;
    private String query;

    public SubredditHeaderAdapter(RecyclerView.Adapter childAdapter) {
        this.childAdapter = childAdapter;
        if (childAdapter instanceof Section) {
            sectionType = ((Section) childAdapter).sectionType();
        } else {
            throw new RuntimeException("Unsupported child adapter: " + childAdapter);
        }
        setHasStableIds(true);
    }

    /**
     * Gives 1 header row when the child has data and 0 otherwise.
     */
    private int countChildItems() {
        if (childAdapter instanceof Section) {
            return ((Section) childAdapter).hasItems() ? 1 : 0;
        }
        throw new RuntimeException("Unsupported child");
    }

    @Override
    public long getItemId(int position) {
        // The section type serves as the id. The same value can appear in other children, and the
        // isolated stable ids mode used by FeedSections keeps them apart.
        return sectionType;
    }

    @Override
    public int getItemViewType(int position) {
        return 2;
    }

    @Override
    public SubredditHeaderHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return SubredditHeaderHolder.create(parent);
    }

    @Override
    public void onBindViewHolder(SubredditHeaderHolder holder, int position) {
        holder.bind(sectionType, query);
    }

    /**
     * The count rests on the child's hasItems rather than its getItemCount, so a header stays
     * visible while its section is collapsed to zero rows but still holds data.
     */
    @Override
    public int getItemCount() {
        // Search sections only show while a query is entered
        if (sectionType == 9 || sectionType == 10 || sectionType == 11) {
            if (StringUtils.isNotEmpty(query)) {
                return countChildItems();
            } else {
                return 0;
            }
        } else {
            if (StringUtils.isNotEmpty(query)) {
                return 0;
            } else {
                if (sectionType == 7) {
                    if (SettingsSingleton.getCurrentSettings().subredditsShowFeeds) {
                        return countChildItems();
                    }
                    return 0;
                } else if (sectionType == 1) {
                    if (SettingsSingleton.getCurrentSettings().subredditsShowFav) {
                        return countChildItems();
                    }
                    return 0;
                } else if (sectionType == 2) {
                    if (SettingsSingleton.getCurrentSettings().subredditsShowSubscriptions) {
                        return countChildItems();
                    }
                    return 0;
                } else if (sectionType == 3) {
                    if (SettingsSingleton.getCurrentSettings().subredditsShowModerator) {
                        return countChildItems();
                    }
                    return 0;
                } else if (sectionType == 4) {
                    if (SettingsSingleton.getCurrentSettings().subredditsShowCustom) {
                        return countChildItems();
                    }
                    return 0;
                } else if (sectionType == 5) {
                    if (SettingsSingleton.getCurrentSettings().subredditsShowTop) {
                        return countChildItems();
                    }
                    return 0;
                } else if (sectionType == 6) {
                    if (SettingsSingleton.getCurrentSettings().subredditsShowFollows) {
                        return countChildItems();
                    }
                    return 0;
                } else if (sectionType == 8) {
                    // The query check repeats the outer branch. The expanded flag comes from
                    // FeedSections.setShowRecent.
                    if (expanded && StringUtils.isEmpty(query)) {
                        return countChildItems();
                    } else {
                        return 0;
                    }
                } else {
                    throw new RuntimeException("Unsupported type");
                }
            }
        }
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setQuery(String query) {
        this.query = query;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    @Override
    public int sectionType() {
        return sectionType;
    }

    @Override
    public boolean hasItems() {
        // A header never counts as data for anything that asks it through Section.
        return false;
    }
}
