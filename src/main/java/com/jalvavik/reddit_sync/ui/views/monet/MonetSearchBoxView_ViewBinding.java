/*
 * ButterKnife binding for MonetSearchBoxView. The constructor looks up the five child views by id
 * in the source view and stores them in the target's package-visible fields, which is why those
 * fields cannot be private. unbind nulls every field and the stored target, so a second unbind
 * throws IllegalStateException.
 */
package com.jalvavik.reddit_sync.ui.views.monet;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import com.jalvavik.reddit_sync.R;

import butterknife.internal.Utils;

public class MonetSearchBoxView_ViewBinding implements Unbinder {
    private MonetSearchBoxView target;

    public MonetSearchBoxView_ViewBinding(MonetSearchBoxView target, View source) {
        this.target = target;
        // findRequiredViewAsType throws when an id is missing or has the wrong view type, naming
        // the field in the message, so the inflated layout must contain all five ids.
        target.searchWrapper = Utils.findRequiredViewAsType(source, R.id.search_wrapper, "field 'searchWrapper'", RelativeLayout.class);
        target.editText = Utils.findRequiredViewAsType(source, R.id.search_edit_text, "field 'editText'", EditText.class);
        target.textView = Utils.findRequiredViewAsType(source, R.id.search_text_view, "field 'textView'", TextView.class);
        target.moreIcon = Utils.findRequiredViewAsType(source, R.id.search_more, "field 'moreIcon'", ImageView.class);
        target.searchIcon = Utils.findRequiredViewAsType(source, R.id.search_icon, "field 'searchIcon'", ImageView.class);
    }

    @Override
    public void unbind() {
        MonetSearchBoxView target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.searchWrapper = null;
        target.editText = null;
        target.textView = null;
        target.moreIcon = null;
        target.searchIcon = null;
    }
}
