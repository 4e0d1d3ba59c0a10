/*
 * Shows a settings row with the current manual Monet theme color as a swatch in its widget area.
 * Each bind restyles the title and summary from the current font size and highlights the row when
 * its key matches the highlight tag on the row view. It also tags the view with the preference's
 * title and key.
 */
package com.jalvavik.reddit_sync.ui.preferences.defaults;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;

import app.content.ContentHelper;
import app.util2.AppLog;
import app.ui.common.MonetColors;
import app.util.TypefaceManager;

import com.jalvavik.reddit_sync.R;
import com.jalvavik.reddit_sync.singleton.SettingsSingleton;
import com.jalvavik.reddit_sync.ui.views.ColorView;

import org.apache.commons.lang3.StringUtils;

public class ColorPreference extends Preference {
    /**
     * Link color at alpha 60 of 255, about 24% opacity; for example, 0xFF2196F3 becomes
     * 0x3C2196F3.
     */
    protected int getHighlightColor() {
        int color = MonetColors.linkColor();
        return Color.argb(60, Color.red(color), Color.green(color), Color.blue(color));
    }

    /**
     * The last bound row view, replaced on every bind.
     */
    public View itemView;

    public ColorPreference(Context context, AttributeSet attrs) {
        super(context, attrs);

        // The swatch layout goes in the widget slot, beside the standard title and summary.
        setWidgetLayoutResource(R.layout.preference_color);
    }


    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);

        itemView = holder.itemView;

        AppLog.logDebug("SETTING HERE");

        TextView titleTextView = (TextView) itemView.findViewById(android.R.id.title);

        titleTextView.setTextColor(MonetColors.primaryTextColor());
        titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, ContentHelper.getLargeTextSize(SettingsSingleton.getCurrentSettings().fontSize));
        titleTextView.setTypeface(TypefaceManager.getTypeface(11));
        // Lets long titles wrap onto several lines.
        titleTextView.setSingleLine(false);

        TextView summaryTextView = (TextView) itemView.findViewById(android.R.id.summary);

        summaryTextView.setTextColor(MonetColors.secondaryTextColor());
        summaryTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, ContentHelper.getSmallTextSize(SettingsSingleton.getCurrentSettings().fontSize));
        summaryTextView.setTypeface(TypefaceManager.getTypeface(9));

        String preferenceToHighlight = (String) holder.itemView.getTag(R.id.preferences_key_highlight);
        // The match ignores case. StringUtils also treats two nulls as equal, so a preference with
        // no key is highlighted when the tag is absent.
        if (StringUtils.equalsIgnoreCase(getKey(), preferenceToHighlight)) {
            itemView.setForeground(new ColorDrawable(getHighlightColor()));
        } else {
            // Reset explicitly, because a recycled row view may still carry another preference's
            // highlight.
            itemView.setForeground(new ColorDrawable(Color.TRANSPARENT));
        }

        ColorView preview = holder.itemView.findViewById(R.id.preview_color);
        preview.setColor(SettingsSingleton.getCurrentSettings().monet_manual_theme_color);

        // Tags let code holding only the row view find which preference it shows.
        holder.itemView.setTag(R.id.preference_title, getTitle());
        holder.itemView.setTag(R.id.preference_key, getKey());
    }

}
