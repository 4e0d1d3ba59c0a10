/*
 * Shows a bottom-sheet color picker in which red, green and blue sliders, a hex field and optional
 * swatches all edit one shared selectedColor and keep each other in step. Arguments set in
 * newInstance are read back in checkArguments, and onViewCreated builds the views and wires the
 * listeners. Slider drags rewrite the hex text, text edits re-parse into the color and move the
 * sliders, and each change refreshes the preview. Confirming hands selectedColor to the listener,
 * while the neutral button hands over 0.
 */
package app.ui.dialogs;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.jalvavik.reddit_sync.R;
import com.jalvavik.reddit_sync.ui.fragment_dialogs.bottom.material_dialogs.base.AbstractAlertDialogBottomSheet;
import com.jalvavik.reddit_sync.ui.views.preferences.MonetColorView;

import java.util.Locale;

import org.apache.commons.lang3.StringUtils;

import app.util.ColorUtils;

public class ColorPickerDialog extends AbstractAlertDialogBottomSheet  {

    public static final String TAG = ColorPickerDialog.class.getSimpleName();

    /**
     * Receives the chosen color from onConfirm or 0 from onNeutralClick; when it is null, nothing
     * is reported.
     */
    protected ColorSelectedListener colorListener;

    protected View previewView;
    protected TextView colorLabel;
    protected EditText colorInput;
    protected SeekBar redSeekBar, greenSeekBar, blueSeekBar;

    /**
     * Holds the color shown and returned. After onViewCreated its alpha is always 255 unless the
     * hex field is given eight digits.
     */
    protected int selectedColor;
    protected String neutralText;
    protected boolean showSwatches;

    public static ColorPickerDialog newInstance(int selectedColor, String neutralText, boolean showSwatches) {
        ColorPickerDialog colorPickerDialog = new ColorPickerDialog();
        Bundle bundle = new Bundle();
        bundle.putInt("color", selectedColor);
        // Empty text is not stored, so checkArguments gets null for it.
        if (StringUtils.isNotEmpty(neutralText)) {
            bundle.putString("neutral_text", neutralText);
        }
        bundle.putBoolean("defaults", showSwatches);
        colorPickerDialog.setArguments(bundle);
        return colorPickerDialog;
    }

    protected void onSwatchClick(View view) {
        MonetColorView colorView = (MonetColorView) view;
        // The alpha byte is masked off so the text is exactly six hex digits; for example,
        // 0xFF2196F3 becomes 2196F3. Setting the text fires the TextWatcher, which re-parses it
        // into selectedColor and moves the sliders.
        int color = colorView.getColor() & 0x00ffffff;

        // Set the color text
        colorInput.setText(String.format("%06X", color));
        colorInput.setSelection(colorInput.length());

        // Update the preview
        updatePreview();
    }

    @Override
    public String getNeutralText() {
        return neutralText;
    }

    @Override
    public String getDescription() {
        return "Select";
    }

    @Override
    public void onConfirm() {
        if (colorListener != null) {
            colorListener.onColorSelected(selectedColor);
        }
        dismiss();
    }

    @Override
    public void checkArguments() {
        super.checkArguments();
        selectedColor = getArguments().getInt("color");
        neutralText = getArguments().getString("neutral_text");
        showSwatches = getArguments().getBoolean("defaults");
    }

    @Override
    public void onNeutralClick() {
        if (colorListener != null) {
            // The neutral button reports 0, which is the same int as fully transparent black.
            colorListener.onColorSelected(0);
        }
        dismiss();
    }

    @Override
    public String getTitle() {
        return "Select color";
    }

