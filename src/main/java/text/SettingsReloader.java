package text;

import com.jalvavik.reddit_sync.singleton.SettingsSingleton;
import com.jalvavik.reddit_sync.singleton.UiModeSingleton;

import app.cache.FavouriteSubredditManager;
import app.cache.FriendsManager;
import app.cache.ModeratedSubredditManager;
import app.cache.MultiredditManager;
import app.cache.SubredditsManager;
import app.cache.UserPaintManager;
import app.cache.UserTagManager;
import app.prefcache.SubredditSortStore;
import app.prefcache.SubredditViewStore;
import app.ui.common.MonetColors;
import app.util.ActionsManager;
import app.util.BypassDomains;
import app.util.FilterManager;
import app.util2.AppLog;

/**
 * Pushes changed preferences out to the app: the settings singleton is rebuilt from the stored
 * preferences. A reload after an account switch also re-reads what the singletons keep per account
 * (view types, sorts, filters, subreddit lists, tags, palette) and marks that the open screens
 * must be rebuilt, since they were laid out with the other account's settings.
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
         UiModeSingleton.getInstance().loadMode();
         SubredditViewStore.init();
         SubredditSortStore.init();
         FilterManager.getInstance().reset();
         BypassDomains.getInstance().reset();
         ActionsManager.getInstance().load();
         SubredditsManager.getInstance().loadSubreddits();
         FavouriteSubredditManager.getInstance().loadFavourites();
         ModeratedSubredditManager.getInstance().loadModerated();
         MultiredditManager.getInstance().loadMultireddits();
         FriendsManager.getInstance().loadFriends();
         UserTagManager.getInstance().resetInstance();
         UserPaintManager.getInstance().reloadInstance();
         MonetColors.reloadPalette();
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
