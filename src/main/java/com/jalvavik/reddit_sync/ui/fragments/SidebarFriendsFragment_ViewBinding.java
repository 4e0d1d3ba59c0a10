/*
 * Connects SidebarFriendsFragment to its layout. The constructor assigns the header and list views
 * into the fragment's fields and routes clicks on the add-user button to onAddUser. unbind clears
 * those fields and the listener and can succeed only once.
 */
package com.jalvavik.reddit_sync.ui.fragments;

import androidx.annotation.UiThread;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import butterknife.Unbinder;

import com.jalvavik.reddit_sync.R;

public class SidebarFriendsFragment_ViewBinding implements Unbinder {
  /**
   * Non-null only between construction and unbind.
   */
  private SidebarFriendsFragment target;

  private View addUserButton;

  @UiThread
  public SidebarFriendsFragment_ViewBinding(final SidebarFriendsFragment target, View source) {
    this.target = target;

    target.mSidebarTop = Utils.findRequiredViewAsType(source, R.id.sidebar_top, "field 'mSidebarTop'", RelativeLayout.class);
    target.mListView = Utils.findRequiredViewAsType(source, R.id.list, "field 'mListView'", ListView.class);
    // Throws if the layout has no view with this id, naming the target method in the error.
    addUserButton = Utils.findRequiredView(source, R.id.fragment_friend_sidebar_add_user, "method 'onAddUser'");
    addUserButton.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onAddUser();
      }
    });
  }

  @Override
  public void unbind() {
    SidebarFriendsFragment target = this.target;
    // A second unbind fails here instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target.mSidebarTop = null;
    target.mListView = null;

    addUserButton.setOnClickListener(null);
    addUserButton = null;

    this.target = null;
  }
}
