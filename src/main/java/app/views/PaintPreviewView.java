/*
 * Vertical preview tile built in code: a 54dp round icon sits above a label of at most two lines.
 * The selected state swaps the icon's circle color and tint. The disabled state fades both
 * children. Callers replace the default icon and the "Example" label through the two setters.
 */
package app.views;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import com.jalvavik.reddit_sync.R;
import com.jalvavik.reddit_sync.singleton.SettingsSingleton;

import app.content.ContentHelper;
import app.ui.common.MonetColors;
import app.util.DensityUtils;

public class PaintPreviewView extends LinearLayout {
    AppCompatImageView iconView;
    TextView labelView;

    public PaintPreviewView(Context context) {
        super(context);

        buildLayout();
    }

    /**
     * Builds the whole layout once, from the constructor. It ends with setSelected(false), which
     * gives the icon its initial circle background and tint.
     */
    private void buildLayout() {
        setOrientation(VERTICAL);

        iconView = new AppCompatImageView(getContext());
        iconView.setImageResource(R.drawable.outline_ac_unit_24);
        // A 15dp padding on each side of the 54dp box leaves 24dp (54 − 2×15) for the image
        // itself.
        int padding = DensityUtils.dpToPx(15);
        iconView.setPadding(padding, padding, padding, padding);
        LayoutParams layoutParams = new LayoutParams(DensityUtils.dpToPx(54), DensityUtils.dpToPx(54));
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        addView(iconView, layoutParams);

        labelView = new TextView(getContext());
        labelView.setGravity(Gravity.CENTER);
        labelView.setEllipsize(TextUtils.TruncateAt.END);
        labelView.setMaxLines(2);
        labelView.setTextColor(MonetColors.primaryTextColor());
        // The text size is read from the settings font size once, at construction time.
        labelView.setTextSize(ContentHelper.getSmallTextSize(SettingsSingleton.getCurrentSettings().fontSize));
        int labelPadding = DensityUtils.dpToPx(8);
        labelView.setPadding(labelPadding, labelPadding, labelPadding, labelPadding);
        layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        addView(labelView, layoutParams);

        int startPadding = DensityUtils.dpToPx(16);
        setPadding(0, startPadding, 0, startPadding);

        labelView.setText("Example");
        // The ripple is set as the foreground so it draws over the colored circle background.
        iconView.setForeground(getContext().getDrawable(R.drawable.button_ripple));

        setSelected(false);
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Only the two children are faded, to 25% alpha; the layout's own alpha and padding are
        // untouched. super.setEnabled then applies the normal enabled state.
        if (!enabled) {
            iconView.setAlpha(0.25f);
            labelView.setAlpha(0.25f);
        } else {
            iconView.setAlpha(1f);
            labelView.setAlpha(1f);
        }

        super.setEnabled(enabled);
    }

    @Override
    public void setSelected(boolean selected) {
        // Each call creates a new background and reads the colors at that moment, so calling it
        // again picks up the current theme colors.
        if (selected) {
            GradientDrawable shape = new GradientDrawable();
            shape.setColor(MonetColors.navColor());
            // A 100dp radius is more than half of 54dp, so the rounded rectangle becomes a full
            // circle. setClipToOutline then clips the icon and its ripple to that circle.
            shape.setCornerRadius(DensityUtils.dpToPx(100));
            iconView.setBackgroundDrawable(shape);
            iconView.setClipToOutline(true);
            iconView.setImageTintList(ColorStateList.valueOf(MonetColors.accentColor()));
        } else {
            GradientDrawable shape = new GradientDrawable();
            // When unselected, the icon uses the input color for the circle and the subtitle color
            // for the tint; when selected, it uses the nav and accent colors.
            shape.setColor(MonetColors.inputColor());
            shape.setCornerRadius(DensityUtils.dpToPx(100));
            iconView.setBackgroundDrawable(shape);
            iconView.setClipToOutline(true);
            iconView.setImageTintList(ColorStateList.valueOf(MonetColors.subtitleColor()));
        }

        super.setSelected(selected);
    }

    public void setIconResource(int resId) {
        iconView.setImageResource(resId);
    }

    public void setLabelText(String text) {
        labelView.setText(text);
    }
}
