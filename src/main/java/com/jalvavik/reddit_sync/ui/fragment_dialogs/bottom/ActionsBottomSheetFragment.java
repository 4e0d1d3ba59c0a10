/*
 * Shows a bottom sheet with a four-column grid of user-arranged quick actions and carries out the
 * one that is tapped. The static performAction is the single dispatcher: grid taps reach it
 * through ActionViewHolder with this sheet passed in, so the sheet is dismissed afterwards, while
 * runFirstAction calls it with no sheet for the first code in the list. The grid reads its order
 * live from the ActionsManager singleton list; dragging rewrites and saves that list. The overflow
 * menu flips per-action visibility flags in the current settings, persists them and rebuilds the
 * list. Account switching loads the saved accounts from the content provider and may pass through
 * a biometric prompt in runAfterBiometric before the session changes.
 */
package com.jalvavik.reddit_sync.ui.fragment_dialogs.bottom;

import android.content.Context;
import android.content.CursorLoader;
import android.content.Intent;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Pair;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.view.ViewGroup;

import androidx.biometric.BiometricPrompt;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.jalvavik.reddit_sync.R;
import com.jalvavik.reddit_sync.RedditApplication;
import com.jalvavik.reddit_sync.provider.RedditProvider;
import com.jalvavik.reddit_sync.singleton.AccountSingleton;
import com.jalvavik.reddit_sync.singleton.SettingsSingleton;
import com.jalvavik.reddit_sync.ui.activities.CasualActivity;
import com.jalvavik.reddit_sync.ui.activities.MessagingActivity;
import com.jalvavik.reddit_sync.ui.activities.PreferencesActivity;
import com.jalvavik.reddit_sync.ui.activities.SwipeActivity;
import com.jalvavik.reddit_sync.ui.views.chips.ContextualChipsDropInView;
import com.jalvavik.reddit_sync.ui.views.core.SheetHeaderView;
import com.jalvavik.reddit_sync.ui.views.text.basic.ProductSansTextView;
import com.jalvavik.reddit_sync.ui.views.tooltips.TooltipView;

import bottomsheet.BaseBottomSheetFragment;
import bottomsheet.BottomSheetLauncher;
import app.eventbus.Bus;
import text.SettingsReloader;
import actions.ClearAllEvent;
import app.dialogs.ChangeViewBottomSheet;
import app.dialogs.RecentlyViewedDialog;
import app.dialogs.SubmitTypeDialog;
import app.util2.AppLog;
import androidx.appcompat.widget.PopupMenu;
import events.RefreshPostsEvent;
import app.model.CloseSheetEvent;
import app.model.SubredditName;
import app.event.PreviousPageEvent;
import app.prefcache.SubredditSortStore;
import app.recycler.ActionsDragCallback;
import app.datasaver.DataSaver;
import app.eventbus.Subscribe;
import app.ui.common.PopupMenus;
import app.ui.common.Toasts;
import app.util.AccountPreferences;
import app.util.ActionsManager;
import app.util.ActivityUtils;
import app.util.AdRefresher;
import app.util.DensityUtils;
import app.util.NightModeHelper;
import app.util.RecentHistory;
import util.SubredditLauncher;
import app.views.PaintPreviewView;

import java.util.concurrent.Executor;

import org.apache.commons.lang3.StringUtils;

/**
 * Bottom sheet holding the actions grid. It needs an arguments bundle (see createArguments), and
 * it reads the subreddit and top-sheet state from the base class.
 */
public class ActionsBottomSheetFragment extends BaseBottomSheetFragment {
    @BindView(R.id.recycler)
    RecyclerView recyclerView;
    @BindView(R.id.contextual_chips)
    ContextualChipsDropInView contextualChipsDropInView;
    @BindView(R.id.header)
    SheetHeaderView headerView;
    @BindView(R.id.tooltip)
    TooltipView tooltipView;

    /**
     * Holds the "first_time" argument that checkArguments copies out of the bundle. It stays false
     * until checkArguments runs.
     */
    boolean firstTime = false;

    /**
     * The sheet cannot be dragged; the header's drag button is also hidden when the sheet overlaps
     * the toolbar (see onViewCreated).
     */
    @Override
    protected boolean isDraggable() {
        return false;
    }

    /**
     * Sets the peek height only while the sheet is actually showing, so the measuring work is
     * skipped for a sheet that is already gone.
     */
    @Override
    protected void onSheetReady() {
        if (!isSheetShowing()) {
            return;
        }

        setInitialHeight();
    }

    /**
     * Derives the collapsed peek height from throwaway views measured off-screen rather than from
     * the laid-out grid. measure(0, 0) passes UNSPECIFIED specs, so each view reports its natural
     * size. The sum is a third of a tile, plus two tiles, plus two 18dp title heights, plus 40dp
     * and 1dp. For example, a 90px tile, a 30px title, and dp conversions of 80px and 2px give 30
     * + 90 + 90 + 30 + 30 + 80 + 2 = 352px.
     */
    private void setInitialHeight() {
        PaintPreviewView paintPreviewView = new PaintPreviewView(getContext());
        paintPreviewView.setIconResource(R.drawable.outline_star_outline_24);
        paintPreviewView.setLabelText("Example");
        paintPreviewView.measure(0, 0);

        ProductSansTextView productSansTextView = new ProductSansTextView(getContext());
        productSansTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        productSansTextView.setText("Actions");
        productSansTextView.measure(0, 0);

        // Integer division truncates the third of a tile, so a 100px tile contributes 33px.
        int head = paintPreviewView.getMeasuredHeight()/3 +
                        paintPreviewView.getMeasuredHeight() +
                        paintPreviewView.getMeasuredHeight() +
                        productSansTextView.getMeasuredHeight() +
                        productSansTextView.getMeasuredHeight() +
                        DensityUtils.dpToPx(40) +
                        DensityUtils.dpToPx(1);

        // bottomSheetBehavior comes from the base class; only the peek height is set here, and the
        // expanded state is governed by startsExpanded.
        bottomSheetBehavior.setPeekHeight(head);
    }

