/*
 * Floating action button whose icon and tap action are chosen by an integer mode, set through
 * setMode together with a post id. The button is hidden at construction when the mainFab setting
 * is off. It is repositioned on attach when navigation is not at the bottom.
 */
package com.jalvavik.reddit_sync.ui.views.posts;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.jalvavik.reddit_sync.R;
import com.jalvavik.reddit_sync.singleton.SettingsSingleton;
import com.jalvavik.reddit_sync.ui.fragment_dialogs.EditFragment;
import com.jalvavik.reddit_sync.ui.fragment_dialogs.bottom.ActionsBottomSheetFragment;
import com.jalvavik.reddit_sync.ui.views.monet.MonetFab;

import app.content.RedditSections;
import app.dialogs.SubmitTypeDialog;
import app.util.ActivityUtils;

import actions.ClearAllEvent;

import app.eventbus.Bus;

public class PostsFab extends MonetFab implements View.OnClickListener, View.OnLongClickListener {

    public PostsFab(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize();
    }

    private void initialize() {
        setOnClickListener(this);
        setOnLongClickListener(this);

        if(!SettingsSingleton.getCurrentSettings().mainFab) {
            setVisibility(GONE);
        }
    }

    /**
     * Until setMode is called, mode is 0 and postId is null, so a tap follows the mainFabAction
     * setting. A mode outside 0 to 3 leaves the icon unchanged and makes taps do nothing.
     */
    int mode;
    String postId;
    public void setMode(int mode, String postId) {
        this.mode = mode;
        this.postId = postId;

        if(mode == 2) {
            setImageResource(R.drawable.outline_more_horiz_24);
        } else if(mode == 0 || mode == 3) {
            // mainFabAction 0 shows the add icon and opens the submit type dialog. 1 shows
            // clear-all and posts a ClearAllEvent. Any other value shows the overflow icon and
            // opens the actions sheet. onClick repeats this mapping, so the two must change
            // together.
            if(SettingsSingleton.getCurrentSettings().mainFabAction == 0) {
                setImageResource(R.drawable.outline_add_24);
            } else if(SettingsSingleton.getCurrentSettings().mainFabAction == 1) {
                setImageResource(R.drawable.notification_clear_all);
            } else {
                setImageResource(R.drawable.outline_more_horiz_24);
            }
        } else if(mode == 1) {
            setImageResource(R.drawable.outline_email_24);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // An anchor id of -1 detaches the button from its anchor, and the gravity then pins it to
        // the bottom-right corner of the CoordinatorLayout.
        if(!SettingsSingleton.getCurrentSettings().navigationBottom) {
            ((CoordinatorLayout.LayoutParams) getLayoutParams()).setAnchorId(-1);
            ((CoordinatorLayout.LayoutParams) getLayoutParams()).gravity = Gravity.BOTTOM | Gravity.RIGHT;
        }
    }

    @Override
    public void onClick(View view) {
        if(mode == 2) {
            ActionsBottomSheetFragment.show(getContext());
        } else if(mode == 0 || mode == 3) {
            if(SettingsSingleton.getCurrentSettings().mainFabAction == 0) {
                SubmitTypeDialog.showOnce(getContext());
            } else if(SettingsSingleton.getCurrentSettings().mainFabAction == 1) {
                Bus.getInstance().post(new ClearAllEvent());
            } else {
                ActionsBottomSheetFragment.show(getContext());
            }
        } else if(mode == 1) {
            EditFragment.newMessageToUser(RedditSections.getProfileSubsection(postId)).show(ActivityUtils.getFragmentManager(getContext()), "EditFragment");
        }
    }

    @Override
    public boolean onLongClick(View view) {
        // The shortcut fires only in mode 2 or 0 with mainFabAction 2. Returning true always
        // consumes the long press, so no tap follows it, even when nothing ran.
        if((mode == 2 || mode == 0) &&
                SettingsSingleton.getCurrentSettings().mainFabAction == 2) {
            ActionsBottomSheetFragment.runFirstAction(getContext());
        }
        return true;
    }
}
