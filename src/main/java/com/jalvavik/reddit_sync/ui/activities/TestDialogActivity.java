/*
 * Shows a panel of buttons, each of which opens one example dialog through the support
 * FragmentManager. The window and the rounded button panel take their colours from MonetColors.
 * Click handling is wired through ButterKnife binding in onCreate.
 */
package com.jalvavik.reddit_sync.ui.activities;

import android.graphics.Outline;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewOutlineProvider;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.jalvavik.reddit_sync.R;

import app.ui.common.MonetColors;

import app.util.DensityUtils;

import dialogdemo.ExampleAlertDialog;
import dialogdemo.ExampleAsyncSelectionDialog;
import dialogdemo.ExampleInputDialog;
import dialogdemo.ExampleProgressDialog;
import dialogdemo.ExampleNeutralAlertDialog;
import dialogdemo.LargeRadioDialog;
import dialogdemo.TestingAlertDialog;
import dialogdemo.ExampleRadioDialog;
import dialogdemo.ExampleSelectionDialog;

public class TestDialogActivity extends BaseMaterialActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is set here rather than in setupContentView, and it must be in place before
        // ButterKnife.bind so the buttons can be found.
        setContentView(R.layout.activity_test_dialog);
        ButterKnife.bind(this);

        getWindow().setBackgroundDrawable(new ColorDrawable(MonetColors.toolbarColor()));
        findViewById(R.id.buttons_wrapper).setBackgroundColor(MonetColors.cardColor());
        // The outline is computed from the view's current size on each call, so the 12dp rounded
        // corners follow any resize. Without setClipToOutline the children would not be clipped to
        // that shape.
        findViewById(R.id.buttons_wrapper).setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), DensityUtils.dpToPxFloat(12));
            }
        });
        findViewById(R.id.buttons_wrapper).setClipToOutline(true);
    }

    @OnClick
    public void onAlertClicked() {
        // Each handler below shows exactly one dialog class. Which class it shows is set in the
        // body and does not always match the method name, as with the radio handlers.
        ExampleAlertDialog.showDialog(getSupportFragmentManager());
    }

    @OnClick
    public void onAsyncAlertClicked() {
        // Opens TestingAlertDialog.
        TestingAlertDialog.showDialog(getSupportFragmentManager());
    }

    @OnClick
    public void onAsyncRadioSelectionClicked() {
        // Opens ExampleRadioDialog, not the large variant.
        ExampleRadioDialog.showDialog(getSupportFragmentManager());
    }

    @OnClick
    public void onAsyncSelectionClicked() {
        ExampleAsyncSelectionDialog.showDialog(getSupportFragmentManager());
    }

    @OnClick
    public void onInputClicked() {
        ExampleInputDialog.showDialog(getSupportFragmentManager());
    }

    @OnClick
    public void onProgressClicked() {
        ExampleProgressDialog.showDialog(getSupportFragmentManager());
    }

    @OnClick
    public void onRadioSelectionClicked() {
        // Opens LargeRadioDialog.
        LargeRadioDialog.showDialog(getSupportFragmentManager());
    }

    @OnClick
    public void onSecondAlertClicked() {
        ExampleNeutralAlertDialog.showDialog(getSupportFragmentManager());
    }

    @OnClick
    public void onSelectionClicked() {
        ExampleSelectionDialog.showDialog(getSupportFragmentManager());
    }
}
