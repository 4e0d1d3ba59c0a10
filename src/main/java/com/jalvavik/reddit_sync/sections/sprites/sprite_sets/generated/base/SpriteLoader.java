/*
 * Loads sprite data for a fixed list of subreddit names and turns a flair key into a tappable
 * sprite inside comment text. At start-up, loadSprites spawns a background thread. For each name
 * in supportedSubs, that thread reads the matching asset file into three string arrays and hands
 * them to the name's sprite class through a static setupSprites method found by reflection. Later,
 * appendGeneratedSprites picks a sprite class for the target name through a fixed chain of
 * comparisons and asks it for a SpriteSheet. When a sheet is found, it appends a placeholder
 * character that carries the sprite span.
 */
package com.jalvavik.reddit_sync.sections.sprites.sprite_sets.generated.base;

import support.ErrorReporter;

import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.URLSpan;
import android.widget.TextView;

import sprites.SpriteSheet;
import spritesheets.TouchableSpan;

import spritesets.AndroidCircleJerkSprites;
import spritesets.EuropeSprites;
import spritesets.MyLittlePonySprites;
import spritesets.NflSprites;
import spritesets.OverwatchSprites;
import spritesets.SoccerSprites;

import settings.Settings;

import comments.Comment;

import util.AppState;
import app.util2.AppLog;

import com.jalvavik.reddit_sync.RedditApplication;
import com.jalvavik.reddit_sync.sections.sprites.sprite_sets.generated.BaseballSprites;
import com.jalvavik.reddit_sync.sections.sprites.sprite_sets.generated.ClashRoyaleSprites;
import com.jalvavik.reddit_sync.sections.sprites.sprite_sets.generated.Dota2Sprites;
import com.jalvavik.reddit_sync.sections.sprites.sprite_sets.generated.Formula1Sprites;
import com.jalvavik.reddit_sync.sections.sprites.sprite_sets.generated.GlobalOffensiveSprites;
import com.jalvavik.reddit_sync.sections.sprites.sprite_sets.generated.HearthstoneSprites;
import com.jalvavik.reddit_sync.sections.sprites.sprite_sets.generated.HeroesOfTheStormSprites;
import com.jalvavik.reddit_sync.sections.sprites.sprite_sets.generated.HockeySprites;
import com.jalvavik.reddit_sync.sections.sprites.sprite_sets.generated.LeagueOfLegendsSprites;
import com.jalvavik.reddit_sync.sections.sprites.sprite_sets.generated.ListenToThisSprites;
import com.jalvavik.reddit_sync.sections.sprites.sprite_sets.generated.MarvelStudiosSprites;
import com.jalvavik.reddit_sync.sections.sprites.sprite_sets.generated.MlsSprites;
import com.jalvavik.reddit_sync.sections.sprites.sprite_sets.generated.MusicSprites;
import com.jalvavik.reddit_sync.sections.sprites.sprite_sets.generated.NbaSprites;
import com.jalvavik.reddit_sync.sections.sprites.sprite_sets.generated.Rainbow6Sprites;
import com.jalvavik.reddit_sync.sections.sprites.sprite_sets.generated.SmashbrosSprites;
import com.jalvavik.reddit_sync.sections.sprites.sprite_sets.generated.SportsSprites;
import com.jalvavik.reddit_sync.sections.sprites.sprite_sets.generated.StarwarsSprites;
import com.jalvavik.reddit_sync.sections.sprites.sprite_sets.generated.TelevisionSprites;
import com.jalvavik.reddit_sync.sections.sprites.sprite_sets.generated.TheLastAirbenderSprites;
import com.jalvavik.reddit_sync.sections.sprites.sprite_sets.generated.WhoWouldWinSprites;

import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.util.List;
import java.util.Locale;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang3.NotImplementedException;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.tuple.Triple;

public final class SpriteLoader {

    /**
     * Each name needs two things: a class named name plus "Sprites" in the same package as
     * BaseballSprites or as EuropeSprites, and an asset file named by the lowercased name. The order of this list only
     * sets the loading order.
     */
    public static String[] supportedSubs = {
            "Dota2",
            "Formula1",
            "GlobalOffensive",
            "LeagueOfLegends",
            "MarvelStudios",
            "Rainbow6",
            "Smashbros",
            "Baseball",
            "Starwars",
            "TheLastAirbender",
            "Nba",
            "ClashRoyale",
            "HeroesOfTheStorm",
            "WhoWouldWin",
            "Sports",
            "Television",
            "Music",
            "ListenToThis",
            "Mls",
            "Hearthstone",
            "Hockey",
            "Europe",
            "MyLittlePony",
            "Nfl",
            "Overwatch",
            "Soccer"
    };

