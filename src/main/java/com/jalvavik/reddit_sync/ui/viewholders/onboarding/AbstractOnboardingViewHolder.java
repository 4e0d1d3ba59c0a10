/*
 * Base class for onboarding pages in a RecyclerView. Every page inflates one shared layout, and
 * the constructor fills its optional icon, title, description, chip row and inner area from
 * methods that subclasses override. The constructor works in a fixed order: bind views, tablet
 * side spaces, header parts, inner content inflation, then setup(). Because of this, the overrides
 * and setup run before a subclass's own field initializers and constructor body. An empty or null
 * string hides the title or description, a 0 inner resource skips inflation, and a 0 icon resource
 * leaves the icon as inflated.
 */
package com.jalvavik.reddit_sync.ui.viewholders.onboarding;

import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.chip.ChipGroup;
import com.jalvavik.reddit_sync.R;
import com.jalvavik.reddit_sync.ui.views.text.basic.ProductSansTextView;
import com.jalvavik.reddit_sync.ui.views.util.ConsumingHorizontalScrollView;

import app.ui.common.DeviceUtils;
import app.ui.common.MonetColors;

import onboarding.OnboardingPage;

import org.apache.commons.lang3.StringUtils;

public abstract class AbstractOnboardingViewHolder extends RecyclerView.ViewHolder implements OnboardingPage {
    /**
     * Every bound view is optional and is null when the layout has no view with that id, hence the
     * null checks in the constructor.
     */
    @Nullable
    @BindView(R.id.chip_group)
    protected ChipGroup chipGroup;
    @Nullable
    @BindView(R.id.chip_scroll)
    protected ConsumingHorizontalScrollView chipScroll;
    @Nullable
    @BindView(R.id.description)
    ProductSansTextView description;
    @Nullable
    @BindView(R.id.icon)
    ImageView icon;
    @Nullable
    @BindView(R.id.inner)
    LinearLayout innerLayout;
    @Nullable
    @BindView(R.id.title)
    ProductSansTextView title;

    public AbstractOnboardingViewHolder(ViewGroup parent) {
        super(inflateBase(parent));
        ButterKnife.bind(this, itemView);

        // Side spaces are shown only when all three hold: the tablet resource flag is true, tablet
        // mode is enabled, and the page does not opt out through applyTabletPadding.
        if (itemView.getContext().getResources().getBoolean(R.bool.tablet) && DeviceUtils.isTabletModeEnabled() && applyTabletPadding()) {
            itemView.findViewById(R.id.left_space).setVisibility(View.VISIBLE);
            itemView.findViewById(R.id.right_space).setVisibility(View.VISIBLE);
        }

        if (icon != null) {
            // A resource of 0 leaves the icon as inflated; otherwise the icon is set and tinted
            // with the link colour.
            if (getIconRes() != 0) {
                icon.setImageResource(getIconRes());
                icon.setImageTintList(ColorStateList.valueOf(MonetColors.linkColor()));
            }
        }

        if (title != null) {
            // isNotEmpty treats null and "" alike, so either one hides the view.
            if (StringUtils.isNotEmpty(getTitle())) {
                title.setText(getTitle());
            } else {
                title.setVisibility(View.GONE);
            }
        }

        if (description != null) {
            if (StringUtils.isNotEmpty(getDescription())) {
                description.setText(getDescription());
            } else {
                description.setVisibility(View.GONE);
            }
        }

        if (chipScroll != null) {
            if (!showChipGroup()) {
                chipScroll.setVisibility(View.GONE);
            }
        }

        // The inner layout is inflated directly into innerLayout, so its views can be found from
        // itemView by id.
        if (getInnerContentRes() != 0) {
            LayoutInflater.from(parent.getContext()).inflate(getInnerContentRes(), innerLayout, true);
        }

        // Runs last, after the inner content exists, so subclasses can look up their inner views
        // here.
        setup();
    }

    /**
     * Static so it can be called in the super(...) argument, before the instance exists.
     */
    public static View inflateBase(ViewGroup parent) {
        return LayoutInflater.from(parent.getContext()).inflate(
                R.layout.viewholder_abstract_onboarding,
                parent,
                false);
    }

    public boolean applyTabletPadding() {
        return true;
    }

    /**
     * Does nothing by default.
     */
    public void bind() {

    }

    /**
     * The default null hides the description view.
     */
    public String getDescription() {
        return null;
    }

    /**
     * The default 0 means no inner content is inflated.
     */
    public int getInnerContentRes() {
        return 0;
    }

    protected void setup() {

    }

    /**
     * The default false hides the chip scroll row; pages that use chips return true.
     */
    public boolean showChipGroup() {
        return false;
    }
}
