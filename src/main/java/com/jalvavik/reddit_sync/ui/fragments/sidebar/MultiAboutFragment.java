/*
 * Shows the subreddits of one multireddit as a list, with a header menu to add a subreddit and a
 * per-row menu to remove one. onViewCreated reads the section key from the arguments, sets up the
 * header and calls loadMulti. loadMulti requests the multi's subreddit names and, on success,
 * refills the shared items list and installs a fresh MultiAdapter. The adapter and each
 * MultiHolder read that list; a row tap opens the multi link for the row's name, and an indicator
 * tap goes through showItemMenu to a remove dialog. addItem and removeItem edit items in place and
 * refresh the adapter that is already installed.
 */
package com.jalvavik.reddit_sync.ui.fragments.sidebar;

import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.jalvavik.reddit_sync.R;
import com.jalvavik.reddit_sync.RedditApplication;
import com.jalvavik.reddit_sync.singleton.AccountSingleton;
import com.jalvavik.reddit_sync.ui.fragment_dialogs.bottom.material_dialogs.base.AbstractSelectionDialogBottomSheet;
import com.jalvavik.reddit_sync.ui.fragments.RedditFragment;
import com.jalvavik.reddit_sync.ui.views.core.MaterialRow;
import com.jalvavik.reddit_sync.ui.views.core.SheetHeaderView;

import app.content.RedditSections;
import app.dialogs.AddSubredditToMultiDialog;
import app.dialogs.RemoveMultiDialog;
import app.link.LinkHandler;
import app.net.RequestDispatcher;
import app.request.MultiSubredditsRequest;
import app.request.SubredditAboutRequest2;
import app.ui.common.MultiNameList;
import app.ui.common.PopupMenus;
import app.ui.common.Toasts;
import app.util.NightModeHelper;
import bottomsheet.BottomSheetLauncher;
import app.util2.AppLog;
import androidx.appcompat.widget.PopupMenu;

import java.util.ArrayList;

public class MultiAboutFragment extends RedditFragment {
    @BindView(R.id.recycler)
    RecyclerView mRecycler;
    @BindView(R.id.header)
    SheetHeaderView mHeader;

    /**
     * Section key from the arguments. loadMulti strips a leading "multi_" from it, and
     * RedditSections derives the display name from it for the header and dialogs.
     */
    private String subreddit;

    /**
     * Backing list for the adapter: cleared and refilled on each successful load, and edited in
     * place by addItem and removeItem.
     */
    private ArrayList<AbstractSelectionDialogBottomSheet.MenuSelectionItem> items = new ArrayList<>();

    /**
     * The "subreddit" key written here is the one onViewCreated reads back.
     */
    public static MultiAboutFragment newInstance(String subreddit) {
        MultiAboutFragment multiAboutFragment = new MultiAboutFragment();
        Bundle args = new Bundle();
        args.putString("subreddit", subreddit);
        multiAboutFragment.setArguments(args);
        return multiAboutFragment;
    }

    /**
     * A new adapter is installed on every successful load; it reads items directly rather than
     * holding its own list.
     */
    private void initAdapter() {
        mRecycler.setAdapter(new MultiAdapter());
        mRecycler.getAdapter().notifyDataSetChanged();
    }

    private void showNewMultiDialog() {
        // The tag check keeps repeated menu taps from stacking a second add dialog while one is
        // already showing.
        if (getParentFragmentManager().findFragmentByTag("NewMultiInputDialogBottomSheet") == null) {
            Bundle args = new Bundle();
            args.putString(
                    BottomSheetLauncher.subredditKey(),
                    RedditSections.getMultiredditName(subreddit));
            AddSubredditToMultiDialog addSubredditToMultiDialog = new AddSubredditToMultiDialog();
            addSubredditToMultiDialog.setArguments(args);
            // The dialog gets this fragment as its target, with request code 0.
            addSubredditToMultiDialog.setTargetFragment(MultiAboutFragment.this, 0);
            addSubredditToMultiDialog.show(getParentFragmentManager(), "NewMultiInputDialogBottomSheet");
        }
    }

