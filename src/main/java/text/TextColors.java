package text;

import android.content.Context;

import app.ui.common.MonetColors;
import app.util.NightModeHelper;

/**
 * Text and icon colours of the current Monet theme. "activated" asks for the accent colour used
 * for a selected or activated item; otherwise the primary text colour (or the icon tint) is given.
 * Without a night flag the app's current night mode decides.
 */
public final class TextColors {
   private TextColors() {
   }

   public static int getTextColor(Context context, boolean activated, boolean nightMode) {
      return activated ? MonetColors.accentColorFor(nightMode) : MonetColors.primaryTextColorFor(nightMode);
   }

   public static int getTextColor(Context context, boolean activated) {
      return getTextColor(context, activated, NightModeHelper.isNightModeOn());
   }

   public static int textColor(Context context, boolean activated) {
      return getTextColor(context, activated);
   }

   public static int textColorFor(Context context, boolean activated, boolean nightMode) {
      return getTextColor(context, activated, nightMode);
   }

   public static int getColor(Context context, boolean activated) {
      return getTextColor(context, activated);
   }

   public static int getIconTint(Context context, boolean activated) {
      boolean nightMode = NightModeHelper.isNightModeOn();
      return activated ? MonetColors.accentColorFor(nightMode) : MonetColors.iconTintFor(nightMode);
   }
}
