/*
 * Shows a post's linked media in a non-cancelable dialog and lets the point where a touch is
 * released pick a follow-up action. The static show method checks the settings and the host
 * activity, sets the activity's peekActive flag, and passes the post and a target size through the
 * fragment arguments. After the root view's first layout, a listener set in onCreateView sorts the
 * link by host and extension and hands it to one load method. Several of these load methods first
 * run a network request that resolves the link to a direct image, GIF or video URL. Each load
 * method and showError checks viewDestroyed first; onDestroyView sets that flag so late callbacks
 * leave the torn-down views alone, and onPause dismisses the dialog and clears the activity flag.
 */
package com.jalvavik.reddit_sync.ui.fragment_dialogs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import adapters.ImageGrid.ImageAdapter;

import app.model2.StringTable;

import albums.AlbumLoader;

import app.eventbus.Bus;

import butterknife.BindView;
import butterknife.ButterKnife;

import listeners.OnStartListener;

import app.content.ContentHelper;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.jalvavik.reddit_sync.R;
import com.jalvavik.reddit_sync.RedditApplication;
import com.jalvavik.reddit_sync.reddit.requests.external.requests.gfycat.GrabGfycatRequest;
import com.jalvavik.reddit_sync.singleton.SettingsSingleton;
import com.jalvavik.reddit_sync.ui.activities.BaseActivity;
import com.jalvavik.reddit_sync.ui.views.buttons.CommentButton;
import com.jalvavik.reddit_sync.ui.views.buttons.CopyButton;
import com.jalvavik.reddit_sync.ui.views.buttons.ExternalButton;
import com.jalvavik.reddit_sync.ui.views.buttons.ShareButton;
import com.jalvavik.reddit_sync.ui.views.images.CustomImageView;
import com.jalvavik.reddit_sync.ui.views.video.CustomExoPlayerView;

import app.util2.AppLog;
import app.util2.HapticUtils;
import app.util2.CharSequenceUtils;

import androidx.fragment.app.DialogFragment;

import com.bumptech.glide.load.engine.GlideException;

import app.download.DownloadErrors;

import events.PeekEvent;

import com.bumptech.glide.load.resource.gif.GifDrawable;

import java.util.Locale;

import bottomsheet.BottomSheetLauncher;

import app.link.LinkHandler;
import app.link.UrlClassifier;

import com.bumptech.glide.load.DataSource;

import com.bumptech.glide.Priority;

import app.post.Post;

import app.net.RequestDispatcher;

import org.apache.commons.lang3.StringUtils;

import imgur.UrlParser;

import player.VideoPlayer;

import app.calbevex.CalbevexRequestState;

import com.bumptech.glide.request.RequestListener;

import app.network2.DeviantArtRequest;
import app.network2.StreamableRequest;

import app.dialogs.ShareImageDialog;

import com.bumptech.glide.request.target.Target;

import app.util.CrashlyticsLogger;
import app.util.PostsHelper;
import app.util.ScreenDimensions;

/**
 * Peek dialog for one post. The view fields are bound from the dialog layout, and the other fields
 * are filled from the arguments in onCreateView.
 */
public class ImagePeekDialogFragment extends DialogFragment {

    /**
     * Used both as the fragment-manager tag in show and as the log tag.
     */
    public static final String TAG = ImagePeekDialogFragment.class.getSimpleName();

    /**
     * Argument keys for the target size. show writes them, and onCreateView reads them back,
     * falling back to the screen size when they are absent.
     */
    static String SOURCE_WIDTH_KEY = "source_width";
    static String SOURCE_HEIGHT_KEY = "source_height";

