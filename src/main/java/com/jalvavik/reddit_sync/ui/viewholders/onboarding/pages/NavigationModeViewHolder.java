/*
 * Onboarding page that lets the user choose bottom, drawer or combined navigation through three
 * chips. The choice is stored as two booleans, useDrawer and navigationBottom. They are held on
 * the current settings object and also persisted by key. The three static predicates decode those
 * booleans, and every view update reads only the predicates. setup builds the chips and paints the
 * initial state. After a chip click or a NavigationModeEvent, the same three refreshes run again,
 * so chips, preview images and description are always derived from the settings rather than from
 * the click itself.
 */
package com.jalvavik.reddit_sync.ui.viewholders.onboarding.pages;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.eventbus.Subscribe;

import com.jalvavik.reddit_sync.R;
import com.jalvavik.reddit_sync.singleton.SettingsSingleton;
import com.jalvavik.reddit_sync.ui.viewholders.onboarding.AbstractOnboardingViewHolder;
import com.jalvavik.reddit_sync.ui.views.responsive.chips.ContentChip;

import model.NavigationModeEvent;

public class NavigationModeViewHolder extends AbstractOnboardingViewHolder {
    /**
     * Preview images: the drawer picture is visible in drawer and both modes, and the bottom
     * picture in bottom and both modes.
     */
    ImageView previewDrawer;
    ImageView previewBottom;

    ContentChip chipBottom;
    ContentChip chipDrawer;
    ContentChip chipBoth;

    TextView navigationDescription;

    public NavigationModeViewHolder(ViewGroup parent) {
        super(parent);
    }

    /**
     * Selects the chip whose predicate holds. The predicates are mutually exclusive, so at most
     * one chip is selected, and none is selected when both flags are false.
     */
    private void updateChipText() {
        chipBottom.setSelected(isBottomNavigationEnabled());
        chipDrawer.setSelected(isDrawerNavigationEnabled());
        chipBoth.setSelected(isBothNavigationEnabled());
    }

    /**
     * When both flags are false no branch matches, so whatever text the view already had stays in
     * place.
     */
    private void updateNavigationDescription() {
        if (isBottomNavigationEnabled()) {
            navigationDescription.setText("By default Sync now uses bottom navigation which is best suited to big devices and gesture navigation.");
        } else if (isDrawerNavigationEnabled()) {
            navigationDescription.setText("Drawer navigation is the classic way to use Sync. Subreddits can be changed by using a drawer pulled out from the left.");
        } else if (isBothNavigationEnabled()) {
            navigationDescription.setText("Bottom and drawer navigation is the best of both worlds.");
        }
    }

    /**
     * As with the description, the (false, false) combination leaves both images at their current
     * visibility.
     */
    private void updatePreview() {
        if (isBottomNavigationEnabled()) {
            previewDrawer.setVisibility(View.GONE);
            previewBottom.setVisibility(View.VISIBLE);
        } else if (isDrawerNavigationEnabled()) {
            previewDrawer.setVisibility(View.VISIBLE);
            previewBottom.setVisibility(View.GONE);
        } else if (isBothNavigationEnabled()) {
            previewDrawer.setVisibility(View.VISIBLE);
            previewBottom.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The two booleans give four combinations: (useDrawer false, navigationBottom true) is bottom,
     * (true, false) is drawer and (true, true) is both. (false, false) satisfies none of the three
     * predicates. The predicates are static, so they can be tested without a holder instance.
     */
    public static boolean isBottomNavigationEnabled() {
        return !SettingsSingleton.getCurrentSettings().useDrawer && SettingsSingleton.getCurrentSettings().navigationBottom;
    }

    public static boolean isDrawerNavigationEnabled() {
        return SettingsSingleton.getCurrentSettings().useDrawer && !SettingsSingleton.getCurrentSettings().navigationBottom;
    }

    public static boolean isBothNavigationEnabled() {
        return SettingsSingleton.getCurrentSettings().useDrawer && SettingsSingleton.getCurrentSettings().navigationBottom;
    }

    @Override
    protected void setup() {
        previewDrawer = itemView.findViewById(R.id.preview_drawer);
        previewBottom = itemView.findViewById(R.id.preview_bottom);
        navigationDescription = itemView.findViewById(R.id.navigation_description);

        // Every chip routes to onChipClicked, which tells the chips apart by identity. The refresh
        // calls at the end make the first render match the saved settings.
        chipBottom = new ContentChip(itemView.getContext());
        chipBottom.setText("Bottom");
        chipBottom.setOnClickListener(this::onChipClicked);
        chipGroup.addView(chipBottom);

        chipDrawer = new ContentChip(itemView.getContext());
        chipDrawer.setText("Drawer");
        chipDrawer.setOnClickListener(this::onChipClicked);
        chipGroup.addView(chipDrawer);

        chipBoth = new ContentChip(itemView.getContext());
        chipBoth.setText("Both");
        chipBoth.setOnClickListener(this::onChipClicked);
        chipGroup.addView(chipBoth);

        updateChipText();
        updatePreview();
        updateNavigationDescription();
    }

    @Override
    public int getInnerContentRes() {
        return R.layout.viewholder_inner_navigation;
    }

    @Override
    public String getTitle() {
        return "Navigation type";
    }

    @Override
    public String getDescription() {
        return null;
    }

    @Override
    public int getIconRes() {
        return R.drawable.outline_swap_horiz_24;
    }

    @Override
    public boolean showChipGroup() {
        return true;
    }

    /**
     * Each branch sets the in-memory field and then persists it. The refreshes below run only
     * after all writes, because the predicates read the in-memory settings. For example, tapping
     * Drawer leaves useDrawer true and navigationBottom false, so only the drawer preview shows. A
     * view that is none of the three chips changes nothing but still triggers a refresh.
     */
    public void onChipClicked(View view) {
        if (chipBottom.equals(view)) {
            SettingsSingleton.getCurrentSettings().useDrawer = false;
            SettingsSingleton.getInstance().saveBoolean("use_drawer", false);

            SettingsSingleton.getCurrentSettings().navigationBottom = true;
            SettingsSingleton.getInstance().saveBoolean("navigation_bottom", true);
        } else if (chipDrawer.equals(view)) {
            SettingsSingleton.getCurrentSettings().useDrawer = true;
            SettingsSingleton.getInstance().saveBoolean("use_drawer", true);

            SettingsSingleton.getCurrentSettings().navigationBottom = false;
            SettingsSingleton.getInstance().saveBoolean("navigation_bottom", false);
        } else if (chipBoth.equals(view)) {
            SettingsSingleton.getCurrentSettings().useDrawer = true;
            SettingsSingleton.getInstance().saveBoolean("use_drawer", true);

            SettingsSingleton.getCurrentSettings().navigationBottom = true;
            SettingsSingleton.getInstance().saveBoolean("navigation_bottom", true);
        }

        updateChipText();
        updatePreview();
        updateNavigationDescription();
    }

    /**
     * Runs the same refresh as a click, so a NavigationModeEvent received through the event bus
     * brings the chips, preview and text in line with the current settings.
     */
    @Subscribe
    public void onNavigationModeSelected(NavigationModeEvent navigationModeEvent) {
        updateChipText();
        updatePreview();
        updateNavigationDescription();
    }
}
