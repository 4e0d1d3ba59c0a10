/*
 * Shows a disabled header row on a preference screen, with a title read from XML attributes that
 * can be tinted with the theme's title color. The constructor reads the title and the colored
 * flag. onBindViewHolder fills the title view and keeps a reference to it, so refreshTextColor can
 * recolor it later without a rebind.
 */
package com.jalvavik.reddit_sync.ui.preferences;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;

import managers.ThemeManager;

import com.jalvavik.reddit_sync.R;
import com.jalvavik.reddit_sync.AttrResources.StyleableAttributes;
import com.jalvavik.reddit_sync.ui.views.responsive.CustomTextView;

public class CategoryHeaderPreference extends Preference {
    String title;

    boolean colored;

    CustomTextView titleView;

    public CategoryHeaderPreference(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Styled attributes
        TypedArray a = context.obtainStyledAttributes(attrs, StyleableAttributes.CATEGORY_HEADER);
        // Within CATEGORY_HEADER, index 1 holds the title and index 0 the colored flag; a missing
        // flag counts as false. The TypedArray is recycled as soon as both values are read.
        title = a.getString(1);
        colored = a.getBoolean(0, false);
        a.recycle();

        // Layout
        setLayoutResource(R.layout.preference_category_header);

        // Disabled so the header row cannot be clicked.
        setEnabled(false);
    }

    public void refreshTextColor() {
        // Does nothing before the first bind, because titleView is only assigned there.
        if (titleView != null) {
            titleView.setTextColor(ThemeManager.getTitleColor(colored));
        }
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);

        titleView = (CustomTextView) holder.findViewById(R.id.title_textview);
        titleView.setText(title);
        // On bind, an uncolored header keeps the layout's own text color. refreshTextColor,
        // however, applies ThemeManager's color in both cases, passing the flag along.
        if (colored) {
            titleView.setTextColor(ThemeManager.getTitleColor(colored));
        }
    }
}
