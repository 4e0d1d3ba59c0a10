/*
 * Builds and drives the header row of a navigation drawer list. The constructor binds the views,
 * then shows or hides rows based on login, moderation and purchase state, fills three expandable
 * sections (profile, messaging, mod) with generated text rows, and starts with every section
 * collapsed. User actions are not handled here: each click, search keystroke and focus change is
 * reported by posting an event or holder object to the shared Bus. Each section toggles by
 * expanding or collapsing with an animation while its arrow rotates. Focusing or unfocusing the
 * search box collapses every section at once.
 */
package com.jalvavik.reddit_sync.ui.viewholders.drawer;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.jalvavik.reddit_sync.R;
import com.jalvavik.reddit_sync.singleton.AccountSingleton;
import com.jalvavik.reddit_sync.singleton.SettingsSingleton;
import com.jalvavik.reddit_sync.ui.activities.PreferencesActivity;
import com.jalvavik.reddit_sync.ui.activities.RemoveAdsActivity;
import com.jalvavik.reddit_sync.ui.views.buttons.HideButton;
import com.jalvavik.reddit_sync.ui.views.buttons.MoreButton;
import com.jalvavik.reddit_sync.ui.views.core.SubView;
import com.jalvavik.reddit_sync.ui.views.drawer.AccountSectionLinearLayout;
import com.jalvavik.reddit_sync.ui.views.responsive.CustomEditText;
import com.jalvavik.reddit_sync.ui.views.text.basic.ProductSansTextView;

import app.content.ContentHelper;
import app.cache.ModeratedSubredditManager;
import app.iap2.IapHelper;
import app.model.BooleanHolder;
import app.model.UrlHolder;
import app.oauth.OAuthLoginFragment;
import app.ui.common.MonetColors;
import common.MoreMenu;
import app.ultra.UltraHelper;
import app.util.ActivityUtils;
import app.util.DensityUtils;
import app.util.NightModeHelper;
import app.util.TypefaceManager;
import app.util.ViewAnimations;
import model.CloseDrawerEvent;
import model.IntHolder;
import model.OpenMessagingEvent;
import model.OpenModEvent;
import model.OpenProfileEvent;
import model.OpenSettingsEvent;
import model.OpenSubmitEvent;
import model.StringHolder;
import model.TextHolder;
import app.eventbus.Bus;
import text.TextColors;

import org.apache.commons.lang3.StringUtils;

/**
 * The holder keeps no data of its own beyond its views. Everything it shows is read from
 * singletons and helpers once, during construction.
 */
public class DrawerHeaderHolder extends RecyclerView.ViewHolder {

    /**
     * Kept for building the generated rows, resolving text colours and finding the activity or
     * fragment manager in click handlers. It is assigned before binding so it is ready for
     * everything that follows.
     */
    Context context;
    @BindView(R.id.legacy_drawer_header_title)
    ProductSansTextView titleTextView;

    @BindView(R.id.legacy_drawer_header_more)
    MoreButton moreButton;
    @BindView(R.id.legacy_drawer_header_chat)
    View chat;

    @BindView(R.id.legacy_drawer_header_search)
    View search;

    @BindView(R.id.legacy_drawer_header_submit)
    View submit;

    @BindView(R.id.legacy_drawer_header_settings)
    View settings;

    @BindView(R.id.legacy_drawer_header_remove_ads)
    View removeAds;

    @BindView(R.id.legacy_drawer_header_ultra)
    View ultra;

    @BindView(R.id.legacy_drawer_header_messaging_wrapper)
    LinearLayout messagingViewWrapper;

    @BindView(R.id.legacy_drawer_header_messaging_row_wrapper)
    View messagingRow;

    @BindView(R.id.legacy_drawer_header_messaging_expand_icon)
    AppCompatImageView messagingExpandIcon;

    @BindView(R.id.legacy_drawer_header_messaging)
    View messaging;

    @BindView(R.id.legacy_drawer_header_mod_wrapper)
    LinearLayout modViewWrapper;

