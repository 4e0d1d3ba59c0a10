/*
 * Hosts a frameless compose dialog whose behaviour is chosen by an integer mode set in the static
 * factories: 0 replies to or edits a comment, 1 edits a post's self text, and 2 writes or answers
 * a private message. The factories put posts, names and text into the argument bundle.
 * onCreateView copies them into fields, and onViewCreated themes the window and toolbar and then
 * fills EditorView for the mode. Submitting goes through submit(), which builds the request for
 * the mode and hands it to RequestDispatcher, mostly closing the dialog at once. While started,
 * the fragment listens on the shared Bus for a temporary posting account and for a draft-dismiss
 * event, and the chosen account is kept across recreation in the saved state.
 */
package com.jalvavik.reddit_sync.ui.fragment_dialogs;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.jalvavik.reddit_sync.R;
import com.jalvavik.reddit_sync.ui.activities.BaseActivity;
import com.jalvavik.reddit_sync.ui.views.core.MaterialYouToolbar;
import com.jalvavik.reddit_sync.ui.views.editor.EditorView;
import com.jalvavik.reddit_sync.ui.views.responsive.CustomEditText;

import app.ui.common.DialogThemes;
import app.ui.common.MonetColors;
import app.ui.common.ProgressDialogFactory;
import app.ui.common.Toasts;

import app.model.PayloadHolder;

import app.model2.LabelPair;

import app.eventbus.Subscribe;

import app.post.Post;

import app.net.RequestDispatcher;

import app.request.ComposeMessageRequest;
import app.request.EditTextRequest;
import app.request.SubmitCommentRequest;

import app.spans.HorizontalRuleSpan;

import app.ui.dialogs.OrientationLockedDialog;

import app.util.ButtonBackgrounds;
import app.util.NightModeHelper;

import app.util2.AppLog;
import app.util.ColorUtils;

import graphics.cache.ColorFilterCache;

import app.eventbus.Bus;

import events.DraftCheckedDismissedEvent;

import org.apache.commons.lang3.ObjectUtils;
import org.apache.commons.lang3.StringUtils;

public class EditFragment extends OrientationLockedDialog {
    @BindView(R.id.fragment_edit_username)
    CustomEditText mUsernameInput;
    @BindView(R.id.fragment_edit_subject)
    CustomEditText mSubjectInput;
    @BindView(R.id.toolbar)
    MaterialYouToolbar mComposeToolbar;
    @BindView(R.id.fragment_edit_toolbar_buttons)
    LinearLayout mToolbarButtons;
    @BindView(R.id.fragment_edit_toolbar_buttons_discard)
    FrameLayout mDiscardButton;
    @BindView(R.id.fragment_edit_toolbar_buttons_discard_textview)
    TextView mDiscardButtonTextView;
    @BindView(R.id.fragment_edit_toolbar_buttons_done)
    FrameLayout mDoneButton;
    @BindView(R.id.fragment_edit_toolbar_buttons_done_textview)
    TextView mDoneButtonTextView;
    @BindView(R.id.editor_view)
    EditorView mEditorView;
    /**
     * Read from the arguments in onCreateView. newCommentInstance sets 0, newPostInstance sets 1,
     * and the three message factories set 2.
     */
    private int mode;
    /**
     * The message being answered. When it is non-null, mode 2 previews it and sends a reply
     * instead of composing a new message.
     */
    private Post message;
    /**
     * When parentPost and commentPost are equal, the comment itself is being edited rather than
     * answered.
     */
    private Post parentPost;
    private Post commentPost;
    /**
     * Passed unchanged into every comment request; only newCommentInstance supplies it.
     */
    private String cursorId;
    private String messageUser;
    /**
     * Post whose raw self text mode 1 loads and whose id the edit request targets.
     */
    private Post newPost;
    /**
     * Account chosen through the Bus for posting; null means no temporary account. It is saved
     * under UserAccountKey so that it outlives recreation.
     */
    private LabelPair tempAccount;
    /**
     * Computed in onCreateView with a null-safe equals, so it is also true when both posts are
     * null, as in modes 1 and 2. Only the back-press path reads it.
     */
    private boolean parentEqualsComment;

    /**
     * The frameless theme is fixed here, at construction, from the current night-mode setting.
     */
    public EditFragment() {
        if (NightModeHelper.isNightModeOn()) {
            setStyle(STYLE_NO_FRAME, R.style.EditFragmentStyle_Night);
        } else {
            setStyle(STYLE_NO_FRAME, R.style.EditFragmentStyle_Day);
        }
    }

