/*
 * Serves sprite lookups for one set. setupSprites stores the sheet URLs, CSS names and positions
 * in static arrays. getSpriteSheet then passes those arrays, with mode 11, to the shared base
 * lookup.
 */
package com.jalvavik.reddit_sync.sections.sprites.sprite_sets.generated;

import sprites.SpriteSheet;

import com.jalvavik.reddit_sync.sections.sprites.sprite_sets.generated.base.AbstractGeneratedSprites;

import org.apache.commons.lang3.tuple.Triple;

public class Dota2Sprites extends AbstractGeneratedSprites {

    static int sMode = 11;

    static String[] sUrls;
    static String[] sCssNames;
    static String[] sPositions;

    /**
     * The arrays stay null until this runs. Left, middle and right become the URLs, CSS names and
     * positions.
     */
    public static void setupSprites(Triple<String[], String[], String[]> triple) {
        sUrls = triple.getLeft();
        sCssNames = triple.getMiddle();
        sPositions = triple.getRight();
    }

    public static SpriteSheet getSpriteSheet(String sprite) {
        return AbstractGeneratedSprites.getSpriteSheet(sMode, sCssNames, sPositions, sUrls, sprite);
    }

}
