/*
 * A reusable row of up to three action buttons (positive, neutral and negative) that inflates its
 * own layout and offers setters for text, click listeners and highlight tint. Setting the neutral
 * or negative text also decides whether that button shows. Each of those changes recomputes the
 * visibility of the wrapper that holds those two buttons, so the row shrinks to the positive
 * button alone when the others have no text. The button fields are filled by ButterKnife.bind in
 * the constructor, so no setter works before construction completes.
 */
package com.jalvavik.reddit_sync.ui.views.monet.buttons;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jalvavik.reddit_sync.R;

import org.apache.commons.lang3.StringUtils;

public class MonetActionButtons extends FrameLayout {

	@BindView(R.id.action_button_negative_neural_wrapper)
	LinearLayout negativeNeutralWrapper;
	@BindView(R.id.action_button_negative)
	MonetContentHighlightButton buttonNegative;
	@BindView(R.id.action_button_neutral)
	MonetContentHighlightButton buttonNeutral;
	@BindView(R.id.action_button_positive)
	MonetContentHighlightButton buttonPositive;

	public MonetActionButtons(Context context, AttributeSet attributeSet) {
		super(context, attributeSet);

		// Every instance gets this same id, which replaces any android:id given in XML because the
		// superclass constructor has already applied that one.
		setId(R.id.monet_action_buttons);

		// Inflating with attachToRoot true adds the layout's views as children of this frame, and
		// binding must follow so the four fields are found among them.
		LayoutInflater.from(context).inflate(R.layout.view_monet_action_buttons, this, true);
		ButterKnife.bind(this);
	}

	public void setNegativeText(String text) {
		buttonNegative.setText(text);
		// isNotEmpty treats null and "" alike, so either one hides the button with GONE and it
		// takes no space.
		buttonNegative.setVisibility(StringUtils.isNotEmpty(text) ? View.VISIBLE : View.GONE);
		updateWrapperVisibility();
	}

	public void setNeutralText(String text) {
		buttonNeutral.setText(text);
		buttonNeutral.setVisibility(StringUtils.isNotEmpty(text) ? View.VISIBLE : View.GONE);
		updateWrapperVisibility();
	}

	public void setClickListeners(OnClickListener positive, OnClickListener neutral, OnClickListener negative) {
		buttonPositive.setOnClickListener(positive);
		buttonNeutral.setOnClickListener(neutral);
		buttonNegative.setOnClickListener(negative);
	}

	/**
	 * The neutral and negative setters each refresh the wrapper, so the wrapper's state is final
	 * only after the last call.
	 */
	public void setButtonTexts(String positive, String neutral, String negative) {
		setPositiveText(positive);
		setNeutralText(neutral);
		setNegativeText(negative);
	}

	public void setHighlighted(boolean isHighlighted) {
		// Passes the flag straight through as each button's dark-tint choice, in place of the
		// night-mode check the buttons use otherwise.
		buttonNegative.updateColors(isHighlighted);
		buttonNeutral.updateColors(isHighlighted);
		buttonPositive.updateColors(isHighlighted);
	}

	// Hide the wrapper when neither the negative nor the neutral button is visible
	private void updateWrapperVisibility() {
		// Example: setPositiveAndNegativeText("OK", "Cancel") hides neutral and shows negative, so
		// the wrapper shows; setPositiveOnlyText("OK") hides both, so the wrapper goes GONE.
		negativeNeutralWrapper.setVisibility((buttonNegative.getVisibility() == View.VISIBLE || buttonNeutral.getVisibility() == View.VISIBLE) ? View.VISIBLE : View.GONE);
	}

	public void setPositiveAndNegativeListeners(OnClickListener positive, OnClickListener negative) {
		setClickListeners(positive, null, negative);
	}

	public void setPositiveText(String text) {
		// Unlike the other two text setters this leaves visibility alone, so the positive button
		// stays shown even for null or empty text.
		buttonPositive.setText(text);
	}

	public void setPositiveOnlyText(String positive) {
		setButtonTexts(positive, null, null);
	}

	public void setPositiveAndNegativeText(String positive, String negative) {
		setButtonTexts(positive, null, negative);
	}

}
