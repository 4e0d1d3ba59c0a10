/*
 * One purchasable item in the onboarding list, built in code from a SyncPurchase: its icon tinted
 * with the Monet link color and its display name on a rounded card. Clicking it opens a bottom
 * sheet for the purchase's feature class when it has one.
 */
package com.jalvavik.reddit_sync.ui.views.onboarding;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jalvavik.reddit_sync.R;

import app.ui.common.MonetColors;

import app.iap2.SyncPurchase;

import bottomsheet.BottomSheetLauncher;

import app.util.ActivityUtils;

public class OnboardingIapItemView extends OnboardingFrameLayout {

	@BindView(R.id.image)
	ImageView imageView;
	@BindView(R.id.title)
	TextView title;

	public OnboardingIapItemView(Context context, SyncPurchase purchase) {
		// Uses the context-only parent constructor, so the rounded corners and card background
		// come from OnboardingFrameLayout.
		super(context);

		LayoutInflater.from(context).inflate(R.layout.view_onboarding_iap_item_view, this, true);
		ButterKnife.bind(this);

		// The tint is set once here; the parent's background follows theme changes, but this tint
		// does not.
		imageView.setImageTintList(ColorStateList.valueOf(MonetColors.linkColor()));
		title.setText(purchase.getDisplayName());
		imageView.setImageResource(purchase.getIconResId());

		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// With no feature class the click does nothing, though the view still takes the
				// click.
				if (purchase.getFeatureClass() != null) {
					BottomSheetLauncher.showDefault(purchase.getFeatureClass(), ActivityUtils.getFragmentManager(getContext()));
				}
			}
		});
	}
}
