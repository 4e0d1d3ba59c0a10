/*
 * A common base for the app's activities. onCreate builds the window in a fixed order through
 * overridable hooks: background, content view, toolbar, navigation bar, status bar, recents entry
 * and system UI flags. Subclasses can change one step without reordering the rest. Each lifecycle
 * callback forwards to an AdController created in onCreate, a share receiver is held only between
 * onResume and onPause, and the stopped and finishing flags record lifecycle state for other code
 * to query. Touch dispatch records the latest coordinates and, while an image peek is active,
 * swallows events until the release closes the peek dialog.
 */
package com.jalvavik.reddit_sync.ui.activities;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.functions.FirebaseFunctions;
import com.google.firebase.messaging.FirebaseMessaging;
import com.jalvavik.reddit_sync.R;
import com.jalvavik.reddit_sync.receiver.download.ShareReceiver;
import com.jalvavik.reddit_sync.singleton.AccountSingleton;
import com.jalvavik.reddit_sync.singleton.UiModeSingleton;
import com.jalvavik.reddit_sync.ui.fragment_dialogs.ImagePeekDialogFragment;
import com.jalvavik.reddit_sync.ui.fragments.posts.VerticalPostsFragment;
import com.jalvavik.reddit_sync.ui.views.core.MaterialYouToolbar;

