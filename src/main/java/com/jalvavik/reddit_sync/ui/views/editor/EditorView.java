/*
 * Implements a Markdown text editor as a custom layout: an input field, a horizontally scrolling
 * bar of formatting buttons, a length counter and an inline preview area. Each button handler
 * inserts Markdown syntax at the cursor or opens a dialog whose result is written back into the
 * same field. Which buttons are visible comes from the shared SettingsSingleton flags, which the
 * settings dialog both edits and persists. When multi-account mode is on, the account list is
 * loaded asynchronously to drive the account picker. Callers must hand in the host activity before
 * any dialog is opened, and the view listens on the event bus only while it is attached to a
 * window.
 */
package com.jalvavik.reddit_sync.ui.views.editor;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Build;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.URLUtil;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentManager;

import app.content.ContentHelper;
import app.dialogs.DiscardDraftDialog;
import app.drafts.DraftManager;
import app.iap2.IapHelper;
import app.model.PayloadHolder;
import app.model.UriTitleHolder;
import app.model2.LabelPair;
import app.ui.common.DialogThemes;
import app.ui.common.MonetColors;
import app.ui.common.Toasts;
import app.ultra.UltraHelper;

import app.eventbus.Subscribe;

import bottomsheet.BottomSheetLauncher;
import bottomsheet.PreviewCommentBottomSheetFragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.jalvavik.reddit_sync.R;
import com.jalvavik.reddit_sync.provider.RedditProvider;
import com.jalvavik.reddit_sync.singleton.SettingsSingleton;
import com.jalvavik.reddit_sync.singleton.UiModeSingleton;
import com.jalvavik.reddit_sync.ui.activities.BaseActivity;
import com.jalvavik.reddit_sync.ui.fragment_dialogs.InsertImageDialogFragment;
import com.jalvavik.reddit_sync.ui.fragment_dialogs.UploadImageDialogFragment;
import com.jalvavik.reddit_sync.ui.views.buttons.FormattingButton;
import com.jalvavik.reddit_sync.ui.views.buttons.HideButton;
import com.jalvavik.reddit_sync.ui.views.responsive.CustomSubtleDividerView;
import com.jalvavik.reddit_sync.ui.views.text.BaseTextView;

import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import java.util.ArrayList;

import org.apache.commons.lang3.StringUtils;

import app.util2.AppLog;

import app.eventbus.Bus;

/**
 * Inflates its own layout in the constructor, so every bound child view exists as soon as the view
 * has been constructed.
 */
public class EditorView extends RelativeLayout {

    /**
     * Source of the FragmentManager used to show every dialog fragment and bottom sheet. It stays
     * null until setActivity is called, so setActivity must run before the image, draft-discard or
     * preview paths are used.
     */
    private BaseActivity mActivity;
    /**
     * Starts out false, so the account query in updateFormattingButtons is skipped until
     * setMultiAccount(true) is called.
     */
    private boolean multiAccount;

    public EditorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    /**
     * The text field that every insert and formatting action writes into; all the cursor
     * arithmetic below uses its selection.
     */
    @BindView(R.id.editor_input)
    GifCustomEditText editor;
    @BindView(R.id.format_emoji)
    FormattingButton buttonEmoji;
    @BindView(R.id.format_user)
    FormattingButton buttonUser;
    @BindView(R.id.format_preview)
    FormattingButton buttonPreview;
    @BindView(R.id.format_draft)
    FormattingButton buttonDraft;
    /**
     * Character counter that is shown only once the text passes the warning threshold set in the
     * text watcher.
     */
    @BindView(R.id.max_length)
    TextView mMaxLength;
    @BindView(R.id.format_hor_scroll)
    HorizontalScrollView mHorScroll;
    @BindView(R.id.formatting_wrapper)
    LinearLayout mFormattingWrapper;
    @BindView(R.id.format_link)
    FormattingButton buttonLink;
    @BindView(R.id.format_bold)
    FormattingButton buttonBold;
    @BindView(R.id.format_italic)
    FormattingButton buttonItalic;
    @BindView(R.id.editor_preview_divider)
    CustomSubtleDividerView dividerView;
    @BindView(R.id.editor_preview_wrapper)
    ScrollView editorPreviewWrapper;
    @BindView(R.id.format_speech)
    FormattingButton buttonSpeech;
    @BindView(R.id.format_strikethrough)
    FormattingButton buttonStrikethrough;
    @BindView(R.id.format_bullet)
    FormattingButton buttonBullet;
    @BindView(R.id.format_spoiler)
    FormattingButton buttonSpoiler;
    @BindView(R.id.format_image)
    FormattingButton buttonImage;
    @BindView(R.id.format_numbered)
    FormattingButton buttonNumbered;
    @BindView(R.id.format_superscript)
    FormattingButton buttonSuperscript;
    @BindView(R.id.format_promo)
    FormattingButton buttonPromo;
    @BindView(R.id.format_info)
    FormattingButton buttonInfo;
    @BindView(R.id.format_bug_report)
    FormattingButton buttonBugReport;
    @BindView(R.id.format_settings)
    FormattingButton buttonSettings;
    /**
     * Label that becomes visible only after an account has been picked through the account button.
     */
    @BindView(R.id.user_display)
    BaseTextView mUserDisplay;
    /**
     * Read-only preview text. onSpeechClicked also reads its selection so that part of the preview
     * can be quoted.
     */
    @BindView(R.id.editor_preview)
    BaseTextView editorPreview;

    /**
     * Subclasses can override this to inflate a different layout, as long as it contains every id
     * bound below.
     */
    protected int getLayoutId() {
        return R.layout.view_editor;
    }

