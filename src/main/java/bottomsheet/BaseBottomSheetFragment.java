/*
 * Base class for the app's sheets, built on the Material BottomSheetDialogFragment. onCreate posts
 * open events on the bus and dismisses any open actions or empty sheet. It then copies the
 * subreddit, user, post id, url and Post arguments into fields, records the activity's last touch
 * point and finally calls checkArguments. onCreateDialog colors the navigation bar and installs a
 * show listener that rounds and narrows the sheet; for bottom sheets it also attaches a
 * BottomSheetBehavior whose callbacks feed onSlide and onSheetStateChanged. onViewCreated clears
 * the behavior for top sheets and can pin the sheet to the touched side. Subclasses supply
 * getLayoutId and override the boolean hooks.
 */
package bottomsheet;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.jalvavik.reddit_sync.R;
import com.jalvavik.reddit_sync.ui.activities.BaseActivity;
import com.jalvavik.reddit_sync.ui.fragment_dialogs.bottom.ActionsBottomSheetFragment;

import app.ui.common.DeviceUtils;
import app.ui.common.MonetColors;
import app.ui.common.TabletLayout;

import app.model.SheetOpenedEvent;

import app.eventbus.Bus;

import events.PeekEvent;

import app.util.DensityUtils;
import app.util.NightModeHelper;
import app.util.ScreenDimensions;
import app.util.ViewPadding;
import app.util.WindowSizes;

import app.dialogs.Identifiable;

import app.util.ColorUtils;
import app.util2.AppLog;

import app.post.Post;

abstract public class BaseBottomSheetFragment extends BottomSheetDialogFragment implements Identifiable {
    private Post post;
    private String subreddit;
    private String user;
    private String postId;
    private String url;

    /**
     * Set in onCreate when the recorded touch Y lies above the bottom edge of the activity's
     * toolbar; it is protected so subclasses can read it.
     */
    protected boolean overlapsToolbar;
    /**
     * Last state reported through onSheetStateChanged and returned by getSheetState; it stays 0
     * until the behavior reports a state.
     */
    private int sheetState;
    /**
     * Assigned only inside the show listener and only for bottom sheets, so it is null for top
     * sheets and before the dialog shows; expand and isExpanded check for null.
     */
    protected BottomSheetBehavior bottomSheetBehavior;
    /**
     * -1 means no touch was recorded; onViewCreated skips anchoring while anchorX is -1.
     */
    private float anchorX = -1;
    private float anchorY = -1;

    protected BaseBottomSheetFragment() {
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);

        // isNavBarTinted (night mode by default) picks the card color; the show listener captures
        // this local for the sheet background as well.
        int backgroundColor = MonetColors.cardColorFor(isNavBarTinted());

        // Top sheets leave the navigation bar alone. Both branches set the same bar color, but
        // only the untinted branch switches to light navigation-bar icons, and only when the color
        // is not dark for the theme.
        if (!isTopSheet()) {
            if (isNavBarTinted()) {
                dialog.getWindow().setNavigationBarColor(backgroundColor);
            } else {
                dialog.getWindow().setNavigationBarColor(backgroundColor);

                if (!ColorUtils.isDarkColorForTheme(backgroundColor)) {
                    dialog.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
                }
            }
        }

        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                // The cast holds because the Material dialog fragment builds a BottomSheetDialog;
                // design_bottom_sheet is the container it wraps the content in.
                BottomSheetDialog bottomSheetDialog = (BottomSheetDialog) dialog;
                FrameLayout bottomSheet = bottomSheetDialog.findViewById(R.id.design_bottom_sheet);