    @Override
    public boolean startsExpanded() {
        return true;
    }

    /**
     * overlapsToolbar is inherited state. Its value also decides whether the header shows a drag
     * button.
     */
    @Override
    public boolean isTopSheet() {
        return overlapsToolbar;
    }

    public final boolean isPinnedToTop() {
        return false;
    }

    /**
     * Together with checkArguments, this means the sheet expects the bundle from createArguments.
     * getArguments() is dereferenced without a null check.
     */
    @Override
    public boolean requiresArguments() {
        return true;
    }

    @Override
    public void checkArguments() {
        // createArguments stores the flag with putSerializable as a boxed Boolean. getBoolean
        // reads it back and yields false when the key is absent.
        firstTime = getArguments().getBoolean("first_time");
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_fragment_actions_bottom_sheet;
    }

    /**
     * Runs runnable on the main thread's queue, but first shows a biometric or device-credential
     * prompt if the "biometric" flag is set in the preferences of user. The runnable runs only
     * after a successful prompt; an error or failed attempt shows a toast and the runnable is
     * never called. Without the flag, the runnable is posted straight to the decor view, so it
     * still runs after the current main-thread work rather than inline.
     */
    public static void runAfterBiometric(final FragmentActivity activity, String user, final Runnable runnable) {
        if (AccountPreferences.getAccountPreferencesFor(activity, user, "DrawerFragment").getBoolean("biometric", false)) {
            // Callbacks are delivered on the main executor, so the toasts and the post below run
            // on the UI thread.
            Executor executor = ContextCompat.getMainExecutor(activity);
            final BiometricPrompt biometricPrompt = new BiometricPrompt(activity,
                    executor, new BiometricPrompt.AuthenticationCallback() {
                @Override
                public void onAuthenticationError(int errorCode, CharSequence errString) {
                    super.onAuthenticationError(errorCode, errString);
                    Toasts.showToast("Authentication error: " + errString);
                }

                @Override
                public void onAuthenticationFailed() {
                    super.onAuthenticationFailed();
                    Toasts.showToast("Authentication failed");
                }

                @Override
                public void onAuthenticationSucceeded(BiometricPrompt.AuthenticationResult result) {
                    super.onAuthenticationSucceeded(result);
                    // Posting through the decor view puts the runnable on the activity's UI
                    // message queue.
                    if (activity.getWindow().getDecorView() != null) {
                        activity.getWindow().getDecorView().post(runnable);
                    }
                }
            });
            // Allowing device credentials lets the screen lock stand in for a biometric. With
            // confirmation not required, a passive biometric succeeds without an extra tap.
            biometricPrompt.authenticate(new BiometricPrompt.PromptInfo.Builder()
                    .setTitle("Biometric account lock")
                    .setDeviceCredentialAllowed(true)
                    .setConfirmationRequired(false)
                    .build());
        } else {
            activity.getWindow().getDecorView().post(runnable);
        }
    }

    /**
     * Static removal that works from any context. It finds the sheet only if the sheet was added
     * under the class's simple name as its tag; otherwise, or when no fragment manager resolves,
     * nothing happens.
     */
    public static void dismiss(Context context) {
        FragmentManager fragmentManager = ActivityUtils.getFragmentManager(context);

        if (fragmentManager != null) {
            Fragment fragment = fragmentManager.findFragmentByTag(ActionsBottomSheetFragment.class.getSimpleName());

            if (fragment instanceof ActionsBottomSheetFragment) {
                // commit() is asynchronous, so the fragment stays attached until the transaction
                // runs.
                fragmentManager.beginTransaction().remove(fragment).commit();
            }
        }
    }

    /**
     * Opens the sheet for whatever subreddit the context's activity is currently on, which may be
     * empty. BottomSheetLauncher receives the bundle built below.
     */
    public static void show(Context context) {
        String currentSubreddit = ActivityUtils.getCurrentSubreddit(context);
        FragmentManager fragmentManager = ActivityUtils.getFragmentManager(context);

        BottomSheetLauncher.show(ActionsBottomSheetFragment.class, fragmentManager, createArguments(currentSubreddit, true));
    }

