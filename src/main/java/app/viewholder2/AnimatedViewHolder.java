/*
 * A view holder that owns at most one animator and restores the item view when it is cancelled,
 * and that recycles Recyclable views in its item hierarchy. setAnimator cancels any previous
 * animator first, and recycle cancels the animation before walking the views.
 */
package app.viewholder2;

import android.animation.Animator;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.view.ViewCompat;

import app.util2.AppLog;

import recycling.Recyclable;

public abstract class AnimatedViewHolder extends ContextViewHolder {
    protected Animator animator;

    public void cancelAnimation() {
        AppLog.logDebug("Cancelled");

        // Translation and alpha are reset only when an animator was held; a holder without one
        // leaves the view as it is.
        if (animator != null) {
            animator.cancel();
            animator = null;
            if(ViewCompat.getTranslationX(itemView) != 0.0f) {
                ViewCompat.setTranslationX(itemView, 0.0f);
            }
            if(ViewCompat.getTranslationY(itemView) != 0.0f) {
                ViewCompat.setTranslationY(itemView, 0.0f);
            }
            if(ViewCompat.getAlpha(itemView) !=  1.0f) {
                ViewCompat.setAlpha(itemView, 1.0f);
            }
        }
    }

    /**
     * Depth-first: a nested group's descendants are recycled before the group itself; root itself
     * is not recycled here.
     */
    public void recycleChildren(ViewGroup root) {
        for(int i = 0; i < root.getChildCount(); i++) {
            View v = root.getChildAt(i);
            if(v instanceof ViewGroup) {
                recycleChildren((ViewGroup) v);

                if(v instanceof Recyclable) {
                    Recyclable recyclable = (Recyclable) v;
                    recyclable.recycle();
                }
            } else if(v instanceof Recyclable) {
                Recyclable recyclable = (Recyclable) v;
                recyclable.recycle();
            }
        }
    }

    public void recycle() {
        cancelAnimation();
        // A ViewGroup item view has only its descendants recycled; a plain view is recycled itself
        // if it is Recyclable.
        if(itemView instanceof ViewGroup) {
            recycleChildren((ViewGroup) itemView);
        } else if(itemView instanceof Recyclable) {
            Recyclable recyclable = (Recyclable) itemView;
            recyclable.recycle();
        }
    }

    public Animator setAnimator(Animator animator) {
        cancelAnimation();
        this.animator = animator;
        return animator;
    }

    public AnimatedViewHolder(Context context, View view) {
        super(context, view);
    }

    public View getItemView() {
        return itemView;
    }
}
