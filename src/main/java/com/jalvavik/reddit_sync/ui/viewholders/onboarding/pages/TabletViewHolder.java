/*
 * Tablet-setup onboarding page whose body is a tablet settings fragment. The fragment is inserted
 * into a container in the inner layout once that container has been laid out.
 */
package com.jalvavik.reddit_sync.ui.viewholders.onboarding.pages;

import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.jalvavik.reddit_sync.R;
import com.jalvavik.reddit_sync.ui.viewholders.onboarding.AbstractOnboardingViewHolder;

import app.onboarding2.TabletOnboardingFragment;

import app.util.ActivityUtils;

public class TabletViewHolder extends AbstractOnboardingViewHolder {
    public TabletViewHolder(ViewGroup parent) {
        super(parent);
    }

    @Override
    public int getInnerContentRes() {
        return R.layout.viewholder_inner_tablet;
    }

    @Override
    public String getTitle() {
        return "Tablet setup";
    }

    @Override
    public String getDescription() {
        return "Tablet mode is an optimised interface for large screen devices featuring the new navigation rail. When enabled you will be able to use dual pane mode and tabbed comments.";
    }

    @Override
    public int getIconRes() {
        return R.drawable.outline_tablet_24;
    }

    @Override
    protected void setup() {
        // A one-shot layout listener: it unregisters itself first, then commits a replace. The
        // fragment manager can then find the container in the attached hierarchy, and further
        // layout passes do not repeat the transaction.
        itemView.findViewById(R.id.tablet_content).getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                itemView.findViewById(R.id.tablet_content).getViewTreeObserver().removeOnGlobalLayoutListener(this);
                ActivityUtils.getFragmentManager(itemView.getContext()).
                        beginTransaction().
                        replace(R.id.tablet_content, TabletOnboardingFragment.newInstance()).
                        commit();
            }
        });
    }
}
