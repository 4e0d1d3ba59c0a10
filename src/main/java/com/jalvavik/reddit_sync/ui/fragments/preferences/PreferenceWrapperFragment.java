/*
 * Hosts one settings page inside a toolbar frame and picks that page from an integer mode passed
 * in the arguments. newInstance stores the mode and the highlight. onViewCreated reads them back,
 * sets the toolbar's title and style, and on first creation calls showModeFragment, which places
 * the page built by createFragmentForMode into R.id.content. The same rebuild runs again when an
 * Ultra broadcast arrives between onStart and onStop. It also runs when a settings or UI mode
 * change event reaches a wrapper that is not the root page. Modes are compared against integer
 * resources on every call, and every rebuild reads the mode and highlight fields.
 */
package com.jalvavik.reddit_sync.ui.fragments.preferences;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import app.eventbus.Subscribe;
import events.SettingsChangedEvent;
import events.ResetSettingsEvent;
import events.UiModeChangedEvent;
import app.preferences.AnalyticsSettingsFragment;
import app.preferences.AnimationsSettingsFragment;
import app.preferences.AwardsFragment;
import app.preferences.BackupPreferencesFragment;
import app.preferences.BasePreferencesFragment;
import app.preferences.CommentPreferencesFragment;
import app.preferences.CommentViewFragment;
import app.preferences.DarkModePreferencesFragment;
import app.preferences.DataPreferencesFragment;
import app.preferences.DeveloperSettingsFragment;
import app.preferences.ExperimentalSettingsFragment;
import app.preferences.FiltersSettingsFragment;
import app.preferences.GeneralSettingsFragment;
import app.preferences.HistorySettingsFragment;
import app.preferences.ImagesSettingsFragment;
import app.preferences.LegacyFragment;
import app.preferences.LinksFragment;
import app.preferences.MessagingFragment2;
import app.preferences.MonetAdvancedFragment;
import app.preferences.OtherPreferencesFragment;
import app.preferences.PostPreferencesFragment;
import app.preferences.PurchasesPreferencesFragment;
import app.preferences.RootPreferencesFragment;
import app.preferences.SecurityPreferencesFragment;
import app.preferences.TabletPreferencesFragment;
import app.preferences.UltraSettingsFragment;
import app.preferences.WebPreferencesFragment;
import app.settings.postview.CardPostViewFragment;
import app.settings.postview.CompactPostViewFragment;
import app.settings.postview.ListPostViewFragment;
import app.settings.postview.SlidePostViewFragment;
import app.settings.postview.SmallCardPostViewFragment;
import app.settings.postview.SmallerCardPostViewFragment;
import app.ui.common.DeviceUtils;
import app.ui.common.MonetColors;
import app.ui.common.Toasts;
import app.util.TypefaceManager;
import app.util.ColorUtils;
import app.content.ContentHelper;
import app.dialogs.ResetPurchasesDialog;
import app.dialogs.DisableDataSavingDialog;
import app.datasaver.DataSaver;
import bottomsheet.BottomSheetLauncher;
import bottomsheet.MonetBottomSheetFragment;
import app.eventbus.Bus;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.appbar.AppBarLayout;
import com.jalvavik.reddit_sync.R;
import com.jalvavik.reddit_sync.receiver.UltraReceiver;
import com.jalvavik.reddit_sync.sections.preferences.toolbar.PreferencesSmallSubredditToolbarView;
import com.jalvavik.reddit_sync.singleton.SettingsSingleton;
import com.jalvavik.reddit_sync.singleton.UiModeSingleton;
import com.jalvavik.reddit_sync.ui.fragments.RedditFragment;
import com.jalvavik.reddit_sync.ui.views.buttons.SettingsButton;
import com.jalvavik.reddit_sync.ui.views.core.MaterialYouToolbar;
import com.jalvavik.reddit_sync.ui.views.transparent_status.CustomAppBarLayout;
import com.jalvavik.reddit_sync.ui.views.transparent_status.CustomCoordinatorLayout;

