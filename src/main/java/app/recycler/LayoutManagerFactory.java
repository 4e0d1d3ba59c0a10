/*
 * Chooses the RecyclerView layout manager for a UI type from its column counts. uiType 8 scrolls
 * horizontally, one column in both orientations gives a vertical linear list, and anything else
 * gives a staggered grid.
 */
package app.recycler;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import com.jalvavik.reddit_sync.singleton.UiModeSingleton;
import com.jalvavik.reddit_sync.ui.util.recycler.CustomHorizontalLinearLayoutManager;
import com.jalvavik.reddit_sync.ui.util.recycler.CustomLinearLayoutManager;
import com.jalvavik.reddit_sync.ui.util.recycler.CustomStaggeredGridLayoutManager;

public final class LayoutManagerFactory {

    public static RecyclerView.LayoutManager createLayoutManager(Context context, int uiType) {
        // getInstance is called before each static getColumns call, and its result is discarded.
        UiModeSingleton.getInstance(context);
        int portraitColumns = UiModeSingleton.getColumns(uiType, false);
        UiModeSingleton.getInstance(context);
        int landscapeColumns = UiModeSingleton.getColumns(uiType, true);

        if (uiType == 8) {
            return new CustomHorizontalLinearLayoutManager(context);
        } else if (portraitColumns == 1 && portraitColumns == landscapeColumns) {
            return new CustomLinearLayoutManager(context, true);
        } else {
            return new CustomStaggeredGridLayoutManager(context, uiType);
        }
    }
}
