/*
 * Renders one collapsible section header in the subreddit list and lets the user collapse or
 * expand that section. The adapter calls create to inflate the row, then bind with a numeric
 * section type. bind maps the type to a label and reads the matching collapse flag from the
 * current settings to pick an expand-more or expand-less icon. A tap on the row flips that same
 * flag, saves it and posts a SubredditsChangedEvent on the bus, so the list can rebuild and call
 * bind again with the new state. The settings object is the shared state; the holder itself keeps
 * only the last bound type.
 */
package com.jalvavik.reddit_sync.ui.viewholders.sections.subreddits;

import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.jalvavik.reddit_sync.R;
import com.jalvavik.reddit_sync.singleton.SettingsSingleton;

import model.MoreEvent;
import app.model.SubredditsChangedEvent;

import app.eventbus.Bus;

import app.util.NightModeHelper;

public class SubredditHeaderHolder extends RecyclerView.ViewHolder {

    @BindView(R.id.holder_subreddit_header_textview)
    TextView mHeaderTextView;

    @BindView(R.id.holder_subreddit_header_more)
    TextView mMoreText;

    @BindView(R.id.holder_subreddit_header_icon)
    AppCompatImageView mIndicatorIcon;

    String argument;
    /**
     * Last type passed to bind, which onRowClicked branches on. Before the first bind it is 0 and
     * matches no section, so a click then only posts the change event.
     */
    private int type;

    public SubredditHeaderHolder(View itemView) {
        super(itemView);

        // Fills the three view fields and wires both click handlers through
        // SubredditHeaderHolder_ViewBinding. The fields stay null until this runs.
        ButterKnife.bind(this, itemView);
    }

    public static SubredditHeaderHolder create(ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // attachToRoot is false because RecyclerView adds the row itself. Passing parent still
        // lets the layout params from the XML apply.
        return new SubredditHeaderHolder(inflater.inflate(R.layout.holder_subreddit_header, parent, false));
    }

