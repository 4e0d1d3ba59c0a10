/*
 * Shows and edits one category of filters held by FilterManager, selected by an int mode passed
 * through newInstance's argument bundle. onViewCreated reads the mode before anything else uses
 * it, and the mode then picks the toolbar title, the list that is loaded and how new entries are
 * cleaned. Add, remove and clear-all each change FilterManager first, then re-read that mode's
 * list into filters and notify FilterAdapter, which renders from that field. The toolbar also
 * closes the activity, and it can remove every filter of the current mode after the user confirms.
 */
package com.jalvavik.reddit_sync.ui.fragments.preferences.filters;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jalvavik.reddit_sync.R;
import com.jalvavik.reddit_sync.RedditApplication;
import com.jalvavik.reddit_sync.ui.fragments.RedditFragment;

import app.ui.common.DialogThemes;
import app.ui.common.MonetColors;
import app.util.ButtonBackgrounds;
import app.util.FilterManager;
import app.util.NightModeHelper;
import app.util.TypefaceManager;
import text.TextColors;

import java.util.ArrayList;
import java.util.Locale;

public class FilterFragment extends RedditFragment {
    @BindView(R.id.fragment_filter_list)
    ListView mListView;

    /**
     * Filter category taken from the arguments; it stays 0 until onViewCreated sets it, and every
     * FilterManager call passes it.
     */
    private int mode;
    /**
     * Reassigned from FilterManager.getFilters(mode) after every add, remove or clear, and read by
     * FilterAdapter for the row count and text.
     */
    private ArrayList<String> filters;
    private FilterAdapter filterAdapter;

    /**
     * Cleaning by mode, for example with " Foo Bar ": keyword or flair stores "Foo Bar", subreddit
     * or user stores "FooBar", and domain stores "foobar", since domain mode both strips spaces
     * and lowercases.
     */
    private void addFilter(String filter) {
        // Only keyword (0) and flair (4) filters keep their spaces; domain filters (1) are lowercased
        String cleanFilter = filter.trim();
        if (mode != FilterManager.FILTER_KEYWORD && mode != FilterManager.FILTER_FLAIR) {
            // replaceAll takes a regex, and a lone space matches only literal space characters, so
            // tabs or other whitespace inside the text remain.
            cleanFilter = cleanFilter.replaceAll(" ", "");
        }
        if (mode == FilterManager.FILTER_DOMAIN) {
            // A fixed English locale keeps the lowercasing independent of the device language.
            cleanFilter = cleanFilter.toLowerCase(Locale.ENGLISH);
        }

        FilterManager.getInstance().addFilter(mode, cleanFilter);
        filters = FilterManager.getInstance().getFilters(mode);
        filterAdapter.notifyDataSetChanged();
    }