import app.events.UltraStatusEvent;

/**
 * Also serves as the toolbar's menu listener, though the settings menu is inflated in
 * onViewCreated only for pages other than ROOT and LEGACY.
 */
public class PreferenceWrapperFragment extends RedditFragment implements Toolbar.OnMenuItemClickListener {
    /**
     * Resource integer that selects both the page and the title; it is set only from the arguments
     * in onViewCreated and stays 0 until then.
     */
    private int mode;
    /**
     * Search term handed to each newly built page; it may be null, and setHighlight or
     * clearHighlight change what the next rebuild receives.
     */
    private String highlight;

    @BindView(R.id.coordinator)
    public CustomCoordinatorLayout mCoordinatorLayout;
    @BindView(R.id.appbar)
    public CustomAppBarLayout mAppBarLayout;
    @BindView(R.id.toolbar)
    public MaterialYouToolbar mToolbar;
    @BindView(R.id.toolbar_small)
    public PreferencesSmallSubredditToolbarView mPreferencesSmallSubredditToolbarView;

    /**
     * Holds a receiver only between onStart and onStop.
     */
    protected UltraReceiver ultraReceiver;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_preference_wrapper;
    }

    /**
     * Maps the mode to a fresh page instance that carries the current highlight. For
     * POST_VIEW_OPTIONS the page class also depends on UiModeSingleton's mode: for example, UI
     * mode 4 yields CardPostViewFragment and 0 yields ListPostViewFragment. A UI mode outside 0 to
     * 5 leaves the inner chain and reaches the exception at the end, as does any unlisted mode.
     */
    private Fragment createFragmentForMode(int mode) {
        if (mode == getModeInteger(R.integer.POST_VIEW_OPTIONS)) {
            if (UiModeSingleton.getInstance().getMode() == 5) {
                return SlidePostViewFragment.newInstance(highlight);
            } else if (UiModeSingleton.getInstance().getMode() == 4) {
                return CardPostViewFragment.newInstance(highlight);
            } else if (UiModeSingleton.getInstance().getMode() == 3) {
                return SmallCardPostViewFragment.newInstance(highlight);
            } else if (UiModeSingleton.getInstance().getMode() == 2) {
                return SmallerCardPostViewFragment.newInstance(highlight);
            } else if (UiModeSingleton.getInstance().getMode() == 1) {
                return CompactPostViewFragment.newInstance(highlight);
            } else if (UiModeSingleton.getInstance().getMode() == 0) {
                return ListPostViewFragment.newInstance(highlight);
            }
        } else if (mode == getModeInteger(R.integer.COMMENT_VIEW_OPTIONS)) {
            return CommentViewFragment.newInstance(highlight);
        } else if (mode == getModeInteger(R.integer.ROOT)) {
            return RootPreferencesFragment.newInstance(highlight);
        } else if (mode == getModeInteger(R.integer.OTHER)) {
            return OtherPreferencesFragment.newInstance(highlight);
        } else if (mode == getModeInteger(R.integer.COMMENTS)) {
            return CommentPreferencesFragment.newInstance(highlight);
        } else if (mode == getModeInteger(R.integer.GENERAL)) {
            return GeneralSettingsFragment.newGeneralInstance(highlight);
        } else if (mode == getModeInteger(R.integer.MESSAGING)) {
            return MessagingFragment2.newInstance(highlight);
        } else if (mode == getModeInteger(R.integer.LINKS)) {
            return LinksFragment.newInstance(highlight);
        } else if (mode == getModeInteger(R.integer.POSTS)) {
            return PostPreferencesFragment.newInstance(highlight);
        } else if (mode == getModeInteger(R.integer.IMAGES)) {
            return ImagesSettingsFragment.newImagesInstance(highlight);
        } else if (mode == getModeInteger(R.integer.FILTERS)) {
            return FiltersSettingsFragment.newFiltersInstance(highlight);
        } else if (mode == getModeInteger(R.integer.DATA)) {
            return DataPreferencesFragment.newInstance(highlight);
        } else if (mode == getModeInteger(R.integer.ANIMATIONS)) {
            return AnimationsSettingsFragment.newAnimationsInstance(highlight);
        } else if (mode == getModeInteger(R.integer.BACKUP)) {
            return BackupPreferencesFragment.newInstance(highlight);
        } else if (mode == getModeInteger(R.integer.HISTORY)) {
            return HistorySettingsFragment.newHistoryInstance(highlight);
        } else if (mode == getModeInteger(R.integer.ANALYTICS)) {
            return AnalyticsSettingsFragment.newAnalyticsInstance(highlight);
        } else if (mode == getModeInteger(R.integer.SECURITY)) {
            return SecurityPreferencesFragment.newInstance(highlight);
        } else if (mode == getModeInteger(R.integer.WEB_PREFERENCES)) {
            return WebPreferencesFragment.newInstance(highlight);
        } else if (mode == getModeInteger(R.integer.DEVELOPER_OPTIONS)) {
            return DeveloperSettingsFragment.newDeveloperInstance(highlight);
        } else if (mode == getModeInteger(R.integer.DARK_MODE)) {
            return DarkModePreferencesFragment.newInstance(highlight);
        } else if (mode == getModeInteger(R.integer.AWARDS)) {
            return AwardsFragment.newInstance(highlight);
        } else if (mode == getModeInteger(R.integer.ULTRA)) {
            return UltraSettingsFragment.newUltraInstance(highlight);
        } else if (mode == getModeInteger(R.integer.TABLET)) {
            return TabletPreferencesFragment.newInstance(highlight);
        } else if (mode == getModeInteger(R.integer.EXPERIMENTS)) {
            return ExperimentalSettingsFragment.newExperimentalInstance(highlight);
        } else if (mode == getModeInteger(R.integer.MONET_ADVANCED)) {
            return MonetAdvancedFragment.newInstance(highlight);
        } else if (mode == getModeInteger(R.integer.PURCHASES)) {
            return PurchasesPreferencesFragment.newInstance(highlight);
        } else if (mode == getModeInteger(R.integer.LEGACY)) {
            return LegacyFragment.newInstance(highlight);
        }

        // Because showModeFragment calls this method, a mode argument that no branch matches
        // surfaces as a crash at the moment the page is built.
        throw new RuntimeException("Unsupported preference fragment.");
    }

    /**
     * These keys must match the ones onViewCreated reads; a wrapper created without this factory
     * has no "mode" key and throws there.
     */
    public static PreferenceWrapperFragment newInstance(int mode, String highlight) {
        PreferenceWrapperFragment fragment = new PreferenceWrapperFragment();
        Bundle args = new Bundle();
        args.putInt("mode", mode);
        args.putString("highlight", highlight);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Replaces whatever page sits in R.id.content with a new one, so the old page's scroll
     * position and view state are lost on every call. The commit runs asynchronously and, like any
     * fragment commit, throws IllegalStateException if run after the host has saved its state.
     */
    private void showModeFragment() {
        getChildFragmentManager().beginTransaction()
                .replace(R.id.content, createFragmentForMode(mode))
                .commit();
    }

    /**
     * Uses the same mode list as createFragmentForMode, and the two must be kept in step.
     * POST_VIEW_OPTIONS gets one title whatever the UI mode, and an unknown mode throws.
     */
    public String getModeTitle() {
        if (mode == getModeInteger(R.integer.ROOT)) {
            return "Settings";
        } else if (mode == getModeInteger(R.integer.OTHER)) {
            return "Everything else";
        } else if (mode == getModeInteger(R.integer.COMMENTS)) {
            return "Comment options";
        } else if (mode == getModeInteger(R.integer.GENERAL)) {
            return "General";
        } else if (mode == getModeInteger(R.integer.MESSAGING)) {
            return "Messaging";
        } else if (mode == getModeInteger(R.integer.LINKS)) {
            return "Link handling";
        } else if (mode == getModeInteger(R.integer.POSTS)) {
            return "Post options";
        } else if (mode == getModeInteger(R.integer.IMAGES)) {
            return "Media";
        } else if (mode == getModeInteger(R.integer.FILTERS)) {
            return "Filters";
        } else if (mode == getModeInteger(R.integer.DATA)) {
            return "Data Options";
        } else if (mode == getModeInteger(R.integer.ANIMATIONS)) {
            return "Animations";
        } else if (mode == getModeInteger(R.integer.BACKUP)) {
            return "Backup";
        } else if (mode == getModeInteger(R.integer.HISTORY)) {
            return "History";
        } else if (mode == getModeInteger(R.integer.ANALYTICS)) {
            return "Privacy";
        } else if (mode == getModeInteger(R.integer.SECURITY)) {
            return "Security";
        } else if (mode == getModeInteger(R.integer.WEB_PREFERENCES)) {
            return "Reddit web preferences";
        } else if (mode == getModeInteger(R.integer.DEVELOPER_OPTIONS)) {
            return "Developer options";
        } else if (mode == getModeInteger(R.integer.DARK_MODE)) {
            return "Dark mode";
        } else if (mode == getModeInteger(R.integer.POST_VIEW_OPTIONS)) {
            return "View type";
        } else if (mode == getModeInteger(R.integer.COMMENT_VIEW_OPTIONS)) {
            return "Comments";
        } else if (mode == getModeInteger(R.integer.AWARDS)) {
            return "Awards";
        } else if (mode == getModeInteger(R.integer.ULTRA)) {
            return "Sync Ultra";
        } else if (mode == getModeInteger(R.integer.TABLET)) {
            return "Tablet";
        } else if (mode == getModeInteger(R.integer.EXPERIMENTS)) {
            return "Experimental";
        } else if (mode == getModeInteger(R.integer.MONET_ADVANCED)) {
            return "Theme management";
        } else if (mode == getModeInteger(R.integer.PURCHASES)) {
            return "Restore purchases";
        } else if (mode == getModeInteger(R.integer.LEGACY)) {
            return "Legacy settings";
        }

        throw new RuntimeException("Unsupported preference fragment.");
    }

    /**
     * Forwards to onDarkModeChanged on the current page; it does nothing if the content slot is
     * empty or holds something other than a BasePreferencesFragment.
     */
    public void refreshFragment() {
        if (getChildFragmentManager().findFragmentById(R.id.content) instanceof BasePreferencesFragment) {
            ((BasePreferencesFragment) getChildFragmentManager().findFragmentById(R.id.content)).onDarkModeChanged();
        }
    }

    /**
     * Forwards to the page's scrollToTopIfEnabled and changes no setting.
     */
    public void resetFragmentSettings() {
        if (getChildFragmentManager().findFragmentById(R.id.content) instanceof BasePreferencesFragment) {
            ((BasePreferencesFragment) getChildFragmentManager().findFragmentById(R.id.content)).scrollToTopIfEnabled();
        }
    }

    /**
     * Stores the term first so that a later rebuild keeps it, then pushes it into the page already
     * on screen.
     */
    public void setHighlight(String highlight) {
        this.highlight = highlight;

        if (getChildFragmentManager().findFragmentById(R.id.content) instanceof BasePreferencesFragment) {
            ((BasePreferencesFragment) getChildFragmentManager().findFragmentById(R.id.content)).setHighlight(highlight);
        }
    }

    /**
     * The null check lets callers use this before the views are bound or after they are cleared.
     */
    public void setToolbarAlpha(float alpha) {
        if (mPreferencesSmallSubredditToolbarView != null) {
            mPreferencesSmallSubredditToolbarView.setAlpha(alpha);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(getLayoutId(), container, false);
        // Binding here fills the four view fields that onViewCreated uses immediately afterwards.
        ButterKnife.bind(this, v);

        return v;
    }

    @Override
    public void onStart() {
        super.onStart();

        // On an Ultra broadcast this rebuilds the page, because its contents may depend on Ultra
        // status, and posts UltraStatusEvent for other listeners. It is registered here and
        // unregistered in onStop, so the two must stay paired.
        ultraReceiver = new UltraReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                showModeFragment();

                Bus.getInstance().post(new UltraStatusEvent());
            }
        };

        // Register the receiver
        androidx.core.content.ContextCompat.registerReceiver(getActivity(), ultraReceiver, new IntentFilter(UltraReceiver.getAction()), androidx.core.content.ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    @Override
    public void onStop() {
        super.onStop();

        // Receives the same instance that onStart registered.
        UltraReceiver.unregister(getActivity(), ultraReceiver);
        // Dropping the field means a later onStart always registers a new receiver.
        ultraReceiver = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Figure out the mode
        if (getArguments() != null && getArguments().containsKey("mode")) {
            // The ROOT default applies only if the stored value is not an int, because the key's
            // presence is checked first.
            mode = getArguments().getInt("mode", getResources().getInteger(R.integer.ROOT));
            // Stays null when no highlight was passed.
            highlight = getArguments().getString("highlight");
        } else {
            throw new RuntimeException("You forgot the mode");
        }

        // The title comes from getModeTitle, so an unknown mode throws here before any page is
        // built.
        mPreferencesSmallSubredditToolbarView.setTitle(getModeTitle());

        // Accent styling applies everywhere except the root page on a tablet. Root on a phone is
        // accented, root on a tablet is not, and any other page is accented on both.
        if (mode != getModeInteger(R.integer.ROOT) || !DeviceUtils.isTablet()) {
            mCoordinatorLayout.enableInvertedColors();
            mToolbar.setAccented();
        }

        // On a tablet, pages other than root lose the navigation icon; the click listener set
        // below is still attached.
        if (mode != getModeInteger(R.integer.ROOT) && DeviceUtils.isTablet()) {
            mToolbar.setNavigationIcon(null);
        }

        // Only the root page shows this row, and only in maximum data saving; tapping it opens
        // DisableDataSavingDialog through onInfoRowClick.
        if (mode == getModeInteger(R.integer.ROOT) && DataSaver.isMaxSaving()) {
            int bgColor = MonetColors.navColor();
            int textColor = MonetColors.accentColor();

            ViewGroup infoRow = (ViewGroup) View.inflate(getActivity(), R.layout.view_info_row, null);
            infoRow.setBackgroundColor(bgColor);
            infoRow.setOnClickListener(this::onInfoRowClick);
            ((SettingsButton) infoRow.findViewById(R.id.info_row_icon)).setImageResource(R.drawable.ic_help_outline_black_24dp);
            ((SettingsButton) infoRow.findViewById(R.id.info_row_icon)).setTint(textColor);
            ((TextView) infoRow.findViewById(R.id.info_row_text)).setText("Data savings mode is enabled");
            ((TextView) infoRow.findViewById(R.id.info_row_text)).setTextColor(textColor);
            ((TextView) infoRow.findViewById(R.id.info_row_text)).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
            ((TextView) infoRow.findViewById(R.id.info_row_text)).setTypeface(TypefaceManager.getTypeface(11));
            // Appended as the last child of the app bar.
            mAppBarLayout.addView(infoRow);
        }

        // Set up the toolbar
        mToolbar.setOnMenuItemClickListener(this);
        mToolbar.setNavigationOnClickListener(this::onNavigationClick);
        // Only pages other than ROOT and LEGACY get the settings menu here, so onMenuItemClick
        // receives no items from this menu on those two.
        if (mode != getModeInteger(R.integer.ROOT) && mode != getModeInteger(R.integer.LEGACY)) {
            mToolbar.inflateMenu(R.menu.settings);
        }

        // On recreation the FragmentManager restores the previous child page, and building one
        // again would replace it and lose its state.
        if (savedInstanceState == null) {
            showModeFragment();
        }

        // Tapping the toolbar forwards to the page's scrollToTopIfEnabled through
        // resetFragmentSettings.
        mToolbar.setOnClickListener(this::onToolbarClick);
    }

    /**
     * Returns true for every item, including items not matched below, so no click is passed on.
     */
    @Override
    public boolean onMenuItemClick(MenuItem item) {
        if (item.getItemId() == R.id.menu_reset) {
            if (mode == getModeInteger(R.integer.PURCHASES)) {
                // The purchases dialog goes on the parent fragment manager, while the theme sheet
                // below goes on the child manager.
                BottomSheetLauncher.showDefault(ResetPurchasesDialog.class, getParentFragmentManager());
            } else {
                // Other pages reset through the bus, and this wrapper also receives that event in
                // onResetSettings.
                Bus.getInstance().post(new ResetSettingsEvent());
            }
        } else if (item.getItemId() == R.id.menu_monet) {
            BottomSheetLauncher.showDefault(MonetBottomSheetFragment.class, getChildFragmentManager());
        } else if (item.getItemId() == R.id.menu_monet_share) {
            // An automatic theme has no fixed colour to share; otherwise the manual colour is sent
            // as hex text through ContentHelper.shareText.
            if (SettingsSingleton.getCurrentSettings().monet_system) {
                Toasts.showToast("You cannot share an automatic theme");
            } else {
                int color = SettingsSingleton.getCurrentSettings().monet_manual_theme_color;
                ContentHelper.shareText(getActivity(), ColorUtils.toHexString(color));
            }
        }

        return true;
    }

    /**
     * Ignored on the root page, like the other two subscribers. Elsewhere it calls openSearch on
     * the current page if that page is a BasePreferencesFragment.
     */
    @Subscribe
    public void onResetSettings(ResetSettingsEvent event) {
        if (isRootMode()) {
            return;
        }

        if (getChildFragmentManager().findFragmentById(R.id.content) instanceof BasePreferencesFragment) {
            ((BasePreferencesFragment) getChildFragmentManager().findFragmentById(R.id.content)).openSearch();
        }
    }

    /**
     * Rebuilds the whole page so that it reads the changed settings, and passes in whatever
     * highlight is stored at that moment.
     */
    @Subscribe
    public void onSettingsChanged(SettingsChangedEvent event) {
        if (isRootMode()) {
            return;
        }

        showModeFragment();
    }

    /**
     * The rebuild lets POST_VIEW_OPTIONS switch to the page class that matches the new UI mode;
     * every other mode builds the same class again.
     */
    @Subscribe
    public void onUiModeChanged(UiModeChangedEvent event) {
        if (isRootMode()) {
            return;
        }

        showModeFragment();
    }

    /**
     * Reads the resource on every call. Fragment.getResources needs an attached context and
     * otherwise throws IllegalStateException, which also applies to the event handlers and
     * getModeTitle.
     */
    private int getModeInteger(int id) {
        return getResources().getInteger(id);
    }

    private boolean isRootMode() {
        return mode == getModeInteger(R.integer.ROOT);
    }

    private void onInfoRowClick(View v) {
        BottomSheetLauncher.showDefault(DisableDataSavingDialog.class, getChildFragmentManager());
    }

    private void onNavigationClick(View v) {
        // This finishes getActivity() instead of stepping back to a previous page.
        getActivity().finish();
    }

    private void onToolbarClick(View v) {
        resetFragmentSettings();
    }

    /**
     * Stays null until onCreateView binds the views.
     */
    public AppBarLayout getAppBarLayout() {
        return mAppBarLayout;
    }

    /**
     * Returns 0 until onViewCreated has read the arguments.
     */
    public int getMode() {
        return mode;
    }

    /**
     * Affects only pages built afterwards; the page already on screen keeps its highlight.
     */
    public void clearHighlight() {
        highlight = null;
    }
}