    /**
     * Returns at once, because the loading runs on a new thread, and nothing is loaded while
     * AppState.isRestricted() is true. Calling this twice starts two threads that each set up
     * every class again.
     */
    public static void loadSprites() {
        if (!AppState.isRestricted()) {
            new Thread() {
                @Override
                public void run() {
                    // Package prefix of the generated sprite classes, looked up by name below.
                    String generatedPackage = BaseballSprites.class.getName()
                            .substring(0, BaseballSprites.class.getName().lastIndexOf('.') + 1);
                    // Package prefix of the sprite classes that live outside the generated package.
                    String otherPackage = EuropeSprites.class.getName()
                            .substring(0, EuropeSprites.class.getName().lastIndexOf('.') + 1);
                    // Each name is handled on its own: the reflection failures caught below are
                    // logged and the loop moves on, so one missing class or method does not stop
                    // the remaining names.
                    for (String sub : supportedSubs) {
                        try {
                            Class<?> clazz;
                            try {
                                // The generated package is tried first, and the other package only
                                // when no such class exists there, so a name present in both
                                // resolves to the generated class. For "Nfl" the candidates are
                                // BaseballSprites' package plus "NflSprites", then EuropeSprites'
                                // package plus "NflSprites".
                                clazz = Class.forName(generatedPackage + sub + "Sprites");
                            } catch (ClassNotFoundException notGenerated) {
                                clazz = Class.forName(otherPackage + sub + "Sprites");
                            }
                            // The asset is read before setupSprites is looked up, so the file is
                            // still read even when that method turns out to be missing.
                            Triple<String[], String[], String[]> object = loadSprites(sub);
                            // setupSprites must be a public static method taking exactly one
                            // Triple; the null receiver makes this a static call. An exception
                            // thrown inside it arrives here wrapped as InvocationTargetException.
                            clazz.getMethod("setupSprites", Triple.class).invoke(null, object);
                        } catch (ClassNotFoundException e) {
                            AppLog.logError(e);
                        } catch (NoSuchMethodException e) {
                            AppLog.logError(e);
                        } catch (IllegalAccessException e) {
                            AppLog.logError(e);
                        } catch (InvocationTargetException e) {
                            AppLog.logError(e);
                        }
                    }
                }
            }.start();
        }
    }

    /**
     * Returns the asset as (specs, parts, urls), in the order setupSprites receives them. Any
     * failure, including a missing asset or an empty file, is reported and logged and yields three
     * empty arrays instead of null.
     */
    static Triple<String[], String[], String[]> loadSprites(String sub) {
        Triple<String[], String[], String[]> result;
        try {
            // The asset name is the sub lowercased with the English locale, so "LeagueOfLegends"
            // opens "leagueoflegends". The fixed locale keeps the name the same on devices whose
            // default locale maps case differently.
            InputStream is = RedditApplication.getAppContext().getResources().getAssets().open(sub.toLowerCase(Locale.ENGLISH));

            List<String> firstLines = IOUtils.readLines(is);
            IOUtils.closeQuietly(is);

            String[] parts = null;
            // Line one holds the specs. StringUtils.split treats a run of commas as one separator
            // and drops empty fields, so "a,,b" yields two entries, not three.
            String[] specs = StringUtils.split(firstLines.get(0), ",");
            String[] urls = null;

            // With only one line, parts and urls stay null in the result. With more than one line,
            // a third line must exist too, or the read throws and the catch returns empty arrays.
            if (firstLines.size() > 1) {
                parts = StringUtils.split(firstLines.get(1), ",");
                urls = StringUtils.split(firstLines.get(2), ",");
            }

            result = Triple.of(specs, parts, urls);
        } catch (Exception e) {
            ErrorReporter.report(e);
            AppLog.logError(e);
            // These three empty arrays, not null, are what setupSprites receives when the asset
            // cannot be read or parsed.
            result = Triple.of(new String[0], new String[0], new String[0]);
        }

        return result;
    }

    /**
     * Case-insensitive linear search over supportedSubs, so "nfl" and "NFL" both match "Nfl". The
     * subreddit argument must not be null, since equalsIgnoreCase is called on it.
     */
    public static boolean isSubSupported(final String subreddit) {
        boolean result = false;

        for (String sub : supportedSubs) {
            if (subreddit.equalsIgnoreCase(sub)) {
                result = true;
                break;
            }
        }

        return result;
    }

    /**
     * Passes this method's server as target and the comment's subreddit as server, with the flair
     * class as the sprite key and the flair URL as the link source.
     */
    public static boolean appendGeneratedSprites(
            SpannableStringBuilder builder,
            TextView textView,
            String server,
            Comment comment) {
        return appendGeneratedSprites(builder, textView, server, comment.getSubreddit(), comment.getFlairClass(), comment.getFlairUrl());
    }