import app.ads2.AdController;
import app.ads2.HashUtil;
import app.prefcache.SubredditViewStore;
import app.ui.common.MonetColors;
import app.ui.common.Toasts;
import app.ultra.UltraHelper;
import app.util.AccountPreferences;
import app.util.AppIconHelper;
import app.util.ColorUtils;
import app.util.PreviousActivityHelper;
import app.util2.AppLog;
import themeListeners.ThemeAware;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class BaseActivity extends AppCompatActivity {
    /**
     * Set by PreviousActivityHelper in onCreate; getActivityName returns its simple name, or null
     * when this is unset.
     */
    protected Class<? extends Activity> activityClass;
    /**
     * Created in onCreate from getThemeId. Every later lifecycle callback calls into it, so those
     * callbacks assume onCreate has already run.
     */
    protected AdController lifecycleHelper;
    protected MaterialYouToolbar toolbar;
    protected long createdTime;
    /**
     * Set true in onSaveInstanceState and cleared in onStart and onResume, so isStopped reports
     * whether state has been saved since the activity last came forward.
     */
    protected boolean stopped;
    /**
     * Set by finish() and by the back key; isFinishedByUser exposes it, and the drag subclass
     * reads it to skip work once the activity is closing.
     */
    protected boolean finishing;
    /**
     * Non-null only between onResume, which registers it, and onPause, which unregisters it and
     * clears the field.
     */
    protected ShareReceiver shareReceiver;

    /**
     * Collects the given messaging token, the current account name, a country code, the stored
     * Ultra token and SKU, fixed application id and version strings, and the installer package
     * into one map. It then calls a Firebase callable function with that map. No listener is
     * attached to the call, so its result and any failure are not observed here.
     */
    private void sendFcmToken(final String token) {
        AppLog.logInfo("hmm detected");
        final String account = AccountSingleton.getInstance().getUsername();
        // The country starts as the locale's country and is replaced by the SIM country from
        // TelephonyManager; if that lookup throws, the locale value stays.
        String countryCode = getResources().getConfiguration().locale.getCountry();
        try {
            TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
            countryCode = tm.getSimCountryIso();
        } catch (Exception ignored) {
        }
        Map<String, String> map = new HashMap<>();
        map.put("fcm", token);
        map.put("account", account);
        map.put("country", countryCode);
        map.put("token", UltraHelper.getStoredToken());
        map.put("sku", UltraHelper.getStoredSku());
        map.put("application_id", "com.example.reddit_sync");
        map.put("version", "v23.06.30-13:39");
        // A null or empty installer name and a failed lookup all end up as the same "None
        // specified" value.
        try {
            String installer = getActivity().getPackageManager().getInstallSourceInfo("com.example.reddit_sync").getInstallingPackageName();
            if (StringUtils.isEmpty(installer)) {
                map.put("installing_package", "None specified");
            } else {
                map.put("installing_package", installer);
            }
        } catch (Exception e) {
            map.put("installing_package", "None specified");
        }
        FirebaseFunctions.getInstance().getHttpsCallable("hmmm").call(map);
        Toasts.ignoreToast("hmm");
    }

    /**
     * The coordinates of the most recent touch event of any kind, written before dispatch so even
     * swallowed events update them.
     */
    public float touchY = 0;
    public float touchX = 0;
    /**
     * The y position of the latest ACTION_DOWN, kept until the next press.
     */
    public float downY;

    /**
     * While true, every touch is kept from the view hierarchy. The first ACTION_UP clears it, and
     * onPostResume and onStop also reset it, so a lost release cannot leave touches blocked.
     */
    public boolean peekActive;

    /**
     * Coordinates are recorded first, before any branch can return, so readers of touchX, touchY
     * and downY see every event.
     */
    public boolean dispatchTouchEvent(MotionEvent event) {
        touchX = event.getX();
        touchY = event.getY();

        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downY = event.getY();
        }

        // On release, the peek fragment receives the release position and is then removed. The
        // event itself is reported as unhandled and never reaches the views.
        if (peekActive && event.getAction() == MotionEvent.ACTION_UP) {
            peekActive = false;
            final Fragment dialogFragment = getSupportFragmentManager().findFragmentByTag(ImagePeekDialogFragment.TAG);
            if (dialogFragment != null) {
                // The tag lookup can return any fragment, so only a real ImagePeekDialogFragment
                // gets the release callback, but whatever fragment holds the tag is still removed.
                if (dialogFragment instanceof ImagePeekDialogFragment) {
                    ((ImagePeekDialogFragment) dialogFragment).handleTouchRelease(event.getX(), event.getY());
                }
                getSupportFragmentManager().beginTransaction().remove(dialogFragment).commit();
            }
            return false;
        }

        if (peekActive) {
            return false;
        }

        // An exception thrown during normal dispatch is logged, and the event is reported as
        // unhandled instead of crashing the activity.
        try {
            return super.dispatchTouchEvent(event);
        } catch (Exception e) {
            // Exceptions are logged and swallowed
            AppLog.logError(e);
        }
        return false;
    }

    @Override
    public void finish() {
        // The flag is set before super.finish so isFinishedByUser is already true for any code
        // that runs during finishing.
        finishing = true;
        super.finish();
    }

    /**
     * The match is on the exact class, so a fragment of a subclass of clazz, or of any other type,
     * in that container returns null.
     */
    public <T extends Fragment> T findFragment(Class<T> clazz, int layoutId) {
        Fragment frag = getSupportFragmentManager().findFragmentById(layoutId);
        if (frag != null && frag.getClass().equals(clazz)) {
            return (T) frag;
        }
        return null;
    }

    /**
     * Returns this. Anonymous listeners can call getActivity() or getContext() to reach the
     * activity where their own "this" means the listener.
     */
    protected Activity getActivity() {
        return this;
    }

    public String getAppTitle() {
        return "Sync for reddit";
    }

    /**
     * The default of 0 is handed to the AdController; subclasses override it to pass a different
     * value.
     */
    protected int getThemeId() {
        return 0;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        createdTime = System.currentTimeMillis();
        // The ad controller must exist before the hook calls below and before any later lifecycle
        // callback uses it.
        lifecycleHelper = new AdController(getThemeId());

        // Get previous activity class
        activityClass = PreviousActivityHelper.getPreviousActivity(this);

        applyBackground();

        // The content view is set before setupToolbar, which looks the toolbar up by id inside
        // that content.
        setupContentView();

        setupToolbar();

        // Nav bar
        applyNavigationBarColor();
        // Status bar
        applyStatusBarColor();
        // Recents
        applyTaskDescription();

        applyDecorFlags();

        // Report details when Ultra is active but the stored purchase token lacks ".AO-"
        if (this instanceof MainActivity) {
            // A missing stored token (null) also fails the ".AO-" check, so an Ultra user with no
            // stored purchase token is reported too. If fetching the messaging token fails, the
            // report is still sent with "unspecified" in place of the token.
            if (UltraHelper.isUltra() && !StringUtils.containsIgnoreCase(AccountPreferences.getGenericPreferencesFor("UltraHelper").getString(HashUtil.buildPurchaseTokenKey(), null), ".AO-")) {
                FirebaseMessaging.getInstance().getToken().addOnSuccessListener(new OnSuccessListener<String>() {
                    @Override
                    public void onSuccess(String token) {
                        sendFcmToken(token);
                    }
                }).addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        sendFcmToken("unspecified");
                    }
                });
            }
        }
    }

    @Override
    public void onDestroy() {
        // Ads are torn down before super.onDestroy while the activity is still intact.
        this.lifecycleHelper.destroyAds(this);
        super.onDestroy();
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Back is handled on key release by finishing directly. Returning true keeps the default
        // key-up handling from acting on the same press.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            finishing = true;
            finish();
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        // Up navigation uses finishAfterTransition so an exit transition can run, unlike the back
        // key, which calls finish.
        if (itemId == android.R.id.home) {
            finishAfterTransition();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        AppLog.logDebugTagged("BaseActivity", "onPause: " + this);
        lifecycleHelper.pauseAds(this);

        // Unregisters the receiver set up in onResume; clearing the field keeps the two calls
        // paired across repeated pause and resume.
        ShareReceiver.unregister(this, shareReceiver);
        shareReceiver = null;

        super.onPause();
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Ads are reloaded only after onCreate has built the content view and toolbar.
        lifecycleHelper.reloadAds(this);
    }

    protected void onPostResume() {
        super.onPostResume();

        peekActive = false;
    }

    @Override
    public void onResume() {
        AppLog.logDebugTagged("BaseActivity", "onResume: " + this);
        super.onResume();

        shareReceiver = ShareReceiver.register(this);
        stopped = false;
        lifecycleHelper.resumeAds(this);

        // If it's the homepage, consider updating default view
        if (getContext() instanceof MainActivity || getContext() instanceof CasualActivity) {
            int uiMode = UiModeSingleton.getInstance().getMode();
            // The fragment list is copied so that changes to the manager's list while the loop
            // runs cannot disturb the iteration.
            ArrayList<Fragment> frags = new ArrayList<>(getSupportFragmentManager().getFragments());
            AppLog.logDebugTagged("googoo", "Fragments: " + frags.size());

            for (Fragment f : frags) {
                AppLog.logDebugTagged("googoo", "Fragment: " + f);
                if (f instanceof VerticalPostsFragment) {
                    VerticalPostsFragment vPosts = (VerticalPostsFragment) f;
                    // A posts fragment is switched only when its subreddit has no saved view of
                    // its own and its sort index differs from the global mode. For example, with
                    // uiMode 2, index 0 and no saved views, it switches to 2 and shows a toast.
                    boolean hasPref = SubredditViewStore.hasViews(vPosts.getSubredditPath());
                    boolean needsChange = vPosts.getPresenter().getSortIndex() != uiMode;
                    if (!hasPref && needsChange) {
                        vPosts.onUiModeChanged2(uiMode);
                        Toasts.showToastText(getActivity(), "Default view changed");
                    }
                }
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        stopped = true;
        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    public void onStart() {
        AppLog.logDebugTagged("BaseActivity", "onStart: " + this);
        super.onStart();
        stopped = false;
    }

    @Override
    protected void onStop() {
        lifecycleHelper.stopAds(this);
        AppLog.logDebugTagged("BaseActivity", "onStop: " + this);
        super.onStop();
        peekActive = false;
    }

    /**
     * Walks the tree depth-first, so a ThemeAware group is notified only after all of its
     * descendants. ThemeAware leaf views are notified directly.
     */
    public void refreshChildren(ViewGroup viewGroup) {
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            View v = viewGroup.getChildAt(i);
            if (v instanceof ViewGroup) {
                ViewGroup vg = (ViewGroup) v;
                refreshChildren(vg);
                if (v instanceof ThemeAware) {
                    ((ThemeAware) v).onThemeChanged();
                }
            } else if (v instanceof ThemeAware) {
                ((ThemeAware) v).onThemeChanged();
            }
        }
    }

    /**
     * Sets the recents title and icon. This is skipped when the icon cannot be decoded, and a
     * failure building the description is logged rather than thrown.
     */
    protected void applyTaskDescription() {
        Bitmap bm = BitmapFactory.decodeResource(getResources(), AppIconHelper.getIconResource());
        if (bm != null && !bm.isRecycled()) {
            try {
                ActivityManager.TaskDescription td = new ActivityManager.TaskDescription(getAppTitle(), bm);
                setTaskDescription(td);
            } catch (Exception e) {
                AppLog.logError(e);
            }
        }
    }

    /**
     * Only a MaterialYouToolbar becomes the action bar. Its title is blanked so the activity label
     * does not show, and the up arrow is enabled; without such a view the toolbar field stays
     * null.
     */
    protected void setupToolbar() {
        if (findViewById(R.id.toolbar) != null) {
            if (findViewById(R.id.toolbar) instanceof MaterialYouToolbar) {
                toolbar = findViewById(R.id.toolbar);
                setSupportActionBar(toolbar);
                getSupportActionBar().setTitle(new String());
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                toolbar.refreshColors();
            }
        }
    }

    public MaterialYouToolbar getToolbar() {
        return toolbar;
    }

    protected void applyDecorFlags() {
        if (!ColorUtils.isDarkColorForTheme(ColorUtils.getThemeBackgroundColor()) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The flag is ORed into the existing flags, so this can add the light navigation bar
            // flag but never clears it.
            getWindow().getDecorView().setSystemUiVisibility(getWindow().getDecorView().getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
        }
    }

    protected void applyNavigationBarColor() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            int c = ColorUtils.getThemeBackgroundColor();
            getWindow().setNavigationBarColor(c);
        }
    }

    public void applyStatusBarColor() {
        // The status bar takes the card color. Light status icons are used only when that color is
        // exactly white, so a near-white such as 0xFFFAFAFA still gets default icons.
        getWindow().setStatusBarColor(MonetColors.cardColor());

        if (MonetColors.cardColor() == Color.WHITE) {
            // These calls replace all system UI visibility flags rather than adding to them.
            // onCreate therefore runs applyDecorFlags after this, so its ORed flag survives.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        } else {
            getWindow().getDecorView().setSystemUiVisibility(0);
        }
    }

    public String getActivityName() {
        return activityClass != null ? activityClass.getSimpleName() : null;
    }

    protected Context getContext() {
        return this;
    }

    public long getCreatedTime() {
        return createdTime;
    }

    public boolean isFinishedByUser() {
        return finishing;
    }

    public boolean isStopped() {
        return stopped;
    }

    public void registerLifecycle() {
        // Forwards to the ad controller's startAds; unregisterLifecycle below forwards to
        // refreshAds.
        lifecycleHelper.startAds(this);
    }

    public void unregisterLifecycle() {
        lifecycleHelper.refreshAds(this);
    }

    protected void setupContentView() {
        setContentView(R.layout.activity_base);
    }

    /**
     * The window background is drawn in the Monet toolbar color.
     */
    protected void applyBackground() {
        getWindow().getDecorView().setBackgroundColor(MonetColors.toolbarColor());
    }
}
