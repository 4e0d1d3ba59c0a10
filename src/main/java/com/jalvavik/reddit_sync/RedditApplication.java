/*
 * Builds the app's process-wide state at startup and hands it out through static fields and
 * getters. onCreate stores the application context, creates notification channels, and initialises
 * HTTP clients, SubredditSortStore and SubredditViewStore, the UI and settings singletons and
 * night mode. It then starts three Volley request queues. Icon bitmaps are decoded and the custom
 * tabs service is bound afterwards, normally on a separate thread, so those static fields fill in
 * later. warmUpSession uses the tabs client and session that the connection callbacks store to
 * preload a post's link.
 */
package com.jalvavik.reddit_sync;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.CookieSyncManager;

import androidx.work.Configuration;

import app.revanced.extension.shared.Utils;

import com.android.volley.RequestQueue;
import network.TrackingRequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.jalvavik.reddit_sync.receiver.SystemMonetThemeReceiver;
import com.jalvavik.reddit_sync.singleton.SettingsSingleton;
import com.jalvavik.reddit_sync.singleton.UiModeSingleton;

import app.util2.AppLog;
import app.util2.CharSequenceUtils;
import app.util2.TestUtils;

import androidx.browser.customtabs.CustomTabsSession;
import androidx.browser.customtabs.CustomTabsCallback;
import androidx.browser.customtabs.CustomTabsClient;
import androidx.browser.customtabs.CustomTabsServiceConnection;

import app.http.HttpClients;
import app.http.OkHttpStack;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.post.Post;

import app.prefcache.SubredditSortStore;
import app.prefcache.SubredditViewStore;

import app.util.CrashlyticsLogger;
import app.util.NightModeHelper;
import app.util.NotificationChannels;

public class RedditApplication extends Application implements Configuration.Provider {
   public static Bitmap awardBitmap;
   public static Bitmap linkSpanCommentBitmap;
   public static Bitmap linkSpanExternalBitmap;
   public static Bitmap linkSpanGifBitmap;
   public static Bitmap linkSpanImageBitmap;
   public static Bitmap linkSpanProfileBitmap;
   public static Bitmap linkSpanSubBitmap;
   public static Bitmap linkSpanTableBitmap;
   public static Bitmap linkSpanVideoBitmap;
   public static Drawable outlineLinkDrawable;
   public static Bitmap playAlbumBitmap;
   public static Bitmap playExternalBitmap;
   public static Bitmap playGfycatBitmap;
   public static Bitmap playGifBitmap;
   public static Bitmap playGiphyBitmap;
   public static Bitmap playNsfwBitmap;
   public static Bitmap playRedditBitmap;
   public static Bitmap playCalbevexBitmap;
   public static Bitmap playSpoilerBitmap;
   public static Bitmap playStreamableBitmap;
   public static Bitmap playTextBitmap;
   public static Bitmap playVideoBitmap;
   public static Drawable playVideoDrawable;
   /**
    * Set when the class loads, so each "Startup time" log in onCreate shows milliseconds elapsed
    * since then rather than since onCreate began.
    */
   public static long startTimeMillis = System.currentTimeMillis();
   /**
    * Assigned in onCreate; getAppContext returns null before then.
    */
   private static Context appContext;
   /**
    * Both tabs fields are written only by the service connection callbacks: set on connect, reset
    * to null on disconnect, and left null if the service is never bound.
    */
   private static CustomTabsClient customTabsClient;
   private static CustomTabsSession customTabsSession;
   /**
    * Created in onCreate as a one-thread pool, so tasks submitted to it run one at a time in
    * submission order.
    */
   public static ExecutorService executorService;
   /**
    * Built by newRequestQueue in onCreate; mediaRequestQueue gets three network threads, the other
    * two queues one each.
    */
   public static TrackingRequestQueue defaultRequestQueue;
   public static TrackingRequestQueue mediaRequestQueue;
   public static TrackingRequestQueue secondaryRequestQueue;

