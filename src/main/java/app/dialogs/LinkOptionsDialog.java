/*
 * Presents a bottom sheet for one URL with open, copy and share actions, the URL itself in a
 * selectable rounded box, and an inline preview. onContentReady adds the items, then splices extra
 * views into the base sheet's wrapper layout by child index. A YouTube video link gets an embedded
 * player, while other links that pass the preview check get an image loaded through Glide. The
 * three image fields are set only on that image path, and loadImage, the retry tap and onDestroy
 * work on them. The actions use the URL stored by checkArguments.
 */
package app.dialogs;

import android.content.res.ColorStateList;
import android.graphics.Outline;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerSupportFragmentX;
import com.jalvavik.reddit_sync.R;
import com.jalvavik.reddit_sync.RedditApplication;
import com.jalvavik.reddit_sync.ui.fragment_dialogs.bottom.material_dialogs.base.AbstractSelectionDialogBottomSheet;
import com.jalvavik.reddit_sync.ui.views.images.CustomImageView;
import com.jalvavik.reddit_sync.ui.views.responsive.CustomProgressBar;
import com.jalvavik.reddit_sync.ui.views.responsive.CustomSubtleDividerView;
import com.jalvavik.reddit_sync.ui.views.text.BaseTextView;

import app.content.ContentHelper;
import app.link.LinkHandler;
import app.link.UrlClassifier;
import app.ui.common.MonetColors;
import app.ui.common.Toasts;
import app.util.DensityUtils;
import app.util2.ImagePreviewUtils;

public class LinkOptionsDialog extends AbstractSelectionDialogBottomSheet {

    /**
     * Set only when the image preview is built and null otherwise, which is why onDestroy checks
     * it.
     */
    CustomImageView imageView;
    ImageView failedView;
    CustomProgressBar progressBar;

    public static Bundle newInstance(String url) {
        Bundle args = new Bundle();
        args.putString("url", url);
        return args;
    }

    @Override
    public String getTitle() {
        return "Link options";
    }

    SelectionItem openBrowserItem;
    SelectionItem copyLinkItem;
    SelectionItem shareLinkItem;

