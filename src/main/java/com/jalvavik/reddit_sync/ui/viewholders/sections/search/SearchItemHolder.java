/*
 * Shows one search suggestion row (a subreddit, a user profile or a link) and publishes the user's
 * choice on the event bus. bind stores the type and title that the click handlers and the popup
 * menu read later, so bind must run before any click is handled. A tap posts a SubredditName with
 * false. A long press, and the menu's new-window entry, post one with true. The menu can also
 * remove a history entry, open swipe mode, show the about sheet or toggle a favourite, and types 8
 * and 11 change what the row shows and offers.
 */
package com.jalvavik.reddit_sync.ui.viewholders.sections.search;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.jalvavik.reddit_sync.R;
import com.jalvavik.reddit_sync.ui.activities.SwipeActivity;
import com.jalvavik.reddit_sync.ui.views.core.SubView;

import app.content.RedditSections;

import app.ui.common.PopupMenus;
import app.ui.common.Toasts;

import app.model.SubredditName;

import androidx.appcompat.widget.PopupMenu;

import app.viewholder2.ContextViewHolder;

import org.apache.commons.lang3.StringUtils;

import bottomsheet.BottomSheetLauncher;
import bottomsheet.EmptyBottomSheetFragment;

import app.util.ChipLabels;
import app.util.VisitedHistory;

import app.util2.AppLog;
import app.util2.CharSequenceUtils;

import app.cache.FavouriteSubredditManager;

import app.eventbus.Bus;

public class SearchItemHolder extends ContextViewHolder {

    @BindView(R.id.subreddit_icon)
    SubView mSubIconView;

    @BindView(R.id.subreddit_textview)
    TextView mSubTextView;

    @BindView(R.id.count_textview)
    TextView mSubscriberTextView;

    /**
     * Title from the last bind; it is the key for the icon, history removal, navigation and
     * favourites.
     */
    String subredditName;

    /**
     * Row kind from the last bind: 11 marks an action that opens the typed term, and 8 is the only
     * type that shows the Remove menu entry.
     */
    int type;

    public SearchItemHolder(Context context, View view) {
        super(context, view);

        ButterKnife.bind(this, view);

        view.setOnClickListener(ignored -> onItemClicked(view));
        // The long press returns true, so it is consumed.
        view.setOnLongClickListener(ignored -> onItemLongClicked(view));
    }

    public static SearchItemHolder create(Context context, ViewGroup parent) {
        return new SearchItemHolder(context, LayoutInflater.from(context).inflate(R.layout.holder_search_item, parent, false));
    }

