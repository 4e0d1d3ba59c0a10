/*
 * A rounded search box inflated from a layout. It holds an editable field and a read-only text
 * view, and the accentStyle attribute decides which one is shown; it also has a search icon and a
 * trailing icon that switches between more and clear. The constructor reads the attributes, then
 * setup inflates and binds the children, themes them and wires their listeners. Because applyTheme
 * reads accentStyle, the attribute has to be read before setup runs. The keyboard's search action
 * posts an event on the app bus. Public methods expose the field's keyboard, focus, text, hint and
 * listeners.
 */
package com.jalvavik.reddit_sync.ui.views.monet;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Outline;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jalvavik.reddit_sync.R;
import com.jalvavik.reddit_sync.singleton.SettingsSingleton;

import app.content.StyleableIds;

import app.ui.common.DeviceUtils;
import app.ui.common.MonetColors;

import app.util.ActivityUtils;
import app.util.DensityUtils;
import app.util.TypefaceManager;

import app.util2.DrawableUtils;

import androidx.core.graphics.ColorUtils;

import org.apache.commons.lang3.StringUtils;

import events.SearchAllEvent;
import events.SearchQueryEvent;

import app.eventbus.Bus;

import themeListeners.ThemeAware;

public class MonetSearchBoxView extends FrameLayout implements ThemeAware {
    /**
     * These fields are filled by ButterKnife.bind in setup from the inflated layout; they are null
     * before that and after unbind.
     */
    @BindView(R.id.search_edit_text) EditText editText;
    @BindView(R.id.search_text_view) TextView textView;
    @BindView(R.id.search_more) ImageView moreIcon;
    @BindView(R.id.search_icon) ImageView searchIcon;
    @BindView(R.id.search_wrapper) RelativeLayout searchWrapper;

    /**
     * Invoked by the trailing icon only while that icon is unselected, that is while the field is
     * empty; it is set through setMoreClickListener and may stay null.
     */
    private View.OnClickListener clickListener;
    /**
     * Read once in the constructor. It picks which text view is visible and, in applyTheme, the
     * wrapper foreground and the color palette.
     */
    private boolean accentStyle;

    public MonetSearchBoxView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // The hint is null when absent.
        TypedArray ta = context.obtainStyledAttributes(attrs, StyleableIds.monetSearchBoxView);
        boolean hideMore = ta.getBoolean(R.styleable.MonetSearchBoxView_hideMoreButton, false);
        accentStyle = ta.getBoolean(R.styleable.MonetSearchBoxView_accentStyle, false);
        String hint = ta.getString(R.styleable.MonetSearchBoxView_searchHint);
        ta.recycle();

