/*
 * Presents a bottom sheet with a grid of comment actions, ordered by CommentActionsManager's list
 * of action ids. Tapping a tile runs performAction for its id, in most cases by posting an event
 * on the app Bus, and then dismisses the sheet; dragging tiles reorders that list and saves it at
 * once. The header's more button opens a popup whose checkable items flip and persist each
 * action's visibility setting, or reset the order, and each choice then refreshes the grid. The
 * adapter reads the manager's list on every call instead of keeping a copy.
 */
package com.jalvavik.reddit_sync.ui.fragment_dialogs.bottom;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import app.dialogs.CommentSortSheet;
import app.dialogs.RecentlyViewedDialog;
import app.eventbus.Subscribe;
import commentevents.ViewSidebarEvent;
import commentevents.ToggleCollapseEvent;
import commentevents.ViewAllImagesEvent;
import commentevents.ViewOtherDiscussionsEvent;
import events.RefreshEvent;
import events.ReplyRequestEvent;
import app.model.CloseSheetEvent;
import events.CommentSearchEvent;
import commentevents.StartLiveModeEvent;
import app.recycler.CommentActionsDragCallback;
import app.translate.TranslateAllSheet;
import app.ui.common.PopupMenus;
import app.util.CommentActionsManager;
import app.views.PaintPreviewView;

import bottomsheet.BaseBottomSheetFragment;
import bottomsheet.BottomSheetLauncher;
import bottomsheet.CommentActionsMenuListener;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.jalvavik.reddit_sync.R;
import com.jalvavik.reddit_sync.RedditApplication;
import com.jalvavik.reddit_sync.singleton.SettingsSingleton;
import com.jalvavik.reddit_sync.ui.activities.PreferencesActivity;
import com.jalvavik.reddit_sync.ui.views.core.SheetHeaderView;

import androidx.appcompat.widget.PopupMenu;

import app.eventbus.Bus;

public class CommentActionsBottomSheetFragment extends BaseBottomSheetFragment {
    /**
     * headerView and recyclerView are set by ButterKnife.bind in onViewCreated and are null before
     * it runs.
     */
    @BindView(R.id.header)
    SheetHeaderView headerView;

    @BindView(R.id.recycler)
    RecyclerView recyclerView;

