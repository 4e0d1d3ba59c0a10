/*
 * Gives every custom view, transition and preference one place to take its R.styleable array from.
 * Each field is set when the class is first loaded and refers to the very array object of its
 * R.styleable field, so an element changed through one is seen through the other.
 */
package app.content;

import com.jalvavik.reddit_sync.R;

/**
 * The attribute arrays that the custom views, transitions and preferences pass to obtainStyledAttributes. They are
 * declared in res/values/attrs_common.xml, and the readers take each value by its index in the array, so that
 * file keeps each styleable's attrs in index order.
 */
public final class StyleableIds {
    // Views
    public static final int[] BaseTextView = R.styleable.BaseTextView;
    /**
     * Field names do not always follow the styleable's name: this one reads HtmlTableView, whose
     * per-attr indexes are the R.styleable.HtmlTableView_ constants aapt generates.
     */
    public static final int[] HTML_TABLE_VIEW = R.styleable.HtmlTableView;
    public static final int[] ContentChip = R.styleable.ContentChip;
    public static final int[] CustomImageView = R.styleable.CustomImageView;
    public static final int[] MomentLayout = R.styleable.MomentLayout;
    public static final int[] ultraPurchaseView = R.styleable.UltraPurchaseView;
    public static final int[] monetHighlightButton = R.styleable.MonetHighlightButton;
    public static final int[] monetSearchBoxView = R.styleable.MonetSearchBoxView;
    public static final int[] contentBackgroundLinearLayout = R.styleable.ContentBackgroundLinearLayout;
    public static final int[] AbstractRedditButton = R.styleable.AbstractRedditButton;
    public static final int[] FormattingButton = R.styleable.FormattingButton;
    public static final int[] TOOLTIP_VIEW = R.styleable.TooltipView;
    public static final int[] CUSTOM_EXO_PLAYER_VIEW = R.styleable.CustomExoPlayerView;
    public static final int[] materialRow = R.styleable.MaterialRow;
    public static final int[] SubView = R.styleable.SubView;
    public static final int[] sheetHeaderView = R.styleable.SheetHeaderView;
    public static final int[] pillTextAttrs = R.styleable.PillTextView;
    public static final int[] singleThemePreferencePreview = R.styleable.SingleThemePreferencePreview;
    public static final int[] monetColorView = R.styleable.MonetColorView;

    // Transitions
    public static final int[] navigationTransition = R.styleable.NavigationTransition;
    public static final int[] windowTransition = R.styleable.WindowTransition;
    public static final int[] customImageViewTransition = R.styleable.CustomImageViewTransition;

    // Preferences
    public static final int[] ROOT_PREFERENCE = R.styleable.RootPreference;
    public static final int[] CATEGORY_INFO_HEADER_PREFERENCE = R.styleable.CategoryInfoHeaderPreference;
    public static final int[] CATEGORY_HEADER_PREFERENCE = R.styleable.CategoryHeaderPreference;
    public static final int[] SYNC_PREFERENCE = R.styleable.SyncPreference;
    public static final int[] VIEW_TYPE_PREVIEW_PREFERENCE = R.styleable.ViewTypePreviewPreference;

    /**
     * No instances: the class only holds static fields.
     */
    private StyleableIds() {
    }
}
