/*
 * Connects DrawerHeaderHolder's annotated fields and click methods to the views of an inflated
 * layout. The constructor looks up each id in the source view, casts it to the field's type and
 * assigns it to the holder. For the fourteen clickable views, it also keeps a private reference
 * and attaches a debouncing click listener that forwards to the matching holder method. unbind
 * reverses this: it nulls every holder field, detaches each stored listener, and can succeed only
 * once per binding.
 */
package com.jalvavik.reddit_sync.ui.viewholders.drawer;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jalvavik.reddit_sync.R;
import com.jalvavik.reddit_sync.ui.views.buttons.HideButton;
import com.jalvavik.reddit_sync.ui.views.buttons.MoreButton;
import com.jalvavik.reddit_sync.ui.views.core.SubView;
import com.jalvavik.reddit_sync.ui.views.drawer.AccountSectionLinearLayout;
import com.jalvavik.reddit_sync.ui.views.responsive.CustomEditText;
import com.jalvavik.reddit_sync.ui.views.text.basic.ProductSansTextView;

public class DrawerHeaderHolder_ViewBinding implements Unbinder {
  /**
   * Non-null only while bound. unbind uses it both as the "still bound" flag and as the holder
   * whose fields it clears.
   */
  private DrawerHeaderHolder target;

  /**
   * These private copies of the clickable views let unbind detach their listeners even after the
   * holder's own fields have been nulled.
   */
  private View viewTitleWrapper;

  private View viewMore;

  private View viewProfile;

  private View viewProfileExpandIcon;

  private View viewMessaging;

  private View viewMessagingExpandIcon;

  private View viewMod;

  private View viewModExpandIcon;

  private View viewSubmit;

  private View viewChat;

  private View viewSearch;

  private View viewSettings;

  private View viewRemoveAds;

  private View viewUltra;