                if (bottomSheet != null) {
                    int radius = DensityUtils.dpToPx(12);
                    GradientDrawable background = new GradientDrawable();
                    background.setColor(backgroundColor);

                    // Only the corners facing the content are rounded
                    if (isTopSheet()) {
                        // GradientDrawable radii come in x/y pairs running clockwise from
                        // top-left, so the first four values are the top corners and the last four
                        // the bottom corners, each 12dp here.
                        background.setCornerRadii(new float[] { 0, 0, 0, 0, radius, radius, radius, radius });
                    } else {
                        background.setCornerRadii(new float[] { radius, radius, radius, radius, 0, 0, 0, 0 });
                    }

                    bottomSheet.setBackground(background);

                    // Narrow the sheet on tablets and in landscape
                    if (BaseBottomSheetFragment.this.getContext() != null) {
                        // Width becomes a fraction of the screen width. In tablet mode it is 80%
                        // for medium or expanded windows, and other tablet windows keep their
                        // width. Otherwise a landscape large screen gets 50% and any other
                        // landscape window 66%; for example, a 2000px-wide landscape phone gets
                        // 1320px. Portrait keeps the default width.
                        if (TabletLayout.isTabletModeEnabled()) {
                            if (TabletLayout.isMediumOrExpanded()) {
                                bottomSheet.getLayoutParams().width = (int) (ScreenDimensions.getScreenWidth() * 0.80f);
                                bottomSheet.requestLayout();
                            }
                        } else if (WindowSizes.isLandscape(BaseBottomSheetFragment.this.getContext()) && DeviceUtils.isLargeScreen()) {
                            bottomSheet.getLayoutParams().width = (int) (ScreenDimensions.getScreenWidth() * 0.50f);
                            bottomSheet.requestLayout();
                        } else if (WindowSizes.isLandscape(BaseBottomSheetFragment.this.getContext())) {
                            bottomSheet.getLayoutParams().width = (int) (ScreenDimensions.getScreenWidth() * 0.66f);
                            bottomSheet.requestLayout();
                        }
                    }

                    // Top sheets get no behavior, so onSlide, onSheetStateChanged and onSheetReady
                    // never run for them.
                    if (!isTopSheet()) {
                        bottomSheetBehavior = BottomSheetBehavior.from(bottomSheet);
                        bottomSheetBehavior.disableShapeAnimations();
                        // Tells the behavior not to add room for the system's bottom gesture
                        // inset.
                        bottomSheetBehavior.setGestureInsetBottomIgnored(true);
                        bottomSheetBehavior.addBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
                            @Override
                            public void onSlide(@NonNull View bottomSheet, float slideOffset) {
                                BaseBottomSheetFragment.this.onSlide(bottomSheet, slideOffset);
                            }

                            @Override
                            public void onStateChanged(@NonNull View bottomSheet, int newState) {
                                BaseBottomSheetFragment.this.onSheetStateChanged(bottomSheet, newState);
                            }
                        });

                        // With allowsSkipCollapsed true (the default), a sheet that starts
                        // expanded goes from expanded straight to hidden when dragged down,
                        // skipping the collapsed peek state.
                        if (startsExpanded()) {
                            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);

