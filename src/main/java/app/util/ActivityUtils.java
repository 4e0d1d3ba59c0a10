/*
 * Finds the BaseActivity behind any Context by unwrapping ContextWrapper layers. It then uses that
 * activity's support FragmentManager to look up the fragments tagged "posts" and "messaging",
 * reporting each only while it is visible. Every lookup returns null when the context is null,
 * leads to no BaseActivity, or the fragment is absent or hidden, so callers must check for null.
 * The subreddit helpers turn the visible posts fragment's path into a name. openAbout uses the
 * same unwrapping to pick which bottom sheet fits a path.
 */
package app.util;

import android.content.Context;
import android.content.ContextWrapper;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.jalvavik.reddit_sync.ui.activities.BaseActivity;
import com.jalvavik.reddit_sync.ui.fragments.MessagingFragment;
import com.jalvavik.reddit_sync.ui.fragments.posts.BasePostsFragment;
import com.jalvavik.reddit_sync.ui.fragments.posts.VerticalPostsFragment;

import org.apache.commons.lang3.StringUtils;

import bottomsheet.BottomSheetLauncher;
import bottomsheet.EmptyBottomSheetFragment;
import app.content.RedditSections;
import app.dialogs.MultiredditDialog;
import app.dialogs.MultiredditSelectionBottomSheet;
import app.model4.StoredItem;
import app.ui.common.Toasts;
import app.util2.AppLog;
import themeListeners.BackHandler;

public final class ActivityUtils {

    /**
     * Recurses through getBaseContext until it meets a BaseActivity or a context that is not a
     * wrapper. The first ends the search with that activity; the second ends it with null. For
     * example, a ContextWrapper whose base context is the activity yields the activity one level
     * down.
     */
    public static BaseActivity getBaseActivity(final Context context) {
        if (context == null) {
            return null;
        } else if (context instanceof BaseActivity) {
            return (BaseActivity) context;
        } else if (context instanceof ContextWrapper) {
            return getBaseActivity(((ContextWrapper) context).getBaseContext());
        } else {
            return null;
        }
    }

    /**
     * The activity behind the context, unwrapped as in getBaseActivity; null when there is none.
     */
    public static BaseActivity getActivity(final Context context) {
        return getBaseActivity(context);
    }

    /**
     * Returns a path only when a fragment tagged "posts" exists and its isVisible() is true. Any other
     * fragment type under that tag makes the cast throw.
     */
    public static String getCurrentSubreddit(final Context context) {
        final FragmentManager manager = ActivityUtils.getFragmentManager(context);
        if (manager != null) {
            // Casting a null lookup result is legal in Java, so a missing fragment reaches the
            // null check below rather than failing here.
            final BasePostsFragment postsFragment = (BasePostsFragment) manager.findFragmentByTag("posts");
            if (postsFragment != null && postsFragment.isVisible()) {
                return postsFragment.getSubredditPath();
            }
        }

        return null;
    }

    /**
     * For a search path this returns the search query. Sub searches and the front page, mod,
     * domain, profile and friends sections have no single name and give null. Any other path, as
     * getCurrentSubreddit reported it, is returned unchanged.
     */
    public static String getCurrentSubredditName(final Context context) {
        final String subreddit = getCurrentSubreddit(context);

        if (RedditSections.isSearch(subreddit)) {
            return RedditSections.getSearchQuery(subreddit);
        } else if (RedditSections.isSubSearch(subreddit)) {
            return null;
        } else if (RedditSections.isFrontpage(subreddit) || RedditSections.isModSection(subreddit) ||
                RedditSections.isDomain(subreddit) || RedditSections.isProfile(subreddit) ||
                RedditSections.isFriends(subreddit)) {
            return null;
        } else {
            return subreddit;
        }
    }

    public static MessagingFragment getMessagingFragment(final Context context) {
        final FragmentManager manager = ActivityUtils.getFragmentManager(context);
        if (manager != null) {
            // The tagged fragment is assumed to be a MessagingFragment, and a hidden one is
            // treated the same as a missing one.
            MessagingFragment messaging = (MessagingFragment) manager.findFragmentByTag("messaging");
            if (messaging != null && messaging.isVisible()) {
                return messaging;
            }
        }

        return null;
    }