    /**
     * Builds the bundle that checkArguments and getSubreddit expect. "expanded" is always stored
     * as false, and "first_time" is copied from the current settings at the moment of the call.
     * The showKeyboard parameter does not reach the bundle.
     */
    public static Bundle createArguments(String currentSubreddit, boolean showKeyboard) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(BottomSheetLauncher.subredditKey(), currentSubreddit);
        bundle.putSerializable("expanded", false);
        bundle.putSerializable("first_time", SettingsSingleton.getCurrentSettings().first_time_full_height);
        return bundle;
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
    }

    /**
     * ButterKnife.bind must come before any use of the bound views. Otherwise recyclerView,
     * contextualChipsDropInView and headerView are still null, and the later steps would throw.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);

        // Four tiles per row. Item order comes entirely from the ActionsManager list.
        final GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 4);
        recyclerView.setLayoutManager(gridLayoutManager);

        ActionsAdapter adapter = new ActionsAdapter();
        recyclerView.setAdapter(adapter);

        // The drag callback is given the adapter as its MoveListener, so a completed drag reaches
        // ActionsAdapter.onItemMoved with the two action codes involved.
        ActionsDragCallback actionsDragCallback = new ActionsDragCallback(adapter);
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(actionsDragCallback);
        itemTouchHelper.attachToRecyclerView(recyclerView);

        updateChipsVisibility();

        // A sheet shown over the toolbar gets no drag button.
        headerView.setDragButtonVisible(!isTopSheet());
    }

    /**
     * Dispatches one action code. Unknown codes do nothing. Every branch that needs a login
     * returns early with a toast, which skips the dismiss() call at the end, so the sheet stays open in
     * that case. sheet may be null when no sheet is shown (runFirstAction).
     */
    public static void performAction(FragmentActivity activity,
                                     FragmentManager fragmentManager,
                                     String subreddit,
                                     int action,
                                     ActionsBottomSheetFragment sheet) {
        // Codes are compared one by one; 14 has no branch, so tapping it only dismisses the sheet.
        if (action == 0) {
            Bus.getInstance().post(new ClearAllEvent());
        } else if (action == 1) {
            if (!AccountSingleton.getInstance().isLoggedIn()) {
                Toasts.showToastResource(activity, R.string.common_generic_error_logged_out);
                return;
            }
            CasualActivity.openSaved(activity, AccountSingleton.getInstance().getUsername());
        } else if (action == 2) {
            if (!AccountSingleton.getInstance().isLoggedIn()) {
                Toasts.showToastResource(activity, R.string.common_generic_error_logged_out);
                return;
            }
            CasualActivity.openSubreddit(activity, AccountSingleton.getInstance().getUsername());
        } else if (action == 3) {
            if (!AccountSingleton.getInstance().isLoggedIn()) {
                Toasts.showToastResource(activity, R.string.common_generic_error_logged_out);
                return;
            }
            if (StringUtils.isEmpty(subreddit)) {
                BottomSheetLauncher.showDefault(SubmitTypeDialog.class, fragmentManager);
            } else {
                BottomSheetLauncher.showWithSubreddit(SubmitTypeDialog.class, fragmentManager, subreddit);
            }
        } else if (action == 4) {
            BottomSheetLauncher.showDefault(ChangeViewBottomSheet.class, fragmentManager);
        } else if (action == 5) {
            Bus.getInstance().post(new SubredditName("random", false));
        } else if (action == 6) {
            Bus.getInstance().post(new SubredditName("random_nsfw", false));
        } else if (action == 7) {
            // Cycles the theme through three stored states by clearing the other flags each time.
            // Off and not following the system goes to forced on. Forced on goes to follow the
            // system, with a toast. Any following-system state goes to forced off. For example,
            // starting from forced off, three taps give on, then follow, then off again.
            // updateNightMode(true) then applies the new flags.
            if (!NightModeHelper.isNightModeOn() && !NightModeHelper.isFollowingSystemNight()) {
                SettingsSingleton.getInstance().saveBoolean("night_mode_follow", false);
                SettingsSingleton.getInstance().saveBoolean("night_mode_force_off", false);
                SettingsSingleton.getInstance().saveBoolean("night_mode_force_on", true);
                SettingsSingleton.getInstance().saveBoolean("night_mode_auto", false);
            } else if (NightModeHelper.isNightModeOn() && !NightModeHelper.isFollowingSystemNight()) {
                Toasts.showToast("Automatic dark mode");

                SettingsSingleton.getInstance().saveBoolean("night_mode_follow", true);
                SettingsSingleton.getInstance().saveBoolean("night_mode_force_off", false);
                SettingsSingleton.getInstance().saveBoolean("night_mode_force_on", false);
                SettingsSingleton.getInstance().saveBoolean("night_mode_auto", false);
            } else {
                SettingsSingleton.getInstance().saveBoolean("night_mode_follow", false);
                SettingsSingleton.getInstance().saveBoolean("night_mode_force_off", true);
                SettingsSingleton.getInstance().saveBoolean("night_mode_force_on", false);
                SettingsSingleton.getInstance().saveBoolean("night_mode_auto", false);
            }

            NightModeHelper.updateNightMode(true);
        } else if (action == 8) {
            if (!AccountSingleton.getInstance().isLoggedIn()) {
                Toasts.showToastResource(activity, R.string.common_generic_error_logged_out);
                return;
            }
            Bus.getInstance().post(new SubredditName("Friends", true));
        } else if (action == 9) {
            activity.startActivity(new Intent(activity, PreferencesActivity.class));
        } else if (action == 10) {
            // Flips between the two data-saving levels based on the current one. The reload and ad
            // refresh run in both cases, so the new level takes effect immediately.
            if (DataSaver.isMaxSaving()) {
                SettingsSingleton.getInstance().setDataSavingLow();
            } else {
                SettingsSingleton.getInstance().setDataSavingHigh();
            }

            SettingsReloader.reload(false);
            AdRefresher.refresh(activity);
        } else if (action == 11) {
            Intent intent = new Intent(activity, PreferencesActivity.class);
            intent.putExtra("mode", RedditApplication.getIntegerResource(R.integer.FILTERS));
            activity.startActivity(intent);
        } else if (action == 12) {
            // An empty history gives a toast instead of an empty dialog.
            if (RecentHistory.getHistory().size() == 0) {
                Toasts.showToast("You haven't read any posts recently!");
            } else {
                BottomSheetLauncher.showDefault(RecentlyViewedDialog.class, fragmentManager);
            }
        } else if (action == 13) {
            // Reads the saved accounts asynchronously. The rest of the action happens in the load
            // callback, so the dismiss() call below can run before any switch happens.
            String[] projection = {"account_name", "account_refresh_token"};
            // Only the name and refresh-token columns are queried from the accounts table, with no
            // selection or sort order. The row order is whatever the provider returns.
            CursorLoader accountsLoader = new CursorLoader(activity, RedditProvider.ACCOUNTS, projection, null, null, null);
            accountsLoader.registerListener(0, new Loader.OnLoadCompleteListener<Cursor>() {
                @Override
                public void onLoadComplete(Loader<Cursor> loader, Cursor data) {
                    // The listener is left registered on this early return; unregistering happens
                    // only past this point.
                    if (activity == null || data == null) {
                        return;
                    }

                    // Unregistering first keeps this callback from running again if the loader
                    // delivers another result.
                    accountsLoader.unregisterListener(this);

                    // Check if we actually have two accounts
                    if (data.getCount() <= 2) {
                        Toasts.showToast("You need two accounts to toggle!");
                        // reset() stops the loader and closes its cursor, so each exit path below
                        // calls it once the cursor is no longer needed.
                        accountsLoader.reset();
                        return;
                    }

                    // Find our current account position
                    int adapterPosition = -1;
                    // The account name is compared case-insensitively with the signed-in username.
                    // If no row matches, adapterPosition stays at -1 and no switch happens.
                    for (int i = 0; i < data.getCount(); i++) {
                        data.moveToPosition(i);
                        String name = data.getString(data.getColumnIndex("account_name"));
                        if (AccountSingleton.getInstance().getUsername().equalsIgnoreCase(name)) {
                            adapterPosition = i;
                            break;
                        }
                    }

                    if (adapterPosition > -1) {
                        // Next account, unless we're at the end, then back to position 1
                        adapterPosition = (adapterPosition + 1 <= data.getCount() - 1) ? adapterPosition + 1 : 1;
                        data.moveToPosition(adapterPosition);
                        // Both values are read now, while the cursor is still open. The runnable
                        // captures the strings because the cursor is reset before the runnable can
                        // run.
                        String nextAccount = data.getString(data.getColumnIndex("account_name"));
                        String refreshToken = data.getString(data.getColumnIndex("account_refresh_token"));

                        // Run after the potential biometric check
                        ActionsBottomSheetFragment.runAfterBiometric(activity, nextAccount, new Runnable() {
                            @Override
                            public void run() {
                                Toasts.showToast("Switching to account: " + nextAccount);

                                // Runs in a fixed order: the session switch, then the settings
                                // reload, the delete on the SWAP_ACCOUNTS provider URI, and the ad
                                // refresh.
                                AccountSingleton.getInstance().updateSession(nextAccount, refreshToken, true);
                                SettingsReloader.reload(true);
                                activity.getContentResolver().delete(RedditProvider.SWAP_ACCOUNTS, null, null);
                                AdRefresher.refresh(activity);
                            }
                        });
                    }

                    accountsLoader.reset();
                }
            });
            accountsLoader.startLoading();
        } else if (action == 15) {
            Bus.getInstance().post(new RefreshPostsEvent());
        } else if (action == 17) {
            // The pair's second element is passed before its first. Keep this order if the sort
            // store or launcher signature changes.
            Pair<String, String> sort = SubredditSortStore.getSort(subreddit);
            SubredditLauncher.open(activity, sort.second, sort.first, subreddit);
        } else if (action == 18) {
            // Opens the subreddit sheet with focus-on-open arguments, using
            // ActivityUtils.getFragmentManager(activity) rather than the fragmentManager
            // parameter.
            BottomSheetLauncher.show(SubredditsBottomSheetFragment.class,
                    ActivityUtils.getFragmentManager(activity),
                    SubredditsBottomSheetFragment.createFocusOnOpenArgs());
        } else if (action == 19) {
            CasualActivity.openWatching(activity);
        } else if (action == 20) {
            SwipeActivity.start(activity, subreddit);
        } else if (action == 21) {
            MessagingActivity.start(activity);
        } else if (action == 22) {
            // Shows the same sheet class as code 18 but scoped to the current subreddit, through
            // the activity's support fragment manager.
            BottomSheetLauncher.showWithSubreddit(SubredditsBottomSheetFragment.class, activity.getSupportFragmentManager(), subreddit);
        } else if (action == 23) {
            // Toggles and persists the overlay. recreate() rebuilds the activity so the new value
            // is applied.
            boolean newValue = !SettingsSingleton.getCurrentSettings().darkOverlay;
            SettingsSingleton.getInstance().saveBoolean("dark_overlay", newValue);
            activity.recreate();
        } else if (action == 16) {
            ActivityUtils.openAbout(activity, subreddit);
        } else if (action == 24) {
            Bus.getInstance().post(new PreviousPageEvent());
        }

        // A null sheet (runFirstAction) means there is nothing to dismiss.
        if (sheet != null) {
            sheet.dismiss();
        }
    }

    /**
     * Runs the first code in the saved order without showing the sheet, using the context's
     * activity, fragment manager and current subreddit. An empty list shows a toast instead.
     */
    public static void runFirstAction(Context context) {
        if (ActionsManager.getInstance().getActions().size() >= 1) {
            int action = ActionsManager.getInstance().getActions().get(0);
            String subreddit = ActivityUtils.getCurrentSubreddit(context);
            performAction(ActivityUtils.getActivity(context), ActivityUtils.getFragmentManager(context), subreddit, action, null);
        } else {
            Toasts.showToast("You need at least one action for this to work");
        }
    }

    /**
     * Holder for one grid tile. The itemView is always a PaintPreviewView created by
     * onCreateViewHolder.
     */
    public class ActionViewHolder extends RecyclerView.ViewHolder {
        /**
         * Stores the action code given to bind, not an adapter position; getAction returns it.
         */
        private int position;

        public ActionViewHolder(View itemView) {
            super(itemView);
        }

        /**
         * Holders are recycled, so enabled and selected are reset on every bind. Without that, a
         * state set for one action would carry over to the next action bound into the same view.
         */
        public void bind(int action) {
            position = action;

            PaintPreviewView paintPreviewView = (PaintPreviewView) itemView;
            paintPreviewView.setEnabled(true);

            // Code 14 is disabled when the sheet has no subreddit (see hasQuery).
            if (action == 14 && !hasQuery()) {
                ((PaintPreviewView) itemView).setEnabled(false);
            }

            ((PaintPreviewView) itemView).setLabelText(ActionsManager.getActionLabel(action));
            ((PaintPreviewView) itemView).setIconResource(ActionsManager.getActionIcon(action));

            // Only the three toggle actions show a selected state, each mirroring the setting it
            // flips: code 7 when night mode is on or following the system, code 10 at maximum data
            // saving, and code 23 when the dark overlay is on.
            if (action == 7) {
                ((PaintPreviewView) itemView).setSelected(NightModeHelper.isNightModeOn() || NightModeHelper.isFollowingSystemNight());
            } else if (action == 10) {
                ((PaintPreviewView) itemView).setSelected(DataSaver.isMaxSaving());
            } else if (action == 23) {
                ((PaintPreviewView) itemView).setSelected(SettingsSingleton.getCurrentSettings().darkOverlay);
            } else {
                ((PaintPreviewView) itemView).setSelected(false);
            }

            // A new listener is set on each bind, replacing any listener left by the previous
            // action bound to this view.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemClicked(action, v);
                }
            });
        }

        private void onItemClicked(int action, View v) {
            // Passes this fragment as the sheet, so performAction dismisses it after running the
            // action unless a logged-out branch returns early.
            performAction(getActivity(), getParentFragmentManager(), getSubreddit(), action, ActionsBottomSheetFragment.this);
        }

        public int getAction() {
            return position;
        }
    }

    /**
     * True when the sheet's subreddit argument is non-null and non-empty.
     */
    boolean hasQuery() {
        return StringUtils.isNotEmpty(getSubreddit());
    }

    /**
     * Adapter over the ActionsManager singleton list, which it reads live on every call. The list
     * is also its reorder target. Stable ids are the action codes themselves, so each code should
     * appear only once in the list.
     */
    class ActionsAdapter extends RecyclerView.Adapter<ActionViewHolder> implements ActionsDragCallback.MoveListener {
        public ActionsAdapter() {
            setHasStableIds(true);
        }

        /**
         * Receives action codes, not positions. The code moves to the index the other code held
         * before the removal, then the order is saved. For example, with [5, 9, 2, 7], dragging 5
         * over 2 gives start 0 and end 2, then [9, 2, 7] after removal and [9, 2, 5, 7] after
         * insertion, so notifyItemMoved(0, 2). Both codes must be present; indexOf returns -1
         * otherwise and remove(-1) throws.
         */
        @Override
        public void onItemMoved(int firstAction, int secondAction) {
            // Get the first action that was dragged
            AppLog.logDebugTagged("blep", "First action: " + firstAction);

            // Get the second action that it was dragged over
            AppLog.logDebugTagged("blep", "Second action: " + secondAction);

            // Find where the first action is currently found
            int startPosition = ActionsManager.getInstance().getActions().indexOf(firstAction);
            AppLog.logDebugTagged("blep", "Start pos: " + startPosition);

            // Find where the second action is currently found
            int endPosition = ActionsManager.getInstance().getActions().indexOf(secondAction);

            // Remove the first action from the array
            ActionsManager.getInstance().getActions().remove(startPosition);

            // Add the first action where the second action was
            ActionsManager.getInstance().getActions().add(endPosition, firstAction);

            // Find the new position of the first item
            int actualEndPosition = ActionsManager.getInstance().getActions().indexOf(firstAction);
            AppLog.logDebugTagged("blep", "End pos: " + actualEndPosition);

            // Save the array so it loads next time
            ActionsManager.getInstance().save();

            // Uses the re-read index rather than endPosition, so the animation matches where the
            // code actually landed in the list.
            notifyItemMoved(startPosition, actualEndPosition);
        }

        @Override
        public void onBindViewHolder(ActionViewHolder holder, int position) {
            holder.bind(ActionsManager.getInstance().getActions().get(position));
        }

        @Override
        public ActionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ActionViewHolder(new PaintPreviewView(parent.getContext()));
        }

        @Override
        public int getItemCount() {
            return ActionsManager.getInstance().getActions().size();
        }

        /**
         * Returns the action code as the id, which keeps each tile's identity stable while
         * dragging reorders the list.
         */
        @Override
        public long getItemId(int position) {
            return ActionsManager.getInstance().getActions().get(position);
        }
    }

    /**
     * Builds the overflow menu for the header's "view more" button. Per-action visibility toggles
     * live in a submenu; chips, expand-on-open and reset sit at the top level. Each check mark
     * reflects the current in-memory settings when the menu is built.
     */
    @OnClick(R.id.section_header_view_more)
    public void showMore(View v) {
        // Create a popup menu
        PopupMenu popupMenu = PopupMenus.createPopupMenuAt(v, Gravity.RIGHT);
        SubMenu actions = popupMenu.getMenu().addSubMenu("Action visibility");

        // Contextual chips
        MenuItem contextualChips = popupMenu.getMenu().add("Contextual chips");
        contextualChips.setCheckable(true);
        contextualChips.setChecked(SettingsSingleton.getCurrentSettings().actionsContextualChips);
        // The chips toggle is offered only when the toolbar is expanded, matching
        // updateChipsVisibility, which never hides the chips otherwise.
        if (!SettingsSingleton.getCurrentSettings().toolbarExpanded) {
            contextualChips.setVisible(false);
        }

        // About
        MenuItem about = actions.add("About");
        about.setCheckable(true);
        about.setChecked(SettingsSingleton.getCurrentSettings().actionsAbout);

        // Dark overlay
        MenuItem dark_overlay = actions.add("Dark overlay");
        dark_overlay.setCheckable(true);
        dark_overlay.setChecked(SettingsSingleton.getCurrentSettings().actionsDarkOverlay);

        // Dark mode
        MenuItem dark_mode = actions.add("Dark mode");
        dark_mode.setCheckable(true);
        dark_mode.setChecked(SettingsSingleton.getCurrentSettings().actionsDarkMode);

        // Data saving
        MenuItem data_saving = actions.add("Data saving");
        data_saving.setCheckable(true);
        data_saving.setChecked(SettingsSingleton.getCurrentSettings().actionsDataSaving);

        // Expand on open
        MenuItem expand_open = popupMenu.getMenu().add("Expand on open");
        expand_open.setCheckable(true);
        expand_open.setChecked(SettingsSingleton.getCurrentSettings().actionsFullyExpand);
        // This item is always hidden, but its click branch stays in the listener below.
        expand_open.setVisible(false);

        // Explore
        MenuItem explore = actions.add("Explore");
        explore.setCheckable(true);
        explore.setChecked(SettingsSingleton.getCurrentSettings().actionsSubreddits);

        // Filters
        MenuItem filters = actions.add("Filters");
        filters.setCheckable(true);
        filters.setChecked(SettingsSingleton.getCurrentSettings().actionsFilters);

        // Friends
        MenuItem friends = actions.add("Friends");
        friends.setCheckable(true);
        friends.setChecked(SettingsSingleton.getCurrentSettings().actionsFriends);

        // Hide read
        MenuItem hide_read = actions.add("Hide read");
        hide_read.setCheckable(true);
        hide_read.setChecked(SettingsSingleton.getCurrentSettings().actionsHideRead);

        // Inbox
        MenuItem inbox = actions.add("Inbox");
        inbox.setCheckable(true);
        inbox.setChecked(SettingsSingleton.getCurrentSettings().actionsMessaging);

        // Profile
        MenuItem profile = actions.add("Profile");
        profile.setCheckable(true);
        profile.setChecked(SettingsSingleton.getCurrentSettings().actionsProfile);

        // Random
        MenuItem random = actions.add("Random");
        random.setCheckable(true);
        random.setChecked(SettingsSingleton.getCurrentSettings().actionsRandom);

        // Random nsfw
        MenuItem random_nsfw = actions.add("Random nsfw");
        random_nsfw.setCheckable(true);
        random_nsfw.setChecked(SettingsSingleton.getCurrentSettings().actionsRandomNsfw);
        // The "Random nsfw" toggle is visible only when the nsfw setting is false.
        random_nsfw.setVisible(!SettingsSingleton.getCurrentSettings().nsfw);

        // Recently viewed
        MenuItem recent_viewed = actions.add("Recently viewed");
        recent_viewed.setCheckable(true);
        recent_viewed.setChecked(SettingsSingleton.getCurrentSettings().actionsRecentlyViewed);

        // Refresh
        MenuItem refresh = actions.add("Refresh");
        refresh.setCheckable(true);
        refresh.setChecked(SettingsSingleton.getCurrentSettings().actionsRefresh);

        // Saved
        MenuItem saved = actions.add("Saved");
        saved.setCheckable(true);
        saved.setChecked(SettingsSingleton.getCurrentSettings().actionsSaved);

        // Scroll to top
        MenuItem scroll_top = actions.add("Scroll to top");
        scroll_top.setCheckable(true);
        scroll_top.setChecked(SettingsSingleton.getCurrentSettings().actionsScrollToTop);

        // Search
        MenuItem search = actions.add("Search");
        search.setCheckable(true);
        search.setChecked(SettingsSingleton.getCurrentSettings().actionsSearch);

        // Settings
        MenuItem settings = actions.add("Settings");
        settings.setCheckable(true);
        settings.setChecked(SettingsSingleton.getCurrentSettings().actionsSettings);

        // Submit
        MenuItem submit = actions.add("Submit");
        submit.setCheckable(true);
        submit.setChecked(SettingsSingleton.getCurrentSettings().actionsSubmit);

        // Sync
        MenuItem sync = actions.add("Sync");
        sync.setCheckable(true);
        sync.setChecked(SettingsSingleton.getCurrentSettings().actionsSync);

        // Swipe mode
        MenuItem swipe = actions.add("Swipe mode");
        swipe.setCheckable(true);
        swipe.setChecked(SettingsSingleton.getCurrentSettings().actionsSwipe);

        // Toggle account
        MenuItem toggle_account = actions.add("Toggle account");
        toggle_account.setCheckable(true);
        toggle_account.setChecked(SettingsSingleton.getCurrentSettings().actionsToggleAccount);

        // View
        MenuItem view = actions.add("View");
        view.setCheckable(true);
        view.setChecked(SettingsSingleton.getCurrentSettings().actionsView);

        // Watched
        MenuItem watched = actions.add("Watched");
        watched.setCheckable(true);
        watched.setChecked(SettingsSingleton.getCurrentSettings().actionsWatched);

        // Reset order
        MenuItem reset_all = popupMenu.getMenu().add("Reset order");

        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Items are matched by comparing them with the MenuItem objects captured above.
                // Each toggle writes the in-memory setting and persists it under its own key, so
                // the change shows at once without a settings reload.
                if (item.equals(contextualChips)) {
                    boolean newValue = !SettingsSingleton.getCurrentSettings().actionsContextualChips;
                    SettingsSingleton.getCurrentSettings().actionsContextualChips = newValue;
                    SettingsSingleton.getInstance().saveBoolean("actions_contextual_chips", newValue);
                    updateChipsVisibility();

                    // Chips, expand-on-open and reset return early, so they skip the list rebuild
                    // at the end; the grid's action set does not depend on them.
                    return true;
                } else if (item.equals(expand_open)) {
                    boolean newValue = !SettingsSingleton.getCurrentSettings().actionsFullyExpand;
                    SettingsSingleton.getCurrentSettings().actionsFullyExpand = newValue;
                    SettingsSingleton.getInstance().saveBoolean("actions_fully_expand", newValue);

                    return true;
                } else if (item.equals(reset_all)) {
                    // Restores the manager's order; the full refresh redraws every tile because
                    // all positions may have changed.
                    ActionsManager.getInstance().reset();
                    recyclerView.getAdapter().notifyDataSetChanged();

                    return true;
                } else if (item.equals(hide_read)) {
                    boolean newValue = !SettingsSingleton.getCurrentSettings().actionsHideRead;
                    SettingsSingleton.getCurrentSettings().actionsHideRead = newValue;
                    SettingsSingleton.getInstance().saveBoolean("actions_hide_read", newValue);
                } else if (item.equals(saved)) {
                    boolean newValue = !SettingsSingleton.getCurrentSettings().actionsSaved;
                    SettingsSingleton.getCurrentSettings().actionsSaved = newValue;
                    SettingsSingleton.getInstance().saveBoolean("actions_saved", newValue);
                } else if (item.equals(profile)) {
                    boolean newValue = !SettingsSingleton.getCurrentSettings().actionsProfile;
                    SettingsSingleton.getCurrentSettings().actionsProfile = newValue;
                    SettingsSingleton.getInstance().saveBoolean("actions_profile", newValue);
                } else if (item.equals(submit)) {
                    boolean newValue = !SettingsSingleton.getCurrentSettings().actionsSubmit;
                    SettingsSingleton.getCurrentSettings().actionsSubmit = newValue;
                    SettingsSingleton.getInstance().saveBoolean("actions_submit", newValue);
                } else if (item.equals(view)) {
                    boolean newValue = !SettingsSingleton.getCurrentSettings().actionsView;
                    SettingsSingleton.getCurrentSettings().actionsView = newValue;
                    SettingsSingleton.getInstance().saveBoolean("actions_view", newValue);
                } else if (item.equals(random)) {
                    boolean newValue = !SettingsSingleton.getCurrentSettings().actionsRandom;
                    SettingsSingleton.getCurrentSettings().actionsRandom = newValue;
                    SettingsSingleton.getInstance().saveBoolean("actions_random", newValue);
                } else if (item.equals(random_nsfw)) {
                    boolean newValue = !SettingsSingleton.getCurrentSettings().actionsRandomNsfw;
                    SettingsSingleton.getCurrentSettings().actionsRandomNsfw = newValue;
                    SettingsSingleton.getInstance().saveBoolean("actions_random_nsfw", newValue);
                } else if (item.equals(dark_mode)) {
                    boolean newValue = !SettingsSingleton.getCurrentSettings().actionsDarkMode;
                    SettingsSingleton.getCurrentSettings().actionsDarkMode = newValue;
                    SettingsSingleton.getInstance().saveBoolean("actions_dark", newValue);
                } else if (item.equals(friends)) {
                    boolean newValue = !SettingsSingleton.getCurrentSettings().actionsFriends;
                    SettingsSingleton.getCurrentSettings().actionsFriends = newValue;
                    SettingsSingleton.getInstance().saveBoolean("actions_friends", newValue);
                } else if (item.equals(settings)) {
                    boolean newValue = !SettingsSingleton.getCurrentSettings().actionsSettings;
                    SettingsSingleton.getCurrentSettings().actionsSettings = newValue;
                    SettingsSingleton.getInstance().saveBoolean("actions_settings", newValue);
                } else if (item.equals(data_saving)) {
                    boolean newValue = !SettingsSingleton.getCurrentSettings().actionsDataSaving;
                    SettingsSingleton.getCurrentSettings().actionsDataSaving = newValue;
                    SettingsSingleton.getInstance().saveBoolean("actions_data_saving", newValue);
                } else if (item.equals(filters)) {
                    boolean newValue = !SettingsSingleton.getCurrentSettings().actionsFilters;
                    SettingsSingleton.getCurrentSettings().actionsFilters = newValue;
                    SettingsSingleton.getInstance().saveBoolean("actions_filters", newValue);
                } else if (item.equals(recent_viewed)) {
                    boolean newValue = !SettingsSingleton.getCurrentSettings().actionsRecentlyViewed;
                    SettingsSingleton.getCurrentSettings().actionsRecentlyViewed = newValue;
                    SettingsSingleton.getInstance().saveBoolean("actions_recently_viewed", newValue);
                } else if (item.equals(toggle_account)) {
                    boolean newValue = !SettingsSingleton.getCurrentSettings().actionsToggleAccount;
                    SettingsSingleton.getCurrentSettings().actionsToggleAccount = newValue;
                    SettingsSingleton.getInstance().saveBoolean("actions_toggle_account", newValue);
                } else if (item.equals(refresh)) {
                    boolean newValue = !SettingsSingleton.getCurrentSettings().actionsRefresh;
                    SettingsSingleton.getCurrentSettings().actionsRefresh = newValue;
                    SettingsSingleton.getInstance().saveBoolean("actions_refresh", newValue);
                } else if (item.equals(about)) {
                    boolean newValue = !SettingsSingleton.getCurrentSettings().actionsAbout;
                    SettingsSingleton.getCurrentSettings().actionsAbout = newValue;
                    SettingsSingleton.getInstance().saveBoolean("actions_about", newValue);
                } else if (item.equals(sync)) {
                    boolean newValue = !SettingsSingleton.getCurrentSettings().actionsSync;
                    SettingsSingleton.getCurrentSettings().actionsSync = newValue;
                    SettingsSingleton.getInstance().saveBoolean("actions_sync", newValue);
                } else if (item.equals(search)) {
                    boolean newValue = !SettingsSingleton.getCurrentSettings().actionsSearch;
                    SettingsSingleton.getCurrentSettings().actionsSearch = newValue;
                    SettingsSingleton.getInstance().saveBoolean("actions_search", newValue);
                } else if (item.equals(watched)) {
                    boolean newValue = !SettingsSingleton.getCurrentSettings().actionsWatched;
                    SettingsSingleton.getCurrentSettings().actionsWatched = newValue;
                    SettingsSingleton.getInstance().saveBoolean("actions_watched", newValue);
                } else if (item.equals(swipe)) {
                    boolean newValue = !SettingsSingleton.getCurrentSettings().actionsSwipe;
                    SettingsSingleton.getCurrentSettings().actionsSwipe = newValue;
                    SettingsSingleton.getInstance().saveBoolean("actions_swipe", newValue);
                } else if (item.equals(inbox)) {
                    boolean newValue = !SettingsSingleton.getCurrentSettings().actionsMessaging;
                    SettingsSingleton.getCurrentSettings().actionsMessaging = newValue;
                    SettingsSingleton.getInstance().saveBoolean("actions_messaging", newValue);
                } else if (item.equals(explore)) {
                    boolean newValue = !SettingsSingleton.getCurrentSettings().actionsSubreddits;
                    SettingsSingleton.getCurrentSettings().actionsSubreddits = newValue;
                    SettingsSingleton.getInstance().saveBoolean("actions_subreddits", newValue);
                } else if (item.equals(dark_overlay)) {
                    boolean newValue = !SettingsSingleton.getCurrentSettings().actionsDarkOverlay;
                    SettingsSingleton.getCurrentSettings().actionsDarkOverlay = newValue;
                    SettingsSingleton.getInstance().saveBoolean("actions_dark_overlay", newValue);
                } else if (item.equals(scroll_top)) {
                    boolean newValue = !SettingsSingleton.getCurrentSettings().actionsScrollToTop;
                    SettingsSingleton.getCurrentSettings().actionsScrollToTop = newValue;
                    SettingsSingleton.getInstance().saveBoolean("actions_scroll_top", newValue);
                }

                // Reached by every visibility toggle and by any item that matches no branch. The
                // list is rebuilt from the updated flags, and the full refresh is needed because
                // tiles may have been added or removed anywhere.
                ActionsManager.getInstance().addAllActions();
                recyclerView.getAdapter().notifyDataSetChanged();

                return true;
            }
        });
        popupMenu.show();
    }

    /**
     * Receives CloseSheetEvent through the Subscribe annotation and dismisses this sheet.
     */
    @Subscribe
    public void onClose(CloseSheetEvent closeEvent) {
        dismiss();
    }

    /**
     * The chips are hidden only when the chips setting is off and the toolbar is expanded. With a
     * collapsed toolbar they stay visible whatever the setting, for example with the setting off
     * and the toolbar collapsed, they still show.
     */
    private void updateChipsVisibility() {
        if (!SettingsSingleton.getCurrentSettings().actionsContextualChips && SettingsSingleton.getCurrentSettings().toolbarExpanded) {
            contextualChipsDropInView.setVisibility(View.GONE);
        } else {
            contextualChipsDropInView.setVisibility(View.VISIBLE);
        }
    }
}
