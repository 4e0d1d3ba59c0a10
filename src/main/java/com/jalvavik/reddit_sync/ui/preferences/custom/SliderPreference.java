/*
 * Binds a slider to the monet_color_intensity setting. It shows the stored value, tracks every
 * change and commits the value only when the touch stops. Committing saves the value as a string,
 * updates the in-memory settings, rebuilds the color palette and broadcasts a theme change, so
 * that work happens once per drag rather than once per step.
 */
package com.jalvavik.reddit_sync.ui.preferences.custom;

import android.content.Context;
import android.util.AttributeSet;

import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;

import app.ui.common.MonetColors;

import com.google.android.material.slider.RangeSlider;
import com.jalvavik.reddit_sync.R;
import com.jalvavik.reddit_sync.receiver.MonetThemeReceiver;
import com.jalvavik.reddit_sync.singleton.SettingsSingleton;
import com.jalvavik.reddit_sync.ui.views.monet.MonetSlider;

public class SliderPreference extends Preference {
    public static final String TAG = SliderPreference.class.getSimpleName();

    /**
     * Last value from the change listener, applied on touch stop so the palette rebuilds once per
     * gesture. It starts at the stored value when the view is bound.
     */
    float pendingIntensity;

    public SliderPreference(Context context, AttributeSet attrs) {
        super(context, attrs);

        setLayoutResource(R.layout.preference_slider);
        setSelectable(false);
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);

        MonetSlider slider = holder.itemView.findViewById(R.id.chroma);
        slider.applyTheme();

        // Passing one value gives the range slider a single thumb.
        slider.setValues(SettingsSingleton.getCurrentSettings().monet_color_intensity);
        pendingIntensity = SettingsSingleton.getCurrentSettings().monet_color_intensity;

        slider.addOnSliderTouchListener(new RangeSlider.OnSliderTouchListener() {
            @Override
            public void onStartTrackingTouch(RangeSlider slider) {
            }

            @Override
            public void onStopTrackingTouch(RangeSlider slider) {
                // The value is stored as the float's decimal string; for example, 0.75f is saved
                // as "0.75".
                SettingsSingleton.getInstance().saveString("monet_color_intensity", Float.toString(pendingIntensity));
                SettingsSingleton.getCurrentSettings().monet_color_intensity = pendingIntensity;
                MonetColors.reloadPalette();
                MonetThemeReceiver.broadcast();
            }
        });

        // Every change overwrites pendingIntensity, including changes not made by the user, since
        // fromUser is ignored; only the touch-stop listener persists it.
        slider.addOnChangeListener(new RangeSlider.OnChangeListener() {
            @Override
            public void onValueChange(RangeSlider slider, float value, boolean fromUser) {
                pendingIntensity = value;
            }
        });
    }

}
