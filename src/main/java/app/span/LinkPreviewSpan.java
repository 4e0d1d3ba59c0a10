/*
 * Renders a link preview as a fixed-size card in place of its text. The card holds a background,
 * either the loaded image or a centred placeholder icon, a caption band with the url, a play icon
 * for YouTube links, and corner masks painted last. Its size is fixed at construction from the
 * given width and a reference ratio, and Glide is asked for exactly that size through the Target
 * methods. Loaded bitmaps and GIFs are stored in image, and GIF frames call invalidateDrawable,
 * which redraws the TextView held weakly through setView. A failed load switches the placeholder
 * to a removed-image icon, and a null request stops any GIF and drops the image and the view.
 */
package app.span;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ReplacementSpan;
import android.widget.TextView;

import com.jalvavik.reddit_sync.R;
import com.jalvavik.reddit_sync.RedditApplication;

import app.link.UrlClassifier;
import app.ui.common.MonetColors;
import app.util.DensityUtils;
import app.util2.AppLog;
import app.util2.ImagePreviewUtils;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.Request;
import com.bumptech.glide.request.target.SizeReadyCallback;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;

import java.lang.ref.WeakReference;

import org.apache.commons.lang3.StringUtils;

/**
 * Draws a fixed-size card holding a bitmap or a GifDrawable image, a url caption and rounded corner masks.
 * getSize gives the line its height.
 */
public class LinkPreviewSpan extends ReplacementSpan implements Target<Drawable>, Drawable.Callback, ImageSpanHost {
    /**
     * Gap reserved above the card through the line ascent set in getSize.
     */
    static int SPACING = DensityUtils.dpToPx(12);
    public String TAG = LinkPreviewSpan.class.getSimpleName();
    /**
     * Card size in pixels, fixed for the span's life; height is derived from width in the
     * constructor.
     */
    private final int width;
    private final int height;
    private String previewImageUrl;
    private String url;
    private Integer count;
    private Request request;
    private final Path topCorners;
    private final Path bottomCorners;
    private final float cornerRadius;
    private final Paint paint;
    private int textColor;
    private final Drawable linkIcon;
    private final Drawable removeIcon;
    private Drawable image;
    private WeakReference<TextView> view;
    /**
     * Set by onLoadFailed; while no image is held it selects the removed-image placeholder instead
     * of the link icon.
     */
    boolean failed = false;
    /**
     * backgroundColor fills the card and the caption band, while cornerColor fills the corner
     * masks; setView may replace both.
     */
    int backgroundColor;
    int cornerColor;

    public LinkPreviewSpan(String url, int width, Integer index) {
        this.url = url;
        // isGithub matches against the proxied image URL, so it must be set before the height is
        // computed.
        this.previewImageUrl = ImagePreviewUtils.toProxiedImageUrl(url);
        this.count = index;
        // width must be set before height, which scales from it: width 900 on a non-github url
        // gives 900 / 600 * 350 = 525, and a github preview gives 900 / 1200 * 600 = 450. The
        // float division keeps widths below the reference width from collapsing to zero.
        this.width = width;
        // Scale the reference height to the span's width
        this.height = (int) (((float) width / getMaxWidth()) * getAspectRatio());

        // Set up corner paths
        paint = new Paint();
        topCorners = new Path();
        bottomCorners = new Path();
        cornerRadius = DensityUtils.dpToPxFloat(12);
        // With a zero radius, width or height the paths stay empty and draw nothing.
        if (cornerRadius > 0 && width > 0 && height > 0) {
            topCorners.rewind();
            bottomCorners.rewind();

            // Top corners
            topCorners.moveTo(cornerRadius, 0);
            // Each figure lies between a curve and the corner point, so filling it with
            // cornerColor hides the rectangle's square corner.
            topCorners.quadTo(0, 0, 0, cornerRadius);
            topCorners.lineTo(0, 0);
            // The second figure mirrors the first at the right edge, x = width.
            topCorners.moveTo(width - cornerRadius, 0);
            topCorners.quadTo(width, 0, width, cornerRadius);
            topCorners.lineTo(width, 0);

            // Bottom corners
            bottomCorners.moveTo(0, 0);
            // The bottom corners lie within a cornerRadius-tall band. draw() translates it to
            // height - cornerRadius.
            bottomCorners.quadTo(0, cornerRadius, cornerRadius, cornerRadius);
            bottomCorners.lineTo(0, cornerRadius);
            // Mirrors the bottom-left figure at x = width.
            bottomCorners.moveTo(width, 0);
            bottomCorners.quadTo(width, cornerRadius, width - cornerRadius, cornerRadius);
            bottomCorners.lineTo(width, cornerRadius);
        }

        // mutate gives these drawables their own state, so the tint set here does not change other
        // uses of the same resources.
        linkIcon = RedditApplication.getAppContext().getDrawable(R.drawable.outline_link_24).mutate();
        linkIcon.setTint(MonetColors.secondaryTextColor());

        removeIcon = RedditApplication.getAppContext().getDrawable(R.drawable.file_image_remove_outline).mutate();
        removeIcon.setTint(MonetColors.secondaryTextColor());

        this.backgroundColor = LabelSpan.getDefaultColor();
        this.cornerColor = MonetColors.cardColor();
    }

