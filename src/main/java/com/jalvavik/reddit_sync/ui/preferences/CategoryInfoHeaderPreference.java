/*
 * Defines a disabled preference row that shows one title read from XML attributes. The title is
 * captured once in the constructor and reapplied on every bind, so a recycled row shows this
 * preference's own text, styled with the current small text size and secondary text color.
 */
package com.jalvavik.reddit_sync.ui.preferences;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;

import app.content.ContentHelper;
import app.content.StyleableIds;
import app.ui.common.MonetColors;
import app.util.TypefaceManager;

import com.jalvavik.reddit_sync.R;
import com.jalvavik.reddit_sync.singleton.SettingsSingleton;
import com.jalvavik.reddit_sync.ui.views.text.BaseTextView;

public class CategoryInfoHeaderPreference extends Preference {

    String title;

    BaseTextView titleView;

    public CategoryInfoHeaderPreference(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray a = context.obtainStyledAttributes(
                attrs,
                StyleableIds.CATEGORY_INFO_HEADER_PREFERENCE);

        // If the attribute is absent, getString returns null, and that null is what setText
        // receives at bind time.
        title = a.getString(1);

        a.recycle();

        setLayoutResource(R.layout.preference_category_info_header);
        setEnabled(false);
        setIconSpaceReserved(false);
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);

        titleView = (BaseTextView) holder.findViewById(R.id.title_textview);
        titleView.setText(title);

        // The size is recomputed from the current settings on each bind, so a font size change
        // shows the next time the row is bound.
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, ContentHelper.getSmallTextSize(SettingsSingleton.getCurrentSettings().fontSize));
        titleView.setTextColor(MonetColors.secondaryTextColor());
        titleView.setTypeface(TypefaceManager.getTypeface(9));
    }

}