    @Override
    public String getMessage() {
        return null;
    }

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);

        View contentView = View.inflate(getActivity(), R.layout.dialog_fragment_color_manual, null);
        LinearLayout parentView = v.findViewById(R.id.abstract_alert_dialog_bottom_sheet_content);
        // The picker content goes at index 0, above whatever the base sheet already placed in that
        // layout.
        parentView.addView(contentView, 0);

        // Handle swatches visibility
        contentView.findViewById(R.id.dialog_fragment_color_manual_swatches).setVisibility(showSwatches ? View.VISIBLE : View.GONE);

        // Swatches click listeners
        contentView.findViewById(R.id.swatch_1).setOnClickListener(this::onSwatchClick);
        contentView.findViewById(R.id.swatch_2).setOnClickListener(this::onSwatchClick);
        contentView.findViewById(R.id.swatch_3).setOnClickListener(this::onSwatchClick);
        contentView.findViewById(R.id.swatch_4).setOnClickListener(this::onSwatchClick);
        contentView.findViewById(R.id.swatch_5).setOnClickListener(this::onSwatchClick);
        contentView.findViewById(R.id.swatch_6).setOnClickListener(this::onSwatchClick);
        contentView.findViewById(R.id.swatch_7).setOnClickListener(this::onSwatchClick);
        contentView.findViewById(R.id.swatch_8).setOnClickListener(this::onSwatchClick);

        // Store view references
        previewView =  contentView.findViewById(R.id.dialog_fragment_color_manual_preview);
        colorLabel = contentView.findViewById(R.id.dialog_fragment_color_manual_color_input_label);
        colorInput = contentView.findViewById(R.id.dialog_fragment_color_manual_color_input);
        redSeekBar = contentView.findViewById(R.id.dialog_fragment_color_manual_red);
        greenSeekBar = contentView.findViewById(R.id.dialog_fragment_color_manual_green);
        blueSeekBar = contentView.findViewById(R.id.dialog_fragment_color_manual_blue);

        // Set the SeekBar progress to reflect the given color
        redSeekBar.setProgress(Color.red(selectedColor));
        greenSeekBar.setProgress(Color.green(selectedColor));
        blueSeekBar.setProgress(Color.blue(selectedColor));

        // Handle SeekBar changes
        SeekBar.OnSeekBarChangeListener seekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {

            // Only drags by the user recolor. setProgress calls from applyHexInput change progress
            // while isTracking is false, so they cannot rewrite the text the user is typing.
            boolean isTracking = false;

            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (isTracking) {
                    applySeekBarColor();
                }
            }
            public void onStartTrackingTouch(SeekBar seekBar) {
                isTracking = true;
            }
            public void onStopTrackingTouch(SeekBar seekBar) {
                isTracking = false;
            }
        };
        redSeekBar.setOnSeekBarChangeListener(seekBarChangeListener);
        greenSeekBar.setOnSeekBarChangeListener(seekBarChangeListener);
        blueSeekBar.setOnSeekBarChangeListener(seekBarChangeListener);

        // Handle color input changes
        colorInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every edit, including the setText calls from applySeekBarColor and
                // onSwatchClick, runs applyHexInput.
                applyHexInput();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Handle enter button in color input
        colorInput.setOnEditorActionListener((textView, actionId, event) -> {
            // Enter was pressed
            onConfirm();
            return true;
        });

        // Initialise color sliders
        applySeekBarColor();
    }

    void applyHexInput() {
        try {
            // Color.parseColor accepts six or eight hex digits here. Anything else, such as a
            // partly typed value, throws and leaves selectedColor and the sliders unchanged.
            selectedColor = Color.parseColor("#" + colorInput.getText().toString().toUpperCase(Locale.ENGLISH));

            // Set color sliders from hex input
            redSeekBar.setProgress(Color.red(selectedColor));
            greenSeekBar.setProgress(Color.green(selectedColor));
            blueSeekBar.setProgress(Color.blue(selectedColor));

            // Update the preview
            updatePreview();
        } catch (IllegalArgumentException e) {
            // Bad color
        }
    }

    void applySeekBarColor() {
        // Each slider's progress is used directly as a channel value, with alpha fixed at 255.
        selectedColor = Color.argb(255, redSeekBar.getProgress(), greenSeekBar.getProgress(), blueSeekBar.getProgress());
        // Masking drops the alpha so %06X yields six digits. Setting the text then triggers
        // applyHexInput, which parses the same color back.
        String newHexColor = String.format("%06X", (0xFFFFFF & selectedColor));
        colorInput.setText(newHexColor);
        colorInput.setSelection(colorInput.length());

        // Update the preview
        updatePreview();
    }

    void updatePreview() {
        // Set background preview color
        previewView.setBackgroundDrawable(new ColorDrawable(selectedColor));

        // Set text color based off background luminance
        boolean isDark = ColorUtils.isDarkColorForTheme(selectedColor);
        colorInput.setTextColor(isDark ? Color.WHITE : Color.BLACK);
        colorLabel.setTextColor(isDark ? Color.WHITE : Color.BLACK);
    }

    public interface ColorSelectedListener {
        void onColorSelected(int selectedColor);
    }

    public void setColorListener(ColorSelectedListener colorListener) {
        this.colorListener = colorListener;
    }
}