    /**
     * Shared by the back key and the toolbar navigation icon. The dialog closes only when the
     * editor's submitEditorText returns true; otherwise it stays open.
     */
    private void handleBackPress() {
        if (mEditorView.submitEditorText(parentEqualsComment)) {
            dismiss();
        }
    }

    /**
     * Returns null when there is no temporary account, and the request calls receive that null as
     * the account name.
     */
    private String getTempAccountName() {
        if (hasTempAccount()) return tempAccount.text;

        return null;
    }

    /**
     * Receives every toolbar menu item but acts only on submit. With a temporary account set, a
     * dialog naming its label must be accepted before submit() runs. It returns true for every
     * item, so all clicks count as handled.
     */
    private boolean onMenuItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_submit) {
            if (hasTempAccount()) {
                DialogThemes.createThemedBuilder(getContext())
                        .setTitle("You are using the temporary account " + tempAccount.label)
                        .setPositiveButton("Continue", (dialog, which) -> submit())
                        .setNegativeButton("Cancel", null)
                        .show();
            } else {
                submit();
            }
        }
        return true;
    }

    /**
     * Mode 0 factory. Passing the same post as parent and post opens that comment for editing; a
     * separate comment opens a reply to it; a null comment replies to the parent post.
     */
    public static EditFragment newCommentInstance(String cursorId, Post parent, Post post) {
        EditFragment fragment = new EditFragment();
        Bundle bundle = new Bundle();
        bundle.putString("cursor_id", cursorId);
        bundle.putSerializable("post_parent", parent);
        bundle.putSerializable("post_comment", post);
        bundle.putInt("mode", 0);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Mode 2 with only a recipient name; the subject and body are left for the user to type.
     */
    public static EditFragment newMessageToUser(String name) {
        EditFragment fragment = new EditFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("message_user", name);
        bundle.putInt("mode", 2);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Like newMessageToUser, but it also pre-fills subject and body. Empty or null values are left
     * out of the bundle, so those fields start blank.
     */
    public static EditFragment newMessageWithSubject(String name, String subject, String message) {
        EditFragment fragment = new EditFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("message_user", name);
        bundle.putInt("mode", 2);
        if (!TextUtils.isEmpty(subject)) {
            bundle.putString("subject", subject);
        }
        if (!TextUtils.isEmpty(message)) {
            bundle.putString("message_message", message);
        }
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Mode 2 reply: the original message is previewed, and the username and subject fields are not
     * made visible.
     */
    public static EditFragment newMessageReply(Post originalMessage) {
        EditFragment fragment = new EditFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("message", originalMessage);
        bundle.putInt("mode", 2);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Mode 1 factory; the given post's self text is loaded for editing.
     */
    public static EditFragment newPostInstance(Post sourcePost) {
        EditFragment fragment = new EditFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("post", sourcePost);
        bundle.putInt("mode", 1);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Chooses the starting editor content by testing, in order, for four cases: editing an
     * existing comment, replying to a comment, replying to a post whose kind is not 1, and
     * anything else.
     */
    private void populateReplyEditor() {
        AppLog.logDebug("Parent post: " + parentPost);
        AppLog.logDebug("Comment post: " + commentPost);
        if (parentPost != null && commentPost != null && parentPost.equals(commentPost)) {
            // Editing: the comment's raw body becomes the editable text.
            mEditorView.replaceText(commentPost.getBodyRaw());
        } else if (commentPost != null) {
            // We're adding a reply to a COMMENT
            mEditorView.showPreview(commentPost.getBodyRaw());
        } else if (parentPost != null && parentPost.getKind() != 1) {
            // Without self text no preview is built, and the editor only takes focus.
            if (!TextUtils.isEmpty(parentPost.getSelftext())) {
                // The preview is the title, a blank line, a single "-" carrying the rule span, a
                // blank line, then more text. For a 20-character title, start is 22 and end is 23.
                // EXCLUSIVE_EXCLUSIVE keeps text appended next to the span out of it.
                SpannableStringBuilder builder = new SpannableStringBuilder();
                builder.append(parentPost.getTitle());
                builder.append("\n\n");
                int start = builder.length();
                builder.append("-");
                int end = builder.length();
                builder.setSpan(
                        new HorizontalRuleSpan(), start, end,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                );
                builder.append("\n\n");
                builder.append(parentPost.getSelftextRaw());
                mEditorView.showSpannablePreview(builder);
            } else {
                mEditorView.focusEditor();
            }
        } else {
            // Reached when there is no parent post, or when its kind is 1.
            mEditorView.focusEditorInput();
        }
    }

    /**
     * With no original message this is a new message. Both header fields are shown, and focus goes
     * to the subject when a recipient was supplied, otherwise to the username. A reply only
     * previews the processed body of the original.
     */
    private void populateMessageEditor() {
        if (message == null) {
            mUsernameInput.setVisibility(View.VISIBLE);
            mSubjectInput.setVisibility(View.VISIBLE);

            if (!TextUtils.isEmpty(messageUser)) {
                mUsernameInput.setText(messageUser);
                mSubjectInput.requestFocus();
            } else {
                mUsernameInput.requestFocus();
            }

            mEditorView.prepareMessage();
        } else {
            mEditorView.showRenderedPreview(message.getBodyProcessed());
        }
    }

    /**
     * The text is read first, but when the editor is empty only an error is shown: nothing is sent
     * and the dialog stays open.
     */
    private void submitComment() {
        String comment = mEditorView.getText();

        if (!mEditorView.hasText()) {
            mEditorView.showEmptyError();
            return;
        }

        // An edit of an existing comment is sent through requestWithContext, with no parent and no
        // temporary account. The two reply branches use requestTempToken and pass the temporary
        // account name both inside the request and as the token account.
        if (parentPost != null && commentPost != null && parentPost.equals(commentPost)) {
            RequestDispatcher.requestWithContext(
                    getActivity(),
                    new SubmitCommentRequest(
                            getActivity(),
                            cursorId,
                            null,
                            commentPost,
                            comment,
                            3,
                            false,
                            null
                    )
            );
        } else if (commentPost != null) {
            // We're adding a reply to a COMMENT
            RequestDispatcher.requestTempToken(
                    getActivity(),
                    new SubmitCommentRequest(
                            getActivity(),
                            cursorId,
                            parentPost,
                            commentPost,
                            comment,
                            1,
                            false,
                            getTempAccountName()
                    ),
                    getTempAccountName()
            );
        } else {
            // We're adding a reply to a POST
            RequestDispatcher.requestTempToken(
                    getActivity(),
                    new SubmitCommentRequest(
                            getActivity(),
                            cursorId,
                            parentPost,
                            null,
                            comment,
                            0,
                            false,
                            getTempAccountName()
                    ),
                    getTempAccountName()
            );
        }

        // The dialog closes right after dispatch, without waiting for the request's result.
        dismiss();
    }

    /**
     * Routes the submit action by mode. A message starts with no captcha id or answer.
     */
    private void submit() {
        if (mode == 0) {
            // Submitting a comment
            submitComment();
        } else if (mode == 2) {
            // Submitting a message
            sendMessage(null, null);
        } else if (mode == 1) {
            // Editing a post
            submitPost();
        } else {
            throw new RuntimeException("TODO");
        }
    }

    /**
     * id and captcha are forwarded into ComposeMessageRequest, and submit() passes null for both.
     * A reply is dispatched and closed at once. A new message first checks recipient and subject,
     * then keeps the dialog open until the server answers.
     */
    private void sendMessage(String id, String captcha) {
        String comment = mEditorView.getText();

        if (!mEditorView.hasText()) {
            mEditorView.showEmptyError();
            return;
        }

        if (message != null) {
            // User is replying to a message
            RequestDispatcher.requestWithContext(
                    getActivity(),
                    new SubmitCommentRequest(
                            getActivity(),
                            null,
                            null,
                            message,
                            comment,
                            2,
                            false,
                            null
                    )
            );

            dismiss();
        } else {
            // The recipient is checked before the subject. Each failure marks the field with an
            // error, focuses it and returns before any request is sent.
            final String user = mUsernameInput.getText().toString();
            if (TextUtils.isEmpty(user)) {
                mUsernameInput.setError("Enter a username");
                mUsernameInput.requestFocus();
                return;
            }

            final String subject = mSubjectInput.getText().toString();
            if (TextUtils.isEmpty(subject)) {
                mSubjectInput.setError("Enter a subject");
                mSubjectInput.requestFocus();
                return;
            }

            // User is sending a message to someone
            final ProgressDialog progress = ProgressDialogFactory.createProgressDialog(getActivity());
            // The progress dialog stays up until one of the two listeners below runs.
            progress.setMessage("Sending message");
            progress.show();

            RequestDispatcher.requestTempToken(
                    getActivity(),
                    new ComposeMessageRequest(
                            getActivity(),
                            user,
                            subject,
                            comment,
                            id,
                            captcha,
                            new Response.Listener<Boolean>() {
                                @Override
                                public void onResponse(Boolean responseBoolean) {
                                    // If the fragment no longer has an activity when the response
                                    // arrives, nothing else is done.
                                    if (getActivity() == null) return;
                                    progress.dismiss();
                                    // Only a true response while the dialog is still showing leads
                                    // to the toast and closes the editor. A false response leaves
                                    // it open for another try.
                                    if (responseBoolean && getDialog() != null && getDialog().isShowing()) {
                                        Toasts.showToastLegacy("Message sent", getActivity());
                                        dismiss();
                                    }
                                }
                            },
                            new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError error) {
                                    if (getActivity() == null) return;
                                    progress.dismiss();
                                    String errorMessage = error.getMessage();
                                    // One known server phrase is turned into "Bad captcha". Any
                                    // other non-empty message is shown as it is, and an empty or
                                    // null one becomes "Unknown error".
                                    if (!TextUtils.isEmpty(errorMessage)
                                            && errorMessage.equalsIgnoreCase("care to try these again?")) {
                                        errorMessage = "Bad captcha";
                                    }
                                    if (StringUtils.isNotEmpty(errorMessage)) {
                                        Toast.makeText(getActivity(), errorMessage, Toast.LENGTH_LONG).show();
                                    } else {
                                        Toasts.showToast("Unknown error");
                                    }
                                }
                            })
                    , getTempAccountName()
            );
        }
    }

    /**
     * Sends the editor text as the new body of newPost, addressed by its id, and closes at once.
     */
    private void submitPost() {
        String comment = mEditorView.getText();
        RequestDispatcher.requestWithContext(
                getActivity(),
                new EditTextRequest(
                        getActivity(),
                        newPost.getId(),
                        comment
                )
        );

        dismiss();
    }

    /**
     * Colors the navigation bar with the card color. In day mode, a light card color also switches
     * to dark navigation icons.
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        int backgroundColor = MonetColors.cardColor();

        if (NightModeHelper.isNightModeOn()) {
            dialog.getWindow().setNavigationBarColor(backgroundColor);
        } else {
            dialog.getWindow().setNavigationBarColor(backgroundColor);
            if (!ColorUtils.isDarkColorForTheme(backgroundColor)) {
                dialog.getWindow().getDecorView()
                        .setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
            }
        }

        return dialog;
    }

    /**
     * Reads the arguments into fields and sets the toolbar title. When several keys are present,
     * the last matching check wins, in the order Comment, Message, New post.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mode = getArguments().getInt("mode");
        // With a null root, the layout_ attributes on the layout's root element are not applied.
        View v = inflater.inflate(R.layout.fragment_edit, null);

        // Binding must come before the argument handling below, which writes into the toolbar, the
        // subject field and the editor.
        ButterKnife.bind(this, v);

        if (getArguments().containsKey("post_parent")) {
            mComposeToolbar.setTitle("Comment");
            parentPost = (Post) getArguments().getSerializable("post_parent");
        }
        if (getArguments().containsKey("post_comment")) {
            mComposeToolbar.setTitle("Comment");
            commentPost = (Post) getArguments().getSerializable("post_comment");
        }
        if (getArguments().containsKey("cursor_id")) {
            cursorId = getArguments().getString("cursor_id");
        }
        if (getArguments().containsKey("message")) {
            mComposeToolbar.setTitle("Message");
            message = (Post) getArguments().getSerializable("message");
        }
        if (getArguments().containsKey("message_user")) {
            mComposeToolbar.setTitle("Message");
            messageUser = getArguments().getString("message_user");
        }
        if (getArguments().containsKey("post")) {
            mComposeToolbar.setTitle("New post");
            newPost = (Post) getArguments().getSerializable("post");
        }
        // Only newMessageWithSubject puts subject or message_message, and only when the value is
        // non-empty.
        if (getArguments().containsKey("subject")) {
            mSubjectInput.setText(getArguments().getString("subject"));
        }
        if (getArguments().containsKey("message_message")) {
            mEditorView.setEditorText(getArguments().getString("message_message"));
        }

        parentEqualsComment = ObjectUtils.equals(parentPost, commentPost);

        return v;
    }

    /**
     * Only a chosen temporary account is saved; onViewCreated reads it back under the same key.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        if (hasTempAccount()) {
            outState.putSerializable("UserAccountKey", tempAccount);
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStart() {
        super.onStart();

        // Registered only between onStart and onStop, so account selections and dismiss events
        // posted while stopped are not received.
        Bus.getInstance().register(this);
    }

    @Override
    public void onStop() {
        Bus.getInstance().unregister(this);

        super.onStop();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // After recreation the saved temporary account is restored into the field and passed to
        // the editor.
        if (savedInstanceState != null) {
            tempAccount = (LabelPair) savedInstanceState.getSerializable("UserAccountKey");
            if (tempAccount != null) {
                mEditorView.setPostingAccount(tempAccount);
            }
        }

        // Toolbar styling applies only inside a BaseActivity. darkToolbar is true when the toolbar
        // color is light, which selects black text and icon tint; a dark toolbar gets white.
        if (getActivity() instanceof BaseActivity) {
            int toolbarColor = MonetColors.toolbarColor();
            mToolbarButtons.setBackgroundDrawable(new ColorDrawable(toolbarColor));
            boolean darkToolbar = !ColorUtils.isDarkColorForTheme(toolbarColor);
            mDiscardButtonTextView.setTextColor(darkToolbar
                    ? Color.BLACK
                    : Color.WHITE
            );
            mDoneButtonTextView.setTextColor(darkToolbar
                    ? Color.BLACK
                    : Color.WHITE
            );

            PorterDuffColorFilter colorFilter = ColorFilterCache.getColorFilter(darkToolbar
                    ? Color.BLACK
                    : Color.WHITE
            );
            // Index 0 is the left compound drawable. mutate() gives this view its own drawable
            // state, so the color filter does not tint other users of the same resource.
            Drawable doneDrawable = mDoneButtonTextView.getCompoundDrawables()[0].mutate();
            doneDrawable.setColorFilter(colorFilter);
            mDoneButtonTextView.setCompoundDrawables(doneDrawable, null, null, null);
            Drawable discardDrawable = mDiscardButtonTextView.getCompoundDrawables()[0].mutate();
            discardDrawable.setColorFilter(colorFilter);
            mDiscardButtonTextView.setCompoundDrawables(discardDrawable, null, null, null);

        }

        ButtonBackgrounds.setButtonBackground(getActivity(), mDiscardButton);
        ButtonBackgrounds.setButtonBackground(getActivity(), mDoneButton);

        // The window resizes for the keyboard, and the keyboard is shown on entry.
        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE |
                WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface keyDialog, int keyCode, KeyEvent event) {
                // Only the key-up of Back is consumed. This keeps the dialog's own back handling
                // from closing it, so closing depends on handleBackPress.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                    handleBackPress();
                    return true;
                }
                return false;
            }
        });

        // Show the editor for the current mode
        if (mode == 0) {
            // Each populate method relies on the fields set in onCreateView and on the views being
            // bound.
            populateReplyEditor();
        } else if (mode == 2) {
            populateMessageEditor();
        } else if (mode == 1) {
            populatePostEditor();
        } else {
            throw new RuntimeException("TODO");
        }

        mEditorView.setActivity((BaseActivity) getActivity());

        // Editing an existing comment turns off account switching, while replies allow it. Modes 1
        // and 2 leave the editor's default.
        if (mode == 0) {
            if (parentPost != null && commentPost != null && parentPost.equals(commentPost)) {
                mEditorView.setMultiAccount(false);
            } else {
                mEditorView.setMultiAccount(true);
            }
        }

        // Inflate the toolbar menu
        mComposeToolbar.inflateMenu(R.menu.editor);

        // Assign click/menu selection listeners
        mComposeToolbar.setNavigationOnClickListener(this::onDoneClicked);
        // Together with the navigation listener above, both the icon and the menu lead into the
        // same paths: the icon acts like Back, and submit comes through onMenuItemSelected.
        mComposeToolbar.setOnMenuItemClickListener(this::onMenuItemSelected);

        // Status and navigation bars take the card color. On API 26 and up, a light card color
        // requests dark icons for both bars, which replaces the flags set in onCreateDialog.
        int backgroundColor = MonetColors.cardColor();
        getDialog().getWindow().setStatusBarColor(backgroundColor);
        getDialog().getWindow().setNavigationBarColor(backgroundColor);
        if (!ColorUtils.isDarkColorForTheme(backgroundColor)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                getDialog().getWindow().getDecorView()
                        .setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR
                        );
            }
        }
    }

    private void onDoneClicked(View view) {
        handleBackPress();
    }

    /**
     * Loads the raw self text of the post being edited.
     */
    private void populatePostEditor() {
        mEditorView.setSelfText(newPost.getSelftextRaw());
    }

    private boolean hasTempAccount() {
        return tempAccount != null;
    }

    /**
     * Closes the dialog when the draft check posts its dismissal on the Bus.
     */
    @Subscribe
    public void onDraftCheckedDismissed(DraftCheckedDismissedEvent dismissedEvent) {
        dismiss();
    }

    /**
     * Stores an account picked elsewhere. It takes effect on the next submit, through
     * getTempAccountName and the confirmation prompt.
     */
    @Subscribe
    public void onTempAccountSelected(PayloadHolder payloadHolder) {
        tempAccount = payloadHolder.payload;
    }
}
