/*
 * Hosts the end-side about panel: for each URL shown, it picks which about fragment fills
 * R.id.end_panel and whether the surrounding panel may be opened. showAbout is the entry point,
 * and currentUrl remembers the last URL so that repeated identical requests are skipped. lockPanel
 * and unlockPanel act on whichever of the two supported parent layouts holds this view. A theme
 * change rebuilds the panel by showing the current URL again with force set.
 */
package app.sidebar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.jalvavik.reddit_sync.R;
import com.jalvavik.reddit_sync.discord.OverlappingPanelsLayout;
import com.jalvavik.reddit_sync.ui.fragments.sidebar.AboutFragment;
import com.jalvavik.reddit_sync.ui.fragments.sidebar.RecentsAboutFragment;
import com.jalvavik.reddit_sync.ui.fragments.sidebar.MultiAboutFragment;
import com.jalvavik.reddit_sync.ui.views.drawer.SyncDrawerLayout;
import com.jalvavik.reddit_sync.ui.views.panel.CustomPanelLayout;

import app.content.RedditSections;

import org.apache.commons.lang3.StringUtils;

import app.util.ActivityUtils;

import app.util2.AppLog;

import themeListeners.ThemeAware;

public class AboutPanelView extends FrameLayout implements ThemeAware {

    /**
     * Holds the last URL passed to showAbout, or null before any is shown and after
     * clearAboutFragment; it is compared ignoring case to skip repeat requests.
     */
    String currentUrl;

    /**
     * During construction getParent() is still null, so the lockPanel call below matches neither
     * layout type and changes nothing; the effective lock comes from onAttachedToWindow.
     */
    public AboutPanelView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Default to locked, we unlock later on
        lockPanel();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The parent is known here; stay locked until a URL with an about page is shown
        if (currentUrl == null) {
            lockPanel();
        }
    }

    private void lockPanel() {
        if (getParent() instanceof CustomPanelLayout) {
            ((CustomPanelLayout)getParent()).setEndPanelLockMode(OverlappingPanelsLayout.LockMode.CLOSE);
        } else if (getParent() instanceof SyncDrawerLayout) {
            ((SyncDrawerLayout)getParent()).setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, GravityCompat.END);
        }
    }

    private void unlockPanel() {
        if (getParent() instanceof CustomPanelLayout) {
            ((CustomPanelLayout)getParent()).setEndPanelLockMode(OverlappingPanelsLayout.LockMode.UNLOCKED);
        } else if (getParent() instanceof SyncDrawerLayout) {
            ((SyncDrawerLayout)getParent()).setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED, GravityCompat.END);
        }
    }

    /**
     * Removes whatever fragment sits in R.id.end_panel and resets currentUrl, so a later showAbout
     * with the previous URL is no longer treated as a repeat.
     */
    public void clearAboutFragment() {
        Fragment fragment = getPanelFragmentManager().findFragmentById(R.id.end_panel);
        if (fragment != null) {
            // commitAllowingStateLoss does not throw if the activity has already saved its state.
            getPanelFragmentManager().beginTransaction().remove(fragment).commitAllowingStateLoss();
        }
        currentUrl = null;
    }

    public void showAbout(String url, boolean force) {
        // Proceeds when the URL differs ignoring case or when force is set; for example, a current
        // "/r/a" and a new "/R/A" bail out unless forced.
        if (!StringUtils.equalsAnyIgnoreCase(currentUrl, url) || force) {
            AppLog.logDebug("UPDATING: " + url);
            currentUrl = url;

            if (RedditSections.isSubredditPath(url) || RedditSections.isProfile(url)) {
                Fragment fragment = getPanelFragmentManager().findFragmentById(R.id.end_panel);
                // An AboutFragment already in place is pointed at the new URL with updateUrl
                // instead of being replaced, so moving between two such pages keeps the same
                // fragment instance.
                if (fragment instanceof AboutFragment) {
                    ((AboutFragment) fragment).updateUrl(url);
                } else {
                    getPanelFragmentManager().beginTransaction().replace(R.id.end_panel, AboutFragment.newInstance(url, true)).commitAllowingStateLoss();
                }
                unlockPanel();
            } else if (RedditSections.isFriends(url)) {
                getPanelFragmentManager().beginTransaction().replace(R.id.end_panel, RecentsAboutFragment.newInstance(url)).commitAllowingStateLoss();
                unlockPanel();
            } else if (RedditSections.isMultireddit(url)) {
                getPanelFragmentManager().beginTransaction().replace(R.id.end_panel, MultiAboutFragment.newInstance(url)).commitAllowingStateLoss();
                unlockPanel();
            } else {
                // Clear the current about fragment first
                clearAboutFragment();
                // Example: showAbout(x) with an unsupported x leaves currentUrl null, so a second
                // showAbout(x) runs this branch again rather than bailing out.
                lockPanel();
            }
        } else {
            AppLog.logDebug("UPDATING: BAILED WAS SAME");
        }
    }

    private FragmentManager getPanelFragmentManager() {
        return ActivityUtils.getFragmentManager(getContext());
    }

    public void showAbout(String url) {
        showAbout(url, false);
    }

    @Override
    public void onThemeChanged() {
        showAbout(currentUrl, true);
    }
}
