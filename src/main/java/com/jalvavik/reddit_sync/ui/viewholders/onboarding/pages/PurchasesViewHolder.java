/*
 * Restore-purchases onboarding page whose content is a fragment placed into a container in the
 * holder's inner layout. setup waits for that container's first global layout and then swaps the
 * purchases fragment in with a fragment transaction.
 */
package com.jalvavik.reddit_sync.ui.viewholders.onboarding.pages;

import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.jalvavik.reddit_sync.R;
import com.jalvavik.reddit_sync.ui.viewholders.onboarding.AbstractOnboardingViewHolder;

import app.onboarding2.PurchasesOnboardingFragment;

import app.util.ActivityUtils;

public class PurchasesViewHolder extends AbstractOnboardingViewHolder {
    public PurchasesViewHolder(ViewGroup parent) {
        super(parent);
    }

    @Override
    public String getTitle() {
        return "Restore purchases";
    }

    @Override
    public String getDescription() {
        return "Restore your previous in-app purchases made in Sync";
    }

    @Override
    public int getIconRes() {
        return R.drawable.ic_outline_sync_24;
    }

    @Override
    public int getInnerContentRes() {
        return R.layout.viewholder_inner_purchases;
    }

    /**
     * Container id shared by the layout listener and the replace call. It is protected, so a
     * subclass can target a different container.
     */
    protected int getFragmentId() {
        return R.id.purchases_content;
    }

    @Override
    protected void setup() {
        // The listener removes itself on its first callback, so the fragment is committed once per
        // setup. Deferring to layout means the container is in the attached view tree when the
        // fragment manager looks up its id.
        itemView.findViewById(getFragmentId()).getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                itemView.findViewById(getFragmentId()).getViewTreeObserver().removeOnGlobalLayoutListener(this);
                ActivityUtils.getFragmentManager(itemView.getContext()).
                        beginTransaction().
                        replace(getFragmentId(), PurchasesOnboardingFragment.newInstance()).
                        commit();
            }
        });
    }
}
