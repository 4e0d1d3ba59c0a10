/*
 * Computes the app's theme colours from one cached ColorPalette plus the user's monet settings.
 * The palette is built when the class loads and only rebuilt by reloadPalette, so that call is
 * needed after the settings that feed it change. Each xxxFor(nightMode) method picks palette
 * tones, and many of them first check setting overrides in a fixed priority order. The no-argument
 * versions pass the current mode from NightModeHelper. getSettingsHash condenses every monet
 * setting into one int so callers can notice a change.
 */
package app.ui.common;

import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.Menu;
import android.view.MenuItem;

import androidx.recyclerview.widget.RecyclerView;

import com.jalvavik.reddit_sync.RedditApplication;
import com.jalvavik.reddit_sync.singleton.SettingsSingleton;

import graphics.cache.ColorFilterCache;
import androidx.core.graphics.ColorUtils;
import app.ui.color.ColorPalette;
import app.ui.color.SystemColorPalette;
import app.ui.color.TonalColorScheme;
import app.util.NightModeHelper;
import app.util2.AppLog;

/**
 * Colors for the Monet theming system, taken from the current palette and the monet settings.
 *
 * The palette is cached and rebuilt by {@link #reloadPalette()}.
 *
 * Usage:
 *   view.setBackgroundColor(MonetColors.backgroundColor());
 */
public final class MonetColors {
    /**
     * Set on class load, so SettingsSingleton must already be readable by then; reloadPalette
     * replaces it as a whole.
     */
    static ColorPalette palette = createPalette();

    /**
     * Night and day take opposite ends of the secondary range: tone 100 at night, 800 by day.
     */
    public static int accentColorFor(boolean nightMode) {
        if (nightMode) {
            return palette.getSecondary(100);
        } else {
            return palette.getSecondary(800);
        }
    }

    public static int surfaceColorFor(boolean nightMode) {
        if (nightMode) {
            return palette.getSecondary(100);
        } else {
            return palette.getSecondary(900);
        }
    }

    /**
     * A nonzero override colour from settings wins over the palette; 0 means unset.
     */
    public static int primaryTextColorFor(boolean nightMode) {
        if (nightMode) {
            if (SettingsSingleton.getCurrentSettings().monet_override_dark_primary_text_color != 0) {
                return SettingsSingleton.getCurrentSettings().monet_override_dark_primary_text_color;
            }
            return palette.getNeutral(100);
        } else {
            if (SettingsSingleton.getCurrentSettings().monet_override_light_primary_text_color != 0) {
                return SettingsSingleton.getCurrentSettings().monet_override_light_primary_text_color;
            }
            return palette.getNeutral(1000);
        }
    }

    /**
     * At night the order is: custom palette, then forced AMOLED black, then the boosted secondary
     * blend, then the neutral blend. Day skips the AMOLED step. The default night result is 30%
     * neutral 800 and 70% neutral 900.
     */
    public static int backgroundColorFor(boolean nightMode) {
        if (nightMode) {
            if (SettingsSingleton.getCurrentSettings().monet_custom_palette) {
                return palette.getNeutral(700);
            }
            if (SettingsSingleton.getCurrentSettings().monetForceAmoled) {
                return 0xff000000;
            }
            if (SettingsSingleton.getCurrentSettings().monet_boost_dark_color) {
                return blendColors(palette.getSecondary(800), palette.getSecondary(900), 0.3f);
            }
            return blendColors(palette.getNeutral(800), palette.getNeutral(900), 0.3f);
        } else {
            if (SettingsSingleton.getCurrentSettings().monet_custom_palette) {
                return palette.getNeutral(25);
            }
            if (SettingsSingleton.getCurrentSettings().monet_boost_light_color) {
                return blendColors(palette.getSecondary(100), palette.getSecondary(200), 0.5f);
            }
            return blendColors(palette.getNeutralVariant(50), palette.getNeutralVariant(100), 0.95f);
        }
    }

    /**
     * Without an override this falls back to textColorFor, which is neutral 400 in both modes.
     */
    public static int secondaryTextColorFor(boolean nightMode) {
        if (nightMode) {
            if (SettingsSingleton.getCurrentSettings().monet_override_dark_secondary_text_color != 0) {
                return SettingsSingleton.getCurrentSettings().monet_override_dark_secondary_text_color;
            }
            return textColorFor(nightMode);
        } else {
            if (SettingsSingleton.getCurrentSettings().monet_override_light_secondary_text_color != 0) {
                return SettingsSingleton.getCurrentSettings().monet_override_light_secondary_text_color;
            }
            return textColorFor(nightMode);
        }
    }

