/*
 * Shows a tooltip card as a settings row, and tapping the card opens RestoreCommentsDialog as a
 * bottom sheet. The row is not selectable and is disabled on bind, so only the card's own click
 * listener reacts.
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
import app.legacy.RestoreCommentsDialog;

public class CommentsLegacyTooltipPreference extends Preference {

    /**
     * Doubles as the preference key.
     */
    public static final String TAG = CommentsLegacyTooltipPreference.class.getSimpleName();

    public CommentsLegacyTooltipPreference(Context context, AttributeSet attrs) {
        super(context, attrs);

        setKey(TAG);
        setLayoutResource(R.layout.preference_comments_legacy_tooltip);
        setSelectable(false);
    }

    private void onTooltipClick(View view) {
        // The fragment manager is looked up from this preference's context each time the card is
        // tapped.
        BottomSheetLauncher.showDefault(RestoreCommentsDialog.class, ActivityUtils.getFragmentManager(getContext()));
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        // After the base bind, the card gets 16dp margins above and below; the cast requires the
        // card to sit directly inside a FrameLayout.
        super.onBindViewHolder(holder);

        ((FrameLayout.LayoutParams) holder.itemView.findViewById(R.id.tooltip_card).getLayoutParams()).topMargin = DensityUtils.dpToPx(16);
        ((FrameLayout.LayoutParams) holder.itemView.findViewById(R.id.tooltip_card).getLayoutParams()).bottomMargin = DensityUtils.dpToPx(16);
        // A bound method reference, so the listener keeps this preference reachable for as long as
        // the card holds it.
        holder.itemView.findViewById(R.id.tooltip_card).setOnClickListener(this::onTooltipClick);

        // Disable the view
        holder.itemView.setEnabled(false);
    }
}