    private void loadMulti() {
        // replaceFirst takes a regex, but "multi_" has no special characters, so only the first
        // literal occurrence is removed.
        String multi = subreddit.replaceFirst("multi_", "");
        String name = AccountSingleton.getInstance().getUsername();

        // Multis of other users come as "user/m/multi"
        if (multi.contains("/m/")) {
            // Example: "multi_someuser/m/pics" becomes "someuser/m/pics" and splits into name
            // "someuser" and multi "pics". Without "/m/", as in "multi_pics", name stays the
            // signed-in username.
            final String[] split = multi.split("/m/");
            multi = split[1];
            name = split[0];
            // For a multi owned by another user, the view with the view-more id is hidden.
            // getView() is non-null here because this runs from onViewCreated.
            getView().findViewById(R.id.section_header_view_more).setVisibility(View.GONE);
        }

        RequestDispatcher.requestWithoutContext(new MultiSubredditsRequest(RedditApplication.getAppContext(), name, multi, new Response.Listener<String[]>() {
            @Override
            public void onResponse(String[] response) {
                // The response can arrive after the fragment is gone, so the list and views are
                // touched only while canInteract holds.
                if (!MultiAboutFragment.this.canInteract()) {
                    return;
                }

                // Clearing first makes each response replace the list instead of appending to it.
                items.clear();
                MultiNameList multiNameList = new MultiNameList(response);
                multiNameList.sortWithOrder(MultiNameList.ORDER_AS_IS);
                for (String item : multiNameList) {
                    AppLog.logDebug("MULTI ITEM: " + item);
                    items.add(new AbstractSelectionDialogBottomSheet.MenuSelectionItem(item));

                    // Queues one about request for each listed subreddit, in list order, while the
                    // list is being filled.
                    RequestDispatcher.requestWithoutContext(new SubredditAboutRequest2(getActivity(), null, item, null, null));
                }

                // Runs once after the loop, so the adapter is installed with the full list.
                initAdapter();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (!MultiAboutFragment.this.canInteract()) {
                    return;
                }

                // Only a toast is shown; items and any installed adapter keep what they held
                // before.
                Toasts.showToastText(getContext(), "Error loading multireddits");
            }
        }));
    }