    /**
     * The mode travels in the arguments bundle, which the system keeps if it recreates the
     * fragment; onViewCreated reads it back under the same "mode" key.
     */
    public static FilterFragment newInstance(int mode) {
        FilterFragment fragment = new FilterFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("mode",  mode);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Called with the stored string from the tapped row, so no cleaning is applied before removal.
     */
    private void removeFilter(String filter) {
        FilterManager.getInstance().removeFilter(mode, filter);
        filters = FilterManager.getInstance().getFilters(mode);
        filterAdapter.notifyDataSetChanged();
    }

    /**
     * Also acts as the check on mode: an unrecognised value throws while the toolbar is being set
     * up, before any list is loaded.
     */
    private String getTitle() {
        if (FilterManager.FILTER_DOMAIN == mode) {
            return "Domain filters";
        } else if (FilterManager.FILTER_KEYWORD == mode) {
            return "Keyword filters";
        } else if (FilterManager.FILTER_SUBREDDITS == mode) {
            return "Subreddit filters";
        } else if (FilterManager.FILTER_USERS == mode) {
            return "User filters";
        } else if (FilterManager.FILTER_FLAIR == mode) {
            return "Flair filters";
        } else {
            throw new RuntimeException("Invalid mode");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutId(), null);

        ButterKnife.bind(this, view);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Read first because getTitle, loadFilters and every handler below depend on it;
        // getArguments is non-null only when the fragment was made through newInstance.
        mode = getArguments().getInt("mode");

        // Setup the toolbar
        toolbar = view.findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_close_activity_white_24dp);
        toolbar.setTitle(getTitle());
        toolbar.inflateMenu(R.menu.filters);
        toolbar.reapplyTheme();
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().finish();
            }
        });
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // The two menu ids are tested with separate ifs, each click matches at most one,
                // and every click is reported as handled by the return below.
                if (item.getItemId() == R.id.menu_remove_all) {
                    DialogThemes
                            .createThemedBuilder(getContext())
                            .setTitle("Remove all filters?")
                            .setPositiveButton("Remove all", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Runs only after the user confirms; it clears just the
                                    // current mode's filters, then refreshes the list the same way
                                    // add and remove do.
                                    FilterManager.getInstance().clearFilters(mode);
                                    filters = FilterManager.getInstance().getFilters(mode);
                                    filterAdapter.notifyDataSetChanged();
                                }
                            })
                            .setNegativeButton("Cancel", null)
                            .show();
                }

                if (item.getItemId() == R.id.menu_add) {
                    View v = View.inflate(getActivity(), R.layout.fragment_filter_add, null);
                    final EditText editText = (EditText) v.findViewById(R.id.filter_add);
                    // Text colour comes from TextColors using the application context, and the
                    // hint colour comes from MonetColors.
                    editText.setTextColor(TextColors.getTextColor(RedditApplication.getAppContext(), false));
                    editText.setHintTextColor(MonetColors.secondaryTextColor());

                    // The positive button gets a null listener here and its handler in onShow, so
                    // the builder's default dismissal does not run on click.
                    final AlertDialog alertDialog = DialogThemes.createThemedBuilder(getContext())
                            .setTitle("Add filter")
                            .setPositiveButton("Filter", null)
                            .setNegativeButton("Cancel", null)
                            .setCancelable(true)
                            .setView(v)
                            .create();
                    // Opens the soft keyboard with the dialog and resizes the window around it.
                    alertDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE
                            | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                    editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                        @Override
                        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                            // The keyboard's Go action mirrors the Filter button: it adds
                            // non-empty text and then dismisses either way; other actions return
                            // false so the editor handles them.
                            if (actionId == EditorInfo.IME_ACTION_GO) {
                                String name = editText.getText().toString();
                                // Whitespace-only text passes this check and becomes an empty
                                // string after trim in addFilter, which still passes it to
                                // FilterManager.
                                if (!TextUtils.isEmpty(name)) {
                                    addFilter(name);
                                }
                                alertDialog.dismiss();
                                return true;
                            }

                            return false;
                        }
                    });
                    alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                        @Override
                        public void onShow(DialogInterface dialog) {
                            // getButton returns the button only after the dialog is shown, so the
                            // handler is attached here rather than before show().
                            alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View view) {
                                    String name = editText.getText().toString();
                                    if (!TextUtils.isEmpty(name)) {
                                        addFilter(name);
                                    }
                                    alertDialog.dismiss();
                                }
                            });
                        }
                    });
                    alertDialog.show();
                }

                return true;
            }
        });

        // Must run before setAdapter, since getCount dereferences filters; it also needs mode to
        // be set already.
        loadFilters();

        filterAdapter = new FilterAdapter();

        mListView.setAdapter(filterAdapter);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                final String[] items = {"Remove"};

                AlertDialog.Builder builder = DialogThemes.createThemedBuilder(getContext());
                builder.setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The position captured at tap time is looked up in filters as it stands
                        // when the option is chosen.
                        String name = filters.get(position);
                        removeFilter(name);
                    }
                });
                Dialog dialog = builder.create();
                // Tapping outside closes the menu without removing anything.
                dialog.setCanceledOnTouchOutside(true);
                dialog.show();
            }
        });
    }

    private void loadFilters() {
        filters = FilterManager.getInstance().getFilters(mode);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_filter;
    }

    /**
     * An inner class, so each call reads the fragment's current filters field, and
     * notifyDataSetChanged makes the list pick up a reassigned list.
     */
    class FilterAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return filters.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;

            // Colour, typeface and background are applied only to newly inflated rows; recycled
            // rows keep them, and only the text changes per position.
            if (view == null) {
                view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_filter_row, null, false);

                TextView title = (TextView) view.findViewById(R.id.fragment_filter_row_title);
                // The colour is chosen from the night-mode setting at the time the row is first
                // inflated.
                title.setTextColor(NightModeHelper.isNightModeOn() ? -5526613 : -10066330);
                title.setTypeface(TypefaceManager.getMediumTypeface());

                ButtonBackgrounds.setButtonBackground(getActivity(), view);
            }

            // Looked up again because recycled views skip the block above, where the earlier title
            // variable lives.
            TextView title = (TextView) view.findViewById(R.id.fragment_filter_row_title);
            title.setText(filters.get(position));

            return view;
        }
    }
}
