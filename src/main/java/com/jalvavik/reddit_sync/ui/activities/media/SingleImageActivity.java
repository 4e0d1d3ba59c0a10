/*
 * Shows one image full-screen. The activity holds back its shared-element enter transition, loads
 * a cached preview into a placeholder view, then starts the transition after the next layout and
 * adds the image viewer fragment on top. transitionComplete is set when the enter transition ends,
 * or at once when transitions are off. Until then finishActivity ignores close requests. On exit,
 * applyImageLayout or a single tap on the placeholder shows the placeholder again, removes the
 * viewer fragment and runs either the shared-element return transition or a plain finish with
 * custom animations. An event-bus handler lets other code fade the window background.
 */
package com.jalvavik.reddit_sync.ui.activities.media;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.transition.Transition;
import android.view.GestureDetector;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.jalvavik.reddit_sync.R;
import com.jalvavik.reddit_sync.RedditApplication;
import com.jalvavik.reddit_sync.ui.fragments.ImageViewerFragment;
import com.jalvavik.reddit_sync.ui.views.images.CustomImageView;

import app.ui.common.MonetColors;

import app.eventbus.Subscribe;

import app.util.FragmentTransactions;

import app.model.SizeHolder;

import themeListeners.TransitionCallback;

import transitions.TransitionListenerAdapter;

import app.util2.AppLog;
import app.util2.CharSequenceUtils;

/**
 * Relies on the base class's lifecycleHelper, mRootView, toolbar, finishing and savedState fields
 * and on its getters for the post being shown.
 */
public class SingleImageActivity extends AbstractImageActivity {

    /**
     * Placeholder view, bound by SingleImageActivity_ViewBinding. It holds the low-resolution
     * preview shown around the transitions and is hidden by onImageLoaded.
     */
    @BindView(R.id.placeholder_image_preview)
    CustomImageView mImageView;

    /**
     * Optional listener, told once when the shared-element enter transition ends. onDestroy clears
     * it so the activity no longer references it.
     */
    protected TransitionCallback transitionCallback;
    /**
     * True once the enter transition has ended, or from onCreate when transitions are off. While
     * it is false and transitions are enabled, finishActivity does nothing.
     */
    protected boolean transitionComplete;
    /**
     * Whether the placeholder image is showing; cleared when there is none or its load failed.
     */
    private boolean placeholderLoaded;

    /**
     * Adds the viewer fragment into fragment_test_wrapper with the post data read from the base
     * class. It is called only from loadImage(true), after the preview load has succeeded, failed
     * or been skipped.
     */
    private void showImageFragment() {
        FragmentTransactions.addFragment(SingleImageActivity.this, ImageViewerFragment.newInstance(1,
                getPosition(), getSubreddit(), getUrlContent(), getUrlTitle(), null, getCommentsUrl(), getStartVideoPosition(), false), R.id.fragment_test_wrapper);
    }

    /**
     * Runs when the enter animation finishes, or straight from onCreate when transitions are off,
     * so ads start only after the activity is ready.
     */
    private void onTransitionComplete() {
        AppLog.logDebug("SingleImageActivity transition complete");
        lifecycleHelper.startAds(this);
    }

