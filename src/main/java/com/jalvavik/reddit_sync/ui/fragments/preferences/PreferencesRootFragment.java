/*
 * Builds the root settings screen in code. onCreateView inflates and binds the layout, then
 * onViewCreated appends four titled sections to mWrapper and fills each with rows. Each row shows
 * an icon and a label, and tapping the label starts PreferencesActivity with the row's integer
 * under the "mode" extra. A section must be created before its rows, because addRow places each
 * row inside the view that addSection returned.
 */
package com.jalvavik.reddit_sync.ui.fragments.preferences;

import ad.AdUtils;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.DrawableRes;
import androidx.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jalvavik.reddit_sync.R;
import com.jalvavik.reddit_sync.ui.activities.PreferencesActivity;
import com.jalvavik.reddit_sync.ui.fragments.BaseFragment;
import com.jalvavik.reddit_sync.ui.views.buttons.SettingsButton;
import com.jalvavik.reddit_sync.ui.views.responsive.CustomTextView;
import com.jalvavik.reddit_sync.ui.views.responsive.Divider;

public class PreferencesRootFragment extends BaseFragment {

    /**
     * Set by ButterKnife.bind in onCreateView, and addSection appends to it, so it must be bound
     * before onViewCreated builds the list.
     */
    @BindView(R.id.preferences_root_wrapper)
    LinearLayout mWrapper;

    public static PreferencesRootFragment newInstance() {
        return new PreferencesRootFragment();
    }

    @Override
    public int getLayoutResource() {
        return R.layout.preferences_root;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Create the main view
        View root = inflater.inflate(getLayoutResource(), null);

        // Bind views
        ButterKnife.bind(this, root);

        return root;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Appearance =========================================================================================
        FrameLayout sectionOneWrapper = addSection("Appearance");

        // The last argument is passed unchanged as the "mode" extra; for example, tapping
        // "General" sends 5. The numbers follow no display order.
        addRow(sectionOneWrapper, R.drawable.ic_settings_white_24dp, "General", 5);
        addRow(sectionOneWrapper, R.drawable.ic_remove_red_eye_white_24dp, "Animations", 13);
        addRow(sectionOneWrapper, R.drawable.ic_view_agenda_black_24dp, "View customization", 14);
        addRow(sectionOneWrapper, R.drawable.ic_color_lens_black_24dp, "Theme customization", 15);

        // Content Preferences ================================================================================
        FrameLayout sectionTwo = addSection("Content");

        addRow(sectionTwo, R.drawable.ic_mode_edit_white_24dp, "Posts", 8);
        addRow(sectionTwo, R.drawable.ic_comment_white_24dp, "Comments", 3);
        addRow(sectionTwo, R.drawable.ic_email_white_24dp, "Messaging", 6);
        addRow(sectionTwo, R.drawable.ic_image_white_24dp, "Images", 10);
        addRow(sectionTwo, R.drawable.ic_link_white_24dp, "Link handling", 7);
        addRow(sectionTwo, R.drawable.ic_history_white_24dp, "History", 18);

        // General Preferences ================================================================
        FrameLayout sectionThree = addSection("General");

        addRow(sectionThree, R.drawable.ic_perm_data_setting_black_24dp, "Data options", 12);
        addRow(sectionThree, R.drawable.ic_filter_list_black_24dp, "Filters", 11);
        addRow(sectionThree, R.drawable.ic_backup_black_24dp, "Backup", 17);

        // Other Preferences =================================================================================
        FrameLayout sectionFour = addSection("Other");

        addRow(sectionFour, R.drawable.ic_help_outline_black_24dp, "Everything else", 2);
        addRow(sectionFour, R.drawable.ic_track_changes_black_24dp, "Privacy", 19);

        // The Ads row is appended last in Other only when AdUtils reports ads enabled, so that
        // section holds two or three rows.
        if (AdUtils.isAdsEnabled(getActivity())) {
            addRow(sectionFour, R.drawable.ic_info_outline_black_24dp, "Ads", 16);
        }
    }

    /**
     * Add the title of a section
     */
    public FrameLayout addSection(String title) {
        // Each call inflates a new section and appends it to mWrapper, so sections appear top to
        // bottom in the order they are created.
        FrameLayout frameLayout = (FrameLayout) View.inflate(getActivity(), R.layout.preferences_root_section, null);
        TextView textView = (TextView) frameLayout.findViewById(R.id.preferences_root_title);
        textView.setText(title);

        mWrapper.addView(frameLayout);
        return frameLayout;
    }

    /**
     * Add a row to a section given the icon, title and preferences mode
     */
    public void addRow(final ViewGroup viewGroup, @DrawableRes int icon, String title, final int mode) {
        // The row is inflated without a parent and is attached further down, once the section's
        // inner layout is found.
        View view = View.inflate(getActivity(), R.layout.preferences_root_row, null);

        // Set the icon
        SettingsButton settingsButton = (SettingsButton) view.findViewById(R.id.preferences_root_row_icon);
        settingsButton.setImageResource(icon);

        // Set the title
        CustomTextView textView = (CustomTextView) view.findViewById(R.id.preferences_root_row_title);
        textView.setText(title);
        // Only the title text gets a click listener here; the icon button has none.
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), PreferencesActivity.class);
                // mode is the final addRow argument captured by the listener, so each row keeps
                // its own number.
                intent.putExtra("mode", mode);
                startActivity(intent);
            }
        });

        // Add to this screen
        LinearLayout linearLayout = (LinearLayout) viewGroup.findViewById(R.id.preferences_root_title_wrapper);

        // Add a divider if needed
        if (linearLayout.getChildCount() > 0) {
            linearLayout.addView(new Divider(getActivity()));
        }

        // Add the row to the view group
        linearLayout.addView(view);

    }
}
