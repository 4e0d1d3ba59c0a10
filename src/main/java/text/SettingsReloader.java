package text;

import com.jalvavik.reddit_sync.singleton.SettingsSingleton;

import app.util2.AppLog;

/**
 * Pushes changed preferences out to the app: the settings singleton is rebuilt from the stored
 * preferences. A reload after an account switch also marks that the open screens must be rebuilt,
 * since they were laid out with the other account's settings.
 */
public final class SettingsReloader {
   private static volatile boolean restartRequired;

   private SettingsReloader() {
   }

   public static void reload(boolean accountChanged) {
      AppLog.logDebug("Reloading settings (account changed: " + accountChanged + ")");
      SettingsSingleton.getInstance().reload();
      SettingsSingleton.loadTypefaces();

      if (accountChanged) {
         setRestartRequired(true);
      }
   }

   public static void reloadSettings(boolean accountChanged) {
      reload(accountChanged);
   }

   public static void setRestartRequired(boolean required) {
      restartRequired = required;
   }

   public static boolean isRestartRequired() {
      return restartRequired;
   }
}