    public void bind(int type, String argument) {
        this.type = type;
        this.argument = argument;

        // The tint is reapplied on every bind, picking one of two fixed ARGB colors by night mode,
        // so a recycled row follows a night-mode change.
        mIndicatorIcon.setImageTintList(ColorStateList.valueOf(NightModeHelper.isNightModeOn() ? 0xff777777 : 0xff9a9a9a));

        // Hide "more" button in most cases
        mMoreText.setVisibility(type == 10 ? View.VISIBLE : View.GONE);

        // Every branch follows one pattern: a fixed label, then expand_more when the section's
        // collapse flag is true and expand_less when it is false. For example, type 7 with
        // collapseFeeds true shows "Feeds" with the expand-more icon, and after a tap and rebind
        // it shows expand-less.
        if (type == 7) {
            mHeaderTextView.setText("Feeds");

            if (SettingsSingleton.getCurrentSettings().collapseFeeds) {
                mIndicatorIcon.setImageResource(R.drawable.ic_expand_more_white_24dp);
            } else {
                mIndicatorIcon.setImageResource(R.drawable.ic_expand_less_white_24dp);
            }
        } else if (type == 1) {
            mHeaderTextView.setText("Favorites");

            if (SettingsSingleton.getCurrentSettings().collapseFav) {
                mIndicatorIcon.setImageResource(R.drawable.ic_expand_more_white_24dp);
            } else {
                mIndicatorIcon.setImageResource(R.drawable.ic_expand_less_white_24dp);
            }
        } else if (type == 2) {
            mHeaderTextView.setText("Subscriptions");

            if (SettingsSingleton.getCurrentSettings().collapseSubscriptions) {
                mIndicatorIcon.setImageResource(R.drawable.ic_expand_more_white_24dp);
            } else {
                mIndicatorIcon.setImageResource(R.drawable.ic_expand_less_white_24dp);
            }
        } else if (type == 3) {
            mHeaderTextView.setText("Moderated");

            if (SettingsSingleton.getCurrentSettings().collapseModerated) {
                mIndicatorIcon.setImageResource(R.drawable.ic_expand_more_white_24dp);
            } else {
                mIndicatorIcon.setImageResource(R.drawable.ic_expand_less_white_24dp);
            }
        } else if (type == 4) {
            mHeaderTextView.setText("Custom feeds");

            if (SettingsSingleton.getCurrentSettings().collapseCustomFeed) {
                mIndicatorIcon.setImageResource(R.drawable.ic_expand_more_white_24dp);
            } else {
                mIndicatorIcon.setImageResource(R.drawable.ic_expand_less_white_24dp);
            }
        } else if (type == 5) {
            mHeaderTextView.setText("Top");

            if (SettingsSingleton.getCurrentSettings().collapseTop) {
                mIndicatorIcon.setImageResource(R.drawable.ic_expand_more_white_24dp);
            } else {
                mIndicatorIcon.setImageResource(R.drawable.ic_expand_less_white_24dp);
            }
        } else if (type == 6) {
            mHeaderTextView.setText("Following");

            if (SettingsSingleton.getCurrentSettings().collapseFollows) {
                mIndicatorIcon.setImageResource(R.drawable.ic_expand_more_white_24dp);
            } else {
                mIndicatorIcon.setImageResource(R.drawable.ic_expand_less_white_24dp);
            }
        } else if (type == 9) {
            mHeaderTextView.setText("Subscribed");

            if (SettingsSingleton.getCurrentSettings().collapseSearchSubscribed) {
                mIndicatorIcon.setImageResource(R.drawable.ic_expand_more_white_24dp);
            } else {
                mIndicatorIcon.setImageResource(R.drawable.ic_expand_less_white_24dp);
            }
        } else if (type == 10) {
            // Type 10 is also the only type for which the "more" text is made visible above, and
            // tapping that text posts a MoreEvent.
            mHeaderTextView.setText("Suggested subreddit results");

            if (SettingsSingleton.getCurrentSettings().collapseSearchResults) {
                mIndicatorIcon.setImageResource(R.drawable.ic_expand_more_white_24dp);
            } else {
                mIndicatorIcon.setImageResource(R.drawable.ic_expand_less_white_24dp);
            }
        } else if (type == 11) {
            mHeaderTextView.setText("Actions");

            if (SettingsSingleton.getCurrentSettings().collapseSearchAction) {
                mIndicatorIcon.setImageResource(R.drawable.ic_expand_more_white_24dp);
            } else {
                mIndicatorIcon.setImageResource(R.drawable.ic_expand_less_white_24dp);
            }
        } else if (type == 8) {
            mHeaderTextView.setText("Recently searched & visited");

            if (SettingsSingleton.getCurrentSettings().collapseSearchRecent) {
                mIndicatorIcon.setImageResource(R.drawable.ic_expand_more_white_24dp);
            } else {
                mIndicatorIcon.setImageResource(R.drawable.ic_expand_less_white_24dp);
            }
        } else {
            // Types 1 through 11 each have a branch, so any other value, such as 0 or 12, throws
            // here. The adapter must only pass those eleven values; onRowClicked has no such
            // guard.
            throw new RuntimeException("Not supported: " + type);
        }
    }

