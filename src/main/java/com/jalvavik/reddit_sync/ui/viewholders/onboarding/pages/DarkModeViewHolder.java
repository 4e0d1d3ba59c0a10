/*
 * Onboarding page for dark mode. Its inner layout holds a container that is filled with a
 * DarkOnboardingFragment. The fragment is added on the container's first global layout rather than
 * during setup, and the listener removes itself so the transaction is committed only once.
 */
package com.jalvavik.reddit_sync.ui.viewholders.onboarding.pages;

import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.jalvavik.reddit_sync.R;
import com.jalvavik.reddit_sync.ui.viewholders.onboarding.AbstractOnboardingViewHolder;

import app.onboarding2.DarkOnboardingFragment;

import app.util.ActivityUtils;

public class DarkModeViewHolder extends AbstractOnboardingViewHolder {
    public DarkModeViewHolder(ViewGroup parent) {
        super(parent);
    }

    @Override
    public String getDescription() {
        // null hides the shared description view.
        return null;
    }

    @Override
    public int getIconRes() {
        return R.drawable.outline_dark_mode_24;
    }

    @Override
    public int getInnerContentRes() {
        return R.layout.viewholder_inner_dark;
    }

    @Override
    public String getTitle() {
        return "Dark mode";
    }

    @Override
    protected void setup() {
        // replace() looks up the container id in the activity's view hierarchy, which this row
        // only joins once it is attached and laid out. Waiting for the first layout means the
        // container can be found.
        itemView.findViewById(R.id.dark_content).getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removed before the transaction, so a later layout pass cannot add a second
                // fragment.
                itemView.findViewById(R.id.dark_content).getViewTreeObserver().removeOnGlobalLayoutListener(this);

                ActivityUtils.getFragmentManager(itemView.getContext())
                        .beginTransaction()
                        .replace(R.id.dark_content, DarkOnboardingFragment.newInstance())
                        .commit();
            }
        });
    }
}