   /**
    * Decodes every shared icon into the static fields and then binds the custom tabs service.
    * Outside Robolectric it runs on its own thread started from onCreate, so any of these fields
    * may still be null while it runs.
    */
   private void initBitmapsAndTabs() {
      CookieSyncManager.createInstance(this);
      Resources resources = this.getResources();
      // One options object is reused for all decodes below; inScaled lets each bitmap be scaled to
      // the screen density.
      BitmapFactory.Options options = new BitmapFactory.Options();
      options.inPreferQualityOverSpeed = false;
      options.inPurgeable = true;
      options.inInputShareable = true;
      options.inScaled = true;
      playGifBitmap = BitmapFactory.decodeResource(resources, R.drawable.play_gif, options);
      playVideoBitmap = BitmapFactory.decodeResource(resources, R.drawable.play_video, options);
      // Unlike the bitmaps, the two drawables come from getDrawable without the decode options.
      playVideoDrawable = this.getResources().getDrawable(R.drawable.play_video);
      playAlbumBitmap = BitmapFactory.decodeResource(resources, R.drawable.play_album, options);
      playNsfwBitmap = BitmapFactory.decodeResource(resources, R.drawable.play_nsfw, options);
      playStreamableBitmap = BitmapFactory.decodeResource(resources, R.drawable.play_streamable, options);
      playGfycatBitmap = BitmapFactory.decodeResource(resources, R.drawable.play_gfycat, options);
      playCalbevexBitmap = BitmapFactory.decodeResource(resources, R.drawable.play_calbevex, options);
      playGiphyBitmap = BitmapFactory.decodeResource(resources, R.drawable.play_giphy, options);
      playExternalBitmap = BitmapFactory.decodeResource(resources, R.drawable.play_external, options);
      playSpoilerBitmap = BitmapFactory.decodeResource(resources, R.drawable.play_spoiler, options);
      playRedditBitmap = BitmapFactory.decodeResource(resources, R.drawable.play_reddit, options);
      playTextBitmap = BitmapFactory.decodeResource(resources, R.drawable.play_text, options);
      linkSpanSubBitmap = BitmapFactory.decodeResource(resources, R.drawable.link_span_sub, options);
      linkSpanGifBitmap = BitmapFactory.decodeResource(resources, R.drawable.link_span_gif, options);
      linkSpanImageBitmap = BitmapFactory.decodeResource(resources, R.drawable.link_span_image, options);
      linkSpanVideoBitmap = BitmapFactory.decodeResource(resources, R.drawable.link_span_video, options);
      linkSpanCommentBitmap = BitmapFactory.decodeResource(resources, R.drawable.link_span_comment, options);
      linkSpanProfileBitmap = BitmapFactory.decodeResource(resources, R.drawable.link_span_profile, options);
      linkSpanExternalBitmap = BitmapFactory.decodeResource(resources, R.drawable.link_span_external, options);
      linkSpanTableBitmap = BitmapFactory.decodeResource(resources, R.drawable.link_span_table, options);
      awardBitmap = BitmapFactory.decodeResource(resources, R.drawable.award, options);
      outlineLinkDrawable = this.getResources().getDrawable(R.drawable.outline_link_24);
      // Connect to the custom tabs service in the background so links open faster later
      if (!CharSequenceUtils.isNullOrEmpty(CustomTabsClient.getPackageName(this, null)) && !TestUtils.isRobolectric()) {
         (new Thread() {
            @Override
            public void run() {
               // The provider package name is looked up again here; binding is asynchronous, and
               // the callbacks below fill in the client and session once the service connects.
               CustomTabsClient.bindCustomTabsService(RedditApplication.this, CustomTabsClient.getPackageName(RedditApplication.this, null), new CustomTabsServiceConnection() {
                  // Each step is wrapped on its own, so if warmup fails the session is still
                  // created, and a failure in newSession is logged and leaves customTabsSession
                  // unchanged.
                  @Override
                  public void onCustomTabsServiceConnected(ComponentName name, CustomTabsClient client) {
                     AppLog.logDebug("Chrome custom tabs connected");
                     RedditApplication.customTabsClient = client;

                     try {
                        RedditApplication.customTabsClient.warmup(0L);
                     } catch (Exception e) {
                        CrashlyticsLogger.logException(e);
                     }

                     try {
                        RedditApplication.customTabsSession = RedditApplication.customTabsClient.newSession(new CustomTabsCallback() {
                           // Only logs the event, then leaves handling to the base callback.
                           @Override
                           public void onNavigationEvent(int navigationEvent, Bundle extras) {
                              AppLog.logDebug("Navigation event: " + navigationEvent);
                              super.onNavigationEvent(navigationEvent, extras);
                           }
                        });
                     } catch (Exception e) {
                        CrashlyticsLogger.logException(e);
                     }

                  }

                  // Clearing both fields makes warmUpSession skip preloading until the service
                  // connects again.
                  @Override
                  public void onServiceDisconnected(ComponentName name) {
                     AppLog.logDebug("Chrome custom tabs disconnected");
                     RedditApplication.customTabsClient = null;
                     RedditApplication.customTabsSession = null;
                  }
               });
            }
         }).start();
      }

   }

   /**
    * Outside Robolectric, collection is switched off when CrashlyticsLogger reports it disabled;
    * this method never switches it on, so an enabled setting leaves Firebase's own setting in
    * place.
    */
   public static void setupTrackers() {
      if (!TestUtils.isRobolectric()) {
         if (!CrashlyticsLogger.isCrashlyticsEnabled()) {
            FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(false);
         }
      }

      AppLog.logDebug("Trackers setup");
   }

