/*
 * A progress bar used as a small icon button. onDraw first paints an optional tinted rectangle
 * chosen from overlayActive and overlayType. It then draws either one of six icon pairs picked by
 * iconType, in normal or pressed form, or, in progress mode, the progress animation rendered into
 * a shared buffer. Bitmaps and the buffer come from the application object, and a toggled flag
 * flipped by clicks drives both the icon choice and the reported drawable state.
 */
package com.jalvavik.reddit_sync.ui.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.ProgressBar;

import com.jalvavik.reddit_sync.R;
import com.jalvavik.reddit_sync.RedditApplication;

public class RedditImageButton extends ProgressBar {

    /**
     * While true, onDraw draws a progress frame and invalidates itself, so the view redraws
     * continuously until progress mode is turned off.
     */
    boolean progressMode = false;

    private Bitmap iconType0;
    private Bitmap iconType0Pressed;
    private Bitmap iconType2;
    private Bitmap iconType2Pressed;
    private Bitmap iconType3;
    private Bitmap iconType3Pressed;
    private Bitmap iconType4;
    private Bitmap iconType4Pressed;
    private Bitmap iconType6;
    private Bitmap iconType6Pressed;
    private Bitmap spareIconA;
    private Bitmap spareIconB;

    private Bitmap iconType5;
    private Bitmap iconType5Pressed;
    /**
     * Horizontal span used to place icons and the progress area; icons are centered within it, not
     * within the view width.
     */
    private int iconWidth;
    private Paint paint;
    /**
     * -1 draws no icon; only 0, 2, 3, 4, 5 and 6 have bitmaps.
     */
    private int iconType = -1;
    /**
     * 1 and -1 select the two overlay tints; any other value draws no tint.
     */
    private int overlayType;
    private boolean highlighted, toggled = false;
    private boolean overlayActive;
    private boolean useAltIcon;
    private Bitmap backgroundBitmap;
    /**
     * Progress frames are drawn into bufferCanvas, and onDraw then copies backgroundBitmap to the
     * screen.
     */
    private Canvas bufferCanvas;

    public RedditImageButton(final Context context, final AttributeSet attrs) {
        super(context, attrs);

        iconType0 = ((RedditApplication) context.getApplicationContext()).buttonIconType0;
        iconType0Pressed = ((RedditApplication) context.getApplicationContext()).buttonIconType0Pressed;
        iconType2 = ((RedditApplication) context.getApplicationContext()).buttonIconType2;
        iconType2Pressed = ((RedditApplication) context.getApplicationContext()).buttonIconType2Pressed;
        iconType3 = ((RedditApplication) context.getApplicationContext()).buttonIconType3;
        iconType3Pressed = ((RedditApplication) context.getApplicationContext()).buttonIconType3Pressed;
        iconType4 = ((RedditApplication) context.getApplicationContext()).buttonIconType4;
        iconType4Pressed = ((RedditApplication) context.getApplicationContext()).buttonIconType4Pressed;
        iconType6 = ((RedditApplication) context.getApplicationContext()).buttonIconType6;
        iconType6Pressed = ((RedditApplication) context.getApplicationContext()).buttonIconType6Pressed;
        spareIconA = ((RedditApplication) context.getApplicationContext()).buttonSpareIconA;
        spareIconB = ((RedditApplication) context.getApplicationContext()).buttonSpareIconB;
        iconType5 = ((RedditApplication) context.getApplicationContext()).buttonIconType5;
        iconType5Pressed = ((RedditApplication) context.getApplicationContext()).buttonIconType5Pressed;

        iconWidth = context.getResources().getDimensionPixelOffset(R.dimen.preview);
        backgroundBitmap = ((RedditApplication) context.getApplicationContext()).progressBitmap;
        bufferCanvas = ((RedditApplication) context.getApplicationContext()).progressCanvas;

        paint = new Paint();

        // Clicks and focus are off by default, so performClick toggles only when a caller enables
        // clicking or calls it directly.
        setLongClickable(false);
        setClickable(false);
        setFocusableInTouchMode(false);
        setFocusable(false);
    }

    /**
     * This setter and the next three only store the value without invalidating, so the change
     * appears on the next redraw, unlike setIconType and setToggled.
     */
    public final void setOverlayType(int i) {
        overlayType = i;
    }

    public final void setHighlighted(boolean b) {
        highlighted = b;
    }

    public final void setOverlayActive(boolean b) {
        overlayActive = b;
    }

    public final void setUseAltIcon(boolean b) {
        useAltIcon = b;
    }

    public final void setToggled(boolean b) {
        toggled = b;
        // Runs onCreateDrawableState again so the selected state follows the new value.
        refreshDrawableState();
    }

    public final boolean isProgressMode() {
        return progressMode;
    }

    public final void setProgressMode(boolean b) {
        progressMode = b;
        if (progressMode) {
            // Starts the progress ticks after 100 ms; turning the mode off just redraws, which
            // lets onDraw go back to the icon.
            postDelayed(new ProgressTickRunnable(this), 100L);
        } else {
            invalidate();
        }
    }

    public final void setIconType(int i) {
        iconType = i;
        invalidate();
    }

    @Override
    public boolean performClick() {
        // The flag flips before super.performClick, so a click listener already sees the new
        // value.
        toggled = !toggled;
        return super.performClick();
    }

