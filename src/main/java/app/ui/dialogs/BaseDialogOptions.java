package app.ui.dialogs;

import java.io.Serializable;

/**
 * Options a picker dialog is opened with. A null title keeps the dialog without one.
 */
public class BaseDialogOptions implements Serializable {
    public String title;

    public BaseDialogOptions(String title) {
        this.title = title;
    }
}