    @BindView(R.id.dialog_fragment_image_preview_root)
    RelativeLayout mRootView;
    @BindView(R.id.dialog_fragment_image_preview_progress)
    ProgressBar mProgressBar;
    @BindView(R.id.dialog_fragment_image_preview_image)
    CustomImageView mImageView;
    @BindView(R.id.dialog_fragment_image_preview_video)
    CustomExoPlayerView mVideoView;
    @BindView(R.id.dialog_fragment_image_preview_error)
    TextView mErrorMessage;
    @BindView(R.id.image_grid)
    GridView mImageGrid;
    @BindView(R.id.peek_options)
    LinearLayout mPeekOptionsWrapper;
    @BindView(R.id.peek_comments)
    CommentButton mCommentButton;
    @BindView(R.id.peek_external)
    ExternalButton mExternalButton;
    @BindView(R.id.peek_share)
    ShareButton mShareButton;
    @BindView(R.id.peek_copy)
    CopyButton mCopyButton;

    /**
     * Read from the "Post" argument in onCreateView; every load path and touch action reads it
     * afterwards.
     */
    Post post;
    /**
     * Holds the URL the loading logic chose to display. handleTouchRelease uses it for the
     * external, share and copy actions when the post has no URL of its own.
     */
    String previewUrl;

    /**
     * The size Glide decodes still images to in loadImage, rather than the source's full size.
     */
    int sourceWidth;
    int sourceHeight;

    /**
     * Set only in onDestroyView and never reset. isActive returns its inverse so asynchronous
     * callbacks can tell that the views are gone.
     */
    boolean viewDestroyed;

    /**
     * Returns the bound player cast to whatever View-and-VideoPlayer type the call site infers.
     * The cast is unchecked, so a wrong type would surface as a ClassCastException at the call
     * site, not here.
     */
    private <T extends View & VideoPlayer> T getVideoView() {
        if (mVideoView == null) {
            throw new RuntimeException("There we no video players found");
        }
        // The video view is bound optionally, so it may be missing from the layout
        return (T) mVideoView;
    }

    /**
     * Replaces whatever was showing with the text that DownloadErrors maps errorCode to. Callers
     * pass their own fixed codes: for example, 1 from the request-based video loaders and 37 from
     * loadImage.
     */
    private void showError(final String url, int errorCode) {
        // Disregard error handling if our UI has gone away
        if (!isActive()) {
            return;
        }

        mProgressBar.setVisibility(View.GONE);

        mImageView.setVisibility(View.GONE);
        // Goes through getVideoView, so a layout without the player throws here.
        getVideoView().setVisibility(View.GONE);

        mErrorMessage.setVisibility(View.VISIBLE);

        mErrorMessage.setText(DownloadErrors.getErrorMessage(errorCode));
    }