    @BindView(R.id.legacy_drawer_header_mod)
    View mod;

    @BindView(R.id.legacy_drawer_header_mod_expand_icon)
    AppCompatImageView modExpandIcon;

    @BindView(R.id.legacy_drawer_header_profile_expand_icon)
    AppCompatImageView profileExpandIcon;

    @BindView(R.id.material_toolbar_profile)
    SubView profileView;

    @BindView(R.id.legacy_drawer_header_profile_wrapper)
    LinearLayout profileViewWrapper;

    @BindView(R.id.legacy_drawer_header_title_wrapper)
    LinearLayout titleWrapper;

    @BindView(R.id.legacy_drawer_header_profile_row_wrapper)
    View profileRow;

    @BindView(R.id.legacy_drawer_header_profile)
    View profile;

    @BindView(R.id.legacy_drawer_header_account_wrapper)
    AccountSectionLinearLayout accountWrapper;

    @BindView(R.id.legacy_drawer_header_title_expand_icon)
    AppCompatImageView accountExpandIcon;

    @BindView(R.id.search_box)
    CustomEditText searchBox;

    @BindView(R.id.search_box_parent)
    ViewGroup searchBoxParent;

    @BindView(R.id.row_delete)
    HideButton deleteButton;

    @BindView(R.id.legacy_drawer_header_mod_row_wrapper)
    FrameLayout modRowWrapper;

