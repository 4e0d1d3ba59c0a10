/*
 * A clickable horizontal row with an icon and a text label that the caller switches between two
 * looks. The constructor styles the label once, using ThemeColors, FontUtils and the font size
 * from Settings. showUnsubscribed and showSubscribed then change only the icon drawable and the
 * label text.
 */
package com.jalvavik.reddit_sync.ui.views.buttons;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import app.util.DensityUtils;
import utils.FontUtils;

import common.Settings;
import common.ThemeColors;

import com.jalvavik.reddit_sync.R;
import com.jalvavik.reddit_sync.TextFormatter;

public class SubscribeButton extends LinearLayout {
    private AppCompatImageView icon;
    private TextView label;

    public SubscribeButton(Context context, AttributeSet attrs) {
        super(context, attrs);

        setClickable(true);
        setOrientation(HORIZONTAL);
        // 4dp is converted to whole pixels and used only as top and bottom padding.
        int padding = (int) DensityUtils.dpToPx(4);
        setPadding(0, padding, 0, padding);

        // The inflated children are attached directly to this LinearLayout, which is why the
        // findViewById calls below can find them.
        inflate(context, R.layout.subscribe_button, this);

        icon = (AppCompatImageView) findViewById(R.id.subscribe_imageview);

        label = (TextView) findViewById(R.id.subscribe_textview);
        label.setTextColor(ThemeColors.getTextColor(getContext(), false));
        label.setTypeface(FontUtils.getTypeface());
        // The size is given in dp units, taken from TextFormatter's mapping of the fontSize
        // setting.
        label.setTextSize(TypedValue.COMPLEX_UNIT_DIP, TextFormatter.getTextSize(Settings.getInstance().fontSize));
    }

    public void showUnsubscribed() {
        icon.setImageResource(R.drawable.ic_unsubscribe_red_24dp);
        icon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

        label.setText(R.string.unsubscribe);
    }

    public void showSubscribed() {
        icon.setImageResource(R.drawable.ic_subscribe_green_24dp);
        icon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

        label.setText(R.string.subscribe);
    }
}