    /**
     * Compares item with equals against the items built in showMore, in order. Reset order calls
     * resetActions and returns at once, without calling saveActions. Each visibility item inverts
     * its flag in the current settings object and saves the new value under the key of the same
     * name, then falls through to saveActions and a full grid refresh. An item that matches none
     * of them still saves and refreshes. The method always returns true, so the click counts as
     * handled.
     */
    private boolean applyMenuChoice(MenuItem mResetItem,
                                    MenuItem mReplyItem,
                                    MenuItem mRefreshItem,
                                    MenuItem mOtherItem,
                                    MenuItem mAboutItem,
                                    MenuItem mImagesItem,
                                    MenuItem mCollapseAllItem,
                                    MenuItem mSportsModeItem,
                                    MenuItem mSettingsItem,
                                    MenuItem mSortCommentsItem,
                                    MenuItem mSearchItem,
                                    MenuItem mRecentsItem,
                                    MenuItem mTranslateItem,
                                    MenuItem item) {
        if (item.equals(mResetItem)) {
            CommentActionsManager.getInstance().resetActions();
            // This is the only branch that refreshes before returning.
            recyclerView.getAdapter().notifyDataSetChanged();
            return true;
        } else if (item.equals(mReplyItem)) {
            // Example: with comment_action_reply true, the menu showed Reply checked. A tap makes
            // enabled false, which is stored both in memory and under the key
            // comment_action_reply.
            boolean enabled = !SettingsSingleton.getCurrentSettings().comment_action_reply;
            SettingsSingleton.getCurrentSettings().comment_action_reply = enabled;
            SettingsSingleton.getInstance().saveBoolean("comment_action_reply", enabled);
        } else if (item.equals(mRefreshItem)) {
            boolean enabled = !SettingsSingleton.getCurrentSettings().comment_action_refresh;
            SettingsSingleton.getCurrentSettings().comment_action_refresh = enabled;
            SettingsSingleton.getInstance().saveBoolean("comment_action_refresh", enabled);
        } else if (item.equals(mOtherItem)) {
            boolean enabled = !SettingsSingleton.getCurrentSettings().comment_action_other;
            SettingsSingleton.getCurrentSettings().comment_action_other = enabled;
            SettingsSingleton.getInstance().saveBoolean("comment_action_other", enabled);
        } else if (item.equals(mAboutItem)) {
            boolean enabled = !SettingsSingleton.getCurrentSettings().comment_action_about;
            SettingsSingleton.getCurrentSettings().comment_action_about = enabled;
            SettingsSingleton.getInstance().saveBoolean("comment_action_about", enabled);
        } else if (item.equals(mImagesItem)) {
            boolean enabled = !SettingsSingleton.getCurrentSettings().comment_action_images;
            SettingsSingleton.getCurrentSettings().comment_action_images = enabled;
            SettingsSingleton.getInstance().saveBoolean("comment_action_images", enabled);
        } else if (item.equals(mCollapseAllItem)) {
            boolean enabled = !SettingsSingleton.getCurrentSettings().comment_action_collapse_all;
            SettingsSingleton.getCurrentSettings().comment_action_collapse_all = enabled;
            SettingsSingleton.getInstance().saveBoolean("comment_action_collapse_all", enabled);
        } else if (item.equals(mSportsModeItem)) {
            boolean enabled = !SettingsSingleton.getCurrentSettings().comment_action_sports_mode;
            SettingsSingleton.getCurrentSettings().comment_action_sports_mode = enabled;
            SettingsSingleton.getInstance().saveBoolean("comment_action_sports_mode", enabled);
        } else if (item.equals(mSettingsItem)) {
            boolean enabled = !SettingsSingleton.getCurrentSettings().comment_action_settings;
            SettingsSingleton.getCurrentSettings().comment_action_settings = enabled;
            SettingsSingleton.getInstance().saveBoolean("comment_action_settings", enabled);
        } else if (item.equals(mSortCommentsItem)) {
            boolean enabled = !SettingsSingleton.getCurrentSettings().comment_action_sort;
            SettingsSingleton.getCurrentSettings().comment_action_sort = enabled;
            SettingsSingleton.getInstance().saveBoolean("comment_action_sort", enabled);
        } else if (item.equals(mSearchItem)) {
            boolean enabled = !SettingsSingleton.getCurrentSettings().comment_action_search;
            SettingsSingleton.getCurrentSettings().comment_action_search = enabled;
            SettingsSingleton.getInstance().saveBoolean("comment_action_search", enabled);
        } else if (item.equals(mRecentsItem)) {
            boolean enabled = !SettingsSingleton.getCurrentSettings().comment_action_recents;
            SettingsSingleton.getCurrentSettings().comment_action_recents = enabled;
            SettingsSingleton.getInstance().saveBoolean("comment_action_recents", enabled);
        } else if (item.equals(mTranslateItem)) {
            boolean enabled = !SettingsSingleton.getCurrentSettings().comment_action_translate;
            SettingsSingleton.getCurrentSettings().comment_action_translate = enabled;
            SettingsSingleton.getInstance().saveBoolean("comment_action_translate", enabled);
        }
        // Reached after every toggle. It also saves the order list, and notifyDataSetChanged then
        // rebinds every tile from the manager.
        CommentActionsManager.getInstance().saveActions();
        recyclerView.getAdapter().notifyDataSetChanged();
        return true;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Binding must come before the recycler and header calls below.
        ButterKnife.bind(this, view);

        // Set up the layout manager
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 4);
        // The grid has four tiles per row.
        recyclerView.setLayoutManager(layoutManager);

        ActionsAdapter actionsAdapter = new ActionsAdapter();

        // Set up the recycler view adapter
        recyclerView.setAdapter(actionsAdapter);

