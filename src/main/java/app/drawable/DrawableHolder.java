/*
 * Contract for an object that stores a Drawable and hands it back.
 */
package app.drawable;

import android.graphics.drawable.Drawable;

public interface DrawableHolder {
    void setDrawable(Drawable drawable);

    Drawable getDrawable();
}
