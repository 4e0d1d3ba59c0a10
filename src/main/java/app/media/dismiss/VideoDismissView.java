/*
 * Swipe-dismissable wrapper around a CustomExoPlayerView, with swipe dismiss always enabled. Tap
 * and long-press listeners are adapted onto the player's photo-tap and long-click hooks. release
 * stops, hides and destroys the player, then hides this layout. The base class reads the player's
 * height and top for the hosting activity after a dismissal.
 */
package app.media.dismiss;

import android.content.Context;
import android.view.View;

import app.gesture.PhotoView2;

import com.jalvavik.reddit_sync.ui.views.video.CustomExoPlayerView;

public class VideoDismissView extends DismissableMediaView<CustomExoPlayerView> {

    public VideoDismissView(Context context) {
        super(context);
        // Fills the base class's view field, which drag handling and computeScroll depend on; it
        // is added with default layout params rather than through addContentView.
        view = new CustomExoPlayerView(context, true);
        addView(view);
    }

    @Override
    public boolean isSwipeDismissEnabled() {
        return true;
    }

    @Override
    public void release() {
        // Stops playback before hiding and destroying the player, then hides this layout.
        getContentView().onStop();
        getContentView().setVisibility(GONE);
        getContentView().onDestroy();
        setVisibility(GONE);
    }

    @Override
    public void setOnTapListener(TapListener listener) {
        // Taps inside and outside the content both map to onTap; a null listener makes taps do
        // nothing.
        getContentView().setOnPhotoTapListener(new PhotoView2.OnPhotoTapListener() {
            @Override
            public void onPhotoTap(View view, float x, float y) {
                if (listener != null) {
                    listener.onTap();
                }
            }

            @Override
            public void onOutsidePhotoTap() {
                if (listener != null) {
                    listener.onTap();
                }
            }
        });
    }

    @Override
    public int getViewHeight() {
        return getContentView().getHeight();
    }

    @Override
    public void setOnLongPressListener(LongPressListener listener) {
        getContentView().setOnPhotoLongPressListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if (listener != null) {
                    listener.onLongPress();
                }
                // Consumes the long click even when no listener is set.
                return true;
            }
        });
    }

    @Override
    public int getViewTop() {
        return getContentView().getTop();
    }

}
