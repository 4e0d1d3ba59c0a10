/*
 * Holds the names for one drawer section, replaced wholesale by setSubreddits, which can drop
 * names found in the favourites. Every row is hidden while a non-empty filter is set; otherwise a
 * per-type collapse setting decides. It also handles drag events, swapping two names and saving
 * the whole list back as the favourites. Ids combine the section type and the name, so the same
 * name in two sections gets different ids.
 */
package sections;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.jalvavik.reddit_sync.singleton.SettingsSingleton;
import com.jalvavik.reddit_sync.ui.viewholders.sections.subreddits.SubredditHolder;

import app.cache.FavouriteSubredditManager;
import app.recycler.SubredditDragCallback;
import app.ui.common.MultiNameList;

import java.util.Collections;

import org.apache.commons.lang3.StringUtils;

import app.util2.AppLog;

import app.util.ActivityUtils;

public class SubredditAdapter extends RecyclerView.Adapter<SubredditHolder> implements SubredditDragCallback.SubredditDragListener, Section {

    private final MultiNameList subreddits;
    private final int sectionType;
    private String filter;

    public SubredditAdapter(int sectionType) {
        this.sectionType = sectionType;
        subreddits = new MultiNameList();
        setHasStableIds(true);
    }

    @Override
    public long getItemId(int position) {
        // For example, type 2 and "pics" give the id "2-pics".hashCode().
        return (sectionType + "-" + subreddits.get(position)).hashCode();
    }

    @Override
    public int getItemViewType(int position) {
        return 1;
    }

    /**
     * Always clears first. With exclusion, favourites [pics] and new names [pics, news] leave
     * [news].
     */
    public void setSubreddits(MultiNameList newSubreddits, boolean excludeFavourites) {
        subreddits.clear();
        if (excludeFavourites) {
            MultiNameList favourites = new MultiNameList(FavouriteSubredditManager.getInstance().getFavourites());
            for (String sub : newSubreddits) {
                if (!favourites.contains(sub)) {
                    subreddits.addUnique(sub);
                }
            }
        } else {
            subreddits.addUniqueAll(newSubreddits);
        }
    }

    @Override
    public SubredditHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        AppLog.logDebugTagged("DRAWER", "CREATING VIEW HOLDER");
        return SubredditHolder.create(parent);
    }

    /**
     * Saves only when both names were found. The list passed to replaceFavourites is this
     * adapter's own list, not a copy.
     */
    @Override
    public void onItemMoved(String from, String to) {
        if (swapSubreddits(from, to)) {
            FavouriteSubredditManager.getInstance().replaceFavourites(getSubreddits());
        }
    }

    /**
     * Exchanges the two positions rather than moving one item, using indexOf, which finds the
     * first match of each name.
     */
    public boolean swapSubreddits(String fromSubreddit, String toSubreddit) {
        if (subreddits.contains(fromSubreddit) && subreddits.contains(toSubreddit)) {
            Collections.swap(subreddits, subreddits.indexOf(fromSubreddit), subreddits.indexOf(toSubreddit));
            return true;
        }
        return false;
    }

    @Override
    public void onItemSelected(RecyclerView.ViewHolder viewHolder) {
        // Only SubredditHolder rows get the selection background; other holders are left
        // unchanged.
        if (viewHolder instanceof SubredditHolder) {
            ((SubredditHolder)viewHolder).applyBackground();
        }
    }

    @Override
    public void onItemCleared(RecyclerView.ViewHolder viewHolder) {
        // After the drag ends, a full refresh redraws every row from the current list order.
        super.notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // Any non-empty filter hides the section whatever its type. The filter text itself is not
        // matched against names here.
        if (StringUtils.isNotEmpty(filter)) {
            return 0;
        } else {
            if (sectionType == 7) {
                // Feeds need both the collapse setting off and subredditsShowFeeds on. Every other
                // type checks only its collapse setting, and an unknown type throws.
                if (SettingsSingleton.getCurrentSettings().collapseFeeds || !SettingsSingleton.getCurrentSettings().subredditsShowFeeds) {
                    return 0;
                }

                return subreddits.size();
            } else if (sectionType == 1) {
                if (SettingsSingleton.getCurrentSettings().collapseFav) {
                    return 0;
                } else {
                    return subreddits.size();
                }
            } else if (sectionType == 2) {
                if (SettingsSingleton.getCurrentSettings().collapseSubscriptions) {
                    return 0;
                } else {
                    return subreddits.size();
                }
            } else if (sectionType == 3) {
                if (SettingsSingleton.getCurrentSettings().collapseModerated) {
                    return 0;
                } else {
                    return subreddits.size();
                }
            } else if (sectionType == 4) {
                if (SettingsSingleton.getCurrentSettings().collapseCustomFeed) {
                    return 0;
                } else {
                    return subreddits.size();
                }
            } else if (sectionType == 5) {
                if (SettingsSingleton.getCurrentSettings().collapseTop) {
                    return 0;
                } else {
                    return subreddits.size();
                }
            } else if (sectionType == 6) {
                if (SettingsSingleton.getCurrentSettings().collapseFollows) {
                    return 0;
                } else {
                    return subreddits.size();
                }
            } else if (sectionType == 9) {
                if (SettingsSingleton.getCurrentSettings().collapseSearchSubscribed) {
                    return 0;
                } else {
                    return subreddits.size();
                }
            } else if (sectionType == 10) {
                if (SettingsSingleton.getCurrentSettings().collapseSearchResults) {
                    return 0;
                } else {
                    return subreddits.size();
                }
            } else if (sectionType == 11) {
                if (SettingsSingleton.getCurrentSettings().collapseSearchAction) {
                    return 0;
                } else {
                    return subreddits.size();
                }
            } else if (sectionType == 8) {
                if (SettingsSingleton.getCurrentSettings().collapseSearchRecent) {
                    return 0;
                } else {
                    return subreddits.size();
                }
            } else {
                throw new RuntimeException("Unsupported type");
            }
        }
    }

    public String getSubreddit(int position) {
        return subreddits.get(position);
    }

    /**
     * Returns the live list, so changes made by a caller change this adapter's rows.
     */
    public MultiNameList getSubreddits() {
        return subreddits;
    }

    @Override
    public void onBindViewHolder(SubredditHolder viewHolder, int position) {
        // The holder also gets the subreddit currently open in the row's context, taken from
        // ActivityUtils.
        viewHolder.bind(sectionType, getSubreddit(position), ActivityUtils.getCurrentSubreddit(viewHolder.itemView.getContext()));
    }

    public void setFilter(String filter) {
        this.filter = filter;
    }

    @Override
    public int sectionType() {
        return sectionType;
    }

    @Override
    public boolean hasItems() {
        return subreddits.size() > 0;
    }
}
