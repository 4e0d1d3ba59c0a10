package app.ui.color;

/**
 * A Material You tonal palette: five colour ramps (Android 12's system_neutral1, neutral2,
 * accent1, accent2 and accent3), each read by shade (0, 10, 50, 100 … 900, 1000). The Material 3
 * role names are the same ramps: neutral = neutral1, neutral variant = neutral2, primary =
 * accent1, secondary = accent2, tertiary = accent3.
 */
public interface ColorPalette {
   int getNeutral1(int shade);

   int getNeutral2(int shade);

   int getAccent1(int shade);

   int getAccent2(int shade);

   int getAccent3(int shade);

   default int getNeutral(int shade) {
      return getNeutral1(shade);
   }

   default int getNeutralVariant(int shade) {
      return getNeutral2(shade);
   }

   default int getPrimary(int shade) {
      return getAccent1(shade);
   }

   default int getSecondary(int shade) {
      return getAccent2(shade);
   }

   default int getTertiary(int shade) {
      return getAccent3(shade);
   }
}