    /**
     * Loads a DeviantArt URL into the ImageView.
     */
    private void loadDeviantArt(String url) {
        // Bail out if our UI has gone away
        if (!isActive()) {
            return;
        }

        // The request resolves the page to a media URL. A result containing ".gif" goes to loadGif
        // and anything else goes to loadImage; for example, a result ending in .png is loaded as a
        // still image.
        RedditApplication.secondaryRequestQueue.add(new DeviantArtRequest(url, new Response.Listener<String>() {
            @Override
            public void onResponse(String result) {
                if (result.contains(".gif")) {
                    loadGif(result);
                } else {
                    loadImage(result);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        }));
    }

    /**
     * Loads an image album into the ImageView.
     */
    private void loadAlbum(final String url) {
        // Bail out if our UI has gone away
        if (!isActive()) {
            return;
        }

        // AlbumLoader delivers a StringTable; its keys count the album's images and its labels
        // feed the grid adapter.
        AlbumLoader.load(url, new Response.Listener<StringTable>() {


            @Override
            public void onResponse(StringTable table) {
                // Bail out if our UI has gone away
                if (!isActive()) {
                    return;
                }

                // The album data has arrived, so the spinner is hidden before either the single
                // image or the grid is shown.
                mProgressBar.setVisibility(View.GONE);

                // Just show the preview if there is only one image
                if (table.keys.length == 1 && !CharSequenceUtils.isNullOrEmpty(post.getPreviewUrl())) {
                    AppLog.logDebugTagged(TAG, "Opening preview: " + post.getPreviewUrl());
                    previewUrl = post.getPreviewUrl();
                    loadImage(post.getPreviewUrl());
                } else {
                    // With more than one image, or with no preview URL, the labels fill the grid
                    // instead. For example, keys of length 3 always take this branch.
                    ImageAdapter adapter = new ImageAdapter(getContext(), mImageGrid, table.labels);
                    mImageGrid.setAdapter(adapter);
                }
            }

        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Album failures report code 0.
                showError(url, 0);
            }

        });
    }

    private void loadGfycat(final String url) {
        // Bail out if our UI has gone away
        if (!isActive()) {
            return;
        }

        // Queued through RequestDispatcher, not through the secondary Volley queue that
        // loadDeviantArt and loadStreamable use.
        RequestDispatcher.enqueue(new GrabGfycatRequest(url, false, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                // A null context means the fragment is no longer attached, so the result is
                // dropped.
                if (getContext() == null) {
                    return;
                }

                loadVideo(response);
            }

        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                if (getContext() == null) {
                    return;
                }

                showError(url, 1);
            }

        }));
    }

    private void loadCalbevex(final String url) {
        // Bail out if our UI has gone away
        if (!isActive()) {
            return;
        }

        // Submitted as a task rather than enqueued. Its success and error paths mirror loadGfycat,
        // including error code 1.
        RequestDispatcher.addTask(new CalbevexRequestState(url, false, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                if (getContext() == null) {
                    return;
                }

                loadVideo(response);
            }

        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                if (getContext() == null) {
                    return;
                }

                showError(url, 1);
            }

        }));
    }

    private void loadStreamable(final String url) {
        // Bail out if our UI has gone away
        if (!isActive()) {
            return;
        }

        // These callbacks have no context check of their own. The isActive checks in loadVideo and
        // showError keep a late reply away from destroyed views.
        RedditApplication.secondaryRequestQueue.add(new StreamableRequest(url, new Response.Listener<String>() {
            @Override
            public void onResponse(String result) {
                loadVideo(result);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                showError(url, 12);
            }
        }));
    }

    /**
     * Peeks at the full screen size; the overload below takes an explicit target size.
     */
    public static void show(Context context, Post post) {
        show(context, post, ScreenDimensions.getScreenWidth(), ScreenDimensions.getScreenHeight());
    }

    /**
     * Opens the peek unless the peek setting is off, the context is not a BaseActivity, that
     * activity is stopped, or a peek is already showing. In each of these cases the call returns
     * without creating a dialog.
     */
    public static void show(Context context, Post post, int width, int height) {

        // User doesn't want things peeked
        if (!SettingsSingleton.getCurrentSettings().peek) {
            return;
        }

        // Broadcast a peek event
        Bus.getInstance().post(new PeekEvent());

        // The event above is posted before these checks, so listeners receive it even when no
        // dialog opens.
        if (context instanceof BaseActivity) {
            BaseActivity baseActivity = (BaseActivity) context;

            if (baseActivity.isStopped()) {
                AppLog.logDebug("Bailed: was stopped");
                return;
            } else if (baseActivity.peekActive) {
                AppLog.logDebug("Bailed: was peeking");
                return;
            } else {
                // Marks the peek as active so that overlapping calls are refused. onPause resets
                // the flag after dismissing the dialog.
                baseActivity.peekActive = true;
            }
        } else {
            AppLog.logDebug("Bailed: wasn't an instance of BaseActivity");
            return;
        }

        // Create the dialog with the provided parameters
        ImagePeekDialogFragment dialog = new ImagePeekDialogFragment();

        Bundle bundle = new Bundle();
        // The post travels as a Serializable under "Post", the key onCreateView reads.
        bundle.putSerializable("Post", post);
        bundle.putInt(SOURCE_WIDTH_KEY, width);
        bundle.putInt(SOURCE_HEIGHT_KEY, height);
        dialog.setArguments(bundle);

        // Try to show the dialog, catching any exceptions
        try {
            // Any exception from show is reported to CrashlyticsLogger and logged, not rethrown.
            dialog.show(((BaseActivity) context).getSupportFragmentManager(), TAG);
        } catch (Exception e) {
            CrashlyticsLogger.logException(e);
            AppLog.logError(e);
        }
    }

    /**
     * Returns true until onDestroyView runs.
     */
    public boolean isActive() {
        return !viewDestroyed;
    }

    int getLayoutId() {
        return R.layout.dialog_fragment_image_preview;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The layout is inflated and bound here because the AlertDialog needs it as its content
        // view. The framework creates the dialog before it calls onCreateView, so the bound fields
        // are ready there.
        View view = View.inflate(getContext(), getLayoutId(), null);

        ButterKnife.bind(this, view);

        // Not cancelable, so back presses and outside taps do not close it. Within this class, the
        // dialog is dismissed only in onPause.
        Dialog dialog = new AlertDialog.Builder(getContext(), R.style.ImagePeekDialogStyle)
                .setView(view)
                .setCancelable(false)
                .create();

        try {
            // Colour 0 is fully transparent. Any exception here is only logged, so the dialog is
            // returned either way.
            dialog.getWindow().setNavigationBarColor(0);
        } catch (Exception e) {
            AppLog.logError(e);
        }

        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Hide peek options if the user doesn't want them
        if (!SettingsSingleton.getCurrentSettings().peekOptions) {
            mPeekOptionsWrapper.setVisibility(View.GONE);
        }

        // Setup the necessary information
        post = (Post) getArguments().getSerializable("Post");

        // Make sure we assign previews with the proper size
        sourceWidth = getArguments().getInt(SOURCE_WIDTH_KEY, ScreenDimensions.getScreenWidth());
        sourceHeight = getArguments().getInt(SOURCE_HEIGHT_KEY, ScreenDimensions.getScreenHeight());

        // Hide the comments button if the post has no ID
        if (CharSequenceUtils.isNullOrEmpty(post.getId()) || StringUtils.equals("id", post.getId())) {
            mCommentButton.setVisibility(View.GONE);
        }

        // Wait for our root view to be laid out before loading
        mRootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                // Removed on the first callback so the media loads only once; otherwise every
                // later layout pass would start another load.
                mRootView.getViewTreeObserver().removeGlobalOnLayoutListener(this);

                // Post type 2 skips link detection and loads an image: the preview URL, or the
                // thumbnail when that is empty.
                if (post.getPostType() == 2) {
                    previewUrl = post.getPreviewUrl();
                    if (StringUtils.isEmpty(post.getPreviewUrl())) {
                        previewUrl = post.getThumbnail();
                    }
                    loadImage(previewUrl);
                } else {
                    // Otherwise work out what the link points to
                    String linkUrl = post.getUrl();

                    if (!CharSequenceUtils.isNullOrEmpty(linkUrl)) {
                        // Rewrites every ".gifv" to ".mp4"; for example, clip.gifv becomes
                        // clip.mp4. Unless a host-specific branch matches first, the rewritten
                        // link then reaches an MP4 branch below.
                        linkUrl = linkUrl.replaceAll("\\.gifv", "\\.mp4");
                    }

                    AppLog.logDebugTagged(TAG, "URL: " + linkUrl);

                    // Make sure we actually have a link to use
                    if (!CharSequenceUtils.isNullOrEmpty(linkUrl)) {
                        // The branches are tested in order and the first match wins, so host
                        // checks come before the generic extension checks. For example, a link
                        // containing both "mp4" and ".gif" reaches an MP4 branch and plays as
                        // video, never as a GIF.
                        if (!TextUtils.isEmpty(linkUrl) && linkUrl.contains("v.redd.it")) {
                            AppLog.logDebugTagged(TAG, "Opening reddit video: " + linkUrl);
                            // The video ID from LinkHandler is built into the HLS playlist URL
                            // that the player streams.
                            previewUrl = "https://v.redd.it/" + LinkHandler.getRedditVideoId(linkUrl) + "/HLSPlaylist.m3u8";
                            loadVideo(previewUrl);
                        } else if (linkUrl.contains("mediadownloads.mlb.com") && linkUrl.endsWith(".mp4")) {
                            AppLog.logDebugTagged(TAG, "Opening mlb video: " + linkUrl);
                            previewUrl = linkUrl;
                            loadVideo(linkUrl);
                        } else if (UrlParser.isImgurAlbumUrl(linkUrl)) {
                            AppLog.logDebugTagged(TAG, "Opening album: " + linkUrl);
                            previewUrl = linkUrl;
                            loadAlbum(linkUrl);
                        } else if (UrlClassifier.isStreamableUrl(linkUrl)) {
                            AppLog.logDebugTagged(TAG, "Opening streamable: " + linkUrl);
                            previewUrl = linkUrl;
                            loadStreamable(linkUrl);
                        } else if (UrlClassifier.isGfycatUrl(linkUrl)) {
                            AppLog.logDebugTagged(TAG, "Opening Gfycat: " + linkUrl);
                            previewUrl = linkUrl;
                            loadGfycat(linkUrl);
                        } else if (StringUtils.contains(linkUrl, "calbevex.com")) {
                            AppLog.logDebugTagged(TAG, "Opening calbevex: " + linkUrl);
                            previewUrl = linkUrl;
                            loadCalbevex(linkUrl);
                        } else if (UrlClassifier.isDeviantArtUrl(linkUrl)) {
                            AppLog.logDebugTagged(TAG, "Opening DeviantArt: " + linkUrl);
                            previewUrl = linkUrl;
                            loadDeviantArt(linkUrl);
                        } else if (UrlClassifier.isGiphyUrl(linkUrl)) {
                            AppLog.logDebugTagged(TAG, "Opening Giphy: " + linkUrl);
                            previewUrl = linkUrl;
                            loadVideo(linkUrl);
                        } else if (UrlClassifier.isMixtapeUrl(linkUrl) &&
                                (linkUrl.contains(".mp4") ||
                                        linkUrl.contains(".webm"))) {
                            AppLog.logDebugTagged(TAG, "Opening Mixtape.moe: " + linkUrl);
                            previewUrl = linkUrl;
                            loadVideo(linkUrl);
                        } else if (UrlClassifier.isSliMgUrl(linkUrl) &&
                                linkUrl.contains(".mp4")) {
                            AppLog.logDebugTagged(TAG, "Opening SLi.MG: " + linkUrl);
                            previewUrl = linkUrl;
                            loadVideo(linkUrl);
                        } else if (linkUrl.contains("redditmedia.com") && linkUrl.contains("fm=mp4")) {
                            AppLog.logDebugTagged(TAG, "Opening reddit media: " + linkUrl);
                            previewUrl = linkUrl;
                            loadVideo(linkUrl);
                        } else if (UrlClassifier.isTwitterVideoUrl(linkUrl)) {
                            AppLog.logDebugTagged(TAG, "Opening Twitter video: " + linkUrl);
                            previewUrl = linkUrl;
                            loadVideo(linkUrl);
                        } else if (linkUrl.toLowerCase(Locale.ENGLISH).contains("mp4") && linkUrl.contains(".gif")) {
                            AppLog.logDebugTagged(TAG, "Opening MP4: " + linkUrl);
                            previewUrl = linkUrl;
                            loadVideo(linkUrl);
                        } else if (linkUrl.toLowerCase(Locale.ENGLISH).contains("mp4")) {
                            AppLog.logDebugTagged(TAG, "Opening MP4: " + linkUrl);
                            previewUrl = linkUrl;
                            loadVideo(linkUrl);
                        } else if (linkUrl.toLowerCase(Locale.ENGLISH).contains(".gif")) {
                            AppLog.logDebugTagged(TAG, "Opening GIF: " + linkUrl);
                            previewUrl = linkUrl;
                            loadGif(linkUrl);
                        } else if (!CharSequenceUtils.isNullOrEmpty(post.getPreviewUrl())) {
                            AppLog.logDebugTagged(TAG, "Opening preview: " + post.getPreviewUrl());
                            previewUrl = post.getPreviewUrl();
                            loadImage(post.getPreviewUrl());
                        } else if (UrlClassifier.isDirectImageUrl(linkUrl)) {
                            AppLog.logDebugTagged(TAG, "Opening image: " + linkUrl);
                            previewUrl = linkUrl;
                            loadImage(linkUrl);
                        } else {
                            // Fallback to the post's thumbnail
                            if (!CharSequenceUtils.isNullOrEmpty(post.getPlaceholder(getActivity()))) {
                                AppLog.logDebugTagged(TAG, "Opening thumbnail: " + post.getPlaceholder(getActivity()));
                                previewUrl = post.getPlaceholder(getActivity());
                                loadImage(post.getPlaceholder(getActivity()));
                            }
                        }
                    } else {
                        // With no link URL at all, only the placeholder is tried; posts of type 2
                        // never reach this path.
                        if (!CharSequenceUtils.isNullOrEmpty(post.getPlaceholder(getActivity()))) {
                            AppLog.logDebugTagged(TAG, "Opening thumbnail: " + post.getPlaceholder(getActivity()));

                            previewUrl = post.getPlaceholder(getActivity());
                            loadImage(post.getPlaceholder(getActivity()));
                        }
                    }
                }
            }
        });

        // The content was set on the dialog in onCreateDialog, so the superclass's view is
        // returned instead of the inflated layout.
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        // Closing the peek counts as viewing the post when the viewedPeek setting is on.
        if (SettingsSingleton.getCurrentSettings().viewedPeek) {
            PostsHelper.markPostAsRead(getContext(), post);
        }

        // Set before the media is torn down, so that any callback arriving from this point bails
        // out at isActive.
        viewDestroyed = true;

        // An animated GIF is stopped and detached first. The clear below then runs for every
        // drawable type.
        if (mImageView.getDrawable() instanceof GifDrawable) {
            ((GifDrawable) mImageView.getDrawable()).stop();
            mImageView.setImageDrawable(null);
            Glide.with(RedditApplication.getAppContext()).clear(mImageView);
        }

        Glide.with(RedditApplication.getAppContext()).clear(mImageView);

        // Stops playback and then releases the player.
        getVideoView().onStop();
        getVideoView().onDestroy();

        mImageView.setVisibility(View.GONE);
        getVideoView().setVisibility(View.GONE);

        super.onDestroyView();
    }

    void loadGif(final String url) {
        // Bail out if our UI has gone away
        if (!isActive()) {
            return;
        }

        // The image view is made visible before the GIF request starts.
        mImageView.setVisibility(View.VISIBLE);

        // Loaded with the application context, so the request is not tied to this fragment's
        // lifecycle; onDestroyView clears it explicitly.
        Glide.with(RedditApplication.getAppContext()).asGif().load(url).listener(new RequestListener<GifDrawable>() {

            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<GifDrawable> target, boolean isFirstResource) {
                showError(url, 6);

                // Returning false lets Glide continue with its default handling, which passes the
                // failure or the resource on to the target.
                return false;
            }

            @Override
            public boolean onResourceReady(GifDrawable resource, Object model, Target<GifDrawable> target, DataSource dataSource, boolean isFirstResource) {
                mProgressBar.setVisibility(View.GONE);
                return false;
            }

        }).into(mImageView);
    }

    void loadImage(final String url) {
        // Bail out if our UI has gone away
        if (!isActive()) {
            return;
        }

        // Decoded at sourceWidth by sourceHeight, for example 1080 by 1920 when show used the
        // screen size, and queued ahead of loads with normal priority.
        Glide.with(RedditApplication.getAppContext())
                .load(url)
                .override(sourceWidth, sourceHeight)
                .priority(Priority.IMMEDIATE)
                .listener(new RequestListener<Drawable>() {

                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        // Still-image failures report code 37.
                        showError(url, 37);

                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        mProgressBar.setVisibility(View.GONE);
                        return false;
                    }

                }).into(mImageView);
    }

    void loadVideo(final String fixedVideoUrl) {
        // Bail out if our UI has gone away
        if (!isActive()) {
            return;
        }

        // The progress bar hides when playback starts, not when the source is set.
        getVideoView().setOnStartListener(new OnStartListener() {
            @Override
            public void onStart() {
                mProgressBar.setVisibility(View.GONE);
            }
        });
        // Muting follows the peekMute setting.
        getVideoView().setSource(fixedVideoUrl, false, SettingsSingleton.getCurrentSettings().peekMute);
        getVideoView().start();
    }

    /**
     * x and y are compared with each button's global visible rectangle, so they must be in the
     * same window coordinates. Buttons are tested in the order comments, external, share, copy;
     * the first hit acts and returns.
     */
    public void handleTouchRelease(float x, float y) {
        String linkUrl = post.getUrl();
        // Falls back to previewUrl when the post has no URL; previewUrl is still null if no load
        // path has set it.
        if (TextUtils.isEmpty(linkUrl)) {
            linkUrl = previewUrl;
        }

        // Trigger whichever option button the touch was released over
        final Rect rect = new Rect();
        mCommentButton.getGlobalVisibleRect(rect);
        // The bounds are inclusive on all four sides, so a release exactly on an edge pixel counts
        // as a hit.
        if (x >= rect.left && x <= rect.right && y >= rect.top && y <= rect.bottom) {
            HapticUtils.vibrate();
            LinkHandler.openCommentsNoPane(getContext(), post);
            return;
        }

        mExternalButton.getGlobalVisibleRect(rect);
        if (x >= rect.left && x <= rect.right && y >= rect.top && y <= rect.bottom) {
            HapticUtils.vibrate();
            LinkHandler.openInExternalApp(getContext(), linkUrl);
            return;
        }

        mShareButton.getGlobalVisibleRect(rect);
        if (x >= rect.left && x <= rect.right && y >= rect.top && y <= rect.bottom) {
            HapticUtils.vibrate();
            // The share arguments carry the title, the subreddit and the chosen link.
            BottomSheetLauncher.show(ShareImageDialog.class, getFragmentManager(),
                    ShareImageDialog.createArgs(post.getTitle(), post.getSubreddit(), linkUrl));
            return;
        }

        mCopyButton.getGlobalVisibleRect(rect);
        // This is the last test, so it needs no return; a release outside every button does
        // nothing.
        if (x >= rect.left && x <= rect.right && y >= rect.top && y <= rect.bottom) {
            HapticUtils.vibrate();
            ContentHelper.copyUrlToClipboard(getContext(), linkUrl);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registers for bus events only while resumed; onPause unregisters.
        Bus.getInstance().register(this);
    }

    @Override
    public void onPause() {
        Bus.getInstance().unregister(this);

        // Pausing the host ends the peek. The dialog is dismissed, and the activity's peekActive
        // flag is cleared so that show can open the next peek.
        if (getDialog() != null) {
            getDialog().dismiss();

            if (getContext() instanceof BaseActivity) {
                ((BaseActivity) getContext()).peekActive = false;
            }
        }

        super.onPause();
    }
}
