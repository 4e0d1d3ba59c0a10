/*
 * Provides a list preference styled like the other settings rows. Each bind keeps the row view,
 * colors and sizes the title and summary from the current font setting, and applies a translucent
 * highlight when the key matches the highlight tag on the view. It also stores the title and key
 * as tags on the view.
 */
package com.jalvavik.reddit_sync.ui.preferences.defaults;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import androidx.preference.ListPreference;
import androidx.preference.PreferenceViewHolder;

import app.content.ContentHelper;
import app.ui.common.MonetColors;
import app.util.TypefaceManager;

import com.jalvavik.reddit_sync.R;
import com.jalvavik.reddit_sync.singleton.SettingsSingleton;

import text.TextColors;

import org.apache.commons.lang3.StringUtils;

public class SyncListPreference extends ListPreference {

    /**
     * The last bound row view, replaced on every bind; null before the first bind.
     */
    public View itemView;

    /**
     * Link color at alpha 60 of 255, about 24% opacity, so the row's text stays readable under the
     * tint.
     */
    protected int getHighlightColor() {
        int color = MonetColors.linkColor();
        return Color.argb(60, Color.red(color), Color.green(color), Color.blue(color));
    }

    public SyncListPreference(Context context) {
        super(context);
    }

    /**
     * Only this constructor calls setIconSpaceReserved(false). The other three do not.
     */
    public SyncListPreference(Context context, AttributeSet attrs) {
        super(context, attrs);

        setIconSpaceReserved(false);
    }

    public SyncListPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public SyncListPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);

        itemView = holder.itemView;

        TextView titleTextView = (TextView) itemView.findViewById(android.R.id.title);

        // The title color comes from TextColors, as in SyncCheckBoxPreference, while the summary
        // uses MonetColors.
        titleTextView.setTextColor(TextColors.getTextColor(getContext(), false));
        titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, ContentHelper.getLargeTextSize(SettingsSingleton.getCurrentSettings().fontSize));
        titleTextView.setTypeface(TypefaceManager.getTypeface(11));
        // Lets long titles wrap onto several lines.
        titleTextView.setSingleLine(false);

        TextView summaryTextView = (TextView) itemView.findViewById(android.R.id.summary);

        summaryTextView.setTextColor(MonetColors.secondaryTextColor());
        summaryTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, ContentHelper.getSmallTextSize(SettingsSingleton.getCurrentSettings().fontSize));
        summaryTextView.setTypeface(TypefaceManager.getTypeface(9));

        String preferenceToHighlight = (String) holder.itemView.getTag(R.id.preferences_key_highlight);
        // The match ignores case, and two nulls count as equal. Otherwise the foreground is reset
        // to transparent, because a recycled row may still carry another preference's highlight.
        if (StringUtils.equalsIgnoreCase(getKey(), preferenceToHighlight)) {
            itemView.setForeground(new ColorDrawable(getHighlightColor()));
        } else {
            itemView.setForeground(new ColorDrawable(Color.TRANSPARENT));
        }

        // Tags on the row view let code holding only the view recover which preference it shows.
        holder.itemView.setTag(R.id.preference_title, getTitle());
        holder.itemView.setTag(R.id.preference_key, getKey());
    }
}