                            if (allowsSkipCollapsed()) {
                                bottomSheetBehavior.setSkipCollapsed(true);
                            }
                        }

                        // Called last, after the behavior and its initial state exist, so
                        // subclasses can use bottomSheetBehavior here.
                        onSheetReady();
                    }
                }
            }
        });

        isTopSheet();

        return dialog;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Top sheets get a custom window animation; draggable bottom sheets dismiss with the
        // sheet's slide-down animation, and any exception from that call is ignored.
        if (isTopSheet()) {
            getDialog().getWindow().getAttributes().windowAnimations = R.style.TopsheetCustomAnimation;
        } else {
            if (isDraggable()) {
                try {
                    ((BottomSheetDialog) requireDialog()).setDismissWithAnimation(true);
                } catch (Exception ignored) {
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Every sheet creation posts both events before reading its arguments.
        Bus.getInstance().post(new SheetOpenedEvent());
        Bus.getInstance().post(new PeekEvent());

        // The class checks keep a sheet from dismissing itself while any other sheet closes
        // existing actions and empty sheets.
        if (getClass() != ActionsBottomSheetFragment.class) ActionsBottomSheetFragment.dismiss(getActivity());
        if (getClass() != EmptyBottomSheetFragment.class) EmptyBottomSheetFragment.dismissExisting(getActivity());

        // Each value is copied only when its key is present, so absent keys leave the field null;
        // "Post" matches the key that BottomSheetLauncher.showWithPost writes.
        if (getArguments() != null && getArguments().containsKey(BottomSheetLauncher.subredditKey())) {
            setSubreddit(getArguments().getString(BottomSheetLauncher.subredditKey()));
        }

        if (getArguments() != null && getArguments().containsKey(BottomSheetLauncher.userKey())) {
            setUser(getArguments().getString(BottomSheetLauncher.userKey()));
        }

        if (getArguments() != null && getArguments().containsKey(BottomSheetLauncher.postIdKey())) {
            setPostId(getArguments().getString(BottomSheetLauncher.postIdKey()));
        }

        if (getArguments() != null && getArguments().containsKey(BottomSheetLauncher.urlKey())) {
            setUrl(getArguments().getString(BottomSheetLauncher.urlKey()));
        }

        if (getArguments() != null && getArguments().containsKey("Post")) {
            setPost((Post) getArguments().getSerializable("Post"));
        }

        if (getActivity() instanceof BaseActivity) {
            anchorX = ((BaseActivity) getActivity()).touchX;
            anchorY = ((BaseActivity) getActivity()).touchY;

            View toolbar = getActivity().findViewById(R.id.toolbar);

            if (toolbar != null) {
                int[] toolbarLocation = new int[2];
                toolbar.getLocationOnScreen(toolbarLocation);

                // Compares in screen coordinates against the toolbar's bottom edge; for example, a
                // toolbar at y=80 with height 150 counts any touch above y=230 as overlapping.
                if (((BaseActivity) getActivity()).touchY < toolbarLocation[1] + toolbar.getHeight()) {
                    overlapsToolbar = true;
                }
            }
        }

        // Runs last, so overrides can rely on the fields set above; the default throws when
        // requiresArguments is true, so a sheet that needs arguments must override this.
        checkArguments();
    }

    protected void expand() {
        if (bottomSheetBehavior != null) {
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        }
    }

    /**
     * Needs both an attached activity and a created view.
     */
    public void hideKeyboard() {
        ((InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getView().getRootView().getWindowToken(), 0);
    }

    public boolean isExpanded() {
        return bottomSheetBehavior != null && bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED;
    }

    /**
     * Subclasses that require arguments override this to load them; the inherited version throws
     * for them.
     */
    public void checkArguments() {
        if (requiresArguments()) {
            throw new RuntimeException("Custom arguments not loaded!");
        }
    }

    /**
     * Every state is stored; on STATE_HIDDEN the superclass dismiss is called directly and any
     * exception is logged instead of thrown.
     */
    public void onSheetStateChanged(View bottomSheet, int newState) {
        sheetState = newState;

        if (newState == BottomSheetBehavior.STATE_HIDDEN) {
            try {
                super.dismiss();
            } catch (Exception e) {
                AppLog.logError(e);
            }
        }
    }

    @Override
    @CallSuper
    public void onStart() {
        super.onStart();
        // Must stay paired with the unregister in onStop().
        Bus.getInstance().register(this);
    }

    @Override
    @CallSuper
    public void onStop() {
        // Unregistering before super.onStop is the mirror of onStart, which registers after
        // super.onStart.
        Bus.getInstance().unregister(this);
        super.onStop();
    }

    @Override
    @CallSuper
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (isTopSheet()) {
            // Clearing the CoordinatorLayout behavior keeps a top sheet's container from acting as
            // a draggable bottom sheet; shouldApplyNavPadding (true by default) then adds bottom
            // padding of 16 through ViewPadding.
            CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) getDialog().findViewById(R.id.design_bottom_sheet).getLayoutParams();
            params.setBehavior(null);

            if (shouldApplyNavPadding()) {
                ViewPadding.setPaddingBottom(getDialog().findViewById(R.id.design_bottom_sheet), 16);
            }
        }

        // Place the sheet on the side of the screen that was touched
        if (DeviceUtils.isLargeScreen() && DeviceUtils.anchorSheetsToTouch() && anchorX != -1) {
            int screenWidth = ScreenDimensions.getScreenWidth();

            // The midpoint uses integer division. A touch left of the midpoint pins the sheet left
            // with a 16dp margin, and any other touch pins it right; for example, on a 1600px
            // screen a touch at x=700 goes left.
            if (anchorX < screenWidth / 2) {
                ((CoordinatorLayout.LayoutParams) getDialog().findViewById(R.id.design_bottom_sheet).getLayoutParams()).leftMargin = DensityUtils.dpToPx(16);
                ((CoordinatorLayout.LayoutParams) getDialog().findViewById(R.id.design_bottom_sheet).getLayoutParams()).gravity = Gravity.LEFT;
            } else {
                ((CoordinatorLayout.LayoutParams) getDialog().findViewById(R.id.design_bottom_sheet).getLayoutParams()).rightMargin = DensityUtils.dpToPx(16);
                ((CoordinatorLayout.LayoutParams) getDialog().findViewById(R.id.design_bottom_sheet).getLayoutParams()).gravity = Gravity.RIGHT;
            }
        }
    }

    public void showKeyboard(View editTextView) {
        // A null view does nothing; focus is requested first because showSoftInput acts on the
        // focused view, and any exception is ignored.
        if (editTextView != null) {
            try {
                editTextView.requestFocus();
                ((InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(editTextView, InputMethodManager.SHOW_IMPLICIT);
            } catch (Exception ignored) {
            }
        }
    }

    @Override
    public int getTheme() {
        // The theme follows isTopSheet, the same hook that drives the animation, corner and
        // behavior choices.
        if (isTopSheet()) {
            return R.style.MaterialTopSheet;
        } else {
            return R.style.MaterialBottomSheet;
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    public void onBackPressed() {
        // Calls the superclass dismiss directly, so any dismiss override in a subclass is not run.
        super.dismiss();
    }

    public boolean shouldApplyNavPadding() {
        return true;
    }

    protected int getSheetState() {
        return sheetState;
    }

    /**
     * The layout each sheet inflates in onCreateView.
     */
    public abstract int getLayoutId();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Every subclass's content comes from getLayoutId.
        return inflater.inflate(getLayoutId(), container);
    }

    public boolean isNavBarTinted() {
        return NightModeHelper.isNightModeOn();
    }

    public Post getPost() {
        return post;
    }

    public String getPostId() {
        return postId;
    }

    public String getSubreddit() {
        return subreddit;
    }

    public String getUrl() {
        return url;
    }

    public String getUser() {
        return user;
    }

    /**
     * Defaults for the hooks; AwardBottomSheetFragment overrides requiresArguments and several
     * sheets override startsExpanded.
     */
    public boolean requiresArguments() {
        return false;
    }

    public boolean startsExpanded() {
        return false;
    }

    public boolean isTopSheet() {
        return false;
    }

    public boolean isSheetShowing() {
        // True only while the dialog exists and is showing and the fragment still has an activity.
        return getDialog() != null && getDialog().isShowing() && getActivity() != null;
    }

    protected void onSheetReady() {

    }

    public void onSlide(View bottomSheet, float slideOffset) {

    }

    public void setPost(Post post) {
        this.post = post;
    }

    public void setPostId(String postId) {
        this.postId = postId;
    }

    public void setSubreddit(String subreddit) {
        this.subreddit = subreddit;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setUser(String user) {
        this.user = user;
    }

    /**
     * When false, onActivityCreated skips the slide-down dismiss animation.
     */
    protected boolean isDraggable() {
        return true;
    }

    /**
     * Read only when startsExpanded is true.
     */
    public boolean allowsSkipCollapsed() {
        return true;
    }
}
