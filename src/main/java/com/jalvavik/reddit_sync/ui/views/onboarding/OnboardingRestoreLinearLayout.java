/*
 * A vertical list of OnboardingIapItemView rows for purchases. After its first layout it fills
 * itself with a remove-ads entry if ads are not yet removed. While attached it also takes
 * ItemListHolder events from the app bus, through the same handler. Each fill replaces every row,
 * sets the top padding and expands the layout; refreshVisibility collapses it again.
 */
package com.jalvavik.reddit_sync.ui.views.onboarding;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

import app.eventbus.Subscribe;

import java.util.ArrayList;

import app.iap2.IapHelper;
import app.iap2.SyncPurchase;

import app.holder2.ItemListHolder;

import app.util.ViewAnimations;
import app.util.ViewPadding;

import app.util2.AppLog;

import app.eventbus.Bus;

public class OnboardingRestoreLinearLayout extends LinearLayout {

	public OnboardingRestoreLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);

		setOrientation(VERTICAL);

		try {
			// The listener removes itself on its first call, so the default list is built once per
			// instance, after the first layout pass.
			getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
				@Override
				public void onGlobalLayout() {
					// Unregister for these layout events
					getViewTreeObserver().removeOnGlobalLayoutListener(this);

					ArrayList<SyncPurchase> purchases = new ArrayList<>();
					// Example: with ads not removed the list has one entry, giving one row and top
					// padding of 16; with ads removed it is empty, giving no rows and padding of
					// 0.
					if (!IapHelper.isAdsRemoved(getContext())) {
						purchases.add(new SyncPurchase(IapHelper.getRemoveAdsSku(), null, false));
					}

					// Calls the bus handler directly, so the default list and bus results share
					// one code path.
					onSyncPurchaseQueryComplete(new ItemListHolder(purchases));
				}
			});
		} catch (Exception e) {
			AppLog.logError(e);
		}
	}

	public void refreshVisibility() {
		ViewPadding.setPaddingTop(this, 0);
		// Resets the top padding to 0 before collapsing.
		ViewAnimations.collapse(this);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Bus registration lasts only while attached, so events sent while the view is detached do
		// not reach it.
		Bus.getInstance().register(this);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		Bus.getInstance().unregister(this);
	}

	@Subscribe
	public void onSyncPurchaseQueryComplete(final ItemListHolder purchases) {
		// Posting defers the rebuild to the view's message queue, so a handler call from any
		// thread changes the views on the UI thread.
		post(new Runnable() {
			@Override
			public void run() {
				removeAllViews();
				setVisibility(View.VISIBLE);

				// Rows are replaced rather than appended, so a later bus event overwrites the
				// default list.
				for (SyncPurchase purchase : purchases.getItems()) {
					addView(new OnboardingIapItemView(getContext(), purchase));
				}

				// 16dp top padding of the container if there are purchases, and none otherwise
				if (getChildCount() > 0) {
					ViewPadding.setPaddingTop(OnboardingRestoreLinearLayout.this, 16);
				} else {
					ViewPadding.setPaddingTop(OnboardingRestoreLinearLayout.this, 0);
				}

				// Expanding runs even when there are no rows, leaving only the zero padding.
				ViewAnimations.expand(OnboardingRestoreLinearLayout.this);
			}
		});
	}
}
