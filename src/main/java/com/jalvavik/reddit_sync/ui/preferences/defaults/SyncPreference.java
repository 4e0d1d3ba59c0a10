/*
 * Provides a plain, clickable settings row in the shared row style. Each bind keeps the row view,
 * colors and sizes the title and summary from the current settings, and highlights the row when
 * its key matches the view's highlight tag. It then stores the title and key as tags on the view.
 */
package com.jalvavik.reddit_sync.ui.preferences.defaults;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;

import app.content.ContentHelper;
import app.content.StyleableIds;
import app.ui.common.MonetColors;
import app.util.TypefaceManager;

import com.jalvavik.reddit_sync.R;
import com.jalvavik.reddit_sync.singleton.SettingsSingleton;

import org.apache.commons.lang3.StringUtils;

public class SyncPreference extends Preference {

    /**
     * The last bound row view, replaced on every bind; null before the first bind.
     */
    public View itemView;

    /**
     * Link color at alpha 60 of 255, about 24% opacity; for example, 0xFF2196F3 becomes
     * 0x3C2196F3.
     */
    protected int getHighlightColor() {
        int color = MonetColors.linkColor();
        return Color.argb(60, Color.red(color), Color.green(color), Color.blue(color));
    }

    /**
     * Both constructors call setIconSpaceReserved(false).
     */
    public SyncPreference(Context context) {
        super(context);

        setIconSpaceReserved(false);
    }

    public SyncPreference(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray attributes = context.obtainStyledAttributes(attrs, StyleableIds.SYNC_PREFERENCE);
        attributes.recycle();

        setIconSpaceReserved(false);
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);

        itemView = holder.itemView;

        TextView titleTextView = (TextView) itemView.findViewById(android.R.id.title);

        // The title uses MonetColors.primaryTextColor, unlike the list and switch rows, which take
        // their title color from TextColors.
        titleTextView.setTextColor(MonetColors.primaryTextColor());
        titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, ContentHelper.getLargeTextSize(SettingsSingleton.getCurrentSettings().fontSize));
        titleTextView.setTypeface(TypefaceManager.getTypeface(11));
        // Lets long titles wrap rather than cutting them to a single line.
        titleTextView.setSingleLine(false);

        TextView summaryTextView = (TextView) itemView.findViewById(android.R.id.summary);

        summaryTextView.setTextColor(MonetColors.secondaryTextColor());
        summaryTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, ContentHelper.getSmallTextSize(SettingsSingleton.getCurrentSettings().fontSize));
        summaryTextView.setTypeface(TypefaceManager.getTypeface(9));

        String preferenceToHighlight = (String) holder.itemView.getTag(R.id.preferences_key_highlight);
        // The match ignores case, and two nulls count as equal. Otherwise the foreground is reset
        // to transparent, because a recycled row may still show an earlier highlight.
        if (StringUtils.equalsIgnoreCase(getKey(), preferenceToHighlight)) {
            itemView.setForeground(new ColorDrawable(getHighlightColor()));
        } else {
            itemView.setForeground(new ColorDrawable(Color.TRANSPARENT));
        }

        // Tags let code holding only the row view identify the preference.
        holder.itemView.setTag(R.id.preference_title, getTitle());
        holder.itemView.setTag(R.id.preference_key, getKey());
    }
}
