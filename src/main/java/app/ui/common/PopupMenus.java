/*
 * Creates androidx PopupMenus anchored to a view, with the view's context wrapped in the night or
 * day popup style. The style is picked at call time, so menus match the current mode; the two
 * factories differ only in passing a gravity.
 */
package app.ui.common;

import android.view.ContextThemeWrapper;
import android.view.View;

import com.jalvavik.reddit_sync.R;

import androidx.appcompat.widget.PopupMenu;
import app.util.NightModeHelper;

/**
 * Creates popup menus themed for the current day/night mode.
 */
public final class PopupMenus {

    public static PopupMenu createPopupMenu(View view) {
        ContextThemeWrapper wrappedContext = new ContextThemeWrapper(view.getContext(), getPopupTheme());
        return new PopupMenu(wrappedContext, view);
    }

    /**
     * Same theming, with gravity passed on to PopupMenu.
     */
    public static PopupMenu createPopupMenuAt(View view, int gravity) {
        ContextThemeWrapper wrappedContext = new ContextThemeWrapper(view.getContext(), getPopupTheme());
        return new PopupMenu(wrappedContext, view, gravity);
    }

    /**
     * Read on every call, so a mode switch affects the next menu created.
     */
    private static int getPopupTheme() {
        return NightModeHelper.isNightModeOn() ? R.style.Popup_Night : R.style.Popup_Day;
    }
}
