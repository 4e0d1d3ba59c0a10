/*
 * Shows a settings category header that cannot be clicked. The constructor reads the title and an
 * optional bold flag from XML attributes, and onBindViewHolder draws them at the large text size
 * in the link color.
 */
package com.jalvavik.reddit_sync.ui.preferences.defaults;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;

import app.content.ContentHelper;
import app.content.StyleableIds;
import app.ui.common.MonetColors;
import app.util.NightModeHelper;
import app.util.TypefaceManager;

import com.jalvavik.reddit_sync.R;
import com.jalvavik.reddit_sync.singleton.SettingsSingleton;
import com.jalvavik.reddit_sync.ui.views.text.BaseTextView;

public class CategoryHeaderPreference extends Preference {
    String titleText;
    /**
     * Stays null when the attribute is absent, and null is drawn as normal weight.
     */
    Boolean titleBold;
    BaseTextView titleView;

    public CategoryHeaderPreference(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);

        TypedArray attributes = context.obtainStyledAttributes(attributeSet, StyleableIds.CATEGORY_HEADER_PREFERENCE);
        // Index 1 of StyleableIds.CATEGORY_HEADER_PREFERENCE gives the title, and index 0 the bold
        // flag.
        titleText = attributes.getString(1);
        if (attributes.hasValue(0)) {
            // The default argument never applies, because hasValue has already confirmed the
            // attribute is set.
            titleBold = attributes.getBoolean(0, NightModeHelper.isNightModeOn());
        }
        // TypedArray must be recycled once its values are read.
        attributes.recycle();

        setLayoutResource(R.layout.preference_category_header);
        // Disabled so the header cannot be clicked or selected.
        setEnabled(false);
        setIconSpaceReserved(false);
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);

        titleView = (BaseTextView) holder.findViewById(R.id.title_textview);

        titleView.setText(titleText);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, ContentHelper.getLargeTextSize(SettingsSingleton.getCurrentSettings().fontSize));
        titleView.setTextColor(MonetColors.linkColor());
        // Bold only when the flag is present and true.
        titleView.setTypeface(TypefaceManager.getTypeface(11), titleBold != null && titleBold ? Typeface.BOLD : Typeface.NORMAL);
    }
}
