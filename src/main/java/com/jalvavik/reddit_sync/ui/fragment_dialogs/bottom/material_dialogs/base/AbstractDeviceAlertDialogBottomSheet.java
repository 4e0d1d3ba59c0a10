/*
 * Adds a device icon area to an alert bottom sheet once its content is ready: it inflates an extra
 * layout, tints the icon white unless a subclass returns false from shouldShowDeviceIcon, then
 * shows a drawable or the subreddit text, and pads the message.
 */
package com.jalvavik.reddit_sync.ui.fragment_dialogs.bottom.material_dialogs.base;

import android.widget.TextView;

import com.jalvavik.reddit_sync.R;
import com.jalvavik.reddit_sync.ui.views.onboarding.OnboardingDeviceIconView;

import org.apache.commons.lang3.StringUtils;

import app.util.DensityUtils;

public abstract class AbstractDeviceAlertDialogBottomSheet extends AbstractAlertDialogBottomSheet {

    OnboardingDeviceIconView deviceIconView;

    @Override
    public void onContentReady() {
        addContentLayout(R.layout.abstract_device_alert_dialog_bottom_sheet);

        deviceIconView = (OnboardingDeviceIconView) getView().findViewById(R.id.device_icon_view);

        if (shouldShowDeviceIcon()) deviceIconView.tintIconWhite();
        // A zero id means no drawable; a drawable wins over the subreddit text, and with neither
        // the icon view keeps its default content.
        if (getIconResId() != 0) {
            deviceIconView.showIconResource(getIconResId());
        } else if (StringUtils.isNotEmpty(getSubreddit())) {
            deviceIconView.showSubViewText(getSubreddit());
        }

        if (StringUtils.isNotEmpty(getMessage())) {
            TextView messageTextView = mMessageTextView;
            // Keeps the side padding, drops the top to zero and sets the bottom to 32 dp converted
            // to pixels.
            messageTextView.setPadding(messageTextView.getPaddingLeft(), 0, mMessageTextView.getPaddingRight(), DensityUtils.dpToPx(32));
        }
    }

    public boolean shouldShowDeviceIcon() {
        return true;
    }

    public int getIconResId() {
        return 0;
    }
}