    /**
     * Runs transition when first layout is complete
     */
    private void startPostponedTransitionOnLayout() {
        // The global layout listener is one-shot. It removes itself on its first callback, so each
        // registration starts the postponed transition at most once.
        getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                getWindow().getDecorView().getViewTreeObserver().removeOnGlobalLayoutListener(this);
                startPostponedEnterTransition();
            }
        });
        // Forces a layout pass, so the listener fires even if nothing else would cause one.
        getWindow().getDecorView().requestLayout();
    }

    /**
     * A request made while transitions are enabled and the enter transition is still running is
     * dropped, not retried.
     */
    @Override
    public void finishActivity() {
        if (!isTransitionEnabled() || transitionComplete) {
            finishing = true;

            AppLog.logDebug("Shared element transition enabled: " + isTransitionEnabled());

            // Makes the placeholder visible again, reloading it if it is empty or transitions are
            // off, so it is the view left on screen once the fragment is removed.
            loadImage(false);

            FragmentTransactions.removeFragment(SingleImageActivity.this, ImageViewerFragment.class, R.id.fragment_test_wrapper);

            if (isTransitionEnabled()) {
                AppLog.logDebug("Performing shared element return transition");

                // Plays the shared-element return transition before the activity finishes.
                androidx.core.app.ActivityCompat.finishAfterTransition(SingleImageActivity.this);
            } else {
                AppLog.logDebug("Skipping animation");
                finish();
                // Called right after finish, so it sets the animations used for this close.
                overridePendingTransition(R.anim.video_enter, R.anim.video_exit);
            }
        }
    }

    /**
     * Hides the placeholder so only the viewer fragment's content remains visible.
     */
    public void onImageLoaded() {
        AppLog.logDebug("Notifying loaded: " + mImageView);

        mImageView.setVisibility(View.GONE);

        AppLog.logDebug("Changed visibility: " + mImageView.getVisibility());
    }

    /**
     * Gives the placeholder full width, the given height and a vertical offset from setY, then
     * closes the activity. For example, height 600 and top 300 put a 600px-tall placeholder 300px
     * below the top of its parent.
     */
    public void applyImageLayout(int height, int top) {
        if (isTransitionEnabled()) {
            loadImage(false);

            mImageView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, height));
            mImageView.setY(top);

            // Posting delays finishActivity until the view has been laid out with its new size and
            // position, so the return transition starts from that layout.
            mImageView.post(new Runnable() {
                @Override
                public void run() {
                    finishActivity();
                }
            });
        } else {
            loadImage(false);

            mImageView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, height));
            mImageView.setY(top);

            finishActivity();
        }
    }

    /**
     * If the placeholder has no drawable yet, or transitions are off, this loads the preview from
     * Glide's cache. When that load succeeds or fails it starts the postponed transition and, if
     * startFragment is true, adds the viewer fragment. If the placeholder already has a drawable
     * and transitions are on, the method only makes it visible: no transition is started and no
     * fragment is added.
     */
    protected void loadImage(boolean startFragment) {
        // Show the placeholder while the HQ image loads
        mImageView.setVisibility(View.VISIBLE);

        // Only set the image if it's empty, or if the shared element transition is disabled
        if (!mImageView.hasDrawableImage() || !isTransitionEnabled()) {

            mImageView.setSkipDim(true);

            mImageView.configure(isViewed(), isNsfw());

            // With no preview URL there is nothing to load, so the transition and fragment start
            // at once in the else branch.
            if (!CharSequenceUtils.isNullOrEmpty(getUrlPreview())) {
                // onlyRetrieveFromCache makes an uncached preview fail at once instead of going to
                // the network. The black placeholder fills the view until the load ends.
                Glide.with(RedditApplication.getAppContext())
                        .load(getUrlPreview())
                        .apply(RequestOptions.noTransformation())
                        .placeholder(new ColorDrawable(Color.BLACK))
                        .onlyRetrieveFromCache(true)
                        .listener(new RequestListener<Drawable>() {
                            @Override
                            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                // A failed load still starts the transition and the fragment, so
                                // the screen is not left waiting for the preview.
                                startPostponedTransitionOnLayout();
                                setPlaceholderLoaded(false);
                                if (startFragment) {
                                    showImageFragment();
                                }

                                // Returning false lets Glide carry on with its normal failure
                                // handling on the target.
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Drawable drawable, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                startPostponedTransitionOnLayout();

                                if (startFragment) {
                                    showImageFragment();
                                }

                                // Returning false lets Glide set the drawable on mImageView as
                                // usual.
                                return false;
                            }
                        })
                        .into(mImageView);

                // Touches go through a gesture detector, so only a confirmed single tap closes the
                // activity.
                GestureDetector gestureDetector = new GestureDetector(SingleImageActivity.this, new TapListener());

                mImageView.setOnTouchListener(
                        (view, event) -> {
                            gestureDetector.onTouchEvent(event);
                            // Returns true for every event, including those the detector ignores,
                            // so the placeholder consumes all touches.
                            return true;
                        }
                );
            } else {
                startPostponedTransitionOnLayout();

                setPlaceholderLoaded(false);

                if (startFragment) {
                    showImageFragment();
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstance) {
        // Called before super.onCreate so the window waits until loadImage starts the transition,
        // once the preview is in place.
        postponeEnterTransition();
        super.onCreate(savedInstance);

        toolbar.setVisibility(View.GONE);

        // Only a fresh start loads the preview and picks a path by isTransitionEnabled. On
        // recreation the else branch starts ads and sets the background directly.
        if (savedInstance == null) {
            if (isTransitionEnabled()) {
                AppLog.logDebug("Transition enabled");

                AppLog.logDebug("DOM COLOR: " + getDominantColor() + " - PRE TRANSITION");

                // Captured only to log how long the enter transition took.
                final long startTime = System.currentTimeMillis();

                getWindow().getSharedElementEnterTransition().addListener(new TransitionListenerAdapter() {
                    @Override
                    public void onTransitionEnd(Transition transition) {
                        super.onTransitionEnd(transition);

                        // The listener removes itself, so it fires once.
                        transition.removeListener(this);

                        AppLog.logDebug("Transition length: " + (System.currentTimeMillis() - startTime));

                        // Set before the callback and ads run, so a finish request made from them
                        // is carried out.
                        transitionComplete = true;

                        if (transitionCallback != null) {
                            transitionCallback.onTransitionDone();
                        }

                        onTransitionComplete();
                    }
                });

                loadImage(true);
            } else {
                AppLog.logDebug("Transition not enabled");

                // With no transition the activity is ready at once, so finishActivity works from
                // the start.
                transitionComplete = true;

                // Replaces the shared-element entry with custom animations.
                overridePendingTransition(R.anim.video_enter, R.anim.video_exit);

                // The dominant-colour background is set here; the transition path does not set it
                // in this method.
                mRootView.setBackgroundDrawable(new ColorDrawable(getDominantColor()));

                onTransitionComplete();

                loadImage(true);
            }
        } else {
            // Need to add this here, as it's skipped in the other case (onTransitionEnd)
            lifecycleHelper.startAds(this);

            mRootView.setBackgroundDrawable(new ColorDrawable(getDominantColor()));
        }
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        super.onCreateOptionsMenu(menu);

        // Hide grid icon
        menu.findItem(R.id.menu_grid).setVisible(false);

        menu.findItem(R.id.menu_download).setVisible(false);

        // Tints the remaining menu icons white.
        MonetColors.tintMenuIcons(menu, Color.WHITE);

        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        transitionCallback = null;

        // Clears the preview request for mImageView, so a load still in progress does not deliver
        // into this view after destruction.
        Glide.with(RedditApplication.getAppContext()).clear(mImageView);
    }

    /**
     * Uses SizeHolder.size as the background alpha, which Drawable.setAlpha reads in the range
     * 0–255; for example, 128 gives a half-transparent background. The handler does nothing while
     * the root has no background.
     */
    @Subscribe
    public void onWindowAlphaChanged(SizeHolder sizeHolder) {
        if (mRootView != null && mRootView.getBackground() != null) {
            mRootView.getBackground().setAlpha(sizeHolder.size);
        }
    }

    @Override
    public void setupContentView() {
        // The layout is set before the base-class setup runs, so that setup works on this
        // activity's views.
        setContentView(R.layout.activity_single_image);
        super.setupContentView();
    }

    public boolean isImageReady() {
        // True after the enter transition has ended, or when the activity was restored. A restored
        // activity never adds the listener that sets transitionComplete.
        return transitionComplete || savedState != null;
    }

    private void setPlaceholderLoaded(boolean placeholderLoaded) {
        this.placeholderLoaded = placeholderLoaded;
    }

    public void setTransitionCallback(TransitionCallback transitionCallback) {
        this.transitionCallback = transitionCallback;
    }

    @Override
    protected int getThemeId() {
        return 1;
    }

    /**
     * A confirmed single tap on the placeholder closes the activity; double taps are consumed and
     * do nothing.
     */
    class TapListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            finishActivity();

            return true;
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            return true;
        }

    }
}
