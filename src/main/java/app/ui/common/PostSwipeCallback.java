/*
 * Turns a leftward swipe on a standard-mode post row into one of three post actions picked in
 * settings. The constructor reads three option codes and keeps a colour and a white-tinted icon
 * for each. Every frame, onChildDraw maps the pull distance to a zone, arms its flag, paints
 * background and icon, and caps the slide. On release, clearView runs the armed action, and if the
 * helper completes a swipe, onSwiped runs the third one. Actions run directly through vote, save,
 * link and read helpers or the FilteredPostListView passed in, and each selection change posts a
 * PeekEvent.
 */
package app.ui.common;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.jalvavik.reddit_sync.R;
import com.jalvavik.reddit_sync.singleton.SettingsSingleton;

import app.comments.FilteredPostListView;
import app.link.LinkHandler;
import app.post.Post;
import app.viewholder.PostHolderFactory;
import app.richtext.SavePostHelper;
import app.richtext.VoteHelper;
import app.util.DensityUtils;
import app.util.PostsHelper;
import app.util2.HapticUtils;
import app.viewholder.BasePostHolder;
import androidx.core.graphics.ColorUtils;
import events.PeekEvent;
import app.eventbus.Bus;

public class PostSwipeCallback extends ItemTouchHelper.Callback {
    private Context context;
    /**
     * Receives the savePost and openAuthorProfile calls made for option codes 4 and 5.
     */
    private FilteredPostListView actions;

    Paint paint;

    /**
     * At most one flag is set at a time. Each arming branch clears the other two, and a zero
     * offset, the no-zone branch, onSwiped and clearView clear all three.
     */
    boolean firstArmed;
    boolean secondArmed;
    boolean thirdArmed;

    /**
     * Colour and icon are fixed at construction. The action code is read from the settings again
     * when the action runs.
     */
    int firstColor;
    Drawable firstIcon;

    int secondColor;
    Drawable secondIcon;

    int thirdColor;
    Drawable thirdIcon;

    public PostSwipeCallback(Context context, FilteredPostListView actions) {
        this.context = context;
        this.actions = actions;

        this.paint = new Paint();

        // A code outside 0 to 6 makes iconColor and loadIcon throw, so construction fails for such
        // a setting.
        firstColor = iconColor(SettingsSingleton.getCurrentSettings().postNavigationFirst);
        firstIcon = loadIcon(SettingsSingleton.getCurrentSettings().postNavigationFirst);
        // mutate() keeps the white tint on this drawable instead of the shared resource state.
        firstIcon = firstIcon.mutate();
        firstIcon.setTint(Color.WHITE);

        secondColor = iconColor(SettingsSingleton.getCurrentSettings().postNavigationSecond);
        secondIcon = loadIcon(SettingsSingleton.getCurrentSettings().postNavigationSecond);
        secondIcon = secondIcon.mutate();
        secondIcon.setTint(Color.WHITE);

        thirdColor = iconColor(SettingsSingleton.getCurrentSettings().postNavigationThird);
        thirdIcon = loadIcon(SettingsSingleton.getCurrentSettings().postNavigationThird);
        thirdIcon = thirdIcon.mutate();
        thirdIcon.setTint(Color.WHITE);
    }

    /**
     * Returns the icon for option codes 0 to 6. Any other code throws RuntimeException.
     */
    private Drawable loadIcon(int optionCode) {
        if (optionCode == 0) {
            return context.getResources().getDrawable(R.drawable.outline_arrow_upward_24);
        } else if (optionCode == 1) {
            return context.getResources().getDrawable(R.drawable.outline_arrow_downward_24);
        } else if (optionCode == 2) {
            return context.getResources().getDrawable(R.drawable.outline_bookmark_border_24);
        } else if (optionCode == 3) {
            return context.getResources().getDrawable(R.drawable.outline_account_circle_24);
        } else if (optionCode == 4) {
            return context.getResources().getDrawable(R.drawable.outline_share_24);
        } else if (optionCode == 5) {
            return context.getResources().getDrawable(R.drawable.ic_close_white_24dp);
        } else if (optionCode == 6) {
            return context.getResources().getDrawable(R.drawable.outline_eye_hide);
        } else {
            throw new RuntimeException("Unsupported code: " + optionCode);
        }
    }

    /**
     * Runs the action for an option code straight away on the post, not through the bus. Codes 0
     * and 1 vote +1 and -1, code 2 toggles saving and code 3 opens the author's profile link.
     * Codes 4 and 5 call the list view, and code 6 marks the post as read. Any other code throws.
     */
    private void performAction(RecyclerView.ViewHolder viewHolder, Post post, int optionCode) {
        if (optionCode == 0) {
            VoteHelper.submitPostVote(context, 0, post, 1);
        } else if (optionCode == 1) {
            VoteHelper.submitPostVote(context, 0, post, -1);
        } else if (optionCode == 2) {
            SavePostHelper.toggleSaved(context, post);
        } else if (optionCode == 3) {
            LinkHandler.openProfileLink(context, post.getAuthor());
        } else if (optionCode == 4) {
            actions.savePost(post);
        } else if (optionCode == 5) {
            actions.openAuthorProfile(post);
        } else if (optionCode == 6) {
            PostsHelper.markPostAsRead(context, post);
        } else {
            throw new RuntimeException("Unsupported code: " + optionCode);
        }
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return false;
    }

