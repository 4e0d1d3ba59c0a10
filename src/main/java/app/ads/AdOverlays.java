/*
 * Supplies the player's ad overlay views, which are always an empty immutable list, whatever
 * provider is passed.
 */
package app.ads;

import com.google.android.exoplayer2.ui.AdViewProvider;
import com.google.common.collect.ImmutableList;

import java.util.List;

public final class AdOverlays {
    public static List getAdOverlays(AdViewProvider adViewProvider) {
        return ImmutableList.of();
    }
}
