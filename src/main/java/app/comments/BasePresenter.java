/*
 * Lifecycle, state-saving and retry hooks that every presenter interface in this package extends.
 */
package app.comments;

import android.os.Bundle;

public interface BasePresenter {
    void refresh();
    void reset();
    void saveState(final Bundle bundle);
    void onStart();
    void onPause();
    void onDestroy();
    void retry();
    void onStop();
    void restoreState(Bundle state);
}
