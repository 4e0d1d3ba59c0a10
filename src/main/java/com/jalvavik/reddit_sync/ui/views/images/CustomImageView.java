/*
 * Image view that loads a URL through Glide, tints each drawable it receives with a dim or circle
 * colour filter chosen from settings and night mode, and draws an optional oval or rounded-corner
 * shape over the image. Callers set the rounded and circle flags through configure or the loadUrl
 * methods, and setImageDrawable then applies getColorFilter to whatever drawable arrives. The
 * Glide target is kept so recycle can stop GIF playback, drop the drawable and cancel the request
 * before the view is reused. loadImage starts no request while a bitmap or transition drawable is
 * still held.
 */
package com.jalvavik.reddit_sync.ui.views.images;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.graphics.drawable.VectorDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.palette.graphics.Palette;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.jalvavik.reddit_sync.R;
import com.jalvavik.reddit_sync.RedditApplication;
import com.jalvavik.reddit_sync.singleton.SettingsSingleton;
import com.jalvavik.reddit_sync.ui.views.core.SubView;

import app.content.StyleableIds;

import app.shapes.OvalDrawer;
import app.shapes.RoundedCornerDrawer;
import app.shapes.ShapeDrawer;

import com.bumptech.glide.load.engine.GlideException;

import graphics.cache.ColorFilterCache;

import recycling.Recyclable;

import app.util2.AppLog;

import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;

import com.bumptech.glide.request.RequestListener;

import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.target.ViewTarget;

import app.util.NightModeHelper;

public class CustomImageView extends AppCompatImageView implements Recyclable {

    /**
     * rounded and circle feed the colour filter through shouldDim and getCircle, and skipDim turns
     * both of them off for filtering.
     */
    private boolean rounded, circle, skipDim;
    private int cornerRadius;
    /**
     * Target from the last request started by loadImage; recycle clears it through Glide and sets
     * it back to null.
     */
    protected ViewTarget<ImageView, Drawable> target;
    /**
     * Drawer painted over the image in onDraw; it stays null when neither imageRounded nor
     * imageCircle was set, and then no shape is drawn.
     */
    private ShapeDrawer shape;

    /**
     * Set by disableFade and never reset, so every later load skips the crossfade even when
     * forceAnimation is true.
     */
    private boolean fadeDisabled;

