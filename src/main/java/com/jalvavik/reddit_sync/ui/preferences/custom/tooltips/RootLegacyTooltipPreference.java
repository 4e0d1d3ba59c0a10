/*
 * Shows a tooltip card as a settings row, and tapping the card opens RestoreAppDialog as a bottom
 * sheet. The row is not selectable and is disabled on bind, so only the card's click listener
 * responds.
 */
package com.jalvavik.reddit_sync.ui.preferences.custom.tooltips;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;

import com.jalvavik.reddit_sync.R;

import bottomsheet.BottomSheetLauncher;

import app.util.DensityUtils;
import app.util.ActivityUtils;
import app.legacy.RestoreAppDialog;

public class RootLegacyTooltipPreference extends Preference {

    /**
     * Doubles as the preference key.
     */
    public static final String TAG = RootLegacyTooltipPreference.class.getSimpleName();

    public RootLegacyTooltipPreference(Context context, AttributeSet attrs) {
        super(context, attrs);

        setKey(TAG);
        setLayoutResource(R.layout.preference_root_legacy_tooltip);
        setSelectable(false);
    }

    private void onTooltipClick(View view) {
        // The fragment manager is resolved from this preference's context at click time.
        BottomSheetLauncher.showDefault(RestoreAppDialog.class, ActivityUtils.getFragmentManager(getContext()));
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        // After the base bind, the card gets a 16dp top margin and no bottom margin; the cast
        // requires the card to sit directly inside a FrameLayout.
        super.onBindViewHolder(holder);

        ((FrameLayout.LayoutParams) holder.itemView.findViewById(R.id.tooltip_card).getLayoutParams()).topMargin = DensityUtils.dpToPx(16);
        ((FrameLayout.LayoutParams) holder.itemView.findViewById(R.id.tooltip_card).getLayoutParams()).bottomMargin = 0;
        holder.itemView.findViewById(R.id.tooltip_card).setOnClickListener(this::onTooltipClick);

        // Disable the view
        holder.itemView.setEnabled(false);
    }
}