    public void bind(int type, String title, String subtitle, String searchTerm) {
        this.type = type;
        this.subredditName = title;

        mSubIconView.setVisibility(View.VISIBLE);

        // Load sub icon, or user icon
        if (RedditSections.isProfile(subredditName)) {
            // Profile rows show the user's icon, taken from the profile subsection of the title;
            // every other row shows the subreddit icon.
            mSubIconView.setUsername(RedditSections.getProfileSubsection(subredditName));
        } else {
            mSubIconView.setSubreddit(subredditName);
        }

        // Show subscriber count if present
        if (!CharSequenceUtils.isNullOrEmpty(subtitle)) {
            mSubscriberTextView.setText(subtitle);
            mSubscriberTextView.setVisibility(View.VISIBLE);
        } else {
            // The text is cleared as well as hidden, so a recycled row carries no old count.
            mSubscriberTextView.setText("");
            mSubscriberTextView.setVisibility(View.GONE);
        }

        // Show title
        // Make matching search term bold
        try {
            SpannableString titleText = new SpannableString(ChipLabels.getPageTitle(title, true));

            // Type 11 rows skip bolding, and a null or empty term skips it too, since
            // StringUtils.length gives 0 for null.
            if (type != 11 &&
                    StringUtils.length(searchTerm) > 0 &&
                    StringUtils.containsIgnoreCase(title, searchTerm)) {
                // For example, title "AndroidDev" and term "dev": the match starts at 7 and ends
                // at min(10, 7 + 3) = 10, so characters 7 to 9 become bold. Any failure here, such
                // as a span outside the text, falls to the catch below.
                titleText.setSpan(new StyleSpan(Typeface.BOLD),
                        StringUtils.indexOfIgnoreCase(title, searchTerm),
                        Math.min(title.length(), StringUtils.indexOfIgnoreCase(title, searchTerm) + searchTerm.length()),
                        Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            }

            if (this.type == 11) {
                // Action to match term
                if (RedditSections.isProfile(title)) {
                    // Concatenating turns titleText into a plain String, so no span would survive;
                    // type 11 rows never get a bold span anyway.
                    mSubTextView.setText("Open u/" + titleText);
                } else if (RedditSections.isOpenUrl(title)) {
                    mSubTextView.setText("Open link");
                } else {
                    mSubTextView.setText("Open r/" + titleText);
                }
            } else {
                if (RedditSections.isProfile(subredditName)) {
                    // Profile rows that are not actions show the title with a u_ prefix.
                    mSubTextView.setText("u_" + titleText);
                } else {
                    mSubTextView.setText(titleText);
                }
            }
        } catch (Exception e) {
            // Logs the exception and shows the raw title, so the row is not left blank.
            AppLog.logException(e, true);
            mSubTextView.setText("Error loading title (show /u/sample_dev): " + title);
        }
    }

    @OnClick(R.id.subreddit_more)
    public void onMoreClicked(View view) {
        PopupMenu menu = PopupMenus.createPopupMenu(view);

        final MenuItem removeItem = menu.getMenu().add("Remove");

        // Remove applies only to type 8 rows, where it drops the title from the visited history.
        removeItem.setVisible(type == 8);

        final MenuItem newWindowItem = menu.getMenu().add("Open in new window");
        final MenuItem swipeItem = menu.getMenu().add("Open in swipe mode");

        final MenuItem aboutItem = menu.getMenu().add("About");
        // About appears only when the title is a plain subreddit path.
        aboutItem.setVisible(RedditSections.isPlainSubredditPath(subredditName));

        // Favorite/unfavorite
        boolean isFavorite;
        // Profile from a match, prepend u_ prefix
        final String sectionName = type == 11 && RedditSections.isProfile(subredditName)
                ? "u_" + RedditSections.getProfileSubsection(subredditName)
                : subredditName;
        // For a type 11 profile match, the key is u_ plus the profile subsection; otherwise the
        // bound title is the key. The menu label comes from this check, made when the menu opens.
        isFavorite = FavouriteSubredditManager.getInstance().isFavourite(sectionName);
        final MenuItem favouriteItem = menu.getMenu().add(isFavorite ? "Unfavorite" : "Favorite");

        menu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if (item.equals(removeItem)) {
                    VisitedHistory.removeVisited(subredditName);
                } else if (item.equals(newWindowItem)) {
                    // The same event as a long press on the row.
                    Bus.getInstance().post(new SubredditName(subredditName, true));
                } else if (item.equals(swipeItem)) {
                    SwipeActivity.start(getContext(), subredditName);
                } else if (item.equals(aboutItem)) {
                    // Show about panel
                    BottomSheetLauncher.showWithSubreddit(EmptyBottomSheetFragment.class, getFragmentManager(), subredditName);
                } else if (item.equals(favouriteItem)) {
                    // Checked again at click time instead of reusing isFavorite, so the toggle
                    // follows the current state even if it changed while the menu was open.
                    if (FavouriteSubredditManager.getInstance().isFavourite(sectionName)) {
                        FavouriteSubredditManager.getInstance().removeFavourite(sectionName);
                        Toasts.showToast("Removed from favorites");
                    } else {
                        FavouriteSubredditManager.getInstance().addFavourite(sectionName);
                        Toasts.showToast("Added to favorites");
                    }
                }


                // Every menu click is reported as handled, including one that matches no branch.
                return true;
            }
        });
        menu.show();
    }

    private void onItemClicked(View view) {
        // A plain tap posts the title with false; the long press and the new-window entry use
        // true.
        Bus.getInstance().post(new SubredditName(subredditName, false));
    }

    private boolean onItemLongClicked(View view) {
        Bus.getInstance().post(new SubredditName(subredditName, true));
        return true;
    }

}