    /**
     * The helper calls this when a row is picked up and again, with a null holder, when it is
     * released, so a PeekEvent goes out at both ends of each gesture.
     */
    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        super.onSelectedChanged(viewHolder, actionState);
        Bus.getInstance().post(new PeekEvent());
    }

    /**
     * If the helper declares the row swiped, the third configured action runs. Clearing the flags
     * here means a clearView that comes after it finds nothing armed and fires nothing more.
     */
    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        if (viewHolder instanceof BasePostHolder) {
            BasePostHolder holder = (BasePostHolder) viewHolder;

            performAction(viewHolder, holder.getPost(), SettingsSingleton.getCurrentSettings().postNavigationThird);
        }
        firstArmed = false;
        secondArmed = false;
        thirdArmed = false;
    }

    /**
     * On release, runs the action of the single armed zone, if any, then clears every flag for the
     * next gesture.
     */
    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);

        if (viewHolder instanceof BasePostHolder) {
            BasePostHolder holder = (BasePostHolder) viewHolder;

            Post post = holder.getPost();

            if (thirdArmed) {
                performAction(viewHolder, post, SettingsSingleton.getCurrentSettings().postNavigationThird);
            } else if (secondArmed) {
                performAction(viewHolder, post, SettingsSingleton.getCurrentSettings().postNavigationSecond);
            } else if (firstArmed) {
                performAction(viewHolder, post, SettingsSingleton.getCurrentSettings().postNavigationFirst);

            }

        }

        firstArmed = false;
        secondArmed = false;
        thirdArmed = false;
    }

    /**
     * Only post holders whose post type passes isStandardMode may swipe, and only toward the start
     * edge. Everything else gets 0.
     */
    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        if (viewHolder instanceof BasePostHolder) {
            BasePostHolder holder = (BasePostHolder) viewHolder;
            if (PostHolderFactory.isStandardMode(holder.getPost().getPostType())) {
                return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, ItemTouchHelper.START);
            }
        }
        return 0;
    }

    @Override
    public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        // A zero offset means the row is back at rest, so any earlier arming is dropped.
        if (dX == 0) {
            firstArmed = false;
            secondArmed = false;
            thirdArmed = false;
        }

        // The row moves and zones are tested at nine tenths of the finger's travel. A raw -200
        // becomes -180.
        dX *= 0.9;

        // Zone logic runs only while the finger is down. After release the scaled dX goes straight
        // to the default drawing.
        if (isCurrentlyActive) {
            Rect viewSize = new Rect();
            int width = viewHolder.itemView.getWidth();
            viewHolder.itemView.getDrawingRect(viewSize);

            // Eight slots, shifted left by 68dp. For example, at width 720 with a padding of 120
            // pixels, a slot is 90. First then spans 510 to 600, second 420 to 510, third 330 to
            // 420, and the close zone -30 to 330.
            final int singleWidth = viewSize.width() / 8;

            final int padding = DensityUtils.dpToPx(68);

            Rect firstRect = new Rect(7 * singleWidth - padding, viewSize.top, singleWidth * 8 - padding, viewSize.bottom);
            Rect secondRect = new Rect(6 * singleWidth - padding, viewSize.top, 7 * singleWidth - padding, viewSize.bottom);
            Rect thirdRect = new Rect(5 * singleWidth - padding, viewSize.top, 6 * singleWidth - padding, viewSize.bottom);
            Rect closeRect = new Rect(singleWidth - padding, viewSize.top, 5 * singleWidth - padding, viewSize.bottom);

            int iconSize = DensityUtils.dpToPx(26);
            // Centres the icon vertically in the row.
            int top = viewHolder.itemView.getTop() + (viewHolder.itemView.getBottom() - viewHolder.itemView.getTop() - iconSize) / 2;

            // adjustedPoint is the row's right edge after the scaled swipe. At width 720 a raw dX
            // of -200 gives 540 (first) and -300 gives 450 (second). A dX of -400 gives 360
            // (third), -500 gives 270 (close zone) and -50 gives 675 (no zone).
            int adjustedPoint = (int) (viewSize.width() - Math.abs(dX));
            Drawable drawable;
            int color;
            // The y value 0 only needs to fall within the drawing rect's vertical span, so x
            // decides the zone.
            if (firstRect.contains(adjustedPoint, 0)) {
                color = firstColor;
                drawable = firstIcon;
                if (!firstArmed) {
                    firstArmed = true;
                    secondArmed = false;
                    thirdArmed = false;
                    // The vibration happens only on entering the zone. It uses the
                    // commentSwipeActionsVibrate setting, the same one the comment rows use.
                    HapticUtils.vibrateWithOverride(SettingsSingleton.getCurrentSettings().commentSwipeActionsVibrate);
                }

            } else if (secondRect.contains(adjustedPoint, 0)) {
                color = secondColor;
                drawable = secondIcon;
                if (!secondArmed) {
                    firstArmed = false;
                    secondArmed = true;
                    thirdArmed = false;
                    HapticUtils.vibrateWithOverride(SettingsSingleton.getCurrentSettings().commentSwipeActionsVibrate);
                }
            } else if (thirdRect.contains(adjustedPoint, 0)) {
                color = thirdColor;
                drawable = thirdIcon;
                if (!thirdArmed) {
                    firstArmed = false;
                    secondArmed = false;
                    thirdArmed = true;
                    HapticUtils.vibrateWithOverride(SettingsSingleton.getCurrentSettings().commentSwipeActionsVibrate);
                }
            } else if (closeRect.contains(adjustedPoint, 0)) {
                color = thirdColor;
                drawable = thirdIcon;
            } else {
                color = ColorUtils.setAlphaComponent(MonetColors.cardColor(), 51);
                drawable = firstIcon;
                firstArmed = false;
                secondArmed = false;
                thirdArmed = false;
            }

            paint.setColor(color);

            // Fills the row's full bounds in parent coordinates, and this fill shows through as
            // the row slides away.
            c.drawRect(viewHolder.itemView.getLeft(), viewHolder.itemView.getTop(), viewHolder.itemView.getRight(), viewHolder.itemView.getBottom(), paint);


            if (drawable != null) {
                // Uses the translation already applied to the row, not this frame's dX.
                int translation = (int) Math.abs(viewHolder.itemView.getTranslationX());

                // The icon trails 16dp right of the row's moving edge until it reaches the spot
                // 32dp in from the eight-slot right edge. From there, max holds it in place.
                int left = Math.max(viewHolder.itemView.getWidth() - translation + DensityUtils.dpToPx(16), firstRect.right - iconSize - DensityUtils.dpToPx(32) + padding);
                drawable.setBounds(
                        left,
                        top,
                        left + iconSize,
                        top + iconSize
                );
                drawable.draw(c);
            }

            // The drawn offset is capped at the width minus the third zone's left edge: 720 - 330
            // = 390 in the example. Zone tests still use the uncapped dX, so the close zone stays
            // reachable.
            if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {
                width -= thirdRect.left;

                super.onChildDraw(c, recyclerView, viewHolder, -Math.min(Math.abs(dX), Math.abs(width)), dY, actionState, isCurrentlyActive);
                return;
            }
        }
        // Outside an active swipe, the scaled dX is handed on unchanged.
        super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
    }

    /**
     * Returns a fixed ARGB colour for each option code 0 to 6, matching loadIcon's order. Any
     * other code throws.
     */
    private int iconColor(int optionCode) {
        if (optionCode == 0) {
            return -35584;
        } else if (optionCode == 1) {
            return -7039745;
        } else if (optionCode == 2) {
            return -1324481;
        } else if (optionCode == 3) {
            return -12285185;
        } else if (optionCode == 4) {
            return -720809;
        } else if (optionCode == 5) {
            return -4776932;
        } else if (optionCode == 6) {
            return -4776932;
        } else {
            throw new RuntimeException("Unsupported code: " + optionCode);
        }
    }

    /**
     * Animations take a quarter longer than the helper's default.
     */
    @Override
    public long getAnimationDuration(RecyclerView recyclerView, int animationType, float animateDx, float animateDy) {
        long duration = super.getAnimationDuration(recyclerView, animationType, animateDx, animateDy);
        return (long) (duration * 1.25f);
    }

    /**
     * A dragged row must pass wholly over another before a move counts, and onMove accepts every
     * target.
     */
    @Override
    public float getMoveThreshold(RecyclerView.ViewHolder viewHolder) {
        return 1f;
    }

    /**
     * A fling needs five times the default speed to count as a swipe.
     */
    @Override
    public float getSwipeEscapeVelocity(float defaultValue) {
        return defaultValue * 5;
    }

    /**
     * By distance, the full row width must be covered before the helper declares a swipe and calls
     * onSwiped.
     */
    @Override
    public float getSwipeThreshold(RecyclerView.ViewHolder viewHolder) {
        return 1f;
    }

    /**
     * Halves the highest pointer velocity the helper computes.
     */
    @Override
    public float getSwipeVelocityThreshold(float defaultValue) {
        return defaultValue * 0.5f;
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        return true;
    }
}