    /**
     * Returns true only when a sprite was appended; otherwise the builder is left unchanged.
     */
    public static boolean appendGeneratedSprites(
            SpannableStringBuilder builder,
            TextView textView,
            String target,
            String server,
            String key,
            String source) {
        boolean appended = false;

        // Nothing is appended unless server and target match ignoring case and the key is
        // non-empty, so a null or empty key returns false.
        if (StringUtils.equalsIgnoreCase(server, target) && !TextUtils.isEmpty(key)) {
            final SpriteSheet spriteSheet;
            // Every comparison ignores case, so "LeagueOfLegends" takes the "leagueoflegends"
            // branch and "Mls" takes the "MLS" branch. A null sheet from the chosen class is
            // handled below.
            if (target.equalsIgnoreCase("GlobalOffensive")) {
                spriteSheet = GlobalOffensiveSprites.getSpriteSheet(key);
            } else if (target.equalsIgnoreCase("Formula1")) {
                spriteSheet = Formula1Sprites.getSpriteSheet(key);
            } else if (target.equalsIgnoreCase("Rainbow6")) {
                spriteSheet = Rainbow6Sprites.getSpriteSheet(key);
            } else if (target.equalsIgnoreCase("leagueoflegends")) {
                spriteSheet = LeagueOfLegendsSprites.getSpriteSheet(key);
            } else if (target.equalsIgnoreCase("Dota2")) {
                spriteSheet = Dota2Sprites.getSpriteSheet(key);
            } else if (target.equalsIgnoreCase("Smashbros")) {
                spriteSheet = SmashbrosSprites.getSpriteSheet(key);
            } else if (target.equalsIgnoreCase("MarvelStudios")) {
                spriteSheet = MarvelStudiosSprites.getSpriteSheet(key);
            } else if (target.equalsIgnoreCase("Baseball")) {
                spriteSheet = BaseballSprites.getSpriteSheet(key);
            } else if (target.equalsIgnoreCase("Starwars")) {
                spriteSheet = StarwarsSprites.getSpriteSheet(key);
            } else if (target.equalsIgnoreCase("TheLastAirbender")) {
                spriteSheet = TheLastAirbenderSprites.getSpriteSheet(key);
            } else if (target.equalsIgnoreCase("Nba")) {
                spriteSheet = NbaSprites.getSpriteSheet(key);
            } else if (target.equalsIgnoreCase("ClashRoyale")) {
                spriteSheet = ClashRoyaleSprites.getSpriteSheet(key);
            } else if (target.equalsIgnoreCase("HeroesOfTheStorm")) {
                spriteSheet = HeroesOfTheStormSprites.getSpriteSheet(key);
            } else if (target.equalsIgnoreCase("WhoWouldWin")) {
                spriteSheet = WhoWouldWinSprites.getSpriteSheet(key);
            } else if (target.equalsIgnoreCase("Sports")) {
                spriteSheet = SportsSprites.getSpriteSheet(key);
            } else if (target.equalsIgnoreCase("Television")) {
                spriteSheet = TelevisionSprites.getSpriteSheet(key);
            } else if (target.equalsIgnoreCase("Music")) {
                spriteSheet = MusicSprites.getSpriteSheet(key);
            } else if (target.equalsIgnoreCase("ListenToThis")) {
                spriteSheet = ListenToThisSprites.getSpriteSheet(key);
            } else if (target.equalsIgnoreCase("MLS")) {
                spriteSheet = MlsSprites.getSpriteSheet(key);
            } else if (target.equalsIgnoreCase("Hearthstone")) {
                spriteSheet = HearthstoneSprites.getSpriteSheet(key);
            } else if (target.equalsIgnoreCase("Hockey")) {
                spriteSheet = HockeySprites.getSpriteSheet(key);
            } else if (target.equalsIgnoreCase("Overwatch")) {
                spriteSheet = OverwatchSprites.getSpriteSheet(key);
            } else if (target.equalsIgnoreCase("MyLittlePony")) {
                spriteSheet = MyLittlePonySprites.getSpriteSheet(key);
            } else if (target.equalsIgnoreCase("NFL")) {
                spriteSheet = NflSprites.getSpriteSheet(key);
            } else if (target.equalsIgnoreCase("Europe")) {
                spriteSheet = EuropeSprites.getSpriteSheet(key);
            } else if (target.equalsIgnoreCase("Soccer")) {
                spriteSheet = SoccerSprites.getSpriteSheet(key);
            } else if (target.equalsIgnoreCase("androidcirclejerk")) {
                spriteSheet = AndroidCircleJerkSprites.getSpriteSheet(key);
            } else {
                // A target that matches none of the branches throws NotImplementedException
                // instead of returning false, so callers must pass only the names handled above.
                throw new NotImplementedException("TODO");
            }

            // Only sprite modes 0 and 1 draw sprites. Any other mode appends nothing and returns
            // false, even though a sheet was found.
            if (spriteSheet != null && (Settings.getInstance().spriteMode == 0 || Settings.getInstance().spriteMode == 1)) {
                int start = builder.length();
                // A single full-block character is the anchor, so start and end cover exactly that
                // one character. The exclusive flags keep text appended next to it out of the
                // span.
                builder.append("\u2588");
                int end = builder.length();
                builder.setSpan(
                        new TouchableSpan(spriteSheet.url, textView, spriteSheet),
                        start,
                        end,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                // In mode 1, if a source is given, the same character also gets a URLSpan to it,
                // so two spans cover the same range.
                if (!TextUtils.isEmpty(source) && Settings.getInstance().spriteMode == 1) {
                    builder.setSpan(new URLSpan(source), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }

                // The trailing space lies outside both spans and separates the sprite from
                // whatever is appended next.
                builder.append(" ");
                appended = true;
            }
        }

        return appended;
    }

}
