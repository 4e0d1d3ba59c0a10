package app.ui.common;

import android.content.Context;
import android.content.res.Configuration;

import com.jalvavik.reddit_sync.RedditApplication;
import com.jalvavik.reddit_sync.singleton.SettingsSingleton;

/**
 * Questions about the device the layouts depend on. "Tablet" is the user's tablet-mode setting,
 * which defaults to R.bool.tablet; screen sizes come from the application's current configuration.
 */
public final class DeviceUtils {
   /** Smallest width, in dp, from which a tablet gets the three-pane layout. */
   private static final int LARGE_TABLET_DP = 720;
   /** Width, in dp, from which a screen counts as large. */
   private static final int LARGE_SCREEN_DP = 840;
   /** Smallest width, in dp, below which a phone screen counts as small. */
   private static final int SMALL_SCREEN_DP = 360;

   private DeviceUtils() {
   }

   private static Context context() {
      return RedditApplication.getAppContext();
   }

   private static Configuration configuration() {
      return context().getResources().getConfiguration();
   }

   public static boolean isTablet() {
      return SettingsSingleton.getCurrentSettings().tabletMode;
   }

   public static boolean isTabletModeEnabled() {
      return TabletLayout.isTabletModeEnabled();
   }

   public static boolean isLandscape() {
      return configuration().orientation == Configuration.ORIENTATION_LANDSCAPE;
   }

   /**
    * A tablet whose smallest side is wide enough for the posts, comments and sidebar together.
    */
   public static boolean isLargeTablet() {
      return isTablet() && configuration().smallestScreenWidthDp >= LARGE_TABLET_DP;
   }

   /**
    * The current window is wide enough to show two panes side by side.
    */
   public static boolean isLargeScreen() {
      return isTablet() && (configuration().screenWidthDp >= LARGE_SCREEN_DP || isLargeTablet());
   }

   public static boolean isSmallScreen() {
      return configuration().smallestScreenWidthDp < SMALL_SCREEN_DP;
   }

   /**
    * A phone-sized window: not in tablet mode, or a tablet-mode window of compact width.
    */
   public static boolean isCompact() {
      return !isTablet() || TabletLayout.isCompactLayout();
   }

   /**
    * Previews are shown large where the window has the room for them.
    */
   public static boolean useLargePreview() {
      return isTablet() && !isCompact();
   }

   /**
    * The settings screen uses its list-and-detail layout.
    */
   public static boolean useTabletLayout() {
      return isTablet() && (isLandscape() || isLargeTablet());
   }

   /**
    * The comments open in a second pane beside the posts when the user's dual-pane setting for
    * the current orientation is on.
    */
   public static boolean isTwoPane() {
      if (!isTablet()) {
         return false;
      }
      return isLandscape()
            ? SettingsSingleton.getCurrentSettings().tabletDualPaneLandscape
            : SettingsSingleton.getCurrentSettings().tabletDualPanePortrait;
   }

   /**
    * Large tablets show the navigation permanently, so the toolbar needs no navigation button.
    */
   public static boolean shouldHideNavigationIcon() {
      return isLargeTablet() && isLandscape();
   }

   /**
    * On a large screen the drawer is replaced by the side navigation, so its icon is not shown.
    */
   public static boolean shouldHideDrawerIcon() {
      return isLargeScreen();
   }

   /**
    * Sheets open beside the touch point on tablets, where a full-width sheet would be far away.
    */
   public static boolean anchorSheetsToTouch() {
      return isTablet();
   }

   /**
    * Samsung DeX desktop mode.
    */
   public static boolean isDexMode() {
      Configuration config = configuration();
      try {
         Class<?> configClass = config.getClass();
         int enabled = configClass.getField("SEM_DESKTOP_MODE_ENABLED").getInt(configClass);
         int current = configClass.getField("semDesktopModeEnabled").getInt(config);
         return enabled == current;
      } catch (NoSuchFieldException | IllegalAccessException | IllegalArgumentException e) {
         return false;
      }
   }
}
