/*
 * Builds the sort list for the subreddit passed in the arguments and reports the user's choice.
 * Search, profile and other listings each get a different set. Expandable items open
 * TimeRangeDialog to pick a period, while plain items post a StringPair with the sort name and a
 * null second value on the event Bus. The access argument marks which item appears selected, and
 * sort is only handed on to TimeRangeDialog.
 */
package app.dialogs;

import android.os.Bundle;

import com.jalvavik.reddit_sync.R;
import com.jalvavik.reddit_sync.ui.fragment_dialogs.bottom.material_dialogs.base.AbstractSelectionDialogBottomSheet;

import bottomsheet.BottomSheetLauncher;
import app.content.RedditSections;
import app.model.StringPair;

import app.eventbus.Bus;

import org.apache.commons.lang3.StringUtils;

public class SubredditSortDialog extends AbstractSelectionDialogBottomSheet {
    /**
     * Read from the arguments and forwarded to TimeRangeDialog as its current sort, which marks
     * the matching time range there.
     */
    String sort;
    /**
     * The currently chosen sort name, compared ignoring case with each item label to mark that
     * item selected.
     */
    String access;

    /**
     * These keys must match the ones read in checkArguments.
     */
    public static Bundle createArguments(String subreddit, String access, String currentSort) {
        Bundle bundle = new Bundle();
        bundle.putString("subreddit", subreddit);
        bundle.putString("access", access);
        bundle.putString("sort", currentSort);
        return bundle;
    }

    @Override
    public boolean isTopSheet() {
        // This returns the base sheet's overlapsToolbar flag, just as TimeRangeDialog does, so
        // both sheets of the sort flow answer isTopSheet the same way.
        return overlapsToolbar;
    }

    @Override
    public void onContentReady() {
        // Search results get five sorts, all expandable, so every search choice goes on to
        // TimeRangeDialog.
        if (RedditSections.isSearch(getSubreddit())) {
            addItem(new ExpandableSelectionItem(R.drawable.comment_search_outline, "Relevance", StringUtils.equalsIgnoreCase("Relevance", access)));
            addItem(new ExpandableSelectionItem(R.drawable.outline_new_24, "New", StringUtils.equalsIgnoreCase("New", access)));
            addItem(new ExpandableSelectionItem(R.drawable.outline_whatshot_24, "Hot", StringUtils.equalsIgnoreCase("Hot", access)));
            addItem(new ExpandableSelectionItem(R.drawable.outline_bar_chart_24, "Top", StringUtils.equalsIgnoreCase("Top", access)));
            addItem(new ExpandableSelectionItem(R.drawable.outline_forum_24, "Comments", StringUtils.equalsIgnoreCase("Comments", access)));
        } else if (RedditSections.isProfile(getSubreddit())) {
            // Profiles offer New and Hot directly, while Top and Controversial ask for a time
            // range.
            addItem(new SelectionItem(R.drawable.outline_new_24, "New", StringUtils.equalsIgnoreCase("New", access)));
            addItem(new SelectionItem(R.drawable.outline_whatshot_24, "Hot", StringUtils.equalsIgnoreCase("Hot", access)));
            addItem(new ExpandableSelectionItem(R.drawable.outline_bar_chart_24, "Top", StringUtils.equalsIgnoreCase("Top", access)));
            addItem(new ExpandableSelectionItem(R.drawable.outline_trending_down_24, "Controversial", StringUtils.equalsIgnoreCase("Controversial", access)));
        } else {
            // Best is offered only on frontpage, compared ignoring case; with a single candidate,
            // equalsAnyIgnoreCase behaves like equalsIgnoreCase.
            if (StringUtils.equalsAnyIgnoreCase("frontpage", getSubreddit())) {
                addItem(new SelectionItem(R.drawable.ic_star_outline_white_24dp, "Best", StringUtils.equalsIgnoreCase("Best", access)));
            }
            addItem(new SelectionItem(R.drawable.outline_whatshot_24, "Hot", StringUtils.equalsIgnoreCase("Hot", access)));
            addItem(new SelectionItem(R.drawable.outline_new_24, "New", StringUtils.equalsIgnoreCase("New", access)));
            addItem(new SelectionItem(R.drawable.ic_trending_up_white_24dp, "Rising", StringUtils.equalsIgnoreCase("Rising", access)));
            // In the general list only Top and Controversial are expandable; Hot, New, Rising and
            // Comments post at once.
            addItem(new ExpandableSelectionItem(R.drawable.outline_bar_chart_24, "Top", StringUtils.equalsIgnoreCase("Top", access)));
            addItem(new ExpandableSelectionItem(R.drawable.outline_trending_down_24, "Controversial", StringUtils.equalsIgnoreCase("Controversial", access)));
            addItem(new SelectionItem(R.drawable.outline_forum_24, "Comments", StringUtils.equalsIgnoreCase("Comments", access)));
        }
    }

    @Override
    public boolean requiresArguments() {
        return true;
    }

    @Override
    public void checkArguments() {
        setSubreddit(getArguments().getString("subreddit"));
        access = getArguments().getString("access");
        sort = getArguments().getString("sort");
    }

    @Override
    public String getTitle() {
        if (RedditSections.isSearch(getSubreddit())) {
            return "Search sort";
        } else if (RedditSections.isMultireddit(getSubreddit())) {
            return "Multireddit sort";
        } else if (RedditSections.isProfile(getSubreddit())) {
            return "Profile sort";
        } else {
            return "Subreddit sort";
        }
    }

    @Override
    public void onItemSelected(SelectionItem option) {
        // Example: choosing Top passes "Top" to TimeRangeDialog as its access and title, along
        // with the current access and sort. Choosing Hot posts ("Hot", null) right away.
        if (option instanceof ExpandableSelectionItem) {
            BottomSheetLauncher.show(
                    TimeRangeDialog.class,
                    getParentFragmentManager(),
                    TimeRangeDialog.createArguments(getSubreddit(), option.getText(), access, sort));
        } else {
            Bus.getInstance().post(new StringPair(option.text, null));
        }
        // The sheet dismisses in both branches, so it closes as the time range sheet opens.
        dismiss();
    }
}
