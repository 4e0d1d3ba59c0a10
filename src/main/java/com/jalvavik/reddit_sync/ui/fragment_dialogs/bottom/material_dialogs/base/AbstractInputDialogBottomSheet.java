/*
 * Base bottom sheet for collecting one or two lines of text. Subclasses supply the title, hints,
 * button label and optional autocomplete suggestions, and receive the trimmed input through
 * onPositiveAction or onPositiveActionDual. onViewCreated binds and themes both inputs, wires the
 * buttons and the keyboard GO action to the same validation, shows the second input only when
 * hasSecondInput is true, and focuses the first input with the soft keyboard visible. Validation
 * blocks submission while a required field is empty, shows an error on it, and clears that error
 * as soon as the user types.
 */
package com.jalvavik.reddit_sync.ui.fragment_dialogs.bottom.material_dialogs.base;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import bottomsheet.BaseBottomSheetFragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jalvavik.reddit_sync.R;
import com.jalvavik.reddit_sync.ui.views.core.SheetHeaderView;
import com.jalvavik.reddit_sync.ui.views.monet.buttons.MonetActionButtons;
import com.jalvavik.reddit_sync.ui.views.responsive.CustomTextInputEditText;
import com.jalvavik.reddit_sync.ui.views.responsive.CustomTextInputLayout;

import app.ui.common.Toasts;

import app.ui.selection.DescribedItem;

import app.util2.AppLog;

import org.apache.commons.lang3.StringUtils;

public abstract class AbstractInputDialogBottomSheet extends BaseBottomSheetFragment implements DescribedItem {

    /**
     * Public and non-final, so subclasses may replace it. It tags every debug line that
     * validateAndSubmit logs.
     */
    public String tag = AbstractInputDialogBottomSheet.class.getSimpleName();

    @BindView(R.id.abstract_input_dialog_bottom_sheet_header)
    SheetHeaderView mSectionHeaderView;

    /**
     * The input fields are public, so outside code can read or set their text directly.
     */
    @BindView(R.id.abstract_input_dialog_bottom_sheet_input_outlined)
    public CustomTextInputLayout mTextInputLayout;

    @BindView(R.id.abstract_input_dialog_bottom_sheet_input)
    public CustomTextInputEditText mTextInputEditText;

    @BindView(R.id.abstract_input_dialog_bottom_sheet_input_outlined_second)
    public CustomTextInputLayout mTextInputLayoutSecond;

    @BindView(R.id.abstract_input_dialog_bottom_sheet_input_second)
    public CustomTextInputEditText mTextInputEditTextSecond;

    @BindView(R.id.monet_action_buttons)
    MonetActionButtons mMonetActionButtons;

    @Override
    public boolean startsExpanded() {
        return true;
    }

    @Override
    public int getLayoutId() {
        return R.layout.abstract_input_dialog_bottom_sheet;
    }

    /**
     * Autocomplete entries for the first input. With the default null, no adapter is attached.
     */
    public String[] getFirstSuggestions() {
        return null;
    }

    public String[] getSecondSuggestions() {
        return null;
    }

    public String getSecondHint() {
        return null;
    }

    /**
     * Final, so every subclass gets the same negative label.
     */
    public final String getNegativeText() {
        return "Cancel";
    }

    public void onContentReady() {

    }

    /**
     * Called only when the trimmed first text is non-empty and hasSecondInput is false. Nothing
     * here dismisses the sheet, so overrides must do so if wanted.
     */
    public void onPositiveAction(String input) {
        Toasts.showToast("TODO");
    }

    /**
     * Called instead of onPositiveAction when hasSecondInput is true and both trimmed texts are
     * non-empty.
     */
    public void onPositiveActionDual(String first, String second) {
        Toasts.showToast("TODO");
    }

    /**
     * Controls both whether the second input is visible and whether it is required in
     * validateAndSubmit.
     */
    public boolean hasSecondInput() {
        return false;
    }

