/*
 * Shows a radio-button row whose checked state lives only in its own field. setChecked updates the
 * field and, once bound, the button; onBindViewHolder copies the field to the new button, and
 * onSaveInstanceState saves nothing. Each bind also pads the row horizontally, styles the title
 * and summary, applies the highlight when the key matches the view's tag, and stores the title and
 * key as tags.
 */
package com.jalvavik.reddit_sync.ui.preferences.defaults;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import androidx.preference.PreferenceViewHolder;
import androidx.preference.TwoStatePreference;

import app.content.ContentHelper;
import app.ui.common.MonetColors;
import app.util.TypefaceManager;
import app.util.ViewPadding;

import com.jalvavik.reddit_sync.R;
import com.jalvavik.reddit_sync.singleton.SettingsSingleton;
import com.jalvavik.reddit_sync.ui.views.responsive.CustomMaterialRadioButton;

import text.TextColors;

import org.apache.commons.lang3.StringUtils;

public class SyncRadioButtonPreference extends TwoStatePreference {

    /**
     * The last bound row view, replaced on every bind.
     */
    public View itemView;

    /**
     * Null until the first bind, so setChecked updates it only when it is present.
     */
    CustomMaterialRadioButton radioButton;

    /**
     * Link color at alpha 60 of 255, about 24% opacity, matching the other rows.
     */
    protected int getHighlightColor() {
        int color = MonetColors.linkColor();
        return Color.argb(60, Color.red(color), Color.green(color), Color.blue(color));
    }

    /**
     * Backs isChecked and starts false. It is the only record of the state, since setChecked below
     * never calls the base class.
     */
    boolean checked;

    public SyncRadioButtonPreference(Context context, AttributeSet attrs) {
        super(context, attrs);

        setWidgetLayoutResource(R.layout.preference_radio_button);
    }

    @Override
    public void setChecked(boolean checked) {
        // Acts only on a real change, so repeating the current value does nothing. No super call
        // is made, so TwoStatePreference's own storage and change notifications are skipped.
        boolean changed = this.checked != checked;
        if (changed) {
            this.checked = checked;

            if (radioButton != null) {
                radioButton.setChecked(this.checked);
            }
        }
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    /**
     * Nothing is saved: the checked field is set again from the settings when the page is built.
     * The library requires the base method to run, or it throws.
     */
    @Override
    protected Parcelable onSaveInstanceState() {
        super.onSaveInstanceState();
        return null;
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);

        itemView = holder.itemView;

        ViewPadding.setPaddingHorizontal(itemView, 16, 16);

        radioButton = itemView.findViewById(R.id.radio_button);
        // Reapplies the stored state, since setChecked may have run before this button existed.
        radioButton.setChecked(checked);

        TextView titleTextView = (TextView) itemView.findViewById(android.R.id.title);

        titleTextView.setTextColor(TextColors.getTextColor(getContext(), false));
        titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, ContentHelper.getLargeTextSize(SettingsSingleton.getCurrentSettings().fontSize));
        titleTextView.setSingleLine(false);
        // The title uses typeface 9 here, the same as the summary, while the sibling rows give
        // their titles typeface 11.
        titleTextView.setTypeface(TypefaceManager.getTypeface(9));

        TextView summaryTextView = (TextView) itemView.findViewById(android.R.id.summary);

        summaryTextView.setTextColor(MonetColors.secondaryTextColor());
        summaryTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, ContentHelper.getSmallTextSize(SettingsSingleton.getCurrentSettings().fontSize));
        summaryTextView.setTypeface(TypefaceManager.getTypeface(9));

        String preferenceToHighlight = (String) holder.itemView.getTag(R.id.preferences_key_highlight);
        // The match ignores case, and two nulls count as equal. Otherwise the foreground is
        // cleared, because a recycled row may still carry another preference's highlight.
        if (StringUtils.equalsIgnoreCase(getKey(), preferenceToHighlight)) {
            itemView.setForeground(new ColorDrawable(getHighlightColor()));
        } else {
            itemView.setForeground(new ColorDrawable(Color.TRANSPARENT));
        }

        // Title and key tags let code holding only the row view find the preference it shows.
        holder.itemView.setTag(R.id.preference_title, getTitle());
        holder.itemView.setTag(R.id.preference_key, getKey());
    }
}