    private void clearView() {
        if (view != null && view.get() != null) {
            view.clear();
            view = null;
        }
    }

    private void invalidateView() {
        AppLog.logDebugTagged(TAG, "Starting invalidate: " + view + ((view != null && view.get() != null) ? " - " + view.get() : ""));
        // Unlike ChipSpan, the view is invalidated whenever it is still reachable, whatever its
        // layout state.
        if (view != null && view.get() != null) {
            TextView textView = view.get();
            textView.invalidate();
            AppLog.logDebugTagged(TAG, "Invalidating: " + this);
        }
    }

    /**
     * Image target callbacks
     */
    @Override
    public final Request getRequest() {
        return request;
    }

    @Override
    public final void setRequest(Request request) {
        this.request = request;
        if (request == null) {
            AppLog.logDebugTagged(TAG, "Cleaned up: " + this);
            // A GIF is stopped and detached first, so it no longer calls invalidateDrawable on
            // this span after release.
            if (image instanceof GifDrawable) {
                ((GifDrawable) image).stop();
                ((GifDrawable) image).setCallback(null);
            }
            setImage(null);
            clearView();
        }
    }

    @Override
    public void onStop() {

    }

    @Override
    public void onStart() {

    }

    @Override
    public void onLoadFailed(Drawable errorDrawable) {
        failed = true;
        setImage(null);
        invalidateView();
        // The view is dropped after this final redraw, so later invalidations reach nothing.
        clearView();
        AppLog.logDebugTagged(TAG, "Load failed: " + this);
    }