    /**
     * Toggles the collapse flag for the bound type. The in-memory settings field is flipped first,
     * so the next bind reads the new value at once, then the same value is saved under a fixed
     * preference key. Each key is the snake_case form of the field name, except type 11, whose
     * field collapseSearchAction is saved as "collapse_search_actions". Example: type 1 with
     * collapseFav true sets it to false and saves "collapse_fav" as false.
     */
    @OnClick(R.id.holder_subreddit_header_row)
    public void onRowClicked() {
        if (type == 7) {
            if (SettingsSingleton.getCurrentSettings().collapseFeeds) {
                SettingsSingleton.getCurrentSettings().collapseFeeds = false;
                SettingsSingleton.getInstance().saveBoolean("collapse_feeds", false);
            } else {
                SettingsSingleton.getCurrentSettings().collapseFeeds = true;
                SettingsSingleton.getInstance().saveBoolean("collapse_feeds", true);
            }
        } else if (type == 1) {
            if (SettingsSingleton.getCurrentSettings().collapseFav) {
                SettingsSingleton.getCurrentSettings().collapseFav = false;
                SettingsSingleton.getInstance().saveBoolean("collapse_fav", false);
            } else {
                SettingsSingleton.getCurrentSettings().collapseFav = true;
                SettingsSingleton.getInstance().saveBoolean("collapse_fav", true);
            }
        } else if (type == 2) {
            if (SettingsSingleton.getCurrentSettings().collapseSubscriptions) {
                SettingsSingleton.getCurrentSettings().collapseSubscriptions = false;
                SettingsSingleton.getInstance().saveBoolean("collapse_subscriptions", false);
            } else {
                SettingsSingleton.getCurrentSettings().collapseSubscriptions = true;
                SettingsSingleton.getInstance().saveBoolean("collapse_subscriptions", true);
            }
        } else if (type == 3) {
            if (SettingsSingleton.getCurrentSettings().collapseModerated) {
                SettingsSingleton.getCurrentSettings().collapseModerated = false;
                SettingsSingleton.getInstance().saveBoolean("collapse_moderated", false);
            } else {
                SettingsSingleton.getCurrentSettings().collapseModerated = true;
                SettingsSingleton.getInstance().saveBoolean("collapse_moderated", true);
            }
        } else if (type == 4) {
            if (SettingsSingleton.getCurrentSettings().collapseCustomFeed) {
                SettingsSingleton.getCurrentSettings().collapseCustomFeed = false;
                SettingsSingleton.getInstance().saveBoolean("collapse_custom_feed", false);
            } else {
                SettingsSingleton.getCurrentSettings().collapseCustomFeed = true;
                SettingsSingleton.getInstance().saveBoolean("collapse_custom_feed", true);
            }
        } else if (type == 5) {
            if (SettingsSingleton.getCurrentSettings().collapseTop) {
                SettingsSingleton.getCurrentSettings().collapseTop = false;
                SettingsSingleton.getInstance().saveBoolean("collapse_top", false);
            } else {
                SettingsSingleton.getCurrentSettings().collapseTop = true;
                SettingsSingleton.getInstance().saveBoolean("collapse_top", true);
            }
        } else if (type == 6) {
            if (SettingsSingleton.getCurrentSettings().collapseFollows) {
                SettingsSingleton.getCurrentSettings().collapseFollows = false;
                SettingsSingleton.getInstance().saveBoolean("collapse_follows", false);
            } else {
                SettingsSingleton.getCurrentSettings().collapseFollows = true;
                SettingsSingleton.getInstance().saveBoolean("collapse_follows", true);
            }
        } else if (type == 9) {
            if (SettingsSingleton.getCurrentSettings().collapseSearchSubscribed) {
                SettingsSingleton.getCurrentSettings().collapseSearchSubscribed = false;
                SettingsSingleton.getInstance().saveBoolean("collapse_search_subscribed", false);
            } else {
                SettingsSingleton.getCurrentSettings().collapseSearchSubscribed = true;
                SettingsSingleton.getInstance().saveBoolean("collapse_search_subscribed", true);
            }
        } else if (type == 10) {
            if (SettingsSingleton.getCurrentSettings().collapseSearchResults) {
                SettingsSingleton.getCurrentSettings().collapseSearchResults = false;
                SettingsSingleton.getInstance().saveBoolean("collapse_search_results", false);
            } else {
                SettingsSingleton.getCurrentSettings().collapseSearchResults = true;
                SettingsSingleton.getInstance().saveBoolean("collapse_search_results", true);
            }
        } else if (type == 11) {
            if (SettingsSingleton.getCurrentSettings().collapseSearchAction) {
                SettingsSingleton.getCurrentSettings().collapseSearchAction = false;
                SettingsSingleton.getInstance().saveBoolean("collapse_search_actions", false);
            } else {
                SettingsSingleton.getCurrentSettings().collapseSearchAction = true;
                SettingsSingleton.getInstance().saveBoolean("collapse_search_actions", true);
            }
        } else if (type == 8) {
            if (SettingsSingleton.getCurrentSettings().collapseSearchRecent) {
                SettingsSingleton.getCurrentSettings().collapseSearchRecent = false;
                SettingsSingleton.getInstance().saveBoolean("collapse_search_recent", false);
            } else {
                SettingsSingleton.getCurrentSettings().collapseSearchRecent = true;
                SettingsSingleton.getInstance().saveBoolean("collapse_search_recent", true);
            }
        }

        // Posted after whichever branch ran, and also when no type matched, so subscribers can
        // redraw the list. This row's icon only changes when bind runs again.
        Bus.getInstance().post(new SubredditsChangedEvent());
    }

    @OnClick(R.id.holder_subreddit_header_more)
    public void onMoreClicked() {
        // The event carries no type or argument, so a receiver cannot tell from the event which
        // header sent it.
        Bus.getInstance().post(new MoreEvent());
    }

}
