/*
 * Turns a leftward swipe on a comment row into one of three actions picked in settings. The
 * constructor reads three option codes from the current settings and keeps a colour and a
 * white-tinted icon for each. For every frame, onChildDraw maps how far the row has been pulled to
 * one of three zones, arms that zone's flag, paints the background and icon, and caps how far the
 * row slides. When the gesture ends, clearView turns the armed flag into an event posted on the
 * shared bus and clears all flags. The flags are the only state carried from drawing to release.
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
import com.jalvavik.reddit_sync.ui.viewholders.comments.CommentHolder;

import app.post.Post;
import app.util.DensityUtils;
import app.util2.HapticUtils;
import androidx.core.graphics.ColorUtils;
import swipeevents.DownvoteEvent;
import swipeevents.ReplyEvent;
import swipeevents.SaveEvent;
import swipeevents.ShareEvent;
import swipeevents.UpvoteEvent;
import swipeevents.UserProfileEvent;
import app.eventbus.Bus;

public class CommentSwipeCallback extends ItemTouchHelper.Callback {
    private Context context;

    Paint paint;

    /**
     * At most one of these flags is true at a time. Each branch in onChildDraw that sets one
     * clears the other two, and a zero offset, the no-zone branch and clearView clear all three.
     */
    boolean firstArmed;
    boolean secondArmed;
    boolean thirdArmed;

    /**
     * Colours and icons are fixed when the callback is built. The action that clearView runs is
     * read from the settings again at release.
     */
    int firstColor;
    Drawable firstIcon;

    int secondColor;
    Drawable secondIcon;

    int thirdColor;
    Drawable thirdIcon;

    public CommentSwipeCallback(Context context) {
        this.context = context;

        this.paint = new Paint();

        // An option code outside 0 to 5 makes iconColor and loadIcon throw, so construction fails
        // for such a setting.
        firstColor = iconColor(SettingsSingleton.getCurrentSettings().commentNavigationFirst);
        firstIcon = loadIcon(SettingsSingleton.getCurrentSettings().commentNavigationFirst);
        // mutate() gives this drawable its own state, so the white tint does not spread to other
        // users of the same resource.
        firstIcon = firstIcon.mutate();
        firstIcon.setTint(Color.WHITE);

        secondColor = iconColor(SettingsSingleton.getCurrentSettings().commentNavigationSecond);
        secondIcon = loadIcon(SettingsSingleton.getCurrentSettings().commentNavigationSecond);
        secondIcon = secondIcon.mutate();
        secondIcon.setTint(Color.WHITE);

        thirdColor = iconColor(SettingsSingleton.getCurrentSettings().commentNavigationThird);
        thirdIcon = loadIcon(SettingsSingleton.getCurrentSettings().commentNavigationThird);
        thirdIcon = thirdIcon.mutate();
        thirdIcon.setTint(Color.WHITE);
    }

    /**
     * Maps an option code to its icon resource. Codes 0 to 5 line up with the events in
     * performAction, and any other code throws RuntimeException.
     */
    private Drawable loadIcon(int optionCode) {
        if (optionCode == 0) {
            return context.getResources().getDrawable(R.drawable.outline_reply);
        } else if (optionCode == 1) {
            return context.getResources().getDrawable(R.drawable.outline_arrow_upward_24);
        } else if (optionCode == 2) {
            return context.getResources().getDrawable(R.drawable.outline_arrow_downward_24);
        } else if (optionCode == 3) {
            return context.getResources().getDrawable(R.drawable.outline_bookmark_border_24);
        } else if (optionCode == 4) {
            return context.getResources().getDrawable(R.drawable.outline_account_circle_24);
        } else if (optionCode == 5) {
            return context.getResources().getDrawable(R.drawable.outline_share_24);
        } else {
            throw new RuntimeException("Unsupported code: " + optionCode);
        }
    }

    /**
     * Posts one event for the option code on the shared bus, carrying the comment's post. This
     * method does nothing beyond posting, and any effect comes from whoever subscribes.
     */
    private void performAction(Post post, int optionCode) {
        if (optionCode == 0) {
            Bus.getInstance().post(new ReplyEvent(post));
        } else if (optionCode == 1) {
            Bus.getInstance().post(new UpvoteEvent(post));
        } else if (optionCode == 2) {
            Bus.getInstance().post(new DownvoteEvent(post));
        } else if (optionCode == 3) {
            Bus.getInstance().post(new SaveEvent(post));
        } else if (optionCode == 4) {
            Bus.getInstance().post(new UserProfileEvent(post));
        } else if (optionCode == 5) {
            Bus.getInstance().post(new ShareEvent(post));
        } else {
            throw new RuntimeException("Unsupported code: " + optionCode);
        }
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return false;
    }

    /**
     * Actions fire from clearView when the row is released, so a completed swipe needs no work
     * here.
     */
    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        // We don't do anything
    }

    /**
     * Runs when the gesture ends. It fires the action for whichever zone is armed, then clears
     * every flag so the next gesture starts unarmed. Since at most one flag is set, at most one
     * action fires per gesture, and nothing fires if the row was let go short of the first zone.
     */
    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);

        // Only comment rows carry a post. For any other holder the flags are still cleared below.
        if (viewHolder instanceof CommentHolder) {
            CommentHolder holder = (CommentHolder) viewHolder;

            Post post = holder.getPost();

            if (thirdArmed) {
                performAction(post, SettingsSingleton.getCurrentSettings().commentNavigationThird);
            } else if (secondArmed) {
                performAction(post, SettingsSingleton.getCurrentSettings().commentNavigationSecond);
            } else if (firstArmed) {
                performAction(post, SettingsSingleton.getCurrentSettings().commentNavigationFirst);
            }

        }

        firstArmed = false;
        secondArmed = false;
        thirdArmed = false;
    }

    /**
     * Only comment rows may swipe, and only toward the start edge. Every other holder gets 0 and
     * cannot be swiped. Up and down are offered as drag directions, but long-press drag is turned
     * off above.
     */
    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        if (viewHolder instanceof CommentHolder) {
            return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, ItemTouchHelper.START);
        }
        return 0;
    }

    @Override
    public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        // A zero offset means the row is back at rest, so any zone armed earlier no longer counts.
        if (dX == 0) {
            firstArmed = false;
            secondArmed = false;
            thirdArmed = false;
        }

        // Zones are tested, and the row is drawn, at nine tenths of the finger's travel. A raw dX
        // of -300 becomes -270.
        dX *= 0.9;

        // Zones, background and icon are drawn only while the finger is down. After release the
        // scaled offset goes straight to the default drawing at the end.
        if (isCurrentlyActive) {
            Rect viewSize = new Rect();
            int width = viewHolder.itemView.getWidth();
            viewHolder.itemView.getDrawingRect(viewSize);

            // The row width is cut into eight slots, and the zones are shifted left by 68dp. For
            // example, with a width of 1080 and a padding of 180 pixels, a slot is 135. First then
            // spans 765 to 900, second 630 to 765, third 495 to 630, and the close zone -45 to
            // 495.
            final int singleWidth = viewSize.width() / 8;

            final int padding = DensityUtils.dpToPx(68);

            Rect firstRect = new Rect(7 * singleWidth - padding, viewSize.top, singleWidth * 8 - padding, viewSize.bottom);
            Rect secondRect = new Rect(6 * singleWidth - padding, viewSize.top, 7 * singleWidth - padding, viewSize.bottom);
            Rect thirdRect = new Rect(5 * singleWidth - padding, viewSize.top, 6 * singleWidth - padding, viewSize.bottom);
            Rect closeRect = new Rect(singleWidth - padding, viewSize.top, 5 * singleWidth - padding, viewSize.bottom);

            int iconSize = DensityUtils.dpToPx(26);
            // Centres the icon vertically within the row.
            int top = viewHolder.itemView.getTop() + (viewHolder.itemView.getBottom() - viewHolder.itemView.getTop() - iconSize) / 2;

            // adjustedPoint is where the row's right edge sits after the scaled swipe, in the
            // row's own coordinates. In the 1080 example, a raw dX of -300 gives 810 (first zone)
            // and -500 gives 630 (second, since left edges are inclusive). A dX of -600 gives 540
            // (third), -700 gives 450 (close zone) and -100 gives 990 (no zone).
            int adjustedPoint = (int) (viewSize.width() - Math.abs(dX));
            Drawable drawable;
            int color;
            // The y value 0 only has to lie within the drawing rect's vertical span, so the test
            // turns on x.
            if (firstRect.contains(adjustedPoint, 0)) {
                color = firstColor;
                drawable = firstIcon;
                // The flag is checked first, so the phone vibrates once on entering a zone and not
                // again on each frame spent inside it.
                if (!firstArmed) {
                    firstArmed = true;
                    secondArmed = false;
                    thirdArmed = false;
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

            // The fill covers the row's full bounds in parent coordinates and is revealed as the
            // row slides away.
            c.drawRect(viewHolder.itemView.getLeft(), viewHolder.itemView.getTop(), viewHolder.itemView.getRight(), viewHolder.itemView.getBottom(), paint);

            if (drawable != null) {

                // The icon is placed from the translation already applied to the row, not from
                // this frame's dX.
                int translation = (int) Math.abs(viewHolder.itemView.getTranslationX());

                // While the gap is narrow, the icon sits 16dp right of the row's moving edge and
                // slides in with it. Once it reaches the spot with its right side 32dp in from the
                // eight-slot right edge (firstRect.right plus padding), max keeps it there.
                int left = Math.max(viewHolder.itemView.getWidth() - translation + DensityUtils.dpToPx(16), firstRect.right - iconSize - DensityUtils.dpToPx(32) + padding);

                drawable.setBounds(
                        left,
                        top,
                        left + iconSize,
                        top + iconSize
                );
                drawable.draw(c);
            }

            // While swiping, the drawn offset is capped at the distance from the third zone's left
            // edge to the right edge: 1080 - 495 = 585 in the example. The row stops there, while
            // adjustedPoint, built from the uncapped dX, can still move on into the close zone.
            if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {
                width -= thirdRect.left;

                super.onChildDraw(c, recyclerView, viewHolder, -Math.min(Math.abs(dX), Math.abs(width)), dY, actionState, isCurrentlyActive);
                return;
            }
        }
        // Outside an active swipe, the scaled dX is passed on unchanged.
        super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
    }

    /**
     * Returns a fixed ARGB colour for each option code, in the same 0 to 5 order as loadIcon. Any
     * other code throws.
     */
    private int iconColor(int optionCode) {
        if (optionCode == 0) {
            return -12927123;
        } else if (optionCode == 1) {
            return -35584;
        } else if (optionCode == 2) {
            return -7039745;
        } else if (optionCode == 3) {
            return -1324481;
        } else if (optionCode == 4) {
            return -12285185;
        } else if (optionCode == 5) {
            return -720809;
        } else {
            throw new RuntimeException("Unsupported code: " + optionCode);
        }
    }

    /**
     * Settle and return animations run a quarter longer than the helper's default, so 200 ms
     * becomes 250 ms.
     */
    @Override
    public long getAnimationDuration(RecyclerView recyclerView, int animationType, float animateDx, float animateDy) {
        long duration = super.getAnimationDuration(recyclerView, animationType, animateDx, animateDy);
        return (long) (duration * 1.25f);
    }

    /**
     * A dragged row must pass wholly over another before a move counts, and onMove then accepts
     * any target.
     */
    @Override
    public float getMoveThreshold(RecyclerView.ViewHolder viewHolder) {
        return 1f;
    }

    /**
     * A fling must be five times faster than the default speed to complete a swipe.
     */
    @Override
    public float getSwipeEscapeVelocity(float defaultValue) {
        return defaultValue * 5;
    }

    /**
     * By distance, a row counts as swiped only after moving its full width.
     */
    @Override
    public float getSwipeThreshold(RecyclerView.ViewHolder viewHolder) {
        return 1f;
    }

    /**
     * Halves the highest pointer velocity the helper will compute.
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
