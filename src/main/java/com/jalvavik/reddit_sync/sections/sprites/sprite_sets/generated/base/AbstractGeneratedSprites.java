/*
 * Builds a SpriteSheet for one name from three parallel arrays: names, dash-separated specs at the
 * same indexes, and a list of sheet URLs that the specs point into by index. It returns null for
 * an empty name or when no name matches, and the position helper reads a sheet's x and y back as a
 * pair.
 */
package com.jalvavik.reddit_sync.sections.sprites.sprite_sets.generated.base;

import androidx.core.util.Pair;

import sprites.SpritePosition;
import sprites.SpriteSheet;

import org.apache.commons.lang3.StringUtils;

public abstract class AbstractGeneratedSprites {

    protected static SpriteSheet getSpriteSheet(final int sheetId,
                                              final String[] parts,
                                              final String[] specs,
                                              final String[] urls,
                                              final String server) {
        // Nothing to do.
        if (StringUtils.isEmpty(server)) {
            return null;
        }

        // Find the last entry matching the given name.
        int index = -1;
        for (int i = 0; i < parts.length; i++) {
            // Matching ignores case and the loop never stops early, so when a name appears twice
            // the later entry wins.
            if (parts[i].equalsIgnoreCase(server)) {
                index = i;
            }
        }

        // No matches found.
        if (index == -1) {
            return null;
        }

        // Each spec holds five dash-separated numbers.
        int width = Integer.parseInt(specs[index].split("-")[0]);
        int height = Integer.parseInt(specs[index].split("-")[1]);
        int x = Integer.parseInt(specs[index].split("-")[2]);
        int y = Integer.parseInt(specs[index].split("-")[3]);
        // The fifth field indexes urls, so spec "32-16-64-0-1" gives a 32 by 16 sprite at (64, 0)
        // taken from urls[1]. A spec with fewer than five fields, or with a non-numeric field,
        // throws.
        int urlIndex = Integer.parseInt(specs[index].split("-")[4]);

        // Return the object.
        return new SpriteSheet(true,
            sheetId,
            urls[urlIndex],
            new SpritePosition(x, y),
            width,
            height);
    }

    public static Pair<Integer, Integer> getBitmapSourcePosition(final SpriteSheet spriteSheet) {
        return new Pair<>(spriteSheet.x, spriteSheet.y);
    }

}