    /**
     * input must be non-null, because input.length() is read. The cursor is placed at the end of
     * the new text. The views must already be bound, for example from onContentReady.
     */
    public void setInputText(String input) {
        mTextInputEditText.setText(input);
        mTextInputEditText.setSelection(input.length());
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        ButterKnife.bind(this, view);

        mSectionHeaderView.applyTheme(isNavBarTinted());
        mMonetActionButtons.setHighlighted(isNavBarTinted());
        mTextInputLayout.applyTheme(isNavBarTinted());
        mTextInputEditText.applyTheme(isNavBarTinted());

        mTextInputLayoutSecond.applyTheme(isNavBarTinted());
        mTextInputEditTextSecond.applyTheme(isNavBarTinted());

        mSectionHeaderView.setTitle(getTitle());
        // The hint of the first input comes from getDetail. The positive label below comes from
        // getSummary.
        mTextInputLayout.setHint(getDetail());

        mTextInputLayoutSecond.setHint(getSecondHint());

        mMonetActionButtons.setPositiveAndNegativeText(getSummary(), getNegativeText());
        mMonetActionButtons.setPositiveAndNegativeListeners(this::onPositiveClick, this::onCancelClick);

        // Both fields submit on the keyboard GO action, through the same validation as the
        // positive button.
        mTextInputEditText.setOnEditorActionListener(this::onFirstEditorAction);
        mTextInputEditTextSecond.setOnEditorActionListener(this::onSecondEditorAction);

        mTextInputEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable s) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Once there is text, null is passed to the same setError call that validateAndSubmit
                // uses for its message.
                if (s.length() > 0) {
                    mTextInputLayout.setError(null);
                }
            }
        });

        mTextInputEditTextSecond.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable s) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Same rule as the first input: typing anything clears the second input's
                // validation error.
                if (s.length() > 0) {
                    mTextInputLayoutSecond.setError(null);
                }
            }
        });

        if (getFirstSuggestions() != null) {
            ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_dropdown_item_1line, getFirstSuggestions());
            // Filtering with a null constraint makes an ArrayAdapter keep its full list, so the
            // suggestions are available before anything is typed.
            adapter.getFilter().filter(null);
            mTextInputEditText.setAdapter(adapter);
        }

        if (getSecondSuggestions() != null) {
            ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_dropdown_item_1line, getSecondSuggestions());
            adapter.getFilter().filter(null);
            mTextInputEditTextSecond.setAdapter(adapter);
        }

        // The second input is always set explicitly to GONE or VISIBLE, so its state never depends
        // on the layout's default.
        if (!hasSecondInput()) {
            mTextInputLayoutSecond.setVisibility(View.GONE);
            mTextInputEditTextSecond.setVisibility(View.GONE);
        } else {
            mTextInputLayoutSecond.setVisibility(View.VISIBLE);
            mTextInputEditTextSecond.setVisibility(View.VISIBLE);
        }

        // The first field takes focus, and the window asks for the keyboard to show. ADJUST_RESIZE
        // shrinks the window so the sheet stays above the keyboard.
        mTextInputEditText.requestFocus();
        getDialog().getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE |
                        WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
        );

        // Runs last, after focus and the keyboard mode are set, so overrides such as setInputText
        // act on fully set-up views.
        onContentReady();
    }

    /**
     * Only IME_ACTION_GO is consumed. Any other action returns false and keeps the editor's
     * default handling.
     */
    private boolean onFirstEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_GO) {
            validateAndSubmit();
            return true;
        }
        return false;
    }

    private boolean onSecondEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_GO) {
            validateAndSubmit();
            return true;
        }
        return false;
    }

    private void onCancelClick(View view) {
        dismiss();
    }

    private void onPositiveClick(View view) {
        validateAndSubmit();
    }

    /**
     * Both texts are trimmed first, so "  abc " is submitted as "abc" and "   " counts as empty.
     * The second text is read even when its field is hidden.
     */
    private void validateAndSubmit() {
        String first = mTextInputEditText.getText().toString().trim();
        String second = mTextInputEditTextSecond.getText().toString().trim();

        AppLog.logDebugTagged(tag, "Text first: " + first);
        AppLog.logDebugTagged(tag, "Text second: " + second);

        if (StringUtils.isEmpty(first)) {
            AppLog.logDebugTagged(tag, "First empty");
            // An empty first field that has focus loses it and shows the error. Without focus, it
            // only asks its layout to take focus, and no error is set on that press.
            if (mTextInputEditText.isFocused()) {
                AppLog.logDebugTagged(tag, "First was focussed, setting error");
                mTextInputEditText.clearFocus();
                mTextInputLayout.setError("You must put something here");
            } else {
                AppLog.logDebugTagged(tag, "First was not focussed, requesting focus");
                mTextInputLayout.requestFocus();
            }
        } else if (StringUtils.isEmpty(second) && hasSecondInput()) {
            AppLog.logDebugTagged(tag, "First set, second empty");
            if (mTextInputEditTextSecond.isFocused()) {
                AppLog.logDebugTagged(tag, "Second was focussed, setting error");
                mTextInputEditTextSecond.clearFocus();
                mTextInputLayoutSecond.setError("You must put something here");
            } else {
                AppLog.logDebugTagged(tag, "First was not focussed, requesting focus");
                mTextInputLayoutSecond.requestFocus();
            }
        } else {
            AppLog.logDebugTagged(tag, "Looks good here");
            // hasSecondInput picks which callback receives the values, so a subclass should
            // override the matching one.
            if (hasSecondInput()) {
                AppLog.logDebugTagged(tag, "Positive action second: " + first + " - " + second);
                onPositiveActionDual(first, second);
            } else {
                AppLog.logDebugTagged(tag, "Positive action: " + first);
                onPositiveAction(first);
            }
        }
    }
}