    /**
     * Unlike getPostsFragment, this casts the "posts" fragment to VerticalPostsFragment and
     * returns its posts list, not the fragment itself.
     */
    public static StoredItem getPostsController(final Context context) {
        final FragmentManager manager = ActivityUtils.getFragmentManager(context);
        if (manager != null) {
            final VerticalPostsFragment postsFragment = (VerticalPostsFragment) manager.findFragmentByTag("posts");
            if (postsFragment != null && postsFragment.isVisible()) {
                return postsFragment.getPostsList();
            }
        }

        return null;
    }


    public static BasePostsFragment getPostsFragment(final Context context) {
        final FragmentManager manager = ActivityUtils.getFragmentManager(context);
        if (manager != null) {
            final BasePostsFragment postsFragment = (BasePostsFragment) manager.findFragmentByTag("posts");
            if (postsFragment != null && postsFragment.isVisible()) {
                return postsFragment;
            }
        }

        return null;
    }

    /**
     * Returns null instead of throwing when no BaseActivity sits behind the context; every lookup
     * above relies on this to stay null-safe.
     */
    public static FragmentManager getFragmentManager(final Context context) {
        final FragmentActivity activity = getBaseActivity(context);
        if (activity != null) {
            return activity.getSupportFragmentManager();
        }

        return null;
    }

    /**
     * A null context counts as finishing, so callbacks that check it bail out. Only a context that
     * is itself a BaseActivity is tested for finishing or destroyed; any other non-null context,
     * including a wrapper around an activity, gives false.
     */
    public static boolean isActivityFinishing(final Context context) {
        if (context == null) {
            return true;
        } else if (context instanceof BaseActivity) {
            return ((BaseActivity) context).isFinishing() || ((BaseActivity) context).isDestroyed();
        } else {
            return false;
        }
    }

    /**
     * Called once an in-page ad slot (the gallery's Amazon ad page) has been emptied. The activity
     * behind the context, unless it is finishing, starts its own ads again through its ad
     * controller (registerLifecycle), which loads only while its wrapper holds no ad.
     */
    public static void onAdsCleared(final Context context) {
        final BaseActivity activity = getBaseActivity(context);
        // The activity is already unwrapped here, so isActivityFinishing sees the BaseActivity
        // itself and honours its finishing or destroyed state.
        if (activity != null && !isActivityFinishing(activity)) {
            activity.registerLifecycle();
        }
    }

    public static void openAbout(final Context context, final String subreddit) {
        AppLog.logDebug("OPENING: " + subreddit);

        // A null context, or a null or empty path, ends with a toast before any activity lookup.
        if (context == null || StringUtils.isEmpty(subreddit)) {
            Toasts.showToast("Error opening about");
            return;
        }

        if (RedditSections.isFrontpage(subreddit)) {
            Toasts.showToast("This page does not have an about");
            return;
        }

        // May be null when the context leads to no BaseActivity. The instanceof test below is then
        // false, and each launcher branch receives the null FragmentManager that
        // getFragmentManager returns.
        final BaseActivity activity = getBaseActivity(context);

        // An open panel takes priority: this call only closes it and shows no about sheet.
        if (activity instanceof BackHandler && ((BackHandler) activity).hasOpenPanel()) {
            ((BackHandler) activity).closeOpenPanel();
        } else if (RedditSections.isProfile(subreddit)) {
            AppLog.logDebug("OPENING: PROFILE - " + RedditSections.getProfileSubsection(subreddit));
            // Profiles share the plain subreddit sheet but are tested before isSubredditPath, so
            // they take this branch and its debug log.
            BottomSheetLauncher.showWithSubreddit(EmptyBottomSheetFragment.class, ActivityUtils.getFragmentManager(activity), subreddit);
        } else if (RedditSections.isMultireddit(subreddit)) {
            BottomSheetLauncher.showWithSubreddit(MultiredditDialog.class, ActivityUtils.getFragmentManager(activity), subreddit);
        } else if (RedditSections.isFriends(subreddit)) {
            // Friends is the one case that opens its sheet without passing the path along.
            BottomSheetLauncher.showDefault(MultiredditSelectionBottomSheet.class, ActivityUtils.getFragmentManager(activity));
        } else if (RedditSections.isSubredditPath(subreddit)) {
            BottomSheetLauncher.showWithSubreddit(EmptyBottomSheetFragment.class, ActivityUtils.getFragmentManager(activity), subreddit);
        } else {
            Toasts.showToast("This page does not have an about");
        }
    }
}
