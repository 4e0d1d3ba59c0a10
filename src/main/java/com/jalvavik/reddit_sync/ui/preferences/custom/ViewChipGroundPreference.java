/*
 * Shows a group of chips, one per content view mode, each tied to a fixed integer mode from 0 to
 * 5. On bind every chip is deselected, and the chip matching UiModeSingleton's current mode is
 * selected and moved to the front of its ChipGroup. Tapping any chip opens the view type bottom
 * sheet with that chip's mode.
 */
package com.jalvavik.reddit_sync.ui.preferences.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;

import app.util.ActivityUtils;
import app.dialogs.ViewTypeDialog;
import bottomsheet.BottomSheetLauncher;

import com.google.android.material.chip.ChipGroup;
import com.jalvavik.reddit_sync.R;
import com.jalvavik.reddit_sync.singleton.UiModeSingleton;
import com.jalvavik.reddit_sync.ui.views.responsive.chips.ContentChip;

public class ViewChipGroundPreference extends Preference {
    public static final String TAG = ViewChipGroundPreference.class.getSimpleName();

    ContentChip slidesChip;
    ContentChip cardsChip;
    ContentChip smallCardsChip;
    ContentChip smallerCardsChip;
    ContentChip compactChip;
    ContentChip listChip;

    public View itemView;

    public ViewChipGroundPreference(Context context, AttributeSet attrs) {
        super(context, attrs);

        setKey(TAG);
        setLayoutResource(R.layout.preference_view_chip_group);
        setSelectable(false);
    }

    /**
     * Opens the view type dialog with the tapped chip's mode as its argument; this method does not
     * change which chip is selected.
     */
    private void onViewModeSelected(int mode, View v) {
        BottomSheetLauncher.show(
                ViewTypeDialog.class,
                ActivityUtils.getFragmentManager(getContext()),
                ViewTypeDialog.createArguments(mode));
    }

    /**
     * Each chip is deselected first so a rebind clears a stale selection. The matching chip is
     * removed and re-added at index 0, so the current mode always shows first.
     */
    private void setupChip(ContentChip chip, final int mode) {
        chip.setSelected(false);
        if (mode == UiModeSingleton.getInstance().getMode()) {
            chip.setSelected(true);
            ChipGroup parent = ((ChipGroup) chip.getParent());
            parent.removeView(chip);
            parent.addView(chip, 0);
        }

        chip.setOnClickListener(view -> onViewModeSelected(mode, view));
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);

        itemView = holder.itemView;


        slidesChip = itemView.findViewById(R.id.view_mode_slides);
        cardsChip = itemView.findViewById(R.id.view_mode_cards);
        smallCardsChip = itemView.findViewById(R.id.view_mode_small_cards);
        smallerCardsChip = itemView.findViewById(R.id.view_mode_smaller_cards);
        compactChip = itemView.findViewById(R.id.view_mode_compact);
        listChip = itemView.findViewById(R.id.view_mode_list);

        // For example, if the current mode is 3, only the small cards chip is selected, and it
        // moves to the front of the group.
        setupChip(slidesChip, 5);
        setupChip(cardsChip, 4);
        setupChip(smallCardsChip, 3);
        setupChip(smallerCardsChip, 2);
        setupChip(compactChip, 1);
        setupChip(listChip, 0);
    }

}