  public DrawerHeaderHolder_ViewBinding(final DrawerHeaderHolder target, View source) {
    this.target = target;

    View view;
    // The required lookups throw when the id is absent or the view has another type. The quoted
    // string names the field (and any method) in that error.
    target.profileView = Utils.findRequiredViewAsType(source, R.id.material_toolbar_profile, "field 'profileView'", SubView.class);
    // The title wrapper serves as both a field and the click target for onProfileIconClicked, so
    // tapping the header title toggles the account list.
    view = Utils.findRequiredView(source, R.id.legacy_drawer_header_title_wrapper, "field 'titleWrapper' and method 'onProfileIconClicked'");
    target.titleWrapper = Utils.castView(view, R.id.legacy_drawer_header_title_wrapper, "field 'titleWrapper'", LinearLayout.class);
    viewTitleWrapper = view;
    // ButterKnife's DebouncingOnClickListener drops rapid repeat clicks, so a double tap runs the
    // holder method once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onProfileIconClicked();
      }
    });
    target.titleTextView = Utils.findRequiredViewAsType(source, R.id.legacy_drawer_header_title, "field 'titleTextView'", ProductSansTextView.class);
    // onMoreClicked takes a view, so the clicked view p0 is forwarded, unlike the no-argument
    // handlers.
    view = Utils.findRequiredView(source, R.id.legacy_drawer_header_more, "field 'moreButton' and method 'onMoreClicked'");
    target.moreButton = Utils.castView(view, R.id.legacy_drawer_header_more, "field 'moreButton'", MoreButton.class);
    viewMore = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMoreClicked(p0);
      }
    });
    target.accountWrapper = Utils.findRequiredViewAsType(source, R.id.legacy_drawer_header_account_wrapper, "field 'accountWrapper'", AccountSectionLinearLayout.class);
    target.accountExpandIcon = Utils.findRequiredViewAsType(source, R.id.legacy_drawer_header_title_expand_icon, "field 'accountExpandIcon'", AppCompatImageView.class);
    target.profileRow = Utils.findRequiredView(source, R.id.legacy_drawer_header_profile_row_wrapper, "field 'profileRow'");
    // The profile row itself opens the profile. Only its arrow icon, bound next, expands the
    // sub-list.
    view = Utils.findRequiredView(source, R.id.legacy_drawer_header_profile, "field 'profile' and method 'onProfileClicked'");
    target.profile = view;
    viewProfile = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onProfileClicked();
      }
    });
    // The arrow icon, not the row, is what toggles the profile sub-list.
    view = Utils.findRequiredView(source, R.id.legacy_drawer_header_profile_expand_icon, "field 'profileExpandIcon' and method 'onProfileWrapperClicked'");
    target.profileExpandIcon = Utils.castView(view, R.id.legacy_drawer_header_profile_expand_icon, "field 'profileExpandIcon'", AppCompatImageView.class);
    viewProfileExpandIcon = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onProfileWrapperClicked();
      }
    });
    target.profileViewWrapper = Utils.findRequiredViewAsType(source, R.id.legacy_drawer_header_profile_wrapper, "field 'profileViewWrapper'", LinearLayout.class);
    target.messagingRow = Utils.findRequiredView(source, R.id.legacy_drawer_header_messaging_row_wrapper, "field 'messagingRow'");
    // The method is named onMessaingClicked on the holder, and this binding must use that exact
    // name.
    view = Utils.findRequiredView(source, R.id.legacy_drawer_header_messaging, "field 'messaging' and method 'onMessaingClicked'");
    target.messaging = view;
    viewMessaging = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMessaingClicked();
      }
    });
    // As with profile, the messaging arrow alone toggles the sub-list.
    view = Utils.findRequiredView(source, R.id.legacy_drawer_header_messaging_expand_icon, "field 'messagingExpandIcon' and method 'onMessagingWrapperClicked'");
    target.messagingExpandIcon = Utils.castView(view, R.id.legacy_drawer_header_messaging_expand_icon, "field 'messagingExpandIcon'", AppCompatImageView.class);
    viewMessagingExpandIcon = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMessagingWrapperClicked();
      }
    });
    target.messagingViewWrapper = Utils.findRequiredViewAsType(source, R.id.legacy_drawer_header_messaging_wrapper, "field 'messagingViewWrapper'", LinearLayout.class);
    target.modRowWrapper = Utils.findRequiredViewAsType(source, R.id.legacy_drawer_header_mod_row_wrapper, "field 'modRowWrapper'", FrameLayout.class);
    // The mod row opens moderation. Its arrow, bound next, toggles the mod sub-list.
    view = Utils.findRequiredView(source, R.id.legacy_drawer_header_mod, "field 'mod' and method 'onModClicked'");
    target.mod = view;
    viewMod = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onModClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.legacy_drawer_header_mod_expand_icon, "field 'modExpandIcon' and method 'onModWrapperClicked'");
    target.modExpandIcon = Utils.castView(view, R.id.legacy_drawer_header_mod_expand_icon, "field 'modExpandIcon'", AppCompatImageView.class);
    viewModExpandIcon = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onModWrapperClicked();
      }
    });
    target.modViewWrapper = Utils.findRequiredViewAsType(source, R.id.legacy_drawer_header_mod_wrapper, "field 'modViewWrapper'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.legacy_drawer_header_submit, "field 'submit' and method 'onSubmitClicked'");
    target.submit = view;
    viewSubmit = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSubmitClicked();
      }
    });
    // The chat view is bound and wired here even though the holder hides it in its constructor.
    view = Utils.findRequiredView(source, R.id.legacy_drawer_header_chat, "field 'chat' and method 'onChatClicked'");
    target.chat = view;
    viewChat = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onChatClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.legacy_drawer_header_search, "field 'search' and method 'onSearchClicked'");
    target.search = view;
    viewSearch = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSearchClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.legacy_drawer_header_settings, "field 'settings' and method 'onSettingsClicked'");
    target.settings = view;
    viewSettings = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSettingsClicked();
      }
    });
    // onRemovedsClicked and onUltraCliclked both receive the clicked view, matching their holder
    // signatures.
    view = Utils.findRequiredView(source, R.id.legacy_drawer_header_remove_ads, "field 'removeAds' and method 'onRemovedsClicked'");
    target.removeAds = view;
    viewRemoveAds = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRemovedsClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.legacy_drawer_header_ultra, "field 'ultra' and method 'onUltraCliclked'");
    target.ultra = view;
    viewUltra = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onUltraCliclked(p0);
      }
    });
    // These three views get no listener here. The holder attaches its own focus, text and click
    // listeners after binding.
    target.searchBox = Utils.findRequiredViewAsType(source, R.id.search_box, "field 'searchBox'", CustomEditText.class);
    target.searchBoxParent = Utils.findRequiredViewAsType(source, R.id.search_box_parent, "field 'searchBoxParent'", ViewGroup.class);
    target.deleteButton = Utils.findRequiredViewAsType(source, R.id.row_delete, "field 'deleteButton'", HideButton.class);
  }

  @Override
  public void unbind() {
    // A local copy is taken so the field can be nulled first. A second call finds null and throws
    // IllegalStateException.
    DrawerHeaderHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling every holder field drops its references to the layout's views.
    target.profileView = null;
    target.titleWrapper = null;
    target.titleTextView = null;
    target.moreButton = null;
    target.accountWrapper = null;
    target.accountExpandIcon = null;
    target.profileRow = null;
    target.profile = null;
    target.profileExpandIcon = null;
    target.profileViewWrapper = null;
    target.messagingRow = null;
    target.messaging = null;
    target.messagingExpandIcon = null;
    target.messagingViewWrapper = null;
    target.modRowWrapper = null;
    target.mod = null;
    target.modExpandIcon = null;
    target.modViewWrapper = null;
    target.submit = null;
    target.chat = null;
    target.search = null;
    target.settings = null;
    target.removeAds = null;
    target.ultra = null;
    target.searchBox = null;
    target.searchBoxParent = null;
    target.deleteButton = null;

    // Listeners are removed through the saved references because the holder fields were already
    // cleared above.
    viewTitleWrapper.setOnClickListener(null);
    viewTitleWrapper = null;
    viewMore.setOnClickListener(null);
    viewMore = null;
    viewProfile.setOnClickListener(null);
    viewProfile = null;
    viewProfileExpandIcon.setOnClickListener(null);
    viewProfileExpandIcon = null;
    viewMessaging.setOnClickListener(null);
    viewMessaging = null;
    viewMessagingExpandIcon.setOnClickListener(null);
    viewMessagingExpandIcon = null;
    viewMod.setOnClickListener(null);
    viewMod = null;
    viewModExpandIcon.setOnClickListener(null);
    viewModExpandIcon = null;
    viewSubmit.setOnClickListener(null);
    viewSubmit = null;
    viewChat.setOnClickListener(null);
    viewChat = null;
    viewSearch.setOnClickListener(null);
    viewSearch = null;
    viewSettings.setOnClickListener(null);
    viewSettings = null;
    viewRemoveAds.setOnClickListener(null);
    viewRemoveAds = null;
    viewUltra.setOnClickListener(null);
    viewUltra = null;
  }
}