    public static int iconColorFor(boolean nightMode) {
        if (nightMode) {
            return palette.getSecondary(700);
        } else {
            return palette.getSecondary(200);
        }
    }

    /**
     * Returns 0 when monet_system is off. It reads system_accent1_700, a resource that exists only
     * from Android 12 (API 31).
     */
    public static int getSystemAccent() {
        if (SettingsSingleton.getCurrentSettings().monet_system) {
            int color = RedditApplication.getAppContext().getColor(android.R.color.system_accent1_700);
            AppLog.logDebug("Using monet system: " + color);
            return color;
        }
        return 0;
    }

    /**
     * Same priority as backgroundColorFor. The default night toolbar is 75% neutral 1000 and 25%
     * neutral 900, and by day 15% neutral 50 and 85% neutral 100.
     */
    public static int toolbarColorFor(boolean nightMode) {
        if (nightMode) {
            if (SettingsSingleton.getCurrentSettings().monet_custom_palette) {
                return palette.getNeutral(900);
            }
            if (SettingsSingleton.getCurrentSettings().monetForceAmoled) {
                return 0xff000000;
            }
            if (SettingsSingleton.getCurrentSettings().monet_boost_dark_color) {
                return blendColors(palette.getSecondary(1000), palette.getSecondary(900), 0.75f);
            }
            return blendColors(palette.getNeutral(1000), palette.getNeutral(900), 0.75f);
        } else {
            if (SettingsSingleton.getCurrentSettings().monet_custom_palette) {
                return palette.getNeutral(100);
            }
            if (SettingsSingleton.getCurrentSettings().monet_boost_light_color) {
                return palette.getSecondary(100);
            }
            return blendColors(palette.getNeutral(50), palette.getNeutral(100), 0.15f);
        }
    }

    /**
     * Every colour getter reads the new palette from the next call on.
     */
    public static void reloadPalette() {
        AppLog.logDebug("Reloading monet");
        palette = createPalette();
    }

    /**
     * If building the system palette throws, the error is logged and a tonal scheme from a fixed
     * seed colour at intensity 1.0 is used instead.
     */
    private static ColorPalette createPalette() {
        if (SettingsSingleton.getCurrentSettings().monet_system) {
            try {
                return new SystemColorPalette(RedditApplication.getAppContext());
            } catch (Exception e) {
                AppLog.logError(e);
                return TonalColorScheme.create(0xff24313e, 1.0f);
            }
        } else {
            return TonalColorScheme.create(SettingsSingleton.getCurrentSettings().monet_manual_theme_color, SettingsSingleton.getCurrentSettings().monet_color_intensity);
        }
    }

