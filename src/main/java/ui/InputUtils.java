package ui;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Keyboard helpers for views.
 */
public final class InputUtils {

    private InputUtils() {
    }

    /**
     * Hides the soft keyboard shown for the view's window; with clearFocus the view also drops its
     * focus. A null view does nothing.
     */
    public static void hideKeyboard(View view, boolean clearFocus) {
        if (view == null) {
            return;
        }

        InputMethodManager inputMethodManager = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager != null) {
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }

        if (clearFocus) {
            view.clearFocus();
        }
    }
}
