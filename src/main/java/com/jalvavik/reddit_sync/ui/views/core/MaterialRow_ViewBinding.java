/*
 * Connects each @BindView field of MaterialRow to its child view in the inflated layout, and
 * clears those fields again on unbind. The constructor looks up each id in source and casts the
 * view to the field's type. ButterKnife's findRequiredViewAsType throws if an id is missing or has
 * the wrong type, so the layout must contain all seven views.
 */
package com.jalvavik.reddit_sync.ui.views.core;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import butterknife.Unbinder;

import com.jalvavik.reddit_sync.R;
import com.jalvavik.reddit_sync.ui.views.buttons.CustomAppCompatButton;
import com.jalvavik.reddit_sync.ui.views.buttons.MoreButton;

import butterknife.internal.Utils;

public class MaterialRow_ViewBinding implements Unbinder {
    private MaterialRow target;

    public MaterialRow_ViewBinding(MaterialRow target, View source) {
        this.target = target;

        target.mTitle = Utils.findRequiredViewAsType(source, R.id.view_material_row_title, "field 'mTitle'", TextView.class);
        target.mSecondary = Utils.findRequiredViewAsType(source, R.id.view_material_row_secondary, "field 'mSecondary'", TextView.class);
        target.mItemsWrapper = Utils.findRequiredViewAsType(source, R.id.view_material_row_items_wrapper, "field 'mItemsWrapper'", ViewGroup.class);
        target.mIcon = Utils.findRequiredViewAsType(source, R.id.view_material_row_icon, "field 'mIcon'", CustomAppCompatButton.class);
        target.mSubView = Utils.findRequiredViewAsType(source, R.id.view_material_row_sub_view, "field 'mSubView'", SubView.class);
        target.mImage = Utils.findRequiredViewAsType(source, R.id.view_material_row_image, "field 'mImage'", AppCompatImageView.class);
        target.mMoreButton = Utils.findRequiredViewAsType(source, R.id.more, "field 'mMoreButton'", MoreButton.class);
    }

    @Override
    public void unbind() {
        MaterialRow target = this.target;
        // The first unbind sets target to null, so a second unbind throws. After unbind, every
        // bound field on the row is null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTitle = null;
        target.mSecondary = null;
        target.mItemsWrapper = null;
        target.mIcon = null;
        target.mSubView = null;
        target.mImage = null;
        target.mMoreButton = null;
    }
}
