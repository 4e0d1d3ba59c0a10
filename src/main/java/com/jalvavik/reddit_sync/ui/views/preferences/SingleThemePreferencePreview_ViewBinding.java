/*
 * Binding class for SingleThemePreferencePreview. The constructor looks up each required child
 * view by id in source and stores it in the matching package-private field of the target, and
 * unbind clears those fields. ButterKnife.bind(this) in the preview finds this class by its name
 * and passes the preview as both target and source. The field names inside the description strings
 * appear only in error messages.
 */
package com.jalvavik.reddit_sync.ui.views.preferences;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.jalvavik.reddit_sync.R;

import butterknife.internal.Utils;

public class SingleThemePreferencePreview_ViewBinding implements Unbinder {
    /**
     * Held until unbind; null afterwards marks the bindings as cleared.
     */
    private SingleThemePreferencePreview target;

    public SingleThemePreferencePreview_ViewBinding(SingleThemePreferencePreview target, View source) {
        this.target = target;

        // findRequiredView throws when the id is absent from source, and findRequiredViewAsType
        // also casts to the given class and fails on a view of another type, so a layout lacking
        // any of these ids fails during construction.
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.view_toolbar, "field 'toolbar'", TextView.class);
        // Fields typed as plain View use findRequiredView, with no cast.
        target.bottomNav = Utils.findRequiredView(source, R.id.view_bottom_nav, "field 'bottomNav'");
        target.contentOne = Utils.findRequiredView(source, R.id.content_one, "field 'contentOne'");
        target.contentOneTitle = Utils.findRequiredViewAsType(source, R.id.content_one_title, "field 'contentOneTitle'", TextView.class);
        target.contentOneLink = Utils.findRequiredViewAsType(source, R.id.content_one_link, "field 'contentOneLink'", TextView.class);
        target.contentOneSelftext = Utils.findRequiredViewAsType(source, R.id.content_one_selftext, "field 'contentOneSelftext'", TextView.class);
        target.contentTwoTitle = Utils.findRequiredViewAsType(source, R.id.content_two_title, "field 'contentTwoTitle'", TextView.class);
        target.contentTwoLink = Utils.findRequiredViewAsType(source, R.id.content_two_link, "field 'contentTwoLink'", TextView.class);
        target.contentTwoSelftext = Utils.findRequiredViewAsType(source, R.id.content_two_selftext, "field 'contentTwoSelftext'", TextView.class);
        target.contentThreeTitle = Utils.findRequiredViewAsType(source, R.id.content_three_title, "field 'contentThreeTitle'", TextView.class);
        target.contentThreeLink = Utils.findRequiredViewAsType(source, R.id.content_three_link, "field 'contentThreeLink'", TextView.class);
        target.contentThreeSelftext = Utils.findRequiredViewAsType(source, R.id.content_three_selftext, "field 'contentThreeSelftext'", TextView.class);
        target.contentTwo = Utils.findRequiredView(source, R.id.content_two, "field 'contentTwo'");
        target.contentThree = Utils.findRequiredView(source, R.id.content_three, "field 'contentThree'");
        target.fab = Utils.findRequiredView(source, R.id.fab, "field 'fab'");
        target.bottomNavItemOne = Utils.findRequiredViewAsType(source, R.id.view_bottom_nav_item_one, "field 'bottomNavItemOne'", ImageView.class);
        target.bottomNavItemTwo = Utils.findRequiredViewAsType(source, R.id.view_bottom_nav_item_two, "field 'bottomNavItemTwo'", ImageView.class);
        target.bottomNavItemThree = Utils.findRequiredViewAsType(source, R.id.view_bottom_nav_item_three, "field 'bottomNavItemThree'", ImageView.class);
    }

    /**
     * Throws IllegalStateException on a second call.
     */
    @Override
    public void unbind() {
        SingleThemePreferencePreview target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The member is cleared before the fields, so any later call finds null and throws.
        this.target = null;

        // Nulling every field drops the preview's references to its child views; applyTheme must
        // not run after this.
        target.toolbar = null;
        target.bottomNav = null;
        target.contentOne = null;
        target.contentOneTitle = null;
        target.contentOneLink = null;
        target.contentOneSelftext = null;
        target.contentTwoTitle = null;
        target.contentTwoLink = null;
        target.contentTwoSelftext = null;
        target.contentThreeTitle = null;
        target.contentThreeLink = null;
        target.contentThreeSelftext = null;
        target.contentTwo = null;
        target.contentThree = null;
        target.fab = null;
        target.bottomNavItemOne = null;
        target.bottomNavItemTwo = null;
        target.bottomNavItemThree = null;
    }
}