    /**
     * Turns overscroll off only below Android 12; on 12 and later the mode is left as it is.
     */
    public static void disableOverScroll(RecyclerView recyclerView) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
            recyclerView.setOverScrollMode(RecyclerView.OVER_SCROLL_NEVER);
        }
    }

    /**
     * Each icon is mutated before the filter so the tint does not spread to other users of the
     * same drawable; items without an icon are skipped.
     */
    public static void tintMenuIcons(Menu menu, int color) {
        // Tint menu icons
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            if (item.getIcon() != null) {
                Drawable icon = item.getIcon().mutate();
                icon.setColorFilter(ColorFilterCache.getColorFilter(color));
                item.setIcon(icon);
            }
        }
    }

    public static int headerColorFor(boolean nightMode) {
        if (nightMode) {
            return palette.getPrimary(700);
        } else {
            return palette.getPrimary(600);
        }
    }

    public static int tabColorFor(boolean nightMode) {
        if (nightMode) {
            return blendColors(palette.getNeutralVariant(800), palette.getNeutralVariant(900), 0.3f);
        } else {
            return blendColors(palette.getNeutral(100), palette.getNeutral(200), 0.5f);
        }
    }

    /**
     * Same priority as backgroundColorFor. The default night card is 10% neutral 900 and 90%
     * neutral 800.
     */
    public static int cardColorFor(boolean nightMode) {
        if (nightMode) {
            if (SettingsSingleton.getCurrentSettings().monet_custom_palette) {
                return palette.getNeutral(800);
            }
            if (SettingsSingleton.getCurrentSettings().monetForceAmoled) {
                return 0xff000000;
            }
            if (SettingsSingleton.getCurrentSettings().monet_boost_dark_color) {
                return blendColors(palette.getSecondary(900), palette.getSecondary(800), 0.1f);
            }
            return blendColors(palette.getNeutral(900), palette.getNeutral(800), 0.1f);
        } else {
            if (SettingsSingleton.getCurrentSettings().monet_custom_palette) {
                return palette.getNeutral(50);
            }
            if (SettingsSingleton.getCurrentSettings().monet_boost_light_color) {
                return blendColors(palette.getSecondary(10), palette.getSecondary(50), 0.75f);
            }
            return palette.getNeutral(10);
        }
    }

    /**
     * Here forced AMOLED gives neutral 900 rather than pure black.
     */
    public static int inputColorFor(boolean nightMode) {
        if (nightMode) {
            if (SettingsSingleton.getCurrentSettings().monet_custom_palette) {
                return palette.getNeutral(900);
            }
            if (SettingsSingleton.getCurrentSettings().monetForceAmoled) {
                return palette.getNeutral(900);
            }
            if (SettingsSingleton.getCurrentSettings().monet_boost_dark_color) {
                return blendColors(palette.getSecondary(800), palette.getSecondary(900), 0.25f);
            }
            return blendColors(palette.getNeutral(800), palette.getNeutral(900), 0.25f);
        } else {
            if (SettingsSingleton.getCurrentSettings().monet_custom_palette) {
                return palette.getNeutral(100);
            }
            if (SettingsSingleton.getCurrentSettings().monet_boost_light_color) {
                return palette.getSecondary(100);
            }
            return palette.getNeutral(50);
        }
    }

    public static int overlayColor(boolean nightMode) {
        if (nightMode) {
            return blendColors(palette.getNeutral(700), palette.getNeutral(800), 0.8f);
        } else {
            return blendColors(palette.getNeutral(50), palette.getNeutral(100), 0.9f);
        }
    }

    /**
     * At night, boosting picks secondary 700 instead of 800.
     */
    public static int navColorFor(boolean nightMode) {
        if (nightMode) {
            if (SettingsSingleton.getCurrentSettings().monet_boost_dark_color) {
                return palette.getSecondary(700);
            }
            return palette.getSecondary(800);
        } else {
            if (SettingsSingleton.getCurrentSettings().monet_boost_light_color) {
                return palette.getSecondary(200);
            }
            return palette.getSecondary(200);
        }
    }

    public static int swatchColorFor(boolean nightMode) {
        if (nightMode) {
            return palette.getTertiary(500);
        } else {
            return palette.getTertiary(600);
        }
    }

    /**
     * At night a custom palette ignores the link override; by day the override is checked first.
     */
    public static int linkColorFor(boolean nightMode) {
        if (nightMode) {
            if (SettingsSingleton.getCurrentSettings().monet_custom_palette) {
                return palette.getPrimary(400);
            }
            if (SettingsSingleton.getCurrentSettings().monet_override_dark_link_color != 0) {
                return SettingsSingleton.getCurrentSettings().monet_override_dark_link_color;
            }
            return palette.getPrimary(400);
        } else {
            if (SettingsSingleton.getCurrentSettings().monet_override_light_link_color != 0) {
                return SettingsSingleton.getCurrentSettings().monet_override_light_link_color;
            }
            return palette.getPrimary(400);
        }
    }

    /**
     * Joins every monet setting and the current system accent into one space-separated string and
     * hashes it. Any change almost always changes the value, but equal hashes do not strictly
     * prove equal settings.
     */
    public static int getSettingsHash() {
        return (SettingsSingleton.getCurrentSettings().monet_manual_theme_color + " " +
                SettingsSingleton.getCurrentSettings().monet_color_intensity + " " +
                SettingsSingleton.getCurrentSettings().monet_boost_light_color + " " +
                SettingsSingleton.getCurrentSettings().monet_boost_dark_color + " " +
                SettingsSingleton.getCurrentSettings().monetForceAmoled + " " +
                SettingsSingleton.getCurrentSettings().monet_system + " " +
                SettingsSingleton.getCurrentSettings().monet_override_dark_link_color + " " +
                SettingsSingleton.getCurrentSettings().monet_override_dark_primary_text_color + " " +
                SettingsSingleton.getCurrentSettings().monet_override_dark_secondary_text_color + " " +
                SettingsSingleton.getCurrentSettings().monet_override_light_link_color + " " +
                SettingsSingleton.getCurrentSettings().monet_override_light_primary_text_color + " " +
                SettingsSingleton.getCurrentSettings().monet_override_light_secondary_text_color + " " +
                getSystemAccent() + " " +
                SettingsSingleton.getCurrentSettings().monet_custom_palette
                ).hashCode();
    }

    public static int textColorFor(boolean nightMode) {
        if (nightMode) {
            return palette.getNeutral(400);
        } else {
            return palette.getNeutral(400); // Secondary text
        }
    }

    public static int iconTintFor(boolean nightMode) {
        if (nightMode) {
            return palette.getSecondary(50);
        } else {
            return palette.getPrimary(50);
        }
    }

    public static int subtitleColorFor(boolean nightMode) {
        if (nightMode) {
            return palette.getNeutral(200);
        } else {
            return palette.getNeutral(700);
        }
    }

    public static int surfaceColor() {
        return surfaceColorFor(NightModeHelper.isNightModeOn());
    }

    public static int primaryTextColor() {
        return primaryTextColorFor(NightModeHelper.isNightModeOn());
    }

    public static int backgroundColor() {
        return backgroundColorFor(NightModeHelper.isNightModeOn());
    }

    public static int dividerColor() {
        return dividerColorFor(NightModeHelper.isNightModeOn());
    }

    /**
     * Ignores nightMode and returns a fixed grey with alpha 0x55, about 33% opaque.
     */
    public static int dividerColorFor(boolean nightMode) {
        return 0x55777777;
    }

    public static ColorPalette getPalette() {
        return palette;
    }

    public static int secondaryTextColor() {
        return secondaryTextColorFor(NightModeHelper.isNightModeOn());
    }

    public static int iconColor() {
        return iconColorFor(NightModeHelper.isNightModeOn());
    }

    public static int toolbarColor() {
        return toolbarColorFor(NightModeHelper.isNightModeOn());
    }

    /**
     * True while the dark (night) colours are in use.
     */
    public static boolean isDarkMode() {
        return NightModeHelper.isNightModeOn();
    }

    /**
     * True only when AMOLED is forced and night mode is on.
     */
    public static boolean isAmoledActive() {
        return SettingsSingleton.getCurrentSettings().monetForceAmoled && NightModeHelper.isNightModeOn();
    }

    /**
     * Example: blendColors(0xff000000, 0xffffffff, 0.25f) gives 0xffbfbfbf, a quarter of the way
     * from white to black.
     */
    private static int blendColors(int color1, int color2, float ratio) {
        // ratio is the share of color1 (blendARGB's ratio is the share of its second colour).
        return ColorUtils.blendARGB(color2, color1, ratio);
    }

    public static int headerColor() {
        return headerColorFor(NightModeHelper.isNightModeOn());
    }

    public static int tabColor() {
        return tabColorFor(NightModeHelper.isNightModeOn());
    }

    public static int cardColor() {
        return cardColorFor(NightModeHelper.isNightModeOn());
    }

    public static int inputColor() {
        return inputColorFor(NightModeHelper.isNightModeOn());
    }

    public static int popupColor() {
        return popupColorFor(NightModeHelper.isNightModeOn());
    }

    /**
     * Ignores nightMode and returns primary 800 in both modes.
     */
    public static int popupColorFor(boolean nightMode) {
        return palette.getPrimary(800);
    }

    public static int navColor() {
        return navColorFor(NightModeHelper.isNightModeOn());
    }

    public static int swatchColor() {
        return swatchColorFor(NightModeHelper.isNightModeOn());
    }

    public static int linkColor() {
        return linkColorFor(NightModeHelper.isNightModeOn());
    }

    public static int textColor() {
        return textColorFor(NightModeHelper.isNightModeOn());
    }

    public static int iconTint() {
        return iconTintFor(NightModeHelper.isNightModeOn());
    }

    public static int subtitleColor() {
        return subtitleColorFor(NightModeHelper.isNightModeOn());
    }

    public static int accentColor() {
        return accentColorFor(NightModeHelper.isNightModeOn());
    }
}