    class MultiAdapter extends RecyclerView.Adapter<MultiHolder> {
        @Override
        public MultiHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflating against parent with attachToRoot false gives the row the RecyclerView's
            // layout params without adding it twice.
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.abstract_selection_dialog_bottom_sheet_item, parent, false);
            return new MultiHolder(itemView);
        }

        @Override
        public void onBindViewHolder(MultiHolder viewHolder, final int position) {
            // Bind the item
            viewHolder.bind(items.get(position));

            // Set click listeners
            viewHolder.getRow().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Looks the item up by the position captured at bind time; each rebind
                    // installs a new listener, so a recycled holder follows its current row.
                    openItem(items.get(position));
                }
            });

        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }

    /**
     * item remembers the bound entry, so an indicator tap acts on whatever this holder currently
     * shows.
     */
    class MultiHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.abstract_alert_dialog_bottom_sheet_item_row)
        MaterialRow mRow;
        @BindView(R.id.abstract_alert_dialog_bottom_sheet_item_indicator)
        AppCompatImageButton mIndicator;

        AbstractSelectionDialogBottomSheet.MenuSelectionItem item;

        public MultiHolder(View itemView) {
            super(itemView);
            // The bind must come first, since mRow is null until ButterKnife fills it.
            ButterKnife.bind(this, itemView);

            mRow.applyCurrentTheme();
        }

        public void bind(AbstractSelectionDialogBottomSheet.MenuSelectionItem item) {
            this.item = item;
            mRow.showSubView();
            mRow.setTitle(item.getText());
            mRow.setSubViewSubtitle(item.getSubtitle());

            // Icon
            mIndicator.setVisibility(View.VISIBLE);
            // The tint is one of two fixed colors picked by the night-mode flag at bind time, so a
            // mode change shows only when rows rebind.
            mIndicator.setImageTintList(ColorStateList.valueOf(NightModeHelper.isNightModeOn() ? 0xFF777777 : 0xFF9A9A9A));
            mIndicator.setImageResource(R.drawable.ic_more_vert_white_24dp);
            // Visibility, icon and enabled state are set on every bind, so the indicator never
            // keeps a recycled holder's earlier state.
            mIndicator.setEnabled(true);
        }

        public MaterialRow getRow() {
            return mRow;
        }

        @OnClick(R.id.abstract_alert_dialog_bottom_sheet_item_indicator)
        public void onIndicatorClicked(View view) {
            showItemMenu(view, item);
        }
    }

    /**
     * The popup has a single "Remove" entry, so any menu click opens RemoveMultiDialog for this
     * item; returning true marks the click as handled.
     */
    public void showItemMenu(View view, final AbstractSelectionDialogBottomSheet.MenuSelectionItem item) {
        PopupMenu popupMenu = PopupMenus.createPopupMenuAt(view, Gravity.RIGHT);
        popupMenu.getMenu().add("Remove");
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item1) {
                RemoveMultiDialog removeMultiDialogBottomSheet = new RemoveMultiDialog();

                // The arguments pair the multi's display name with the chosen item.
                Bundle args = RemoveMultiDialog.newInstance(RedditSections.getMultiredditName(subreddit), item);

                removeMultiDialogBottomSheet.setArguments(args);
                removeMultiDialogBottomSheet.setTargetFragment(MultiAboutFragment.this, 0);
                removeMultiDialogBottomSheet.show(MultiAboutFragment.this.getParentFragmentManager(), "MultiredditAsyncSelectionDialogBottomSheet");
                return true;
            }
        });
        popupMenu.show();
    }

    /**
     * The row's text is passed as the multi name to open.
     */
    public void openItem(AbstractSelectionDialogBottomSheet.MenuSelectionItem item) {
        LinkHandler.openMultiLink(getActivity(), item.getText());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent; ButterKnife then fills mRecycler and mHeader so that
        // onViewCreated can use them.
        View view = inflater.inflate(getLayoutId(), null);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Must be read before the header title and loadMulti, which both depend on subreddit.
        subreddit = getArguments().getString("subreddit");

        mHeader.setDragButtonVisible(false);
        mHeader.setDividerVisible(true);
        mHeader.setTitle(RedditSections.getMultiredditName(subreddit));
        mHeader.setMoreButtonVisible(true);
        mHeader.setMoreClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PopupMenu popupMenu = PopupMenus.createPopupMenuAt(view, Gravity.BOTTOM);
                final MenuItem addSubredditItem = popupMenu.getMenu().add("Add subreddit");

                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        // Matches the clicked entry against the one added above; any other click
                        // is still reported as handled.
                        if (item.equals(addSubredditItem)) {
                            showNewMultiDialog();
                        }
                        return true;
                    }
                });
                popupMenu.show();
            }
        });

        // Runs last, after the view exists, because loadMulti calls getView() for the view-more
        // lookup.
        loadMulti();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_multi;
    }

    /**
     * Rejects null with a RuntimeException; otherwise appends and redraws the whole list.
     * mRecycler gets its adapter only in initAdapter, so this must follow a successful load.
     */
    public final void addItem(AbstractSelectionDialogBottomSheet.MenuSelectionItem item) {
        if (item == null) {
            throw new RuntimeException("Null item");
        } else {
            items.add(item);
            mRecycler.getAdapter().notifyDataSetChanged();
        }
    }

    /**
     * ArrayList.remove(Object) drops the first element equal to item; if none matches, the list is
     * unchanged but the adapter is still notified.
     */
    public final void removeItem(AbstractSelectionDialogBottomSheet.MenuSelectionItem item) {
        if (item == null) {
            throw new RuntimeException("Null item");
        } else {
            items.remove(item);
            mRecycler.getAdapter().notifyDataSetChanged();
        }
    }
}