    public DrawerHeaderHolder(Context context, View itemView) {
        super(itemView);

        this.context = context;
        // Fills every @BindView field and wires the @OnClick methods through the generated binding
        // class. Every statement below uses bound fields, so moving any of them above this call
        // would hit null views.
        ButterKnife.bind(this, itemView);

        // The username comes from the account singleton only at construction. An account switch
        // made later is not reflected unless a new holder is built.
        profileView.setUsername(AccountSingleton.getInstance().getUsername());

        {
            // All four arrows get the same tint, picked from two fixed colours by the night-mode
            // state at construction time.
            accountExpandIcon.setImageTintList(ColorStateList.valueOf(NightModeHelper.isNightModeOn() ? 0xFF777777 : 0xFF9A9A9A));
            profileExpandIcon.setImageTintList(ColorStateList.valueOf(NightModeHelper.isNightModeOn() ? 0xFF777777 : 0xFF9A9A9A));
            messagingExpandIcon.setImageTintList(ColorStateList.valueOf(NightModeHelper.isNightModeOn() ? 0xFF777777 : 0xFF9A9A9A));
            modExpandIcon.setImageTintList(ColorStateList.valueOf(NightModeHelper.isNightModeOn() ? 0xFF777777 : 0xFF9A9A9A));
        }

        // Without a stored login, the profile and messaging rows are removed from layout entirely
        // (GONE), not just blanked.
        if (!AccountSingleton.hasStoredLogin(context)) {
            profileRow.setVisibility(View.GONE);
            messagingRow.setVisibility(View.GONE);
        }

        // The mod row is hidden unless the moderated-subreddit manager reports at least one
        // moderated entry.
        if (!ModeratedSubredditManager.getInstance().hasModerated()) {
            modRowWrapper.setVisibility(View.GONE);
        }

        // This only ever switches the row on. When the check is false, the row keeps whatever
        // visibility the layout gives it.
        if (IapHelper.isAdsRemoved(context)) {
            removeAds.setVisibility(View.VISIBLE);
        }

        // Ultra shows when UltraHelper reports false and is hidden when it reports true.
        ultra.setVisibility(UltraHelper.isUltra() ? View.GONE : View.VISIBLE);

        // The chat row is hidden whatever the state, although its click handler is still bound.
        chat.setVisibility(View.GONE);

        // setImeOptions replaces the whole options value, so when logged out the keyboard is asked
        // not to learn from typed text and gets no other flag.
        if (!AccountSingleton.hasStoredLogin(context)) {
            searchBox.setImeOptions(EditorInfo.IME_FLAG_NO_PERSONALIZED_LEARNING);
        }

        searchBox.setHintTextColor(MonetColors.secondaryTextColor());
        searchBox.setTextColor(TextColors.getTextColor(context, false));
        // Any focus change, gained or lost, collapses all four sections. The BooleanHolder (true
        // when focus is gained) is posted through profileViewWrapper.post, so it runs later on the
        // UI thread, after this callback returns.
        searchBox.setOnFocusChangeListener((v, hasFocus) -> {
            hideExpandableViews();
            profileViewWrapper.post(() -> DrawerHeaderHolder.postSearchFocusChanged(hasFocus));
        });
        searchBox.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Empty text hides the delete button and shows the more button; non-empty text
                // swaps them. INVISIBLE keeps each button's space, so the layout does not shift
                // while typing.
                deleteButton.setVisibility(StringUtils.isEmpty(s) ? View.INVISIBLE : View.VISIBLE);
                moreButton.setVisibility(StringUtils.isEmpty(s) ? View.VISIBLE : View.INVISIBLE);
                // Every change posts the full current text, including an empty string after
                // clearing, so subscribers always see the latest query.
                Bus.getInstance().post(new UrlHolder(s.toString()));
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Clearing the text fires onTextChanged, which swaps the buttons back and posts an empty
        // UrlHolder.
        deleteButton.setOnClickListener(this::onDeleteButtonClicked);

        titleWrapper.setBackgroundResource(R.drawable.button_light);

        titleTextView.setText(AccountSingleton.getInstance().getDisplayName());

        // Rows appear in call order. Each label is posted back verbatim as a TextHolder when
        // tapped, so subscribers identify the choice by this exact text.
        addProfileItem("Comments");
        addProfileItem("Submitted");
        addProfileItem("Upvoted");
        addProfileItem("Hidden");
        addProfileItem("Saved");
        addProfileItem("Friends");
        addProfileItem("Watching");

        // For messaging, the index 0–6 (not the label) is posted as an IntHolder. Renaming a label
        // is harmless, but reordering the indexes changes what subscribers open.
        addMessagingItem("All", 0);
        addMessagingItem("Unread", 1);
        addMessagingItem("Messages", 2);
        addMessagingItem("Sent", 3);
        addMessagingItem("Comment replies", 4);
        addMessagingItem("Post replies", 5);
        addMessagingItem("Mentions", 6);

        // "Comments" also appears in the profile list. The two stay apart because mod taps post a
        // StringHolder while profile taps post a TextHolder.
        addModItem("Modqueue");
        addModItem("Reports");
        addModItem("Spam");
        addModItem("Edited");
        addModItem("Unmoderated");
        addModItem("Comments");

        // reloadAccounts fills the account section. Its child count later decides, in
        // onProfileIconClicked, whether tapping the title opens login or toggles this list.
        accountWrapper.setLabel(titleTextView);
        accountWrapper.setArrow(accountExpandIcon);
        accountWrapper.reloadAccounts();

        // Runs last so the account section, just filled, also starts collapsed along with the
        // other three.
        hideExpandableViews();

    }

    /**
     * The row is inflated with attachToRoot false because RecyclerView attaches holder views
     * itself.
     */
    public static DrawerHeaderHolder create(Context context, ViewGroup parent) {
        View rowView = LayoutInflater.from(context).inflate(R.layout.holder_drawer_header, parent, false);
        return new DrawerHeaderHolder(context, rowView);
    }

    /**
     * Sets GONE directly, with no animation, and leaves arrow rotation as it is.
     */
    private void hideExpandableViews() {
        profileViewWrapper.setVisibility(View.GONE);
        messagingViewWrapper.setVisibility(View.GONE);
        modViewWrapper.setVisibility(View.GONE);
        accountWrapper.setVisibility(View.GONE);
    }

