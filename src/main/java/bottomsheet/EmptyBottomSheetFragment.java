/*
 * Sheet that hosts an AboutFragment for its subreddit argument. BaseBottomSheetFragment.onCreate
 * calls dismissExisting whenever another sheet opens; it removes any instance found under this
 * class's simple name, the tag BottomSheetLauncher gives it.
 */
package bottomsheet;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.jalvavik.reddit_sync.R;
import com.jalvavik.reddit_sync.ui.fragments.sidebar.AboutFragment;

import app.util.ActivityUtils;

public class EmptyBottomSheetFragment extends BaseBottomSheetFragment {
    public static void dismissExisting(Context context) {
        FragmentManager manager = ActivityUtils.getFragmentManager(context);

        // A null manager, or nothing under the tag, leaves everything unchanged; removal goes
        // through a committed transaction rather than dismiss.
        if (manager != null) {
            Fragment fragment = manager.findFragmentByTag(EmptyBottomSheetFragment.class.getSimpleName());

            if (fragment instanceof EmptyBottomSheetFragment) {
                manager.beginTransaction().remove(fragment).commit();
            }
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // replace in the child manager swaps out any previous AboutFragment instead of stacking
        // one; getSubreddit is null when the sheet was opened without the subreddit key.
        getChildFragmentManager().beginTransaction().replace(R.id.fragment_bottomsheet_empty_container, AboutFragment.newInstance(getSubreddit(), false)).commit();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_bottomsheet_empty;
    }
}
