/*
 * Turns a sprite name into a cell on one of its sheets by reading the sheet, column and row
 * numbers from the name itself, instead of going through the shared base lookup. Of the arrays
 * that setupSprites stores, only the URLs are read.
 */
package com.jalvavik.reddit_sync.sections.sprites.sprite_sets.generated;

import app.util.CrashlyticsLogger;

import sprites.SpriteSheet;
import sprites.SpriteSize;

import app.util2.AppLog;
import org.apache.commons.lang3.StringUtils;

import com.jalvavik.reddit_sync.sections.sprites.sprite_sets.generated.base.AbstractGeneratedSprites;

import org.apache.commons.lang3.tuple.Triple;

public class HockeySprites extends AbstractGeneratedSprites {

    static int sMode = 20;

    static String[] sUrls;
    static String[] sCssNames;
    static String[] sPositions;

    public static void setupSprites(Triple<String[], String[], String[]> triple) {
        sUrls = triple.getLeft();
        sCssNames = triple.getMiddle();
        sPositions = triple.getRight();
    }

    public static SpriteSheet getSpriteSheet(String sprite) {

        SpriteSheet sheet = null;

        // A null or empty name returns null without any logging.
        if (StringUtils.isEmpty(sprite)) {
            return sheet;
        }

        AppLog.logDebug(sprite);

        try {
            // The name carries 1-based sheet, column and row numbers as its dash-separated parts
            String[] split = sprite.split("-");

            // The name needs at least five dash-separated parts. For example, x-y-sheet2-col3-row4
            // gives sheet index 1, column index 2 and row index 3.
            int sheetIndex = Integer.parseInt(split[2].replace("sheet", "")) - 1;
            int colIndex = Integer.parseInt(split[3].replace("col", "")) - 1;
            int rowIndex = Integer.parseInt(split[4].replace("row", "")) - 1;

            // Cells lie on a 35-pixel grid with a 5-pixel margin, so column index 2 and row index
            // 3 start at 75 and 110. Each cell is 25 by 25.
            sheet = new SpriteSheet(true, 21, sUrls[sheetIndex], new SpriteSize(25, 25), colIndex * 35 + 5, rowIndex * 35 + 5);
        } catch (Exception e) {
            CrashlyticsLogger.logException(e);
            AppLog.logError(e);
        }

        return sheet;
    }

}