    @Override
    public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
        // Bitmaps are just stored; other drawable types are ignored, although the view is still
        // redrawn.
        if (resource instanceof BitmapDrawable) {
            setImage(resource);
        } else if (resource instanceof GifDrawable) {
            // A GIF loops forever and reports each frame through this span's invalidateDrawable;
            // invalidateSelf requests the first frame at once.
            setImage(resource);
            ((GifDrawable) image).setLoopCount(GifDrawable.LOOP_FOREVER);
            ((GifDrawable) image).setCallback(this);
            ((GifDrawable) image).start();
            ((GifDrawable) image).invalidateSelf();
        }
        AppLog.logDebugTagged(TAG, "Loaded: " + resource + " - " + this);
        invalidateView();
    }

    @Override
    public void onLoadCleared(Drawable placeholder) {

    }

    @Override
    public void onLoadStarted(Drawable placeholder) {

    }

    @Override
    public final void getSize(SizeReadyCallback cb) {
        // Glide loads at the card's exact size, which matches the bounds 0, 0, width, height used
        // in draw.
        cb.onSizeReady(width, height);
    }

    @Override
    public final void removeCallback(SizeReadyCallback cb) {

    }

    @Override
    public void onDestroy() {

    }

    /**
     * Draw image span
     */
    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        canvas.save();
        // Moves the origin to the card's top-left corner so the card's bottom sits on the line
        // bottom; the SPACING from getSize lies above it.
        canvas.translate(x, bottom - height);

        // Draw our base
        this.paint.setColor(backgroundColor);
        canvas.drawRect(0, 0, width, height, this.paint);

        // Draw the placeholder icon
        if (image == null) {
            // The 36 dp icon is centred, with half its size on each side of the point (width/2,
            // height/2).
            int iconSize = DensityUtils.dpToPx(36);
            // Draw a link icon
            if (!failed) {
                linkIcon.setBounds(width / 2 - iconSize / 2, height / 2 - iconSize / 2, width / 2 + iconSize / 2, height / 2 + iconSize / 2);
                linkIcon.draw(canvas);
            } else { // Draw a removed icon
                removeIcon.setBounds(width / 2 - iconSize / 2, height / 2 - iconSize / 2, width / 2 + iconSize / 2, height / 2 + iconSize / 2);
                removeIcon.draw(canvas);
            }
        }

        // Draw the image
        if (image instanceof BitmapDrawable) {
            // A missing or recycled bitmap is skipped, leaving the background visible in its
            // place.
            if (((BitmapDrawable) image).getBitmap() != null && !((BitmapDrawable) image).getBitmap().isRecycled()) {
                image.setBounds(0, 0, width, height);
                image.draw(canvas);
            }
        } else if (image instanceof GifDrawable) {
            // A GifDrawable image is drawn only while running. Exceptions are logged so a bad frame does
            // not abort the caption and corners.
            if (((GifDrawable) image).isRunning()) {
                try {
                    image.setBounds(0, 0, width, height);
                    image.draw(canvas);
                } catch (Exception e) {
                    AppLog.logError(e);
                }
            }
        }

        // Draw the text and background. If we have a count, draw it
        float textHeight = paint.getTextSize() + (paint.descent() + paint.ascent()) + DensityUtils.dpToPxFloat(8);
        AppLog.logDebug("Height: " + textHeight);
        // With text size 40, ascent -37, descent 10 and dpToPx(8) as 8, textHeight is 40 - 27 + 8
        // = 21: the caption baseline sits 21 px above the card bottom, and the band covers the
        // last 21 + 40 + 8 = 69 px.
        this.paint.setColor(backgroundColor);
        canvas.drawRect(0, height - textHeight - paint.getTextSize() - DensityUtils.dpToPx(8), width, height, this.paint);
        // Leaves an 8 dp margin on each side, matching the 8 dp start x used for the caption.
        float textWidth = width - DensityUtils.dpToPx(16);
        String linkPreviewText;
        // With count 2 the caption reads "(2) " followed by the url.
        if (count == null) {
            linkPreviewText = getUrl();
        } else {
            linkPreviewText = "(" + count + ") " + getUrl();
        }
        // TextUtils.ellipsize needs a TextPaint, so the line's paint must be one for this cast to
        // hold.
        linkPreviewText = (String) TextUtils.ellipsize(linkPreviewText, (TextPaint) paint, textWidth, TextUtils.TruncateAt.END);

        // The passed paint's color is saved and restored around the caption, so text drawn later
        // with that paint keeps its color.
        int color = paint.getColor();
        paint.setColor(MonetColors.primaryTextColor());
        canvas.drawText(linkPreviewText, DensityUtils.dpToPx(8), height - textHeight, paint);
        paint.setColor(color);

        // Draw a play icon
        if (UrlClassifier.isYouTubeVideoUrl(url) && image != null) {
            // Drawn only once an image is held, centred on the card by the shared play bitmap's
            // own width and height.
            Bitmap playBitmap = RedditApplication.playVideoBitmap;
            canvas.drawBitmap(playBitmap, width / 2 - playBitmap.getWidth() / 2, height / 2 - RedditApplication.playVideoBitmap.getHeight() / 2, null);
        }

        // Draw our corners
        this.paint.setColor(cornerColor);
        // Corners are painted last so they mask the image, band and play icon alike.
        canvas.drawPath(topCorners, this.paint);
        // Moves down to the cornerRadius-tall bottom band; restore then undoes this translation
        // and the first one.
        canvas.translate(0, height - cornerRadius);
        canvas.drawPath(bottomCorners, this.paint);
        canvas.restore();
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        if (fm != null) {
            // The line gets height + SPACING above the baseline and nothing below it, so height
            // 525 reserves 525 px plus SPACING. With a null fm only the width is reported.
            fm.ascent = -height - SPACING;
            fm.descent = 0;
            fm.top = fm.ascent;
            fm.bottom = 0;
        }

        return width;
    }

    @Override
    public void invalidateDrawable(Drawable drawable) {
        // GIF frames arrive here, and each one redraws the whole host view while it is still
        // reachable.
        if (view != null) {
            TextView view = this.view.get();
            if (view != null) {
                view.invalidate();
            }
        }
    }

    @Override
    public void scheduleDrawable(Drawable drawable, Runnable runnable, long when) {

    }

    @Override
    public void unscheduleDrawable(Drawable drawable, Runnable runnable) {

    }

    public void setImage(Drawable image) {
        this.image = image;
    }

    public void setView(TextView view) {
        this.view = new WeakReference<>(view);
        this.textColor = view.getCurrentTextColor();
        // In views for which LabelSpan.isInSwipeOrTable is true, the card uses LabelSpan's accent
        // color and the masks use MonetColors.inputColor.
        if (LabelSpan.isInSwipeOrTable(view)) {
            this.backgroundColor = LabelSpan.getAccentColor();
            this.cornerColor = MonetColors.inputColor();
        }
    }

    /**
     * Getters
     */
    public int getMaxWidth() {
        // Reference width that pairs with getAspectRatio's reference height: 1200 by 600 for
        // github previews, otherwise 600 by 350.
        if (isGithub()) {
            return 1200;
        } else {
            return 600;
        }
    }

    public int getAspectRatio() {
        if (isGithub()) {
            return 600;
        } else {
            return 350;
        }
    }

    public String getPreviewImageUrl() {
        return previewImageUrl;
    }

    public String getUrl() {
        return url;
    }

    public boolean isGithub() {
        // Tests the proxied preview url rather than url; StringUtils gives false for a null
        // preview url.
        return StringUtils.contains(getPreviewImageUrl(), "github.com");
    }
}
