/*
 * Provides a switch preference styled like the other settings rows. Every constructor routes
 * through setupView, so each one gets the material switch widget and no reserved icon space. Each
 * bind restyles the title and summary from the current font size, highlights the row when its key
 * matches the view's highlight tag, and stores the title and key as view tags.
 */
package com.jalvavik.reddit_sync.ui.preferences.defaults;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import androidx.preference.PreferenceViewHolder;
import androidx.preference.SwitchPreferenceCompat;

import app.content.ContentHelper;
import app.ui.common.MonetColors;
import app.util.TypefaceManager;

import com.jalvavik.reddit_sync.R;
import com.jalvavik.reddit_sync.singleton.SettingsSingleton;

import text.TextColors;

import org.apache.commons.lang3.StringUtils;

public class SyncCheckBoxPreference extends SwitchPreferenceCompat {
    /**
     * Link color at alpha 60 of 255, about 24% opacity, the same tint the sibling rows use.
     */
    protected int getHighlightColor() {
        int color = MonetColors.linkColor();
        return Color.argb(60, Color.red(color), Color.green(color), Color.blue(color));
    }

    public SyncCheckBoxPreference(Context context) {
        super(context);

        setupView();
    }

    public SyncCheckBoxPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        setupView();
    }

    public SyncCheckBoxPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        setupView();
    }

    public SyncCheckBoxPreference(Context context, AttributeSet attrs) {
        super(context, attrs);

        setupView();
    }

    /**
     * Shared by all four constructors, so every creation path, from XML or code, gets the same
     * widget and no icon gap.
     */
    private void setupView() {
        setIconSpaceReserved(false);
        setWidgetLayoutResource(R.layout.preference_material_switch);
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);

        TextView titleTextView = (TextView) holder.itemView.findViewById(android.R.id.title);

        // The title color comes from TextColors, not MonetColors.primaryTextColor as in
        // SyncPreference.
        titleTextView.setTextColor(TextColors.getTextColor(getContext(), false));
        titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, ContentHelper.getLargeTextSize(SettingsSingleton.getCurrentSettings().fontSize));
        titleTextView.setTypeface(TypefaceManager.getTypeface(11));
        // Lets long titles wrap instead of being cut to one line.
        titleTextView.setSingleLine(false);

        TextView summaryTextView = (TextView) holder.itemView.findViewById(android.R.id.summary);

        summaryTextView.setTextColor(MonetColors.secondaryTextColor());
        summaryTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, ContentHelper.getSmallTextSize(SettingsSingleton.getCurrentSettings().fontSize));
        summaryTextView.setTypeface(TypefaceManager.getTypeface(9));

        String preferenceToHighlight = (String) holder.itemView.getTag(R.id.preferences_key_highlight);
        // The match ignores case, and two nulls count as equal. Otherwise the foreground is
        // cleared, because a recycled row may still carry an old highlight.
        if (StringUtils.equalsIgnoreCase(getKey(), preferenceToHighlight)) {
            holder.itemView.setForeground(new ColorDrawable(getHighlightColor()));
        } else {
            holder.itemView.setForeground(new ColorDrawable(Color.TRANSPARENT));
        }

        // The title and key are stored on the row view so that code holding only the view can
        // identify this preference.
        holder.itemView.setTag(R.id.preference_title, getTitle());
        holder.itemView.setTag(R.id.preference_key, getKey());
    }
}