    public CustomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);

        final TypedArray ta = context.obtainStyledAttributes(attrs, StyleableIds.CustomImageView);

        // These locals only pick the shape drawer; the rounded and circle fields stay false until
        // configure or the setters run.
        boolean rounded = ta.getBoolean(R.styleable.CustomImageView_imageRounded, false);
        boolean circle = ta.getBoolean(R.styleable.CustomImageView_imageCircle, false);

        // Defaults to 2 when the attribute is absent, and is passed unchanged to whichever drawer
        // is built.
        int corners = ta.getInt(R.styleable.CustomImageView_imageCorners, 2);

        ta.recycle();

        // Setting both flags fails at inflation with a RuntimeException instead of picking one
        // shape.
        if (rounded && circle) {
            throw new RuntimeException("Cannot have rounded corners and circle shape");
        }

        if (circle) {
            useCircleShape(corners);
        } else if (rounded) {
            useRoundedShape(corners);
        }
    }

    private void useCircleShape(int corners) {
        shape = new OvalDrawer(corners);
    }

    private void useRoundedShape(int corners) {
        shape = new RoundedCornerDrawer(corners);
    }

    /**
     * A view built in code reads no attributes, so shape stays null and no overlay is drawn.
     */
    public CustomImageView(Context context) {
        super(context);
    }

    private void refreshColorFilter() {
        applyColorFilter(getDrawable());
    }

    /**
     * A null drawable or a null filter leaves the drawable unchanged, so it keeps any filter it
     * already carried.
     */
    private void applyColorFilter(Drawable drawable) {
        if (drawable != null) {
            ColorFilter filter = getColorFilter();
            if (filter != null) {
                drawable.setColorFilter(filter);
            }
        }
    }

    /**
     * Circle takes priority over dimming; a dimmed non-circle image gets a day or night colour
     * from NightModeHelper, and every other case returns 0, which getColorFilter turns into no
     * filter. Example: shouldDim true, circle false, night mode off gives 0x88FFFFFF.
     */
    public static int getFilterColor(boolean shouldDim, boolean circle) {
        if (circle) {
            return 0xFF881414;
        }

        if (shouldDim) {
            if (!NightModeHelper.isNightModeOn()) {
                return 0x88FFFFFF;
            } else {
                if (NightModeHelper.isNightModeOn()) {
                    return 0x771C1E20;
                }
            }
        }

        return 0x00000000;
    }

    /**
     * Returns the bitmap of the first BitmapDrawable layer in index order, or null when no layer
     * is a BitmapDrawable.
     */
    public Bitmap getLayerBitmap(TransitionDrawable layerDrawable) {
        // For transitions
        for (int layer = 0; layer < layerDrawable.getNumberOfLayers(); layer++) {
            AppLog.logDebug("DOM COLOR: " + layerDrawable.getDrawable(layer));
            if (layerDrawable.getDrawable(layer) instanceof BitmapDrawable) {
                return ((BitmapDrawable) layerDrawable.getDrawable(layer)).getBitmap();
            }
        }
        return null;
    }

    /**
     * GIF playback stops first, then the drawable is cleared, then the stored Glide request is
     * cleared so its result is not delivered into the reused view, and the subclass hook runs
     * last.
     */
    @Override
    public final void recycle() {

        AppLog.logDebug("Recycling: " + getClass().getSimpleName());

        if (getDrawable() instanceof GifDrawable) {
            ((GifDrawable) getDrawable()).stop();
        }

        setImageDrawable(null);

        if (target != null) {
            Glide.with(RedditApplication.getAppContext()).clear(target);
            target = null;
        }

        onRecycled();
    }

    protected void onRecycled() {
    }

    @Override
    public ColorFilter getColorFilter() {
        // skipDim forces both arguments false, which yields colour 0 and a null filter. Example:
        // skipDim false, rounded true, dimImages on, circle false, day mode gives 0x88FFFFFF and
        // its cached filter.
        int color = getFilterColor(!getSkipDim() && shouldDim(), !getSkipDim() && getCircle());

        AppLog.logDebug("Color: " + color);

        // A zero colour maps to null instead of a filter, which applyColorFilter treats as leaving
        // the drawable alone.
        return color == 0 ? null : ColorFilterCache.getColorFilter(color);
    }

    /**
     * Runs Palette over the whole bitmap on the calling thread on every call; black is returned
     * for other drawable types, for a transition with no bitmap layer, and as Palette's own
     * fallback.
     */
    public int getDominantColor() {
        AppLog.logDebug("DOM COLOR: " + getDrawable());

        if (getDrawable() instanceof TransitionDrawable) {
            Bitmap layerBitmap = getLayerBitmap((TransitionDrawable) getDrawable());
            return layerBitmap == null ? Color.BLACK : Palette.from(layerBitmap).generate().getDominantColor(Color.BLACK);
        } else if (getDrawable() instanceof BitmapDrawable) {
            return Palette.from(((BitmapDrawable) getDrawable()).getBitmap()).generate().getDominantColor(Color.BLACK);
        }
        return Color.BLACK;
    }

    /**
     * A TransitionDrawable counts as an image without its layers being checked, and a
     * BitmapDrawable counts whenever it holds a bitmap, recycled or not; loadImage uses this to
     * decide whether to skip loading.
     */
    public boolean hasDrawableImage() {
        if (getDrawable() instanceof BitmapDrawable) {
            Bitmap bitmap = ((BitmapDrawable) getDrawable()).getBitmap();
            return !(bitmap == null || ((BitmapDrawable) getDrawable()).getBitmap() == null);
        } else if (getDrawable() instanceof TransitionDrawable) {
            return true;
        }
        return false;
    }

    /**
     * Unlike hasDrawableImage, a recycled bitmap counts as absent here, so onDraw does not draw
     * it.
     */
    public boolean hasBitmap() {
        return getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) getDrawable()).getBitmap() != null
                && !((BitmapDrawable) getDrawable()).getBitmap().isRecycled();
    }

    /**
     * Restarts a GIF stopped by onDetachedFromWindow; a failure to start is logged, not thrown, so
     * attaching the view does not crash.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        if (getDrawable() instanceof GifDrawable) {
            GifDrawable drawable = (GifDrawable) getDrawable();
            if (!drawable.isRunning()) {
                try {
                    drawable.start();
                } catch (Exception e) {
                    AppLog.logException(e, false);
                }
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stopped before detaching so a GIF off screen does not keep animating; onAttachedToWindow
        // starts it again.
        if (getDrawable() instanceof GifDrawable) {
            GifDrawable drawable = (GifDrawable) getDrawable();
            drawable.stop();
        }

        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Only present, unrecycled bitmaps, transitions, vector drawables and GIFs are drawn; any
        // other drawable type leaves the image area empty.
        if (hasBitmap()) {
            // Only draw it, if we have a valid bitmap
            super.onDraw(canvas);
        } else if (getDrawable() instanceof TransitionDrawable) {
            super.onDraw(canvas);
        } else if (getDrawable() instanceof VectorDrawable) {
            super.onDraw(canvas);
        } else if (getDrawable() instanceof GifDrawable) {
            super.onDraw(canvas);
        }

        // Drawn after the image so the shape sits on top of it.
        if (shape != null) {
            shape.draw(canvas);
        }
    }

    @Override
    protected void onSizeChanged(int width, int height, int oldw, int oldh) {
        super.onSizeChanged(width, height, oldw, oldh);

        // Keeps the drawer's size in step with the view's current size.
        if (shape != null) {
            shape.setSize(width, height, oldw, oldh);
        }
    }

    @Override
    public boolean postDelayed(final Runnable action, long delayMillis) {
        // View's long-press check is recognised by its runnable's simple class name and posted
        // with half the requested delay, e.g. 500 ms becomes 250 ms, so a long press registers
        // sooner; other runnables keep their delay.
        if (action.getClass().getSimpleName().equals("CheckForLongPress")) {
            return super.postDelayed(action, delayMillis / 2);
        } else {
            return super.postDelayed(action, delayMillis);
        }
    }

    /**
     * configure runs on every call, so flags and filter update even when no request is made; a new
     * URL is loaded only if no bitmap or transition drawable is held, so a filled view must be
     * recycled before loading a different URL.
     */
    public void loadImage(String url, final boolean rounded, final boolean circle, final int imageWidth, final int imageHeight, final ImageView.ScaleType scaleType, final boolean forceAnimation) {
        configure(rounded, circle);

        if (!hasDrawableImage()) {
            RequestBuilder request = Glide
                    .with(RedditApplication.getAppContext())
                    .load(url);

            // A width or height of zero or less, such as the -1 passed by loadUrl, keeps Glide's
            // default sizing.
            if (imageWidth > 0 && imageHeight > 0) {
                request = (RequestBuilder) request.override(imageWidth, imageHeight);
            }

            // A null or any other scale type adds no Glide transform.
            if (scaleType == ImageView.ScaleType.FIT_CENTER) {
                request = (RequestBuilder) request.fitCenter();
            } else if (scaleType == ImageView.ScaleType.CENTER_CROP) {
                request = (RequestBuilder) request.centerCrop();
            }

            if (forceAnimation && !fadeDisabled) {
                request = request.transition(DrawableTransitionOptions.withCrossFade(220));
            }

            // Both callbacks return false so Glide still sets the drawable on this view on
            // success; onImageLoaded is called only on success.
            target = ((RequestBuilder) request
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            onImageLoaded();
                            return false;
                        }

                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            return false;
                        }
                    })
                    .priority(Priority.IMMEDIATE))
                    .into(this);
        }
    }

    /**
     * Sets the filter on the current drawable only, not on the view itself, and does nothing when
     * no drawable is set; a later drawable gets getColorFilter in setImageDrawable instead.
     */
    @Override
    public void setColorFilter(ColorFilter cf) {
        if (getDrawable() != null) {
            getDrawable().setColorFilter(cf);
        }
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        // A transition arriving while the view is not shown is started with zero duration so it
        // jumps straight to its final layer; SubView instances keep the animation.
        if (drawable instanceof TransitionDrawable && !(this instanceof SubView) && !isShown()) {
            AppLog.logDebug("Skipped animation");
            ((TransitionDrawable) drawable).startTransition(0);
        }

        // Applied before super.setImageDrawable so the drawable is already tinted when the view
        // takes it.
        applyColorFilter(drawable);

        super.setImageDrawable(drawable);
    }

    /**
     * Sets the flags read by shouldDim and getColorFilter, then re-tints the current drawable; the
     * shape overlay chosen at construction is not changed.
     */
    public void configure(boolean rounded, boolean circle) {
        setRounded(rounded);
        setCircle(circle);

        // Refresh color
        refreshColorFilter();
    }

    public void setSkipDim(boolean skipDim) {
        this.skipDim = skipDim;
    }

    /**
     * Only stored and returned by this class; nothing here reads it for drawing.
     */
    public void setCornerRadius(int radius) {
        cornerRadius = radius;
    }

    public boolean getCircle() {
        return circle;
    }

    public boolean getSkipDim() {
        return skipDim;
    }

    public int getCornerRadius() {
        return cornerRadius;
    }

    protected void setCircle(boolean circle) {
        this.circle = circle;
    }

    protected void setRounded(boolean rounded) {
        this.rounded = rounded;
    }

    /**
     * Dimming needs both the rounded flag and the user's dimImages setting, which is read fresh on
     * each call.
     */
    public boolean shouldDim() {
        return rounded && SettingsSingleton.getCurrentSettings().dimImages;
    }

    /**
     * Loads with no rounding, circle, size override, scale transform or crossfade.
     */
    public void loadUrl(String url) {
        loadUrlSized(url, false, false, -1, -1);
    }

    public void loadUrlWithOptions(String url, boolean rounded, boolean circle) {
        loadUrlSized(url, rounded, circle, -1, -1);
    }

    public void loadUrlSized(String url, final boolean rounded, final boolean circle, final int width, final int height) {
        // url must not be null. HTML-escaped ampersands are restored, e.g. "a?x=1&amp;y=2" becomes
        // "a?x=1&y=2".
        url = url.replace("&amp;", "&");
        loadImage(url, rounded, circle, width, height, null, false);
    }

    /**
     * Hook run from Glide's success callback, before Glide sets the drawable on the view.
     */
    protected void onImageLoaded() {
    }

    public void disableFade() {
        fadeDisabled = true;
    }
}
