/*
 * Keeps the preview preference for the post-layout settings screens and redraws it for subclass
 * change handlers.
 */
package app.settings.postview;

import android.os.Bundle;
import android.view.View;

import butterknife.ButterKnife;

import app.preferences.BasePreferencesFragment;

import com.jalvavik.reddit_sync.ui.preferences.custom.ViewTypePreviewPreference;

public class BasePostViewFragment extends BasePreferencesFragment {
    private ViewTypePreviewPreference viewTypePreview;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);
        viewTypePreview = (ViewTypePreviewPreference) findPreference(ViewTypePreviewPreference.TAG);
    }

    /**
     * Needs onViewCreated to have run first; it returns true so listeners can return it directly
     * and the framework keeps the new value.
     */
    protected boolean refreshPreview() {
        viewTypePreview.updatePreview();
        return true;
    }
}
