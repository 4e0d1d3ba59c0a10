/*
 * Serves sprite lookups for one set. setupSprites stores the sheet URLs, CSS names and positions
 * in static arrays. getSpriteSheet then hands those arrays, with mode 19, to the shared base
 * lookup.
 */
package com.jalvavik.reddit_sync.sections.sprites.sprite_sets.generated;

import sprites.SpriteSheet;

import com.jalvavik.reddit_sync.sections.sprites.sprite_sets.generated.base.AbstractGeneratedSprites;

import org.apache.commons.lang3.tuple.Triple;

public class HeroesOfTheStormSprites extends AbstractGeneratedSprites {

    static int sMode = 19;

    static String[] sUrls;
    static String[] sCssNames;
    static String[] sPositions;

    /**
     * The arrays are null until this runs. The triple's left, middle and right become the URLs,
     * CSS names and positions.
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