   /**
    * Preloads a post's link only when the post is non-null, its type is 3 or 9, the tabs client
    * and session both exist and the cctPreload setting is on. For example, a type-3 post while
    * cctPreload is false does nothing; with it true and the service connected, the client is
    * warmed and the post URL is passed to mayLaunchUrl as the likely next launch.
    */
   public static void warmUpSession(Post post) {
      if (post != null && (post.getPostType() == 3 || post.getPostType() == 9) && customTabsClient != null && customTabsSession != null && SettingsSingleton.getInstance().getSettings().cctPreload) {
         AppLog.logDebug("Warming up session!");
         customTabsClient.warmup(0L);
         customTabsSession.mayLaunchUrl(Uri.parse(post.getUrl()), null, null);
      }

   }

   @Override
   public Configuration getWorkManagerConfiguration() {
      // Level 4 is android.util.Log.INFO, so WorkManager drops its own verbose and debug logs.
      return (new Configuration.Builder()).setMinimumLoggingLevel(4).build();
   }

   /**
    * Volley's own newRequestQueue always starts four network threads; this one takes the thread
    * count. The queues share Volley's disk cache folder and are started at once.
    */
   private static TrackingRequestQueue newRequestQueue(Context context, int threads) {
      File cacheDir = new File(context.getCacheDir(), "volley");
      TrackingRequestQueue queue = new TrackingRequestQueue(new DiskBasedCache(cacheDir), new BasicNetwork(new OkHttpStack()), threads);
      queue.start();
      return queue;
   }

   public static Context getAppContext() {
      return appContext;
   }

   /**
    * Needs onCreate to have set appContext first, or this throws a NullPointerException.
    */
   public static int getIntegerResource(int resourceId) {
      return appContext.getResources().getInteger(resourceId);
   }

   public static CustomTabsSession getCustomTabsSession() {
      return customTabsSession;
   }

   @Override
   public void onCreate() {
      super.onCreate();
      Utils.setContext(this);
      executorService = Executors.newFixedThreadPool(1);
      // Robolectric tests set the activity theme on the application itself.
      if (TestUtils.isRobolectric()) {
         this.setTheme(R.style.RedditSync_Activity);
      }

      AppLog.logDebug("Startup time first: " + (System.currentTimeMillis() - startTimeMillis));
      // Assigned before the channel, HTTP, store and singleton setup below, so any of them that
      // reads getAppContext gets this instance.
      appContext = this;
      NotificationChannels.createAppAlertChannel();
      NotificationChannels.createGenericChannel();
      NotificationChannels.createGenericErrorChannel();
      NotificationChannels.createMessagingChannel();
      NotificationChannels.createUltraChannel();
      HttpClients.init();
      AppLog.logDebug("Startup time http: " + (System.currentTimeMillis() - startTimeMillis));
      SubredditSortStore.init();
      SubredditViewStore.init();
      AppLog.logDebug("Startup time per sub: " + (System.currentTimeMillis() - startTimeMillis));
      UiModeSingleton.getInstance();
      AppLog.logDebug("Startup time ui: " + (System.currentTimeMillis() - startTimeMillis));
      SettingsSingleton.getInstance();
      AppLog.logDebug("Startup time setting singleton: " + (System.currentTimeMillis() - startTimeMillis));
      NightModeHelper.updateNightMode(false);
      AppLog.logDebug("Startup time night: " + (System.currentTimeMillis() - startTimeMillis));
      setupTrackers();
      // Queues start here, before the bitmap work begins, so requests can be queued as soon as
      // onCreate returns.
      defaultRequestQueue = newRequestQueue(this, 1);
      mediaRequestQueue = newRequestQueue(this, 3);
      secondaryRequestQueue = newRequestQueue(this, 1);
      // Under Robolectric the bitmaps and tabs setup run inline, so tests see the fields filled
      // when onCreate returns; otherwise a new thread does it and onCreate does not wait.
      if (TestUtils.isRobolectric()) {
         this.initBitmapsAndTabs();
      } else {
         (new Thread() {
            @Override
            public void run() {
               RedditApplication.this.initBitmapsAndTabs();
            }
         }).start();
      }

      // This figure is taken without waiting for the background bitmap thread, so it need not
      // include decode time.
      AppLog.logDebug("Startup time final: " + (System.currentTimeMillis() - startTimeMillis));
      // Listens for overlay changes whose data is the package URI for "android"; match type 0 is
      // PatternMatcher.PATTERN_LITERAL, so only that exact part matches.
      IntentFilter filter = new IntentFilter("android.intent.action.OVERLAY_CHANGED");
      filter.addDataScheme("package");
      filter.addDataSchemeSpecificPart("android", 0);
      this.registerReceiver(new SystemMonetThemeReceiver(), filter);
   }

   @Override
   public void onLowMemory() {
      super.onLowMemory();
   }
}
