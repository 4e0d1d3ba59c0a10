/*
 * Gives a group of EditTexts one shared focus listener that hides the keyboard once no field in
 * the group holds focus. It then focuses the first field and shows the keyboard for it.
 */
package view;

import android.widget.EditText;

import com.google.android.material.internal.ViewUtils;

public final class FocusClearHelper<S> {

    public static void attachFocusListeners(EditText... editTexts) {
        // With no fields there is nothing to focus, so the call returns at once.
        if (editTexts.length == 0) {
            return;
        }

        // Only act once none of the fields holds focus any more
        Object listener = (android.view.View.OnFocusChangeListener) (v, hasFocus) -> {
            // A focus move between two fields of the group keeps the keyboard up, because the
            // receiving field already reports focus.
            for (EditText editText : editTexts) {
                if (editText.hasFocus()) {
                    return;
                }
            }
            ViewUtils.hideKeyboard(v);
        };

        for (EditText editText : editTexts) {
            editText.setOnFocusChangeListener((android.view.View.OnFocusChangeListener) listener);
        }

        // Focus always goes to the first argument, so callers choose the starting field by its
        // order in the argument list.
        ViewUtils.requestFocusAndShowKeyboard(editTexts[0]);
    }
}