    /**
     * Inflates the layout and binds the children first, because each later step dereferences a
     * bound field and would fail if run earlier.
     */
    protected void initView() {

        // Use ButterKnife to bind all views
        View.inflate(getContext(), getLayoutId(), this);
        ButterKnife.bind(this);

        // Fading edges on the formatting bar
        mHorScroll.setHorizontalFadingEdgeEnabled(true);
        mHorScroll.setBackgroundColor(MonetColors.inputColor());

        // Replaces the text selection toolbar with the app's style menu, so a selection offers
        // formatting actions alongside cut, copy and paste.
        editor.setCustomSelectionActionModeCallback(new ActionMode.Callback() {
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                try {
                    // The system cut, copy and paste entries are removed because style_menu
                    // supplies its own items for them, which are forwarded back to the platform
                    // handlers below. Any inflation error is logged and the mode still opens.
                    mode.getMenuInflater().inflate(R.menu.style_menu, menu);
                    menu.removeItem(android.R.id.cut);
                    menu.removeItem(android.R.id.copy);
                    menu.removeItem(android.R.id.paste);
                } catch (Exception e) {
                    AppLog.logError(e);
                }
                return true;

            }

            // Returning false tells the framework that the menu was not changed on refresh.
            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                return false;
            }

            // Clipboard items are delegated to the field's built-in context-menu handling. Style
            // items reuse the same handlers as the toolbar buttons, so they apply to the current
            // selection.
            public boolean onActionItemClicked(ActionMode mode, MenuItem item) {

                if (item.getItemId() == R.id.style_cut) {
                    editor.onTextContextMenuItem(android.R.id.cut);
                } else if (item.getItemId() == R.id.style_copy) {
                    editor.onTextContextMenuItem(android.R.id.copy);
                } else if (item.getItemId() == R.id.style_paste) {
                    editor.onTextContextMenuItem(android.R.id.paste);
                } else if (item.getItemId() == R.id.style_bold) {
                    onBoldClicked();
                } else if (item.getItemId() == R.id.style_italic) {
                    onItalicClicked();
                } else if (item.getItemId() == R.id.style_strikethrough) {
                    onStrikethroughClicked();
                } else if (item.getItemId() == R.id.style_quote) {
                    onSpeechClicked();
                } else if (item.getItemId() == R.id.style_link) {
                    onLinkClicked();
                }
                return false;

            }

            public void onDestroyActionMode(ActionMode mode) {
            }
        });

        // Only onTextChanged does anything here. It keeps the counter in step with every edit.
        editor.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // The counter appears only above 9000 characters. For example, at 9500 characters
                // it reads "9500 / 10000", and at exactly 9000 it stays hidden.
                if (editor.length() > 9000) {
                    mMaxLength.setVisibility(VISIBLE);
                    mMaxLength.setText(editor.getText().length() + " / 10000");
                } else {
                    mMaxLength.setVisibility(GONE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // Applies the saved button visibility once at start-up. multiAccount is still false at
        // this point, so the account loader does not run yet.
        updateFormattingButtons();

    }

    /**
     * Returns the field text with trailing spaces removed. Only the space character is stripped,
     * so trailing newlines or tabs are kept.
     */
    public String getText() {
        return StringUtils.stripEnd(editor.getText().toString(), " ");
    }

    /**
     * Whitespace made only of spaces counts as empty. For example, "   " strips to "" and yields
     * false.
     */
    public boolean hasText() {
        return !TextUtils.isEmpty(getText());
    }

    public void setActivity(BaseActivity activity) {
        mActivity = activity;
    }

    private BaseActivity getActivity() {

        return mActivity;

    }

    private FragmentManager getFragmentManager() {

        return getActivity().getSupportFragmentManager();

    }

    /**
     * Refreshes which buttons are visible. In multi-account mode it also starts a one-shot
     * asynchronous query of stored accounts, and that query alone decides whether the account
     * button is visible and what it does.
     */
    public void updateFormattingButtons() {

        if (multiAccount) {

            String[] projection = new String[]{"account_name", "account_refresh_token"};

            // The loader is built and started by hand rather than through a LoaderManager, so its
            // lifetime is tied only to this listener.
            CursorLoader accountsLoader = new CursorLoader(getContext(),
                    RedditProvider.ACCOUNTS,
                    projection,
                    null,
                    null,
                    null);

            accountsLoader.registerListener(0, new Loader.OnLoadCompleteListener<Cursor>() {

                @Override
                public void onLoadComplete(Loader<Cursor> loader, Cursor data) {

                    // Drops the result if the view has lost its context by the time the load
                    // finishes.
                    if (getContext() == null)
                        return;

                    // Unregisters right away so that any later content change does not re-run this
                    // handler and stack up duplicate click listeners.
                    accountsLoader.unregisterListener(this);

                    final ArrayList<LabelPair> list = new ArrayList<>();

                    // Copies each row into a LabelPair holding the account name and refresh token,
                    // then closes the cursor once every row has been read.
                    for (int i = 0; i < data.getCount(); i++) {

                        data.moveToPosition(i);

                        LabelPair holder = new LabelPair();
                        holder.label = data.getString(data.getColumnIndex("account_name"));
                        holder.text = data.getString(data.getColumnIndex("account_refresh_token"));

                        list.add(holder);

                    }

                    data.close();

                    // The account button needs both the user setting and more than two rows. With
                    // two or fewer rows it stays hidden and gets no click listener.
                    buttonUser.setVisibility((SettingsSingleton.getCurrentSettings().formattingButtonUser) && (list.size() > 2) ? VISIBLE : GONE);

                    if (list.size() > 2) {
                        buttonUser.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                // Row 0 is left out of the picker. With three rows, names has two
                                // entries, and choosing which = 0 selects list.get(1). The +1
                                // offset below undoes this shift.
                                String[] names = new String[list.size() - 1];

                                for (int i = 1; i < list.size(); i++) {

                                    names[i - 1] = list.get(i).label;

                                }

                                DialogThemes.createThemedBuilder(getContext())
                                        .setTitle("Select account")
                                        .setItems(names, new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                // Updates the local label and broadcasts the chosen
                                                // account on the bus, so other listeners can switch
                                                // the account used for posting.
                                                setPostingAccount(list.get(which + 1));
                                                Bus.getInstance().post(new PayloadHolder(list.get(which + 1)));
                                            }

                                        })
                                        .show();

                            }
                        });
                    }

                }
            });
            // Starts the query. The visibility settings below are applied immediately and do not
            // wait for the load.
            accountsLoader.startLoading();

        }

        // Each flag maps one to one onto a button. The account button is not set here because its
        // visibility depends on the asynchronous account count.
        buttonPreview.setVisibility(SettingsSingleton.getCurrentSettings().formattingButtonPreview ? VISIBLE : GONE);
        buttonEmoji.setVisibility(SettingsSingleton.getCurrentSettings().formattingButtonEmoji ? VISIBLE : GONE);
        buttonDraft.setVisibility(SettingsSingleton.getCurrentSettings().formattingButtonDraft ? VISIBLE : GONE);
        buttonImage.setVisibility(SettingsSingleton.getCurrentSettings().formattingButtonImage ? VISIBLE : GONE);
        buttonSpoiler.setVisibility(SettingsSingleton.getCurrentSettings().formattingButtonSpoiler ? VISIBLE : GONE);
        buttonLink.setVisibility(SettingsSingleton.getCurrentSettings().formattingButtonLink ? VISIBLE : GONE);
        buttonBold.setVisibility(SettingsSingleton.getCurrentSettings().formattingButtonBold ? VISIBLE : GONE);
        buttonItalic.setVisibility(SettingsSingleton.getCurrentSettings().formattingButtonItalic ? VISIBLE : GONE);
        buttonStrikethrough.setVisibility(SettingsSingleton.getCurrentSettings().formattingButtonStrikethrough ? VISIBLE : GONE);
        buttonSuperscript.setVisibility(SettingsSingleton.getCurrentSettings().formattingButtonSuperscript ? VISIBLE : GONE);
        buttonSpeech.setVisibility(SettingsSingleton.getCurrentSettings().formattingButtonSpeech ? VISIBLE : GONE);
        buttonBullet.setVisibility(SettingsSingleton.getCurrentSettings().formattingButtonBullet ? VISIBLE : GONE);
        buttonNumbered.setVisibility(SettingsSingleton.getCurrentSettings().formattingButtonNumbered ? VISIBLE : GONE);
        buttonPromo.setVisibility(SettingsSingleton.getCurrentSettings().formattingButtonPromo ? VISIBLE : GONE);
        buttonInfo.setVisibility(SettingsSingleton.getCurrentSettings().formattingButtonInfo ? VISIBLE : GONE);
        buttonBugReport.setVisibility(SettingsSingleton.getCurrentSettings().formattingButtonBugReport ? VISIBLE : GONE);

    }

    /**
     * Shows the preview area and divider with plain text, then returns focus to the input so
     * typing can carry on.
     */
    public void showPreview(String text) {

        editorPreviewWrapper.setVisibility(VISIBLE);
        dividerView.setVisibility(VISIBLE);
        editorPreview.setText(text);
        editor.requestFocus();

    }

    public void showSpannablePreview(SpannableStringBuilder text) {

        editorPreviewWrapper.setVisibility(VISIBLE);
        dividerView.setVisibility(VISIBLE);
        editorPreview.setText(text);
        editor.requestFocus();

    }

    /**
     * Converts the HTML to styled text through ContentHelper before showing it, and sets the input
     * hint for message composing.
     */
    public void showRenderedPreview(String text) {

        editorPreviewWrapper.setVisibility(VISIBLE);
        dividerView.setVisibility(VISIBLE);

        SpannableStringBuilder s = (SpannableStringBuilder) ContentHelper.htmlToText(text);
        editorPreview.setText(s);

        editor.requestFocus();
        editor.setHint("Message");

    }

    /**
     * Replaces the whole content and puts the cursor at the end, so the user continues typing
     * after the existing text.
     */
    public void setEditorText(String text) {

        editor.setText(text);
        editor.setSelection(editor.getText().length());
        editor.requestFocus();

    }

    public void showEmptyError() {

        // Shows the error on the input itself and focuses it so the error popup is visible.
        editor.setError("We need something here");
        editor.requestFocus();

    }

    public void setSelfText(String text) {

        editor.setText(text);

        editor.requestFocus();
        editor.setHint("Enter selftext (optional)");

    }

    /**
     * Returns true when there is nothing to lose, so the caller can close at once. Otherwise it
     * shows the discard-draft sheet with the current text and returns false, and closing is left
     * to that sheet.
     */
    public boolean submitEditorText(boolean isNew) {

        final String text = getText();

        if (!TextUtils.isEmpty(text)) {

            BottomSheetLauncher.show(DiscardDraftDialog.class,
                    getFragmentManager(),
                    DiscardDraftDialog.createArgs(text, isNew));

            return false;

        }

        return true;

    }

    /**
     * Inserts at the selection start. If a range is selected, the text goes in front of it and
     * does not replace it.
     */
    public void insertText(String text) {

        editor.getText().insert(editor.getSelectionStart(), text);

    }

    /**
     * Clears the field only when the given text is empty. A non-empty argument leaves the existing
     * content unchanged, and the hint is set in either case.
     */
    public void setSelfTextHint(String text) {

        if (TextUtils.isEmpty(text)) {
            editor.setText(text);
        }

        // Add cursor
        editor.requestFocus();
        editor.setHint("Enter selftext (optional)");

    }

    public void openImagePicker() {

        // Hiding the keyboard is best effort: any failure is ignored so the upload dialog still
        // opens.
        try {
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getWindowToken(), 0);
        } catch (Exception e) {
        }

        // The dialog gets a reference back to this view so it can write the uploaded result into
        // the field.
        UploadImageDialogFragment editDialog = UploadImageDialogFragment.newInstance(null, null);
        editDialog.setEditorView(this);
        editDialog.show(getFragmentManager(), UploadImageDialogFragment.TAG);

    }

    public void showInsertImageDialog(String textUrl) {

        InsertImageDialogFragment insertImageDialogFragment = InsertImageDialogFragment.newInstance(textUrl);
        insertImageDialogFragment.setEditorView(this);
        // This dialog is shown under the upload dialog's tag, so the two share one fragment tag.
        insertImageDialogFragment.show(getFragmentManager(), UploadImageDialogFragment.TAG);

    }

    /**
     * Bus event handler: an image URI with a title, such as one coming from the keyboard, opens
     * the upload dialog prefilled with them. It fires only while the view is registered, that is,
     * between attach and detach.
     */
    @Subscribe
    public void uploadImageKeyboardImage(UriTitleHolder holder) {

        UploadImageDialogFragment editDialog = UploadImageDialogFragment.newInstance(holder.uri, holder.title);
        editDialog.setEditorView(this);
        editDialog.show(getFragmentManager(), UploadImageDialogFragment.TAG);

    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registration and unregistration are paired with window attach and detach, so a detached
        // view no longer receives events and is not kept reachable by the bus.
        Bus.getInstance().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        Bus.getInstance().unregister(this);
    }

    /**
     * Opens a dialog that asks for a link title and URL and then writes a Markdown link into the
     * field.
     */
    @OnClick
    public void onLinkClicked() {

        final View view = inflate(getContext(), R.layout.links_view, null);

        final EditText mTitle = view.findViewById(R.id.links_view_title);
        final EditText mUrl = view.findViewById(R.id.links_view_url);

        // If the user has highlighted text, assume it's going to be the title
        if (editor.getSelectionStart() != editor.getSelectionEnd() && editor.getSelectionStart() >= 0 && editor.getSelectionEnd() >= 0) {
            // Prefills the title with the selected text. min and max are used because the
            // selection start can lie after the end when the user selected backwards.
            mTitle.setText(editor.getText().toString().substring(Math.min(editor.getSelectionStart(), editor.getSelectionEnd()), Math.max(editor.getSelectionStart(), editor.getSelectionEnd())));
        }

        Dialog alert = DialogThemes.createThemedBuilder(getContext())
                .setTitle("Insert link")
                .setPositiveButton("Insert", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // URLUtil.guessUrl normalises the typed address, for example by adding a
                        // scheme when it is missing.
                        String guessUrl = URLUtil.guessUrl(mUrl.getText().toString());

                        // If the user has highlighted text, replace it with the link
                        if (editor.getSelectionStart() != editor.getSelectionEnd()) {

                            String text = editor.getText().toString();
                            String beginning = text.substring(0, Math.min(editor.getSelectionStart(), editor.getSelectionEnd()));
                            String finishing = text.substring(Math.max(editor.getSelectionStart(), editor.getSelectionEnd()));

                            StringBuilder sb = new StringBuilder();
                            sb.append(beginning);
                            sb.append("[" + mTitle.getText().toString() + "](" + mUrl.getText().toString() + ")");
                            int extra = sb.length();
                            sb.append(finishing);

                            editor.setText(sb);
                            editor.setSelection(extra);

                        } else {
                            // With no selection, the link is inserted at the cursor and the
                            // surrounding text is left alone.
                            editor.getText().insert(editor.getSelectionStart(),
                                    "[" + mTitle.getText().toString() + "](" + guessUrl + ")");
                        }
                    }
                })
                .setNegativeButton("Cancel", null)
                .setCancelable(true)
                .setView(view)
                .create();

        // Opens the dialog with the keyboard already showing and lets the window resize, so both
        // inputs stay reachable above the keyboard.
        alert.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        alert.show();

    }

    /**
     * Changing the mode immediately re-runs the visibility update, which is what triggers the
     * account query.
     */
    public void setMultiAccount(boolean multiAccount) {

        this.multiAccount = multiAccount;
        updateFormattingButtons();

    }

    /**
     * Lists saved drafts in a dialog. Tapping a draft inserts it at the cursor, and the hide
     * button deletes it after a confirmation.
     */
    @OnClick
    public void onDraftClicked() {

        if (DraftManager.hasDrafts()) {

            final ArrayList<String> list = DraftManager.getDrafts();

            // hasDrafts can be true while getDrafts returns an empty list; that case shows an
            // error toast instead of an empty dialog.
            if (list.size() == 0) {
                Toasts.showToastText(getContext(), "Error loading drafts");
                return;
            }

            AlertDialog.Builder builder = DialogThemes.createThemedBuilder(getContext());
            View listView = inflate(getContext(), R.layout.fragment_drafts, null);
            builder.setView(listView);
            builder.setTitle("Select draft");

            // The dialog is created before the adapter so the row click handlers can dismiss it.
            final AlertDialog draftDialog = builder.create();

            ListView listViewList = listView.findViewById(R.id.fragment_drafts_list);
            listViewList.setAdapter(new BaseAdapter() {
                @Override
                public int getCount() {
                    return list.size();
                }

                @Override
                public Object getItem(int i) {
                    // Returns null because rows read their draft text straight from the captured
                    // list.
                    return null;
                }

                @Override
                public long getItemId(int i) {
                    // The row id is the hash of the draft text, so identical drafts share an id.
                    return list.get(i).hashCode();
                }

                @Override
                public View getView(final int i, View convertView, ViewGroup viewGroup) {
                    // Reuses recycled rows. Both click listeners are re-attached on every bind, so
                    // the captured index i always matches the row currently shown.
                    if (convertView == null) {
                        convertView = inflate(getContext(), R.layout.fragment_drafts_row, null);
                    }

                    TextView textView = convertView.findViewById(R.id.fragment_drafts_list_textview);
                    textView.setText(list.get(i));

                    textView.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View view) {

                            editor.getText().insert(editor.getSelectionStart(), list.get(i));
                            draftDialog.dismiss();

                        }
                    });

                    HideButton button = convertView.findViewById(R.id.fragment_drafts_list_hide);
                    button.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View view) {

                            DialogThemes.createThemedBuilder(getContext())
                                    .setTitle("Remove draft?")
                                    .setPositiveButton("Remove", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {

                                            // Takes the entry out of the local list and passes the
                                            // removed text to DraftManager, so both stay in step.
                                            // The dialog closes when the last draft is gone;
                                            // otherwise the list redraws.
                                            DraftManager.removeDraft(list.remove(i));

                                            if (list.size() == 0) {
                                                draftDialog.dismiss();
                                            } else {
                                                notifyDataSetChanged();
                                            }

                                        }
                                    })
                                    .setNegativeButton("Cancel", null)
                                    .show();

                        }

                    });

                    return convertView;
                }
            });

            draftDialog.show();

        } else {
            Toasts.showToastText(getContext(), "There are no drafts available!");
        }
    }

    /**
     * Shows a fixed menu of text faces and inserts the chosen one at the cursor.
     */
    @OnClick
    public void onEmojiClicked(View view) {

        PopupMenu popup = new PopupMenu(getContext(), view);

        // Every item uses id 0, so the click handler tells them apart by the order argument alone.
        // Any new entry needs a matching case with the same order number below.
        popup.getMenu().add(0, 0, 0, "( \u0361\u00b0 \u035c\u0296 \u0361\u00b0)");
        popup.getMenu().add(0, 0, 1, "ಠ_ಠ");
        popup.getMenu().add(0, 0, 2, "(╯°□°）╯︵ ┻━┻)");
        popup.getMenu().add(0, 0, 3, "┬──┬ ノ( ゜-゜ノ)");
        popup.getMenu().add(0, 0, 4, "¯\\_(ツ)_/¯");
        popup.getMenu().add(0, 0, 5, "༼ つ ◕_◕ ༽つ");
        popup.getMenu().add(0, 0, 6, "ᕕ( ᐛ )ᕗ ");
        popup.getMenu().add(0, 0, 7, "(☞ﾟヮﾟ)☞");
        popup.getMenu().add(0, 0, 8, "ヾ(⌐■_■)ノ♪");
        popup.getMenu().add(0, 0, 9, "(ノಠ益ಠ)ノ彡┻━┻");
        popup.getMenu().add(0, 0, 10, "\u10DA(\u0CA0\u76CA\u0CA0\u10DA)");
        popup.getMenu().add(0, 0, 11, "(\ud83d\udc41 \u035c\u0296\ud83d\udc41)");
        popup.getMenu().add(0, 0, 12, "(งツ)ว");
        popup.getMenu().add(0, 0, 13, "ʘ‿ʘ");
        popup.getMenu().add(0, 0, 14, "ʕ•ᴥ•ʔ");
        popup.getMenu().add(0, 0, 15, "(•_•)");
        popup.getMenu().add(0, 0, 16, "( •_•)>⌐■-■");
        popup.getMenu().add(0, 0, 17, "(⌐■_■)");
        popup.getMenu().add(0, 0, 18, "[\u0332\u0305$\u0332\u0305(\u0332\u0305 \u0361\u00b0 \u035c\u0296 \u0361\u00b0\u0332\u0305)\u0332\u0305$\u0332\u0305]");
        popup.getMenu().add(0, 0, 19, "(シ_ _)シ");

        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

            @Override

            public boolean onMenuItemClick(MenuItem item) {

                // The inserted strings do not always match the menu labels exactly: some have a
                // trailing space added, and case 4 adds backslashes so that Markdown keeps the
                // backslash and underscores in the output.
                switch (item.getOrder()) {
                    case 0:
                        editor.getText().insert(editor.getSelectionStart(), "( \u0361\u00b0 \u035c\u0296 \u0361\u00b0) ");
                        break;
                    case 1:
                        editor.getText().insert(editor.getSelectionStart(), "ಠ_ಠ ");
                        break;
                    case 2:
                        editor.getText().insert(editor.getSelectionStart(), "(╯°□°）╯︵ ┻━┻) ");
                        break;
                    case 3:
                        editor.getText().insert(editor.getSelectionStart(), "┬──┬ ノ( ゜-゜ノ)");
                        break;
                    case 4:
                        editor.getText().insert(editor.getSelectionStart(), "¯\\\\\\_(ツ)\\_/¯ ");
                        break;
                    case 5:
                        editor.getText().insert(editor.getSelectionStart(), "༼ つ ◕_◕ ༽つ");
                        break;
                    case 6:
                        editor.getText().insert(editor.getSelectionStart(), "ᕕ( ᐛ )ᕗ");
                        break;
                    case 7:
                        editor.getText().insert(editor.getSelectionStart(), "(☞ﾟヮﾟ)☞");
                        break;
                    case 8:
                        editor.getText().insert(editor.getSelectionStart(), "ヾ(⌐■_■)ノ♪");
                        break;
                    case 9:
                        editor.getText().insert(editor.getSelectionStart(), "(ノಠ益ಠ)ノ彡┻━┻");
                        break;
                    case 10:
                        editor.getText().insert(editor.getSelectionStart(), "\u10DA(\u0CA0\u76CA\u0CA0\u10DA)");
                        break;
                    case 11:
                        editor.getText().insert(editor.getSelectionStart(), "(\ud83d\udc41 \u035c\u0296\ud83d\udc41)");
                        break;
                    case 12:
                        editor.getText().insert(editor.getSelectionStart(), "(งツ)ว");
                        break;
                    case 13:
                        editor.getText().insert(editor.getSelectionStart(), "ʘ‿ʘ");
                        break;
                    case 14:
                        editor.getText().insert(editor.getSelectionStart(), "ʕ•ᴥ•ʔ");
                        break;
                    case 15:
                        editor.getText().insert(editor.getSelectionStart(), "(•_•)");
                        break;
                    case 16:
                        editor.getText().insert(editor.getSelectionStart(), "( •_•)>⌐■-■");
                        break;
                    case 17:
                        editor.getText().insert(editor.getSelectionStart(), "(⌐■_■)");
                        break;
                    case 18:
                        editor.getText().insert(editor.getSelectionStart(), "[\u0332\u0305$\u0332\u0305(\u0332\u0305 \u0361\u00b0 \u035c\u0296 \u0361\u00b0\u0332\u0305)\u0332\u0305$\u0332\u0305]");
                        break;
                    case 19:
                        editor.getText().insert(editor.getSelectionStart(), "(シ_ _)シ");
                }

                return true;

            }

        });

        popup.show(); //showing popup menu

    }

    /**
     * Wraps the selection in "**". For a bare cursor at position 5, the first insert moves the
     * cursor to 7, the second moves it to 9, and stepping back by 2 leaves it at 7, between the
     * markers, ready for typing.
     */
    @OnClick
    public void onBoldClicked() {

        editor.getText().insert(editor.getSelectionStart(), "**");
        editor.getText().insert(editor.getSelectionEnd(), "**");

        if (editor.getSelectionStart() == editor.getSelectionEnd()) {
            editor.setSelection(editor.getSelectionStart() - 2);
        }

    }

    /**
     * Same pattern as bold, with single-character markers, so the cursor steps back by 1.
     */
    @OnClick
    public void onItalicClicked() {

        editor.getText().insert(editor.getSelectionStart(), "*");
        editor.getText().insert(editor.getSelectionEnd(), "*");

        if (editor.getSelectionStart() == editor.getSelectionEnd()) {
            editor.setSelection(editor.getSelectionStart() - 1);
        }

    }

    /**
     * Same pattern as bold, using "~~" as the two-character markers.
     */
    @OnClick
    public void onStrikethroughClicked() {

        editor.getText().insert(editor.getSelectionStart(), "~~");
        editor.getText().insert(editor.getSelectionEnd(), "~~");

        if (editor.getSelectionStart() == editor.getSelectionEnd()) {
            editor.setSelection(editor.getSelectionStart() - 2);
        }
    }

    /**
     * Only a caret is inserted at the cursor; no closing marker is added.
     */
    @OnClick
    public void onSuperscriptClicked() {

        editor.getText().insert(editor.getSelectionStart(), "^");

    }

    /**
     * Quote button. When text is selected in the preview, that text is quoted into the input;
     * otherwise a bare "> " quote prefix is inserted at the cursor.
     */
    @OnClick
    public void onSpeechClicked() {

        if (editorPreview == null || (editorPreview.getSelectionStart() == editorPreview.getSelectionEnd())) {
            editor.getText().insert(editor.getSelectionStart(), "> ");
        } else {
            String selectedText = editorPreview.getText().toString().substring(Math.min(editorPreview.getSelectionStart(), editorPreview.getSelectionEnd()), Math.max(editorPreview.getSelectionStart(), editorPreview.getSelectionEnd()));
            editorPreview.clearFocus();

            // Every line of the quoted selection gets the prefix. For example, "a\nb" becomes ">
            // a\n> b".
            editor.getText().insert(editor.getSelectionStart(), "> " + selectedText.replace("\n", "\n> "));
        }

    }

    /**
     * Wraps the cursor or selection in the ">!" and "!<" spoiler markers. Both markers are two
     * characters long, so the cursor steps back by 2 when nothing is selected.
     */
    @OnClick
    public void onSpoilerClicked() {

        editor.getText().insert(editor.getSelectionStart(), ">!");
        editor.getText().insert(editor.getSelectionEnd(), "!<");

        if (editor.getSelectionStart() == editor.getSelectionEnd()) {
            editor.setSelection(editor.getSelectionStart() - 2);
        }

    }

    /**
     * Inserts a block of app and device details at the cursor. Every value line is indented by
     * four spaces, which Markdown renders as a preformatted code block.
     */
    @OnClick
    public void onInfoClicked() {

        String removedAds = "    Removed ads: " + !IapHelper.isAdsRemoved(getContext());
        String ultra = "    Ultra user: " + UltraHelper.isUltra();
        String viewType = "    View type: " + UiModeSingleton.getModeName(UiModeSingleton.getInstance().getMode());
        String push = "    Push enabled: " + SettingsSingleton.getCurrentSettings().pushNotifications;

        String device = "    Device: " + Build.DEVICE;
        String manufacturer = "    Model: " + Build.MANUFACTURER + " " + Build.MODEL;
        String version = "    Android: " + Build.VERSION.RELEASE;

        String result = "**Device information**\n\n" +
                "    Sync version: v23.06.30-13:39    \n" +
                "    Sync flavor: free    \n" +
                removedAds + "    \n" +
                "    \n" +
                ultra + "    \n" +
                viewType + "    \n" +
                push + "    \n" +
                "    \n" +
                device + "    \n" +
                manufacturer + "    \n" +
                version + "\n\n";

        editor.getText().insert(editor.getSelectionStart(), result);

    }

    /**
     * The image button goes through the same path as openImagePicker, so the keyboard is hidden
     * before the upload dialog appears.
     */
    @OnClick
    public void onImageClicked() {
        openImagePicker();
    }

    @OnClick
    public void onBulletClicked() {
        editor.getText().insert(editor.getSelectionStart(), "* ");
    }

    @OnClick
    public void onNumberedClicked() {
        editor.getText().insert(editor.getSelectionStart(), "1. ");
    }

    /**
     * Renders the raw input to HTML and opens it in a preview bottom sheet. An empty input, or an
     * empty HTML result, shows a toast instead.
     */
    @OnClick
    public void onPreviewClicked() {

        String text = editor.getText().toString();

        if (StringUtils.isNotEmpty(text)) {

            String htmlString = ContentHelper.formatPostBody(null, text);

            if (StringUtils.isNotEmpty(htmlString)) {
                BottomSheetLauncher.showWithSubreddit(PreviewCommentBottomSheetFragment.class,
                        getFragmentManager(),
                        htmlString);
            } else {
                Toasts.showToast("No content to preview");
            }
        } else {
            Toasts.showToast("No content to preview");
        }
    }

    @OnClick
    public void onSettingsClicked() {

        // labels, selected and the which branches below are parallel by index. Adding, removing or
        // reordering a button means changing all three together.
        String[] labels = new String[]{
                "Account button",
                "Preview button",
                "Emoji button",
                "Draft button",
                "Image button",
                "Spoiler button",
                "Link button",
                "Bold button",
                "Italic button",
                "Strikethrough button",
                "Superscript button",
                "Speech button",
                "Bullet button",
                "Number button",
                "Promo button",
                "Info button",
                "Bug report button"
        };

        boolean[] selected = new boolean[]{
                SettingsSingleton.getCurrentSettings().formattingButtonUser,
                SettingsSingleton.getCurrentSettings().formattingButtonPreview,
                SettingsSingleton.getCurrentSettings().formattingButtonEmoji,
                SettingsSingleton.getCurrentSettings().formattingButtonDraft,
                SettingsSingleton.getCurrentSettings().formattingButtonImage,
                SettingsSingleton.getCurrentSettings().formattingButtonSpoiler,
                SettingsSingleton.getCurrentSettings().formattingButtonLink,
                SettingsSingleton.getCurrentSettings().formattingButtonBold,
                SettingsSingleton.getCurrentSettings().formattingButtonItalic,
                SettingsSingleton.getCurrentSettings().formattingButtonStrikethrough,
                SettingsSingleton.getCurrentSettings().formattingButtonSuperscript,
                SettingsSingleton.getCurrentSettings().formattingButtonSpeech,
                SettingsSingleton.getCurrentSettings().formattingButtonBullet,
                SettingsSingleton.getCurrentSettings().formattingButtonNumbered,
                SettingsSingleton.getCurrentSettings().formattingButtonPromo,
                SettingsSingleton.getCurrentSettings().formattingButtonInfo,
                SettingsSingleton.getCurrentSettings().formattingButtonBugReport
        };

        DialogThemes.createThemedBuilder(getContext())
                .setTitle("Visible buttons")
                .setMultiChoiceItems(labels, selected, new DialogInterface.OnMultiChoiceClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                        // Each toggle updates the in-memory setting and persists it under its own
                        // key, so the change holds both for this session and after a restart.
                        if (which == 0) {

                            SettingsSingleton.getCurrentSettings().formattingButtonUser = isChecked;
                            SettingsSingleton.getInstance().saveBoolean("formatting_button_user", isChecked);

                        } else if (which == 1) {

                            SettingsSingleton.getCurrentSettings().formattingButtonPreview = isChecked;
                            SettingsSingleton.getInstance().saveBoolean("formatting_button_preview", isChecked);

                        } else if (which == 2) {

                            SettingsSingleton.getCurrentSettings().formattingButtonEmoji = isChecked;
                            SettingsSingleton.getInstance().saveBoolean("formatting_button_emoji", isChecked);

                        } else if (which == 3) {

                            SettingsSingleton.getCurrentSettings().formattingButtonDraft = isChecked;
                            SettingsSingleton.getInstance().saveBoolean("formatting_button_draft", isChecked);

                        } else if (which == 4) {

                            SettingsSingleton.getCurrentSettings().formattingButtonImage = isChecked;
                            SettingsSingleton.getInstance().saveBoolean("formatting_button_image", isChecked);

                        } else if (which == 5) {

                            SettingsSingleton.getCurrentSettings().formattingButtonSpoiler = isChecked;
                            SettingsSingleton.getInstance().saveBoolean("formatting_button_spoiler", isChecked);

                        } else if (which == 6) {

                            SettingsSingleton.getCurrentSettings().formattingButtonLink = isChecked;
                            SettingsSingleton.getInstance().saveBoolean("formatting_button_link", isChecked);

                        } else if (which == 7) {

                            SettingsSingleton.getCurrentSettings().formattingButtonBold = isChecked;
                            SettingsSingleton.getInstance().saveBoolean("formatting_button_bold", isChecked);

                        } else if (which == 8) {

                            SettingsSingleton.getCurrentSettings().formattingButtonItalic = isChecked;
                            SettingsSingleton.getInstance().saveBoolean("formatting_button_italic", isChecked);

                        } else if (which == 9) {

                            SettingsSingleton.getCurrentSettings().formattingButtonStrikethrough = isChecked;
                            SettingsSingleton.getInstance().saveBoolean("formatting_button_strikethrough", isChecked);

                        } else if (which == 10) {

                            SettingsSingleton.getCurrentSettings().formattingButtonSuperscript = isChecked;
                            SettingsSingleton.getInstance().saveBoolean("formatting_button_superscript", isChecked);

                        } else if (which == 11) {

                            SettingsSingleton.getCurrentSettings().formattingButtonSpeech = isChecked;
                            SettingsSingleton.getInstance().saveBoolean("formatting_button_speech", isChecked);

                        } else if (which == 12) {

                            SettingsSingleton.getCurrentSettings().formattingButtonBullet = isChecked;
                            SettingsSingleton.getInstance().saveBoolean("formatting_button_bullet", isChecked);

                        } else if (which == 13) {

                            SettingsSingleton.getCurrentSettings().formattingButtonNumbered = isChecked;
                            SettingsSingleton.getInstance().saveBoolean("formatting_button_numbered", isChecked);

                        } else if (which == 14) {

                            SettingsSingleton.getCurrentSettings().formattingButtonPromo = isChecked;
                            SettingsSingleton.getInstance().saveBoolean("formatting_button_promo", isChecked);

                        } else if (which == 15) {

                            SettingsSingleton.getCurrentSettings().formattingButtonInfo = isChecked;
                            SettingsSingleton.getInstance().saveBoolean("formatting_button_info", isChecked);

                        } else if (which == 16) {

                            SettingsSingleton.getCurrentSettings().formattingButtonBugReport = isChecked;
                            SettingsSingleton.getInstance().saveBoolean("formatting_button_bug_report", isChecked);

                        }

                        // Runs after every tick so the toolbar changes while the dialog is still
                        // open. In multi-account mode this also starts a new account query.
                        updateFormattingButtons();

                    }

                })
                .create()
                .show();

    }

    /**
     * Inserts a fixed promotional Markdown link followed by a blank line at the cursor.
     */
    @OnClick
    public void onPromoClicked() {

        editor.getText().insert(editor.getSelectionStart(), "Play store link: " +
                "[Sync for reddit]" +
                "(https://play.google.com/store/apps/details?id=com.example.reddit_sync)\n\n");

    }

    /**
     * Inserts a bug-report template followed by the same indented device block as onInfoClicked,
     * without the Ultra line.
     */
    @OnClick
    public void onBugReportClicked() {

        String template = "[BUG] Sample title\n" +
                "---\n" +
                "**Sample description**\n" +
                "Sample description body\n" +
                "\n" +
                "**Scenario** (steps to reproduce)**\n" +
                "1. Do something\n" +
                "2. Do something else\n" +
                "\n" +
                "**Result(s)**\n" +
                "Sample results\n" +
                "\n" +
                "**Device information**\n\n";

        String removedAds = "    Removed ads: " + !IapHelper.isAdsRemoved(getContext());
        String viewType = "    View type: " + UiModeSingleton.getModeName(UiModeSingleton.getInstance().getMode());
        String push = "    Push enabled: " + SettingsSingleton.getCurrentSettings().pushNotifications;

        String device = "    Device: " + Build.DEVICE;
        String manufacturer = "    Model: " + Build.MANUFACTURER + " " + Build.MODEL;
        String version = "    Android: " + Build.VERSION.RELEASE;

        String result = template +
                "    Sync version: v23.06.30-13:39    \n" +
                "    Sync flavor: free    \n" +
                removedAds + "    \n" +
                "    \n" +
                viewType + "    \n" +
                push + "    \n" +
                "    \n" +
                device + "    \n" +
                manufacturer + "    \n" +
                version + "\n\n";

        editor.getText().insert(editor.getSelectionStart(), result);

    }

    /**
     * Only changes the label; which account is actually used for posting is handled by whoever
     * receives the bus event.
     */
    public void setPostingAccount(LabelPair labelPair) {
        mUserDisplay.setVisibility(VISIBLE);
        mUserDisplay.setText("Temporarily posting as " + labelPair.label);
    }

    public void focusEditor() {
        editor.requestFocus();
    }

    /**
     * Prepares the input for writing a message by focusing it and setting the message hint.
     */
    public void prepareMessage() {
        editor.requestFocus();
        editor.setHint("Message");
    }

    public void focusEditorInput() {
        editor.requestFocus();
    }

    /**
     * Delegates to setEditorText, so the cursor also moves to the end of the new text.
     */
    public void replaceText(String text) {
        setEditorText(text);
    }

}
