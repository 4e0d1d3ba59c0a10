/*
 * Provides a settings row that toggles the push_notifications setting and reports whether this
 * app's notification listener service has notification access. Binding looks up the switch, icon
 * and message views, wires their click handlers and then calls updateState. updateState reads the
 * live system setting each time, so calling it again refreshes the icon and message. A toggle
 * writes the flipped value to persistent storage and to the in-memory settings object before
 * updating the switch.
 */
package com.jalvavik.reddit_sync.ui.preferences;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.SwitchCompat;
import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;

import app.util.NightModeHelper;
import app.util.TypefaceManager;

import com.jalvavik.reddit_sync.R;
import com.jalvavik.reddit_sync.service.AllNotificationService;
import com.jalvavik.reddit_sync.singleton.SettingsSingleton;
import com.jalvavik.reddit_sync.ui.views.preferences.PreferenceCheckedView;
import com.jalvavik.reddit_sync.ui.views.text.BaseTextView;

public class PushPreference extends Preference {
    public static final String TAG = PushPreference.class.getSimpleName();

    /**
     * These views stay null until the first bind; updateState checks each one, so calling it
     * before binding does nothing rather than throwing.
     */
    RelativeLayout accessWrapper;
    PreferenceCheckedView iconView;
    BaseTextView accessMessage;
    SwitchCompat switchView;

    public PushPreference(Context context, AttributeSet attrs) {
        super(context, attrs);

        setKey(TAG);
        setLayoutResource(R.layout.preference_push);
        setIconSpaceReserved(false);
        setSelectable(false);
    }

    /**
     * Access counts as granted when the secure setting listing enabled notification listeners
     * contains this service's flattened component name. A null setting yields false.
     */
    protected boolean isNotificationAccessEnabled(){
        ComponentName cn = new ComponentName(getContext(), AllNotificationService.class);
        String flat = Settings.Secure.getString(getContext().getContentResolver(), "enabled_notification_listeners");
        return flat != null && flat.contains(cn.flattenToString());
    }

    public void updateState() {
        if (iconView != null) {
            iconView.setChecked(isNotificationAccessEnabled());
        }
        if (accessMessage != null) {
            if (isNotificationAccessEnabled()) {
                accessMessage.setText("Notification access is configured!");
            } else {
                accessMessage.setText("Tap to configure notification access");
            }
            // Picks one of two fixed opaque colors depending on whether night mode is on.
            accessMessage.setTextColor(NightModeHelper.isNightModeOn() ? 0xffb7bbbf : 0xff696969);
        }

        if (switchView != null) {
            switchView.setChecked(SettingsSingleton.getCurrentSettings().pushNotifications);
        }
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);

        // A tap anywhere on the row flips the setting the same way the switch does.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // The new value comes from the in-memory setting, not the switch. For example,
                // with pushNotifications true, enabled becomes false, is saved under
                // push_notifications, is copied into the settings object, and the switch is
                // unchecked.
                boolean enabled = !SettingsSingleton.getCurrentSettings().pushNotifications;
                SettingsSingleton.getInstance().saveBoolean("push_notifications", enabled);
                SettingsSingleton.getInstance().getSettings().pushNotifications = enabled;
                // switchView is assigned further down in this method, before any click can fire,
                // so it is set when this runs.
                switchView.setChecked(enabled);
            }
        });

        switchView = (SwitchCompat) holder.findViewById(R.id.preference_push_check);
        switchView.setChecked(SettingsSingleton.getCurrentSettings().pushNotifications);
        // The switch gets its own listener performing the same flip as the row listener.
        switchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean enabled = !SettingsSingleton.getCurrentSettings().pushNotifications;
                SettingsSingleton.getInstance().saveBoolean("push_notifications", enabled);
                SettingsSingleton.getInstance().getSettings().pushNotifications = enabled;
                switchView.setChecked(enabled);
            }
        });

        accessWrapper = (RelativeLayout) holder.findViewById(R.id.preference_push_access_upper_wrapper);
        iconView = (PreferenceCheckedView) holder.findViewById(R.id.preference_push_icon);
        accessMessage = (BaseTextView) holder.findViewById(R.id.preference_push_access_message);
        accessMessage.setTypeface(TypefaceManager.getTypeface(9));

        // Opens the system screen where notification listener access is granted; a change there
        // only shows here once updateState runs again.
        accessWrapper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getContext().startActivity(new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS));
            }
        });

        // Runs last so all the views it fills in have been found.
        updateState();
    }


}
