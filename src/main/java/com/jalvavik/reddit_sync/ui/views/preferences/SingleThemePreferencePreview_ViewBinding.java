package com.jalvavik.reddit_sync.ui.views.preferences;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.jalvavik.reddit_sync.R;

import binding.ViewFinder;

public class SingleThemePreferencePreview_ViewBinding implements Unbinder {
    private SingleThemePreferencePreview target;

    /**
     * Runs after inflation. source must already contain all eighteen ids, and each quoted field
     * name is passed with its lookup.
     */
    public SingleThemePreferencePreview_ViewBinding(SingleThemePreferencePreview target, View source) {
        this.target = target;

        // ImageView and TextView fields use the typed lookup. Plain View fields use
        // findRequiredView with no type.
        target.toolbar = ViewFinder.findRequiredViewAsType(source, R.id.view_toolbar, "field 'toolbar'", TextView.class);
        target.bottomNav = ViewFinder.findRequiredView(source, R.id.view_bottom_nav, "field 'bottomNav'");
        target.contentOne = ViewFinder.findRequiredView(source, R.id.content_one, "field 'contentOne'");
        target.contentOneTitle = ViewFinder.findRequiredViewAsType(source, R.id.content_one_title, "field 'contentOneTitle'", TextView.class);
        target.contentOneLink = ViewFinder.findRequiredViewAsType(source, R.id.content_one_link, "field 'contentOneLink'", TextView.class);
        target.contentOneSelftext = ViewFinder.findRequiredViewAsType(source, R.id.content_one_selftext, "field 'contentOneSelftext'", TextView.class);
        target.contentTwoTitle = ViewFinder.findRequiredViewAsType(source, R.id.content_two_title, "field 'contentTwoTitle'", TextView.class);
        target.contentTwoLink = ViewFinder.findRequiredViewAsType(source, R.id.content_two_link, "field 'contentTwoLink'", TextView.class);
        target.contentTwoSelftext = ViewFinder.findRequiredViewAsType(source, R.id.content_two_selftext, "field 'contentTwoSelftext'", TextView.class);
        target.contentThreeTitle = ViewFinder.findRequiredViewAsType(source, R.id.content_three_title, "field 'contentThreeTitle'", TextView.class);
        target.contentThreeLink = ViewFinder.findRequiredViewAsType(source, R.id.content_three_link, "field 'contentThreeLink'", TextView.class);
        target.contentThreeSelftext = ViewFinder.findRequiredViewAsType(source, R.id.content_three_selftext, "field 'contentThreeSelftext'", TextView.class);
        target.contentTwo = ViewFinder.findRequiredView(source, R.id.content_two, "field 'contentTwo'");
        target.contentThree = ViewFinder.findRequiredView(source, R.id.content_three, "field 'contentThree'");
        target.fab = ViewFinder.findRequiredView(source, R.id.fab, "field 'fab'");
        target.bottomNavItemOne = ViewFinder.findRequiredViewAsType(source, R.id.view_bottom_nav_item_one, "field 'bottomNavItemOne'", ImageView.class);
        target.bottomNavItemTwo = ViewFinder.findRequiredViewAsType(source, R.id.view_bottom_nav_item_two, "field 'bottomNavItemTwo'", ImageView.class);
        target.bottomNavItemThree = ViewFinder.findRequiredViewAsType(source, R.id.view_bottom_nav_item_three, "field 'bottomNavItemThree'", ImageView.class);
    }
}
