/*
 * Adapts a popup menu to the comment actions sheet. The constructor keeps the sheet and thirteen
 * menu items in final fields. On each click, all of them are passed with the clicked item to
 * CommentActionsBottomSheetFragment.dispatchMenuChoice. Its boolean result is returned to
 * PopupMenu as the handled flag.
 */
package bottomsheet;

import android.view.MenuItem;

import com.jalvavik.reddit_sync.ui.fragment_dialogs.bottom.CommentActionsBottomSheetFragment;

import androidx.appcompat.widget.PopupMenu;

public final class CommentActionsMenuListener implements PopupMenu.OnMenuItemClickListener {
    public final CommentActionsBottomSheetFragment fragment;
    public final MenuItem reply;
    public final MenuItem copy;
    public final MenuItem save;
    public final MenuItem share;
    public final MenuItem report;
    public final MenuItem hide;
    public final MenuItem edit;
    public final MenuItem delete;
    public final MenuItem collapse;
    public final MenuItem gild;
    public final MenuItem remindme;
    public final MenuItem block;
    public final MenuItem link;

    /**
     * The fields are passed on in this same order, so the parameter order must match
     * dispatchMenuChoice's.
     */
    public CommentActionsMenuListener(CommentActionsBottomSheetFragment fragment, MenuItem reply, MenuItem copy, MenuItem save, MenuItem share, MenuItem report, MenuItem hide, MenuItem edit, MenuItem delete, MenuItem collapse, MenuItem gild, MenuItem remindme, MenuItem block, MenuItem link) {
        this.fragment = fragment;
        this.reply = reply;
        this.copy = copy;
        this.save = save;
        this.share = share;
        this.report = report;
        this.hide = hide;
        this.edit = edit;
        this.delete = delete;
        this.collapse = collapse;
        this.gild = gild;
        this.remindme = remindme;
        this.block = block;
        this.link = link;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem item) {
        // Returning true tells PopupMenu the click was handled.
        return CommentActionsBottomSheetFragment.dispatchMenuChoice(this.fragment, this.reply, this.copy, this.save, this.share, this.report, this.hide, this.edit, this.delete, this.collapse, this.gild, this.remindme, this.block, this.link, item);
    }
}
