/*
 * Onboarding page that lets the user choose between an expanded and a compact post header. setup
 * adds two chips to the base class's chip group and finds the preview images and the description
 * in the inner layout. A chip click writes the choice to the in-memory settings, saves it under
 * toolbar_expanded, and then the three update methods redraw the chips, preview and text. All
 * three read the same setting, so the page reflects whatever value is stored in memory.
 */
package com.jalvavik.reddit_sync.ui.viewholders.onboarding.pages;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvavik.reddit_sync.R;
import com.jalvavik.reddit_sync.singleton.SettingsSingleton;
import com.jalvavik.reddit_sync.ui.viewholders.onboarding.AbstractOnboardingViewHolder;
import com.jalvavik.reddit_sync.ui.views.responsive.chips.ContentChip;

public class HeaderModeViewHolder extends AbstractOnboardingViewHolder {
    /**
     * Assigned in setup, which runs from the superclass constructor. A field initializer here
     * would run afterwards and overwrite them.
     */
    ContentChip chipCompact, chipExpanded;

    TextView headerDescription;

    ImageView previewCompact, previewExpanded;

    public HeaderModeViewHolder(ViewGroup parent) {
        super(parent);
    }

    /**
     * Exactly one chip is selected at a time, matching the setting.
     */
    private void updateChipText() {
        chipExpanded.setSelected(isExpandedHeaderEnabled());
        chipCompact.setSelected(!isExpandedHeaderEnabled());
    }

    /**
     * Expanded gets the text about the large header; compact gets the text pointing to the
     * overflow menu.
     */
    private void updateNavigationDescription() {
        if (isExpandedHeaderEnabled()) {
            headerDescription.setText("Sync now uses a large expanded header at the top of posts. From here you can view the sub icon, sub features and more.");
        } else {
            headerDescription.setText("If the expanded header is too much, you might find compact a better size.\n\nYou can still access sub features from the overflow icon (three dots) top right.");
        }
    }

    /**
     * Only the preview that matches the setting is visible, and the other is GONE, so it takes up
     * no space.
     */
    private void updatePreview() {
        if (isExpandedHeaderEnabled()) {
            previewExpanded.setVisibility(View.VISIBLE);
            previewCompact.setVisibility(View.GONE);
        } else {
            previewExpanded.setVisibility(View.GONE);
            previewCompact.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Static and read fresh on each call, so all update methods agree with the latest value.
     */
    public static boolean isExpandedHeaderEnabled() {
        return SettingsSingleton.getCurrentSettings().toolbarExpanded;
    }

    /**
     * The in-memory field is set before saving, so the update calls below see the new value at
     * once. Example: tapping Compact while expanded sets false, saves false, selects Compact,
     * shows the compact preview and the compact text. A click from any other view changes nothing
     * but still refreshes.
     */
    public void onChipClicked(View view) {
        if (chipExpanded.equals(view)) {
            SettingsSingleton.getCurrentSettings().toolbarExpanded = true;
            SettingsSingleton.getInstance().saveBoolean("toolbar_expanded", true);
        } else if (chipCompact.equals(view)) {
            SettingsSingleton.getCurrentSettings().toolbarExpanded = false;
            SettingsSingleton.getInstance().saveBoolean("toolbar_expanded", false);
        }

        updateChipText();
        updatePreview();
        updateNavigationDescription();
    }

    @Override
    protected void setup() {
        previewExpanded = itemView.findViewById(R.id.preview_expanded);
        previewCompact = itemView.findViewById(R.id.preview_compact);
        headerDescription = itemView.findViewById(R.id.header_description);

        chipExpanded = new ContentChip(itemView.getContext());
        chipExpanded.setText("Expanded");
        chipExpanded.setOnClickListener(this::onChipClicked);
        // Relies on chipGroup being present in the shared layout; showChipGroup returning true
        // keeps its scroll row visible.
        chipGroup.addView(chipExpanded);

        chipCompact = new ContentChip(itemView.getContext());
        chipCompact.setText("Compact");
        chipCompact.setOnClickListener(this::onChipClicked);
        chipGroup.addView(chipCompact);

        // Initial sync, so the page opens showing the stored choice.
        updateChipText();
        updatePreview();
        updateNavigationDescription();
    }

    @Override
    public String getDescription() {
        return null;
    }

    @Override
    public int getIconRes() {
        return R.drawable.outline_text_fields_24;
    }

    @Override
    public int getInnerContentRes() {
        return R.layout.viewholder_inner_header;
    }

    @Override
    public String getTitle() {
        return "Header type";
    }

    @Override
    public boolean showChipGroup() {
        // Keeps the base class's chip row visible for the two chips added in setup.
        return true;
    }
}
