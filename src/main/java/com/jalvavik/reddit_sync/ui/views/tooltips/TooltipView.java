/*
 * Shows a dismissible tooltip card. Its text, icon, setting name and persistence flag come from
 * XML attributes read in the constructor. onFinishInflate inflates the card, checks the named
 * boolean setting in SettingsSingleton to decide whether to show at all, and applies colours. The
 * close button turns the setting off, then shrinks and fades the view before calling the optional
 * DismissListener. Without a setting name the close button is hidden and the tooltip always shows.
 */
package com.jalvavik.reddit_sync.ui.views.tooltips;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.card.MaterialCardView;
import com.jalvavik.reddit_sync.R;
import com.jalvavik.reddit_sync.singleton.SettingsSingleton;
import com.jalvavik.reddit_sync.ui.views.text.BaseTextView;

import androidx.interpolator.view.animation.FastOutSlowInInterpolator;

import app.content.StyleableIds;

import app.ui.common.MonetColors;

import app.util2.AppLog;

import org.apache.commons.lang3.StringUtils;

public class TooltipView extends FrameLayout {

    public interface DismissListener {
        void onDismiss();
    }

    /**
     * Called when the close animation ends; if it stays null, the close still animates and nothing
     * is notified.
     */
    public DismissListener listener;

    public String message;
    public int iconResId;
    /**
     * Name of a boolean field in SettingsSingleton that decides visibility; a null or empty name
     * ties the tooltip to no setting.
     */
    public String settingName;
    /**
     * When true, showing the tooltip once turns its setting off, so it appears a single time; when
     * false, only the close button turns it off.
     */
    public boolean persistDismiss;

    @BindView(R.id.tooltip_card)
    MaterialCardView cardView;
    @BindView(R.id.tooltip_text)
    BaseTextView textView;
    @BindView(R.id.tooltip_icon)
    AppCompatImageView tooltipIcon;
    @BindView(R.id.tooltip_close)
    AppCompatImageView closeView;

    public TooltipView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // persistDismiss defaults to true.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, StyleableIds.TOOLTIP_VIEW);
        message = typedArray.getString(R.styleable.TooltipView_tooltipMessage);
        iconResId = typedArray.getResourceId(R.styleable.TooltipView_tooltipIcon, R.drawable.ic_info_outline_black_24dp);
        settingName = typedArray.getString(R.styleable.TooltipView_tooltipSettingName);
        persistDismiss = typedArray.getBoolean(R.styleable.TooltipView_tooltipPersistDismiss, true);

        // A null or empty message throws, so every tooltip declared in XML must set
        // tooltipMessage.
        if (StringUtils.isAnyEmpty(message)) {
            throw new RuntimeException("Missing params");
        }

        typedArray.recycle();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // Children are inflated here, after the constructor has read the attributes, and bind must
        // follow inflate because the fields come from this layout.
        inflate(getContext(), R.layout.view_tooltip, this);
        ButterKnife.bind(this);

        // Handle the dismiss logic
        if (StringUtils.isNotEmpty(settingName)) {
            AppLog.logDebugTagged("TooltipView", "Setting name: " + settingName);
            // The cast needs the named field to hold a boolean. A false value hides the view and
            // returns early, leaving the text, colours and close listener unset.
            boolean isVisible = (boolean) SettingsSingleton.getInstance().getFieldValue(settingName);
            AppLog.logDebugTagged("TooltipView", "Setting value: " + isVisible);
            if (!isVisible) {
                setVisibility(GONE);
                return;
            }
            // Saving false right after deciding to show means the next inflation finds the setting
            // off and hides the tooltip.
            if (persistDismiss) {
                SettingsSingleton.getInstance().setBooleanField(settingName, false);
                SettingsSingleton.getInstance().saveBoolean(settingName, false);
            }
        } else {
            closeView.setVisibility(GONE);
        }

        textView.setText(message);

        int backgroundColor = MonetColors.navColor();
        int textColor = MonetColors.accentColor();

        cardView.setCardBackgroundColor(backgroundColor);
        cardView.setStrokeWidth(0);

        // Colors
        textView.setTextColor(textColor);
        tooltipIcon.setImageResource(iconResId);
        tooltipIcon.setColorFilter(textColor);
        closeView.setColorFilter(textColor);

        closeView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Turn the setting off
                if (StringUtils.isNotEmpty(settingName)) {
                    SettingsSingleton.getInstance().setBooleanField(settingName, false);
                    SettingsSingleton.getInstance().saveBoolean(settingName, false);
                }

                // Collapse and fade out the view, then notify the listener
                final ValueAnimator valueAnimator = ValueAnimator.ofInt(getHeight(), 0);
                valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        Integer value = (Integer) animation.getAnimatedValue();
                        ViewGroup.LayoutParams layoutParams = getLayoutParams();
                        layoutParams.height = value;
                        setLayoutParams(layoutParams);
                    }
                });
                valueAnimator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        if (listener != null) {
                            listener.onDismiss();
                        }
                    }
                });

                ObjectAnimator fadeOut = ObjectAnimator.ofFloat(TooltipView.this, View.ALPHA, 0f);

                AnimatorSet set = new AnimatorSet();
                set.setDuration(220);
                set.setInterpolator(new FastOutSlowInInterpolator());
                set.playTogether(valueAnimator, fadeOut);
                set.start();
            }
        });
    }
}