    /**
     * Each row gets 12dp padding on every side, plus 52dp extra on the left (64dp in total), which
     * indents it under the header row. Text size follows the user's font-size setting through
     * ContentHelper. Rows are appended, so call order is display order.
     */
    void addMessagingItem(String name, int index) {
        // Get the padding
        int padding = DensityUtils.dpToPx(12);
        float textSize = ContentHelper.getSmallTextSize(SettingsSingleton.getCurrentSettings().fontSize);

        TextView textView = new TextView(context);

        textView.setBackgroundResource(R.drawable.button_light);

        // Set the padding
        textView.setPadding(DensityUtils.dpToPx(52) + padding, padding, padding, padding);
        textView.setTextColor(TextColors.getTextColor(context, false));
        textView.setTypeface(TypefaceManager.getTypeface(9));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);

        textView.setText(name);

        // Handle clicks
        textView.setOnClickListener((v) -> postMessagingItemSelected(index, v));

        // Add the view
        messagingViewWrapper.addView(textView);
    }

    /**
     * Same row styling as addMessagingItem. A tap posts the row's name as a StringHolder.
     */
    void addModItem(String name) {
        // Get the padding
        int padding = DensityUtils.dpToPx(12);
        float textSize = ContentHelper.getSmallTextSize(SettingsSingleton.getCurrentSettings().fontSize);

        TextView textView = new TextView(context);

        textView.setBackgroundResource(R.drawable.button_light);

        // Set the padding
        textView.setPadding(DensityUtils.dpToPx(52) + padding, padding, padding, padding);
        textView.setTextColor(TextColors.getTextColor(context, false));
        textView.setTypeface(TypefaceManager.getTypeface(9));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);

        textView.setText(name);

        // Handle clicks
        textView.setOnClickListener((v) -> postModItemSelected(name, v));

        // Add the view
        modViewWrapper.addView(textView);
    }

    /**
     * Same row styling as addMessagingItem. A tap posts the row's name as a TextHolder.
     */
    void addProfileItem(String name) {
        // Get the padding
        int padding = DensityUtils.dpToPx(12);
        float textSize = ContentHelper.getSmallTextSize(SettingsSingleton.getCurrentSettings().fontSize);

        TextView textView = new TextView(context);

        textView.setBackgroundResource(R.drawable.button_light);

        // Set the padding
        textView.setPadding(DensityUtils.dpToPx(52) + padding, padding, padding, padding);
        textView.setTextColor(TextColors.getTextColor(context, false));
        textView.setTypeface(TypefaceManager.getTypeface(9));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);

        textView.setText(name);

        // Handle clicks
        textView.setOnClickListener((v) -> postProfileItemSelected(name, v));

        // Add the view
        profileViewWrapper.addView(textView);
    }

    @OnClick
    public void onChatClicked() {
    }

    /**
     * Bound to the messaging row itself; the arrow icon separately toggles the sub-list.
     */
    @OnClick
    public void onMessaingClicked() {
        Bus.getInstance().post(new OpenMessagingEvent());
    }

    @OnClick
    public void onModClicked() {
        Bus.getInstance().post(new OpenModEvent());
    }

    /**
     * The tapped view is passed on so the menu has an anchor.
     */
    @OnClick
    public void onMoreClicked(View view) {
        MoreMenu.show(view, false);
    }

    @OnClick
    public void onProfileClicked() {
        Bus.getInstance().post(new OpenProfileEvent());
    }

    @OnClick
    public void onSearchClicked() {

    }

    @OnClick
    public void onSettingsClicked() {
        Bus.getInstance().post(new OpenSettingsEvent());
    }

    @OnClick
    public void onSubmitClicked() {
        Bus.getInstance().post(new OpenSubmitEvent());
    }

    /**
     * Bound to the title wrapper. With no account rows loaded, it opens the login dialog and
     * closes the drawer. Otherwise it toggles the account list and rotates its arrow to 180° or
     * back to 0° over 250ms.
     */
    @OnClick
    public void onProfileIconClicked() {
        if (accountWrapper.getChildCount() == 0) {
            OAuthLoginFragment.newInstance().show(ActivityUtils.getFragmentManager(context), null);
            Bus.getInstance().post(new CloseDrawerEvent());
        } else {
            if (accountWrapper.getVisibility() == View.GONE) {
                // Clearing focus first matters: if the search box had focus, the focus listener
                // collapses every section, so making this one visible must come after it or it
                // would be hidden again.
                searchBox.clearFocus();
                accountWrapper.setVisibility(View.VISIBLE);
                ViewAnimations.expand(accountWrapper);
                accountExpandIcon.animate().setDuration(250).rotation(180f);
            } else {
                // Collapsing is left to ViewAnimations. Only the arrow is reset here.
                ViewAnimations.collapse(accountWrapper);
                accountExpandIcon.animate().setDuration(250).rotation(0f);
            }
        }
    }

    /**
     * Follows the same toggle pattern as onProfileIconClicked: GONE means expand (after clearing
     * search focus), anything else means collapse.
     */
    @OnClick
    public void onProfileWrapperClicked() {
        if (profileViewWrapper.getVisibility() == View.GONE) {
            searchBox.clearFocus();
            profileViewWrapper.setVisibility(View.VISIBLE);
            ViewAnimations.expand(profileViewWrapper);
            profileExpandIcon.animate().setDuration(250).rotation(180f);
        } else {
            ViewAnimations.collapse(profileViewWrapper);
            profileExpandIcon.animate().setDuration(250).rotation(0f);
        }
    }

    /**
     * Same toggle pattern, applied to the messaging sub-list and its arrow.
     */
    @OnClick
    public void onMessagingWrapperClicked() {
        if (messagingViewWrapper.getVisibility() == View.GONE) {
            searchBox.clearFocus();
            messagingViewWrapper.setVisibility(View.VISIBLE);
            ViewAnimations.expand(messagingViewWrapper);
            messagingExpandIcon.animate().setDuration(250).rotation(180f);
        } else {
            ViewAnimations.collapse(messagingViewWrapper);
            messagingExpandIcon.animate().setDuration(250).rotation(0f);
        }
    }

    /**
     * Same toggle pattern, applied to the mod sub-list and its arrow.
     */
    @OnClick
    public void onModWrapperClicked() {
        if (modViewWrapper.getVisibility() == View.GONE) {
            searchBox.clearFocus();
            modViewWrapper.setVisibility(View.VISIBLE);
            ViewAnimations.expand(modViewWrapper);
            modExpandIcon.animate().setDuration(250).rotation(180f);
        } else {
            ViewAnimations.collapse(modViewWrapper);
            modExpandIcon.animate().setDuration(250).rotation(0f);
        }
    }

    /**
     * The activity is found from the stored context, and the drawer is then closed through the
     * bus.
     */
    @OnClick
    public void onRemovedsClicked(View v) {
        RemoveAdsActivity.start(ActivityUtils.getActivity(context));
        Bus.getInstance().post(new CloseDrawerEvent());
    }

    /**
     * Opens the preferences screen with a "mode" extra read from the ULTRA integer resource, using
     * the tapped view's context, then closes the drawer.
     */
    @OnClick
    public void onUltraCliclked(View v) {
        Intent i = new Intent(v.getContext(), PreferencesActivity.class);
        i.putExtra("mode", v.getContext().getResources().getInteger(R.integer.ULTRA));
        v.getContext().startActivity(i);
        Bus.getInstance().post(new CloseDrawerEvent());
    }

    /**
     * Each section posts a different holder type, so bus subscribers tell profile, messaging, mod
     * and search-focus events apart by type alone.
     */
    private static void postMessagingItemSelected(int index, View view) {
        Bus.getInstance().post(new IntHolder(index));
    }

    private static void postModItemSelected(String name, View view) {
        Bus.getInstance().post(new StringHolder(name));
    }

    private static void postProfileItemSelected(String name, View view) {
        Bus.getInstance().post(new TextHolder(name));
    }

    private static void postSearchFocusChanged(boolean success) {
        Bus.getInstance().post(new BooleanHolder(success));
    }

    /**
     * setText(null) leaves the box empty and triggers the text watcher like any other edit.
     */
    private void onDeleteButtonClicked(View v) {
        searchBox.setText(null);
    }

}