        // Runs after accentStyle is assigned, because applyTheme inside setup depends on it.
        setup(context, hideMore, hint);
    }

    /**
     * While the icon is selected, meaning the field has text, a tap clears the field; the text
     * watcher then restores the more icon. Otherwise the tap goes to the listener if one is set.
     */
    private void onMoreClicked(View view) {
        if (moreIcon.isSelected()) {
            editText.setText(null);
        } else {
            if (clickListener != null) {
                clickListener.onClick(view);
            }
        }
    }

    private void setup(Context context, boolean hideMore, String hint) {
        // Gives this view a fixed id, replacing any id that came from the layout XML.
        this.setId(R.id.monet_search_box);
        // attachToRoot is true, so the layout's views become children of this FrameLayout; bind
        // must run before applyTheme and every later line, since they all use the bound fields.
        LayoutInflater.from(context).inflate(R.layout.view_monet_search_box, this, true);
        ButterKnife.bind(this);
        applyTheme();

        editText.setHint(hint);

        // Setup fonts
        editText.setTypeface(TypefaceManager.getTypeface(11));
        editText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f);
        editText.setClickable(false);

        // Search edit text stuff
        editText.setBackground(null);
        editText.setPadding(0, 0, 0, 0);
        // Incognito setting asks the keyboard not to learn from typing; the layout's search action
        // is kept.
        if (SettingsSingleton.getCurrentSettings().incognitoKeyboard) {
            editText.setImeOptions(editText.getImeOptions() | EditorInfo.IME_FLAG_NO_PERSONALIZED_LEARNING);
        }
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search action is consumed by returning true; every other action returns
                // false so default handling continues. The query comes from ActivityUtils' current
                // subreddit name: when that name is null or empty, SearchAllEvent is posted, and
                // otherwise SearchQueryEvent carries the name.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String query = ActivityUtils.getCurrentSubredditName(context);

                    if (StringUtils.isEmpty(query)) {
                        Bus.getInstance().post(new SearchAllEvent());
                    } else {
                        Bus.getInstance().post(new SearchQueryEvent(query));
                    }
                    return true;
                }
                return false;
            }
        });

        // The text view gets the same hint and font as the field but larger text, and it is not
        // clickable itself.
        textView.setHint(hint);
        textView.setTypeface(TypefaceManager.getTypeface(11));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20f);
        textView.setClickable(false);

        textView.setBackground(null);
        textView.setPadding(0, 0, 0, 0);

        moreIcon.setOnClickListener((view) -> {
            onMoreClicked(view);
        });

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // Any remaining text selects the icon and shows close; an empty box restores the
                // more icon.
                if (charSequence.length() > 0) {
                    moreIcon.setSelected(true);
                    // This calls the plain ImageView setter, so the tint list from tintIcons still
                    // applies to the swapped drawable.
                    moreIcon.setImageResource(R.drawable.outline_close_24);
                } else {
                    moreIcon.setSelected(false);
                    moreIcon.setImageResource(R.drawable.outline_more_vert_24);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        if (hideMore) {
            moreIcon.setVisibility(GONE);
        }

        // With accentStyle the read-only text view is shown in place of the editable field.
        if (accentStyle) {
            editText.setVisibility(View.GONE);
            textView.setVisibility(View.VISIBLE);
        } else {
            editText.setVisibility(View.VISIBLE);
            textView.setVisibility(View.GONE);
        }
    }

    /**
     * Also called from onThemeChanged, so the foreground, outline provider and colors are set
     * again on each theme change.
     */
    private void applyTheme() {
        if (accentStyle) {
            searchWrapper.setForeground(DrawableUtils.getSelectableBackground());
        }

        searchWrapper.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                // 25dp corners are computed from the wrapper's current size; clipping is switched
                // on below so they apply to the wrapper's background and children.
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), DensityUtils.dpToPx(25));
            }
        });

        searchWrapper.setClipToOutline(true);

        // The plain style, and any tablet, use the input background with subtitle-colored text and
        // icons. Only accent style on a non-tablet falls through to the primary text color, with
        // the input background in dark mode and the card background otherwise.
        if (!accentStyle || DeviceUtils.isTablet()) {
            searchWrapper.setBackgroundColor(MonetColors.inputColor());

            int color = MonetColors.subtitleColor();
            applyTextColors(editText, color);
            applyTextColors(textView, color);
            tintIcons(color);
            return;
        }

        if (MonetColors.isDarkMode()) {
            searchWrapper.setBackgroundColor(MonetColors.inputColor());
        } else {
            searchWrapper.setBackgroundColor(MonetColors.cardColor());
        }

        int color = MonetColors.primaryTextColor();
        applyTextColors(editText, color);
        applyTextColors(textView, color);
        tintIcons(color);
    }

    private void tintIcons(int color) {
        searchIcon.setImageTintList(ColorStateList.valueOf(color));
        moreIcon.setImageTintList(ColorStateList.valueOf(color));
    }

    private void applyTextColors(TextView view, int color) {
        view.setTextColor(color);
        // Hints reuse the text color at alpha 127 out of 255, so an opaque color is shown at about
        // half opacity.
        view.setHintTextColor(ColorUtils.setAlphaComponent(color, 127));
        view.setLinkTextColor(color);
    }

    /**
     * Hides the soft keyboard for the field's window, then drops the field's focus.
     */
    public void hideKeyboard() {
        ((InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(editText.getWindowToken(), 0);

        clearEditTextFocus();
    }

    /**
     * Any exception from focusing or from the input method is swallowed, so in that case the call
     * simply does nothing.
     */
    public void showKeyboard() {
        try {
            editText.requestFocus();
            ((InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
        } catch(Exception e) {
            // Do nothing
        }
    }

    /**
     * Adds the watcher next to the internal one that swaps the trailing icon; it does not replace
     * that one.
     */
    public void addTextWatcher(TextWatcher watcher) {
        editText.addTextChangedListener(watcher);
    }

    public void clearEditTextFocus() {
        editText.clearFocus();
    }

    public EditText getEditText() {
        return editText;
    }

    /**
     * Returns a snapshot, so later edits do not change the returned string.
     */
    public String getText() {
        return editText.getText().toString();
    }

    @Override
    public void onThemeChanged() {
        applyTheme();
    }

    public void requestEditTextFocus() {
        editText.requestFocus();
    }

    /**
     * Stored, not attached to the icon; onMoreClicked calls it only while the field is empty.
     */
    public void setMoreClickListener(View.OnClickListener on) {
        this.clickListener = on;
    }

    public void setWrapperClickListener(View.OnClickListener on) {
        searchWrapper.setOnClickListener(on);
    }

    /**
     * Changes only the editable field's hint; the text view keeps the hint read from the
     * attributes.
     */
    public void setHint(String text) {
        editText.setHint(text);
    }

    /**
     * Fires the internal watcher, so non-empty text switches the trailing icon to close and null
     * or empty text switches it back to more.
     */
    public void setText(String text) {
        editText.setText(text);
    }

    /**
     * Forwards to the inner field instead of this container, so callers receive the field's focus
     * changes.
     */
    @Override
    public void setOnFocusChangeListener(View.OnFocusChangeListener l) {
        editText.setOnFocusChangeListener(l);
    }
}
