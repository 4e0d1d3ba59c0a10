/*
 * Shows an informational tooltip card as a settings row that cannot be selected and is disabled
 * once bound.
 */
package com.jalvavik.reddit_sync.ui.preferences.custom.tooltips;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;

import com.jalvavik.reddit_sync.R;

import app.util.DensityUtils;

public class MonetIntroTooltipPreference extends Preference {

    /**
     * Doubles as the preference key.
     */
    public static final String TAG = MonetIntroTooltipPreference.class.getSimpleName();

    public MonetIntroTooltipPreference(Context context, AttributeSet attrs) {
        super(context, attrs);

        setKey(TAG);
        setLayoutResource(R.layout.preference_monet_intro_tooltip);
        setSelectable(false);
    }

    private static void onTooltipClick(View view) {

    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        // Gives the card a 32dp top margin and no bottom margin on every bind; the cast requires
        // the card's parent to be a FrameLayout.
        super.onBindViewHolder(holder);

        ((FrameLayout.LayoutParams) holder.itemView.findViewById(R.id.tooltip_card).getLayoutParams()).topMargin = DensityUtils.dpToPx(32);
        ((FrameLayout.LayoutParams) holder.itemView.findViewById(R.id.tooltip_card).getLayoutParams()).bottomMargin = 0;
        // A static method reference, so the listener captures no instance of this preference.
        holder.itemView.findViewById(R.id.tooltip_card).setOnClickListener(MonetIntroTooltipPreference::onTooltipClick);

        // Disable the view
        holder.itemView.setEnabled(false);
    }
}
