/*
 * A settings row that lets the user pick an override for one theme color, chosen by the preference
 * key. On each bind it reads the saved int for the key, where zero means no override, and shows
 * either that color or the color the palette currently derives for the key, plus an automatic
 * marker. Tapping opens a color picker seeded with the same color. The picked value is stored as a
 * hex string and an int field, then the palette is reloaded and a theme broadcast is sent.
 */
package com.jalvavik.reddit_sync.ui.preferences.defaults.monet;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;

import app.content.ContentHelper;
import app.ui.common.MonetColors;
import app.ui.dialogs.ColorPickerDialog;

import com.jalvavik.reddit_sync.R;
import com.jalvavik.reddit_sync.receiver.MonetThemeReceiver;
import com.jalvavik.reddit_sync.singleton.SettingsSingleton;
import com.jalvavik.reddit_sync.ui.views.ColorView;

import app.util.ColorUtils;

import org.apache.commons.lang3.StringUtils;

import app.util.ActivityUtils;
import app.util.TypefaceManager;

public class MonetDarkColorOverridePreference extends Preference {
    public MonetDarkColorOverridePreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The layout must contain the title, summary, preview_color and preview_color_automatic
        // views, because onBindViewHolder looks each one up and casts it.
        setLayoutResource(R.layout.preference_color_override);
        setSummary("TODO");
    }

    /**
     * Zero is the "no override" value: it stores a null string and an int of 0, so the next bind
     * shows the automatic color again. The palette reload and the broadcast run only after both
     * writes.
     */
    private static void saveColorOverride(String key, int color) {
        if (color == 0) {
            SettingsSingleton.getInstance().saveString(key, null);
        } else {
            String keyValue = ColorUtils.toHexString(color);
            SettingsSingleton.getInstance().saveString(key, keyValue);
        }
        // onBindViewHolder reads the int field, not the hex string, to decide whether an override
        // exists.
        SettingsSingleton.getInstance().setIntField(key, color);
        MonetColors.reloadPalette();
        MonetThemeReceiver.broadcast();
    }

    private void showColorPicker(boolean hasSavedColor, int savedColor, String key, View v) {
        // With no override, the picker starts from the color the palette derives for this key, so
        // it opens on what the user currently sees.
        ColorPickerDialog colorPickerDialog = ColorPickerDialog.newInstance(!hasSavedColor ? colorForKey(key) : savedColor, "Auto", false);
        colorPickerDialog.setColorListener(color -> saveColorOverride(key, color));
        colorPickerDialog.show(ActivityUtils.getFragmentManager(getContext()), ColorPickerDialog.TAG);
    }

    /**
     * Matches six keys, ignoring case, to palette getters; true selects the dark variant and false
     * the light one. Any other key throws, so the preference must be declared with one of these
     * keys.
     */
    private int colorForKey(String key) {
        if (key.equalsIgnoreCase("monet_override_dark_link_color")) {
            return MonetColors.linkColorFor(true);
        } else if (key.equalsIgnoreCase("monet_override_dark_primary_text_color")) {
            return MonetColors.primaryTextColorFor(true);
        } else if (key.equalsIgnoreCase("monet_override_dark_secondary_text_color")) {
            return MonetColors.secondaryTextColorFor(true);
        } else if (key.equalsIgnoreCase("monet_override_light_link_color")) {
                    return MonetColors.linkColorFor(false);
        } else if (key.equalsIgnoreCase("monet_override_light_primary_text_color")) {
                    return MonetColors.primaryTextColorFor(false);
        } else if (key.equalsIgnoreCase("monet_override_light_secondary_text_color")) {
                    return MonetColors.secondaryTextColorFor(false);
        }

        throw new RuntimeException("Unexpected color key: " + key);
    }


    /**
     * Keeps the RGB of the current link color and sets alpha to 60 of 255 (about 24%). Example:
     * 0xFF2196F3 becomes 0x3C2196F3, a faint overlay that leaves the row readable.
     */
    protected int getHighlightColor() {
        int selectedColor = MonetColors.linkColor();
        int redIntensity = Color.red(selectedColor);
        int greenIntensity = Color.green(selectedColor);
        int blueIntensity = Color.blue(selectedColor);
        return Color.argb(60, redIntensity, greenIntensity, blueIntensity);
    }

    /**
     * Replaced on every bind, so it always refers to the row view that was bound most recently.
     */
    public View itemView;

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        this.itemView = holder.itemView;

        String key = getKey();
        int _savedColor = SettingsSingleton.getInstance().getIntField(key);
        // Final copies are needed because the click lambda below captures them.
        final boolean hasSavedColor = _savedColor != 0;
        final int savedColor = _savedColor;

        TextView title = (TextView) itemView.findViewById(android.R.id.title);
        // Text colors come from the palette and sizes from the user's font size setting, so the
        // row matches the rest of the themed screen.
        title.setTextColor(MonetColors.primaryTextColor());
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, ContentHelper.getLargeTextSize(SettingsSingleton.getCurrentSettings().fontSize));
        title.setTypeface(TypefaceManager.getTypeface(11));
        title.setSingleLine(false);

        TextView summary = (TextView) itemView.findViewById(android.R.id.summary);
        summary.setTextColor(MonetColors.secondaryTextColor());
        summary.setTextSize(TypedValue.COMPLEX_UNIT_SP, ContentHelper.getSmallTextSize(SettingsSingleton.getCurrentSettings().fontSize));
        summary.setTypeface(TypefaceManager.getTypeface(9));
        // Shows the hex value of the override, or the automatic-theming text when none is saved.
        if (hasSavedColor) {
            summary.setText(ColorUtils.toHexString(savedColor));
        } else {
            summary.setText("Automatic themeing enabled");
        }

        String highlightedKey = (String) holder.itemView.getTag(R.id.preferences_key_highlight);
        // The key to highlight is read from a tag on the row view. Setting a transparent
        // foreground otherwise stops a reused row from keeping an earlier highlight.
        if (StringUtils.equalsIgnoreCase(getKey(), highlightedKey)) {
            itemView.setForeground(new ColorDrawable(getHighlightColor()));
        } else {
            itemView.setForeground(new ColorDrawable(Color.TRANSPARENT));
        }

        ((ColorView) holder.itemView.findViewById(R.id.preview_color)).setColor(savedColor != 0 ? savedColor : colorForKey(key));
        ((ImageView) holder.itemView.findViewById(R.id.preview_color_automatic)).setImageTintList(ColorStateList.valueOf(ColorUtils.isDarkColorForTheme(((ColorView) holder.itemView.findViewById(R.id.preview_color)).getColor()) ? Color.WHITE : Color.BLACK));
        // The marker's tint, set just above, is white over dark preview colors and black over
        // light ones; the marker shows only when no override is saved.
        holder.itemView.findViewById(R.id.preview_color_automatic).setVisibility(hasSavedColor ? View.GONE : View.VISIBLE);

        holder.itemView.setTag(R.id.preference_title, getTitle());
        holder.itemView.setTag(R.id.preference_key, getKey());

        // The listener uses the values captured in this bind, so the picker is seeded from the
        // color saved when the row was last bound.
        holder.itemView.setOnClickListener(((v) -> showColorPicker(hasSavedColor, savedColor, key, v)));
    }
}