        // The adapter also serves as the drag callback's move listener, so a finished drag reaches
        // onItemMoved.
        CommentActionsDragCallback dragCallback = new CommentActionsDragCallback(actionsAdapter);
        new ItemTouchHelper(dragCallback).attachToRecyclerView(recyclerView);

        // The drag handle is shown only when the sheet does not overlap the toolbar, which is
        // exactly when isTopSheet returns false.
        headerView.setDragButtonVisible(!isTopSheet());
    }

    /**
     * Builds a new popup on every tap, anchored to the tapped view and aligned right. It holds a
     * submenu of checkable visibility items, each checked from the current settings at the moment
     * it opens, plus a top-level Reset order item. Settings changed while the popup is open are
     * not shown until it is reopened.
     */
    @OnClick(R.id.section_header_view_more)
    public void showMore(View view) {
        final PopupMenu popupMenu = PopupMenus.createPopupMenuAt(view, Gravity.RIGHT);

        final SubMenu mVisibilityMenu = popupMenu.getMenu().addSubMenu("Action visibility");
        final MenuItem mAboutItem = mVisibilityMenu.add("About");
        mAboutItem.setCheckable(true);
        mAboutItem.setChecked(SettingsSingleton.getCurrentSettings().comment_action_about);
        final MenuItem mCollapseAllItem = mVisibilityMenu.add("Collapse all");
        mCollapseAllItem.setCheckable(true);
        mCollapseAllItem.setChecked(SettingsSingleton.getCurrentSettings().comment_action_collapse_all);
        final MenuItem mOtherItem = mVisibilityMenu.add("Other discussions");
        mOtherItem.setCheckable(true);
        mOtherItem.setChecked(SettingsSingleton.getCurrentSettings().comment_action_other);
        final MenuItem mRecentsItem = mVisibilityMenu.add("Recents");
        mRecentsItem.setCheckable(true);
        mRecentsItem.setChecked(SettingsSingleton.getCurrentSettings().comment_action_recents);
        final MenuItem mRefreshItem = mVisibilityMenu.add("Refresh");
        mRefreshItem.setCheckable(true);
        mRefreshItem.setChecked(SettingsSingleton.getCurrentSettings().comment_action_refresh);
        final MenuItem mReplyItem = mVisibilityMenu.add("Reply");
        mReplyItem.setCheckable(true);
        mReplyItem.setChecked(SettingsSingleton.getCurrentSettings().comment_action_reply);
        final MenuItem mSettingsItem = mVisibilityMenu.add("Settings");
        mSettingsItem.setCheckable(true);
        mSettingsItem.setChecked(SettingsSingleton.getCurrentSettings().comment_action_settings);
        final MenuItem mSearchItem = mVisibilityMenu.add("Search");
        mSearchItem.setCheckable(true);
        mSearchItem.setChecked(SettingsSingleton.getCurrentSettings().comment_action_search);
        final MenuItem mSortCommentsItem = mVisibilityMenu.add("Sort");
        mSortCommentsItem.setCheckable(true);
        mSortCommentsItem.setChecked(SettingsSingleton.getCurrentSettings().comment_action_sort);
        final MenuItem mSportsModeItem = mVisibilityMenu.add("Sports mode");
        mSportsModeItem.setCheckable(true);
        mSportsModeItem.setChecked(SettingsSingleton.getCurrentSettings().comment_action_sports_mode);
        final MenuItem mTranslateItem = mVisibilityMenu.add("Translate");
        mTranslateItem.setCheckable(true);
        mTranslateItem.setChecked(SettingsSingleton.getCurrentSettings().comment_action_translate);
        final MenuItem mImagesItem = mVisibilityMenu.add("View images");
        mImagesItem.setCheckable(true);
        mImagesItem.setChecked(SettingsSingleton.getCurrentSettings().comment_action_images);
        // Reset order sits outside the submenu and is not checkable.
        final MenuItem mResetItem = popupMenu.getMenu().add("Reset order");

        // The listener gets these exact instances, in applyMenuChoice's parameter order rather
        // than the order they were added, because applyMenuChoice tells them apart with equals.
        popupMenu.setOnMenuItemClickListener(new CommentActionsMenuListener(this,
                mResetItem, mReplyItem, mRefreshItem, mOtherItem, mAboutItem, mImagesItem, mCollapseAllItem, mSportsModeItem, mSettingsItem, mSortCommentsItem, mSearchItem, mRecentsItem, mTranslateItem));
        popupMenu.show();
    }

    /**
     * position is an action id taken from the order list, not an adapter index. Ids 0 to 11 each
     * map to one action, in the same numbering as CommentActionsManager (labels and icons); any
     * other value does nothing. Ids 8 and 11 read the current post.
     */
    public void performAction(FragmentActivity activity, FragmentManager fragmentManager, String subreddit, int position, CommentActionsBottomSheetFragment bottomSheet) {
        if (0 == position) {
            // Ids 0 to 6 and 9 only post an event on the Bus; what follows depends on whoever
            // subscribes to it.
            Bus.getInstance().post(new ReplyRequestEvent());
        } else if (1 == position) {
            Bus.getInstance().post(new RefreshEvent());
        } else if (2 == position) {
            Bus.getInstance().post(new ViewOtherDiscussionsEvent());
        } else if (3 == position) {
            Bus.getInstance().post(new ViewSidebarEvent());
        } else if (4 == position) {
            // The images event is posted with a null argument.
            Bus.getInstance().post(new ViewAllImagesEvent(null));
        } else if (5 == position) {
            Bus.getInstance().post(new ToggleCollapseEvent());
        } else if (6 == position) {
            Bus.getInstance().post(new StartLiveModeEvent());
        } else if (7 == position) {
            // Settings starts PreferencesActivity from the given activity, with the mode extra
            // taken from the COMMENTS integer resource.
            Intent intent = new Intent(activity, PreferencesActivity.class);
            intent.putExtra("mode", RedditApplication.getIntegerResource(R.integer.COMMENTS));
            activity.startActivity(intent);
        } else if (8 == position) {
            // The sort sheet gets the whole post, while the translate sheet below gets only the
            // post's id.
            BottomSheetLauncher.showWithPost(CommentSortSheet.class, fragmentManager, getPost());
        } else if (9 == position) {
            Bus.getInstance().post(new CommentSearchEvent());
        } else if (10 == position) {
            // The recently viewed sheet needs no post data.
            BottomSheetLauncher.showDefault(RecentlyViewedDialog.class, fragmentManager);
        } else if (11 == position) {
            BottomSheetLauncher.showWithPostId(TranslateAllSheet.class, fragmentManager, getPost().getId());
        }
    }

    /**
     * Public static entry to the private applyMenuChoice. It passes every item unchanged to the
     * given fragment and returns that call's result, which is always true.
     */
    public static boolean dispatchMenuChoice(CommentActionsBottomSheetFragment fragment,
                                             MenuItem mResetItem,
                                             MenuItem mReplyItem,
                                             MenuItem mRefreshItem,
                                             MenuItem mOtherItem,
                                             MenuItem mAboutItem,
                                             MenuItem mImagesItem,
                                             MenuItem mCollapseAllItem,
                                             MenuItem mSportsModeItem,
                                             MenuItem mSettingsItem,
                                             MenuItem mSortCommentsItem,
                                             MenuItem mSearchItem,
                                             MenuItem mRecentsItem,
                                             MenuItem mTranslateItem,
                                             MenuItem item) {
        return fragment.applyMenuChoice(mResetItem, mReplyItem, mRefreshItem, mOtherItem, mAboutItem, mImagesItem,
                mCollapseAllItem, mSportsModeItem, mSettingsItem, mSortCommentsItem, mSearchItem, mRecentsItem,
                mTranslateItem, item);
    }

    /**
     * Keeps no list of its own: the item count, binding and ids all read the manager's order list
     * at call time, and each element of that list is an action id.
     */
    class ActionsAdapter extends RecyclerView.Adapter<ActionViewHolder> implements CommentActionsDragCallback.CommentMoveListener {
        public ActionsAdapter() {
            // Stable ids equal to the action ids let the RecyclerView follow each tile across
            // moves.
            setHasStableIds(true);
        }

        @Override
        public void onItemMoved(int fromPosition, int toPosition) {
            // fromPosition and toPosition are treated as action ids and looked up with indexOf, so
            // both must be in the list. Example: with order [0, 1, 2, 3], moving id 3 onto id 1
            // gives fromOrder 3 and toOrder 1. Removing index 3 leaves [0, 1, 2], inserting 3 at
            // index 1 gives [0, 3, 1, 2], and the tile is notified as moving from 3 to 1.
            int fromOrder = CommentActionsManager.getInstance().getActions().indexOf(fromPosition);
            int toOrder = CommentActionsManager.getInstance().getActions().indexOf(toPosition);
            CommentActionsManager.getInstance().getActions().remove(fromOrder);
            CommentActionsManager.getInstance().getActions().add(toOrder, fromPosition);
            toOrder = CommentActionsManager.getInstance().getActions().indexOf(fromPosition);
            // Every move step is saved as soon as it happens.
            CommentActionsManager.getInstance().saveActions();
            notifyItemMoved(fromOrder, toOrder);
        }

        @Override
        public void onBindViewHolder(ActionViewHolder holder, int position) {
            // position is the adapter index; the value stored there is the action id passed to the
            // holder.
            holder.bind(CommentActionsManager.getInstance().getActions().get(position));
        }

        @NonNull
        @Override
        public ActionViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Each tile is a PaintPreviewView, and bind sets its label and icon.
            return new ActionViewHolder(new PaintPreviewView(parent.getContext()));
        }

        @Override
        public int getItemCount() {
            return CommentActionsManager.getInstance().getActions().size();
        }

        @Override
        public long getItemId(int position) {
            // The id is the action id at this index, so it stays the same when the tile moves.
            return CommentActionsManager.getInstance().getActions().get(position);
        }
    }

    /**
     * Holds one tile. Its position field stores the action id given to bind, not an adapter index.
     */
    public class ActionViewHolder extends RecyclerView.ViewHolder {
        private int position;

        public ActionViewHolder(View itemView) {
            super(itemView);
        }

        /**
         * Sets the label, icon and click listener from the action id. Each rebind replaces the
         * listener, so a tap always runs the id currently shown.
         */
        public void bind(int position) {
            // Set the position
            this.position = position;

            ((PaintPreviewView) itemView).setLabelText(CommentActionsManager.getActionLabel(position));
            ((PaintPreviewView) itemView).setIconResource(CommentActionsManager.getActionIcon(position));

            itemView.setOnClickListener(view -> onItemClicked(position, view));
        }

        /**
         * Runs the action first and then dismisses the sheet, on every tap.
         */
        private void onItemClicked(int position, View view) {
            // Run the tapped action
            performAction(getActivity(), getFragmentManager(), getSubreddit(), position, CommentActionsBottomSheetFragment.this);
            // Dismiss
            dismiss();
        }

        /**
         * Returns the bound action id, or 0 if bind has not been called.
         */
        public int getAction() {
            return position;
        }
    }

    /**
     * Fixed answers to the base sheet: not dismissible, expanded at start, not draggable, and a
     * top sheet exactly when overlapsToolbar is set.
     */
    public final boolean isDismissible() {
        return false;
    }

    @Override
    public boolean startsExpanded() {
        return true;
    }

    @Override
    public boolean isTopSheet() {
        return overlapsToolbar;
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_fragment_comment_actions_bottom_sheet;
    }

    @Override
    protected boolean isDraggable() {
        return false;
    }

    /**
     * Dismisses the sheet whenever a CloseSheetEvent reaches this subscriber through the bus.
     */
    @Subscribe
    public void onClose(CloseSheetEvent closeSheetEvent) {
        dismiss();
    }
}
