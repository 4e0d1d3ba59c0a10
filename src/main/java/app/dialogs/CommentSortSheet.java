/*
 * Lists the six comment sorts, marks the row that matches the passed sort key as selected, and
 * posts the tapped row's label as a CommentSortUpdatedEvent. createArgs and checkArguments share
 * the keys "Post" and "sort". The post must be set before onContentReady reads its suggested sort.
 */
package app.dialogs;

import android.os.Bundle;

import com.jalvavik.reddit_sync.R;
import com.jalvavik.reddit_sync.ui.fragment_dialogs.bottom.material_dialogs.base.AbstractSelectionDialogBottomSheet;

import org.apache.commons.lang3.StringUtils;

import app.post.Post;
import commentevents.CommentSortUpdatedEvent;
import app.eventbus.Bus;

public class CommentSortSheet extends AbstractSelectionDialogBottomSheet {

    /**
     * Compared against each row's key ignoring case; a null key matches no row, so no row is
     * marked selected.
     */
    private String sortKey;

    public static Bundle createArgs(Post parent, String sort) {
        Bundle args = new Bundle();
        args.putSerializable("Post", parent);
        args.putString("sort", sort);
        return args;
    }

    @Override
    public void onContentReady() {
        // Null or empty suggested sort counts as no suggested sort.
        final boolean self = StringUtils.isNotEmpty(getPost().getSuggestedSort());
        // The suffix is added only when this row is the current sort and the post has a suggested
        // sort. For example, sortKey "new" on such a post gives "New (suggested) ".
        addItem(new SelectionItem(R.drawable.outline_bar_chart_24, "Top" + (StringUtils.equalsIgnoreCase("top", sortKey) ? (self ? " (suggested) " : "") : ""), StringUtils.equalsIgnoreCase("top", sortKey)));
        addItem(new SelectionItem(R.drawable.ic_star_outline_white_24dp, "Best" + (StringUtils.equalsIgnoreCase("best", sortKey) ? (self ? " (suggested) " : "") : ""), StringUtils.equalsIgnoreCase("best", sortKey)));
        addItem(new SelectionItem(R.drawable.outline_new_24, "New" + (StringUtils.equalsIgnoreCase("new", sortKey) ? (self ? " (suggested) " : "") : ""), StringUtils.equalsIgnoreCase("new", sortKey)));
        addItem(new SelectionItem(R.drawable.ic_history_white_24dp, "Old" + (StringUtils.equalsIgnoreCase("old", sortKey) ? (self ? " (suggested) " : "") : ""), StringUtils.equalsIgnoreCase("old", sortKey)));
        // The selected test here uses "Controversial", but it ignores case, so it agrees with the
        // label test.
        addItem(new SelectionItem(R.drawable.outline_trending_down_24, "Controversial" + (StringUtils.equalsIgnoreCase("controversial", sortKey) ? (self ? " (suggested) " : "") : ""), StringUtils.equalsIgnoreCase("Controversial", sortKey)));
        // Q&A accepts either "qa" or "q&a" as the current key, for both the suffix and the
        // selected flag.
        addItem(new SelectionItem(R.drawable.outline_forum_24, "Q&A" + ((StringUtils.equalsIgnoreCase("qa", sortKey) || StringUtils.equalsIgnoreCase("q&a", sortKey)) ? (self ? " (suggested) " : "") : ""), StringUtils.equalsIgnoreCase("qa", sortKey) || StringUtils.equalsIgnoreCase("q&a", sortKey)));
    }

    @Override
    public void checkArguments() {
        setPost(((Post) getArguments().getSerializable("Post")));
        sortKey = getArguments().getString("sort");
    }

    @Override
    public void onItemSelected(SelectionItem selectionItem) {
        // The event carries the display label, not a key. For example, tapping the current Best
        // row on a post with a suggested sort sends "Best (suggested) ", trailing space included.
        Bus.getInstance().post(new CommentSortUpdatedEvent(selectionItem.text));
        dismiss();
    }

    @Override
    public boolean requiresArguments() {
        return true;
    }

    @Override
    public boolean isTopSheet() {
        // Returns the inherited overlapsToolbar flag unchanged.
        return overlapsToolbar;
    }

    @Override
    public String getTitle() {
        return "Comment sort";
    }

}