    @Override
    public void onContentReady() {
        openBrowserItem = addItem(new SelectionItem(R.drawable.ic_open_in_browser_white_24dp, "Open in browser"));
        copyLinkItem = addItem(new SelectionItem(R.drawable.ic_content_copy_black_24dp, "Copy link address"));
        shareLinkItem = addItem(new SelectionItem(R.drawable.outline_share_24, "Share link"));

        TextView textView = new BaseTextView(getContext(), 9, 3, 3);
        textView.setText(getUrl());
        // 16dp of side padding, with half of it (8dp) at top and bottom.
        int padding = DensityUtils.dpToPx(16);
        int halfPadding = padding / 2;
        textView.setPadding(padding, halfPadding, padding, halfPadding);
        textView.setTextIsSelectable(true);

        ((LinearLayout) getView().findViewById(R.id.abstract_selection_dialog_bottom_sheet_main_wrapper)).addView(textView, 1);
        ((LinearLayout.LayoutParams) textView.getLayoutParams()).leftMargin = DensityUtils.dpToPx(16);
        ((LinearLayout.LayoutParams) textView.getLayoutParams()).rightMargin = DensityUtils.dpToPx(16);
        ((LinearLayout.LayoutParams) textView.getLayoutParams()).bottomMargin = DensityUtils.dpToPx(16);

        // A background, a rounded outline and clipping together give a box with 12dp corners;
        // without setClipToOutline the outline alone would not trim the background.
        textView.setBackgroundColor(MonetColors.inputColor());
        textView.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), DensityUtils.dpToPxFloat(12));
            }
        });
        textView.setClipToOutline(true);

        // The divider goes to index 2, directly under the URL box at index 1.
        View divider = new CustomSubtleDividerView(getActivity());
        divider.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dpToPx(1)));
        ((LinearLayout) getView().findViewById(R.id.abstract_selection_dialog_bottom_sheet_main_wrapper)).addView(divider, 2);

        // For YouTube links the player frame is inserted at index 1, so the URL box and divider
        // move down to 2 and 3 and the video sits above them.
        if (UrlClassifier.isYouTubeVideoUrl(getUrl())) {
            final String videoId = LinkHandler.getYouTubeId(getUrl());
            // Seconds are scaled to milliseconds for cueVideo; for example, a 90 s mark becomes
            // 90000.
            final int timestamp = LinkHandler.getTimestampSeconds(getUrl()) * 1000;

            YouTubePlayerSupportFragmentX youTubePlayerSupportFragment = new YouTubePlayerSupportFragmentX();

            FrameLayout frameLayout = new FrameLayout(getActivity());
            // The frame gets a fixed id so the fragment transaction below can place the player
            // inside it.
            frameLayout.setId(R.id.content_wrapper);
            ((LinearLayout) getView().findViewById(R.id.abstract_selection_dialog_bottom_sheet_main_wrapper)).addView(frameLayout, 1);
            ((LinearLayout.LayoutParams) frameLayout.getLayoutParams()).bottomMargin = DensityUtils.dpToPx(16);

            // The player is added through the child fragment manager, so it lives and dies with
            // this sheet.
            getChildFragmentManager().beginTransaction().add(R.id.content_wrapper, youTubePlayerSupportFragment, "").commit();
            youTubePlayerSupportFragment.initialize("YOUR_YOUTUBE_API_KEY", new YouTubePlayer.OnInitializedListener() {
                @Override
                public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer youTubePlayer, boolean b) {
                    youTubePlayer.setShowFullscreenButton(false);
                    // Cue errors are caught, so a bad id or timestamp leaves an idle player
                    // instead of crashing the sheet.
                    try {
                        youTubePlayer.cueVideo(videoId, timestamp);
                    } catch (Exception ex) {

                    }
                }

                @Override
                public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult youTubeInitializationResult) {
                    // On failure the empty frame is hidden so no blank gap is left in the sheet.
                    frameLayout.setVisibility(View.GONE);
                }
            });
        } else if (ImagePreviewUtils.shouldShowPreview(getUrl())) {
            // The preview is inflated with the wrapper as parent to get its layout params, but it
            // is attached by hand at index 1, above the URL box.
            LinearLayout dialogWrapper = ((LinearLayout) getView().findViewById(R.id.abstract_selection_dialog_bottom_sheet_main_wrapper));
            View view = LayoutInflater.from(getContext()).inflate(R.layout.fragment_url_selection_dialog_bottomsheet_site_preview, dialogWrapper, false);
            dialogWrapper.addView(view, 1);

            imageView = view.findViewById(R.id.image);
            failedView = view.findViewById(R.id.failed);
            failedView.setImageTintList(ColorStateList.valueOf(MonetColors.secondaryTextColor()));
            progressBar = view.findViewById(R.id.progress);

            // Same rounded, clipped box as the URL text above.
            view.setBackgroundColor(MonetColors.inputColor());
            view.setOutlineProvider(new ViewOutlineProvider() {
                @Override
                public void getOutline(View view, Outline outline) {
                    outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), DensityUtils.dpToPxFloat(12));
                }
            });
            view.setClipToOutline(true);

            // A tap on the image does something only after a failed load; see onImageClick.
            imageView.setOnClickListener(this::onImageClick);
            // Set the preview height from its width once laid out
            imageView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // Removed first, so the requestLayout below, which triggers another layout
                    // pass, does not run this again.
                    imageView.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                    int height;
                    int width = imageView.getWidth();
                    // Proxied URLs on GitHub use a 1200:600 (2:1) ratio and all others use
                    // 600:350, so a 1080px-wide view gets a height of 540px or 630px.
                    boolean isIntrinicityDifferent = (ImagePreviewUtils.toProxiedImageUrl(getUrl()).contains("github.com"));
                    height = (int) ((float) width / (isIntrinicityDifferent ? 1200 : 600) * (isIntrinicityDifferent ? 600 : 350));
                    imageView.getLayoutParams().height = height;
                    imageView.requestLayout();
                }
            });
            // Called only after the views are found, since loadImage touches progressBar,
            // failedView and imageView.
            loadImage();
        }
    }

    @Override
    public void onDestroy() {
        // Null for links that had no image preview.
        if (imageView != null) {
            imageView.recycle();
        }
        super.onDestroy();
    }

    private void onImageClick(View view) {
        // Retries only while the failure icon is showing, so taps during loading or after a
        // success do nothing.
        if (failedView.getVisibility() == View.VISIBLE) {
            Toasts.showToast("Retrying");
            loadImage();
        }
    }

    /**
     * Shows the spinner and hides the failure icon, then starts a new Glide request into
     * imageView; the listener switches them to match the result.
     */
    private void loadImage() {
        progressBar.setVisibility(View.VISIBLE);
        failedView.setVisibility(View.GONE);

        // The application context ties the request to the app's lifecycle rather than this
        // fragment's.
        Glide.with(RedditApplication.getAppContext()).load(ImagePreviewUtils.toProxiedImageUrl(getUrl())).centerCrop()
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onResourceReady(Drawable drawable, Object o, Target<Drawable> target, DataSource dataSource, boolean b) {
                        progressBar.setVisibility(View.GONE);
                        failedView.setVisibility(View.GONE);
                        // Returning false lets Glide still put the drawable into imageView.
                        return false;
                    }

                    @Override
                    public boolean onLoadFailed(GlideException e, Object o, Target<Drawable> target, boolean b) {
                        progressBar.setVisibility(View.GONE);
                        failedView.setVisibility(View.VISIBLE);
                        // Returning false here also lets Glide apply its own failure handling to
                        // the target.
                        return false;
                    }
                }).into(imageView);
    }

    @Override
    public void onItemSelected(AbstractSelectionDialogBottomSheet.SelectionItem selectionItem) {
        if (selectionItem.equals(openBrowserItem)) {
            // Relative subreddit paths get the site root: a leading slash is joined directly,
            // while a bare r/ path needs a slash added, so r/pics and /r/pics open the same
            // address. Anything else is opened as given.
            if (url3.startsWith("/r/")) {
                LinkHandler.openInExternalApp(getContext(), "https://reddit.com" + url3);
            } else if (url3.startsWith("r/")) {
                LinkHandler.openInExternalApp(getContext(), "https://reddit.com/" + url3);
            } else {
                LinkHandler.openInExternalApp(getContext(), url3);
            }
        } else if (selectionItem.equals(copyLinkItem)) {
            // A toast is shown here right after the copy.
            ContentHelper.copyUrlToClipboard(getContext(), url3);
            Toasts.showToastLegacy("URL copied to clipboard", getContext());
        } else if (selectionItem.equals(shareLinkItem)) {
            ContentHelper.shareTextWithSubject(getContext(), "Link", url3);
        }
        // Dismisses after any item.
        dismiss();
    }

    @Override
    public boolean requiresArguments() {
        return true;
    }

    /**
     * Filled from the arguments in checkArguments; all three actions read it.
     */
    private String url3;

    @Override
    public void checkArguments() {
        url3 = getArguments().getString("url");
    }
}
