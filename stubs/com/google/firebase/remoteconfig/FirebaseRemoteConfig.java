// Stand-in for Firebase Remote Config (firebase-config is not served here). There is no Remote Config
// backend here: the values are the in-app defaults the app sets with setDefaultsAsync(R.xml....),
// read from that XML resource (<defaultsMap><entry><key/><value/></entry>...). A fetch brings no
// server values, so fetchAndActivate completes with false ("nothing new activated") and the getters
// answer the defaults. Missing keys answer "" and false, as the SDK's static defaults do.
package com.google.firebase.remoteconfig;

import android.content.Context;
import android.content.res.XmlResourceParser;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import org.xmlpull.v1.XmlPullParser;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

public class FirebaseRemoteConfig {
   public static final String DEFAULT_VALUE_FOR_STRING = "";
   public static final boolean DEFAULT_VALUE_FOR_BOOLEAN = false;

   private static final Pattern TRUE_REGEX = Pattern.compile("^(1|true|t|yes|y|on)$", Pattern.CASE_INSENSITIVE);
   private static final Pattern FALSE_REGEX = Pattern.compile("^(0|false|f|no|n|off|)$", Pattern.CASE_INSENSITIVE);

   private static FirebaseRemoteConfig instance;

   private final Map<String, String> defaults = new HashMap<>();
   private FirebaseRemoteConfigSettings settings = new FirebaseRemoteConfigSettings.Builder().build();

   private FirebaseRemoteConfig() {
   }

   public static synchronized FirebaseRemoteConfig getInstance() {
      if (instance == null) {
         instance = new FirebaseRemoteConfig();
      }
      return instance;
   }

   public Task<Void> setConfigSettingsAsync(FirebaseRemoteConfigSettings settings) {
      this.settings = settings;
      return Tasks.forResult(null);
   }

   public Task<Void> setDefaultsAsync(int resourceId) {
      try {
         Map<String, String> parsed = parseDefaults(applicationContext(), resourceId);
         synchronized (defaults) {
            defaults.clear();
            defaults.putAll(parsed);
         }
         return Tasks.forResult(null);
      } catch (Exception e) {
         return Tasks.forException(e);
      }
   }

   public Task<Boolean> fetchAndActivate() {
      return Tasks.forResult(false);
   }

   public Task<Boolean> activate() {
      return Tasks.forResult(false);
   }

   public String getString(String key) {
      synchronized (defaults) {
         String value = defaults.get(key);
         return value != null ? value : DEFAULT_VALUE_FOR_STRING;
      }
   }

   public boolean getBoolean(String key) {
      String value;
      synchronized (defaults) {
         value = defaults.get(key);
      }
      if (value == null) {
         return DEFAULT_VALUE_FOR_BOOLEAN;
      }
      if (TRUE_REGEX.matcher(value).matches()) {
         return true;
      }
      if (FALSE_REGEX.matcher(value).matches()) {
         return false;
      }
      return DEFAULT_VALUE_FOR_BOOLEAN;
   }

   private static Map<String, String> parseDefaults(Context context, int resourceId) throws Exception {
      Map<String, String> result = new HashMap<>();
      XmlResourceParser parser = context.getResources().getXml(resourceId);
      try {
         String tag = null;
         String key = null;
         String value = null;
         int event = parser.getEventType();
         while (event != XmlPullParser.END_DOCUMENT) {
            if (event == XmlPullParser.START_TAG) {
               tag = parser.getName();
               if ("value".equals(tag)) {
                  value = "";
               }
            } else if (event == XmlPullParser.END_TAG) {
               if ("entry".equals(parser.getName())) {
                  if (key != null && value != null) {
                     result.put(key, value);
                  }
                  key = null;
                  value = null;
               }
               tag = null;
            } else if (event == XmlPullParser.TEXT && tag != null) {
               if ("key".equals(tag)) {
                  key = parser.getText();
               } else if ("value".equals(tag)) {
                  value = parser.getText();
               }
            }
            event = parser.next();
         }
      } finally {
         parser.close();
      }
      return result;
   }

   // The SDK reads its context from the default FirebaseApp; nothing here starts one, so the
   // running application is taken instead.
   private static Context applicationContext() throws Exception {
      Class<?> activityThread = Class.forName("android.app.ActivityThread");
      return (Context) activityThread.getMethod("currentApplication").invoke(null);
   }
}