    @Override
    public int[] onCreateDrawableState(final int extraSpace) {
        if (toggled) {
            // While toggled, the whole state is replaced by the selected set, so states such as
            // pressed are not reported.
            return Button.SELECTED_STATE_SET;
        }

        return super.onCreateDrawableState(extraSpace);
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        // No tint is drawn while pressed or toggled, and overlayActive wins over overlayType.
        // Within each tint, highlighted uses a lower alpha byte (0x22 instead of 0x33, 0x55
        // instead of 0x66).
        if ((overlayActive) && (!isPressed()) && (!toggled)) {
            if ((highlighted) && (!toggled) && (!isPressed())) {
                paint.setColor(0x22C51A1A);
            } else {
                paint.setColor(0x33C51A1A);
            }

            canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
        } else if ((overlayType == 1) && (!isPressed()) && (!toggled)) {
            if ((highlighted) && (!toggled) && (!isPressed())) {
                paint.setColor(0x55FF8B60);
            } else {
                paint.setColor(0x66FF8B60);
            }

            canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
        } else if ((overlayType == -1) && (!isPressed()) && (!toggled)) {
            if ((highlighted) && (!toggled) && (!isPressed())) {
                paint.setColor(0x559494FF);
            } else {
                paint.setColor(0x669494FF);
            }

            canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
        }

        // All icons share this vertical offset, taken from iconType0's height; a 48px view and a
        // 24px icon give 12.
        int offsetY = (getHeight() - iconType0.getHeight()) / 2;

        // This alpha applies to the icon drawn next: 110 of 255 when highlighted, otherwise fully
        // opaque.
        if ((highlighted) && (!toggled) && (!isPressed())) {
            paint.setAlpha(110);
        } else {
            paint.setAlpha(255);
        }

        if (!progressMode) {
            if (iconType == 0) {
                // The pressed variant is used when the button is pressed or toggled or useAltIcon
                // is set. Example: iconWidth 64 and a 32px icon give x = 16.
                if ((!isPressed()) && (!toggled) && (!useAltIcon)) {
                    canvas.drawBitmap(this.iconType0, (iconWidth - iconType0.getWidth()) / 2, offsetY, paint);
                } else {
                    canvas.drawBitmap(this.iconType0Pressed, (iconWidth - iconType0Pressed.getWidth()) / 2, offsetY, paint);
                }
            } else if (iconType == 2) {
                if ((!isPressed()) && (!toggled) && (!useAltIcon)) {
                    canvas.drawBitmap(this.iconType2, (iconWidth - iconType2.getWidth()) / 2, offsetY, paint);
                } else {
                    canvas.drawBitmap(this.iconType2Pressed, (iconWidth - iconType2Pressed.getWidth()) / 2, offsetY, paint);
                }
            } else if (iconType == 3) {
                if ((!isPressed()) && (!toggled) && (!useAltIcon)) {
                    canvas.drawBitmap(this.iconType3, (iconWidth - iconType3.getWidth()) / 2, offsetY, paint);
                } else {
                    canvas.drawBitmap(this.iconType3Pressed, (iconWidth - iconType3Pressed.getWidth()) / 2, offsetY, paint);
                }
            } else if (iconType == 4) {
                if ((!isPressed()) && (!toggled) && (!useAltIcon)) {
                    canvas.drawBitmap(this.iconType4, (iconWidth - iconType4.getWidth()) / 2, offsetY, paint);
                } else {
                    canvas.drawBitmap(this.iconType4Pressed, (iconWidth - iconType4Pressed.getWidth()) / 2, offsetY, paint);
                }
            } else if (iconType == 6) {
                if (!isPressed() && (!toggled) && (!useAltIcon)) {
                    canvas.drawBitmap(this.iconType6, (iconWidth - iconType6.getWidth()) / 2, offsetY, paint);
                } else {
                    canvas.drawBitmap(this.iconType6Pressed, (iconWidth - iconType6Pressed.getWidth()) / 2, offsetY, paint);
                }
            } else if (iconType == 5) {
                if ((!isPressed()) && (!toggled) && (!useAltIcon)) {
                    canvas.drawBitmap(this.iconType5, (iconWidth - iconType5.getWidth()) / 2, offsetY, paint);
                } else {
                    canvas.drawBitmap(this.iconType5Pressed, (iconWidth - iconType5Pressed.getWidth()) / 2, offsetY, paint);
                }
            }
        } else {
            // The background and the progress drawable are rendered into the shared buffer.
            // backgroundBitmap is then placed at x = iconWidth/4 and centered vertically for a
            // height of iconWidth/2; iconWidth 64 in a 48px view gives (16, 8). invalidate keeps
            // the animation running.
            getBackground().draw(bufferCanvas);

            super.onDraw(bufferCanvas);

            canvas.drawBitmap(backgroundBitmap, iconWidth / 4, (getHeight() - iconWidth / 2) / 2, null);

            invalidate();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // The superclass is told the size is a square of side iconWidth/2, whatever the real size.
        // The progress drawable is laid out for that square, the same side onDraw uses to place
        // the buffer.
        super.onSizeChanged(iconWidth / 2, iconWidth / 2, oldw, oldh);
    }
}
