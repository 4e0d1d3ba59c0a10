/*
 * Shows the domains held by BypassDomains as a list, and lets the user add one through a dialog or
 * remove one by tapping its row. Each change goes to the BypassDomains singleton first. The
 * fragment then re-reads the whole list into bypassDomains and tells DomainAdapter to redraw, so
 * the adapter always renders the list fetched last. onCreateView binds the ListView through
 * ButterKnife, and onViewCreated then wires the toolbar, loads the list and creates the adapter,
 * because the add and remove paths call notifyDataSetChanged on that adapter.
 */
package com.jalvavik.reddit_sync.ui.fragments.preferences.bypass;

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
import com.jalvavik.reddit_sync.ui.fragments.RedditFragment;

import app.link.UrlClassifier;
import app.ui.common.DialogThemes;
import app.util.BypassDomains;
import app.util.ButtonBackgrounds;
import app.util.NightModeHelper;
import app.util.TypefaceManager;

import java.util.ArrayList;
import java.util.Locale;

public class BypassFragment extends RedditFragment {
    @BindView(R.id.fragment_bypass_list)
    ListView mListView;

    /**
     * Reassigned from BypassDomains.getDomains() after every add or remove, and read by
     * DomainAdapter for both the row count and the row text.
     */
    private ArrayList<String> bypassDomains;
    /**
     * Created in onViewCreated after the list is loaded; addDomain and removeDomain both call it,
     * so they depend on the view having been set up.
     */
    private DomainAdapter domainAdapter;

    /**
     * Removes by exact string; the value passed is the stored text taken from a list row, so it
     * needs no cleaning before removal.
     */
    private void removeDomain(String domain) {
        BypassDomains.getInstance().removeDomain(domain);
        bypassDomains = BypassDomains.getInstance().getDomains();
        domainAdapter.notifyDataSetChanged();
    }

    private void addDomain(String domain) {
        // Drops surrounding whitespace and lowercases with a fixed English locale, so the device
        // language cannot change the result; for example " Example.COM " becomes "example.com"
        // before the next step.
        String cleanDomain = domain.trim().toLowerCase(Locale.ENGLISH);
        // The trimmed, lowercased text is passed through UrlClassifier.getHostname, and that
        // result is what gets stored.
        cleanDomain = UrlClassifier.getHostname(cleanDomain);

        BypassDomains.getInstance().addDomain(cleanDomain);
        bypassDomains = BypassDomains.getInstance().getDomains();
        domainAdapter.notifyDataSetChanged();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutId(), null);

        // Fills mListView through BypassFragment_ViewBinding; onViewCreated dereferences it, so
        // binding must happen here first.
        ButterKnife.bind(this, view);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Setup the toolbar
        toolbar = view.findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_close_activity_white_24dp);
        toolbar.setTitle("Bypass domains");
        toolbar.inflateMenu(R.menu.bypass);
        toolbar.reapplyTheme();
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closing finishes the whole hosting activity, not just this fragment.
                getActivity().finish();
            }
        });
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Only the add item opens a dialog; any other item is ignored here.
                if (item.getItemId() == R.id.menu_add) {
                    View v = View.inflate(getActivity(), R.layout.fragment_bypass_add, null);
                    final EditText editText = (EditText) v.findViewById(R.id.bypass_add);

                    // The positive button gets a null listener here and its real handler in
                    // onShow, so a click goes to that handler instead of the builder's default,
                    // which dismisses the dialog.
                    final AlertDialog alertDialog = DialogThemes.createThemedBuilder(getContext())
                            .setTitle("Add domain")
                            .setPositiveButton("Add", null)
                            .setNegativeButton("Cancel", null)
                            .setCancelable(true)
                            .setView(v)
                            .create();
                    // Opens the soft keyboard together with the dialog and resizes the window
                    // around it, so the text field is ready for typing.
                    alertDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE
                            | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                    editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                        @Override
                        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                            // The keyboard's Go action behaves like the Add button: it adds
                            // non-empty text and then dismisses either way. Other actions return
                            // false, so the editor handles them normally.
                            if (actionId == EditorInfo.IME_ACTION_GO) {
                                String name = editText.getText().toString();
                                // Empty input adds nothing, but whitespace-only text passes this
                                // check and is trimmed to an empty string in addDomain before
                                // being handed on.
                                if (!TextUtils.isEmpty(name)) {
                                    addDomain(name);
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
                            // getButton only returns the button once the dialog has been shown,
                            // which is why the click handler is attached in onShow and not before
                            // show().
                            alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    String name = editText.getText().toString();
                                    if (!TextUtils.isEmpty(name)) {
                                        addDomain(name);
                                    }

                                    alertDialog.dismiss();
                                }
                            });
                        }
                    });
                    alertDialog.show();
                }

                // Every menu click is reported as consumed, including those this listener ignores.
                return true;
            }
        });

        // Must run before setAdapter, because the list view asks the adapter for getCount, which
        // dereferences bypassDomains.
        loadDomains();

        domainAdapter = new DomainAdapter();

        mListView.setAdapter(domainAdapter);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // A one-option menu, so choosing it always removes the tapped row whatever the
                // value of which.
                final String[] items = {"Remove"};

                AlertDialog.Builder builder = DialogThemes.createThemedBuilder(getContext());
                builder.setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The position captured at tap time is looked up in bypassDomains as it
                        // stands when the option is chosen.
                        String name = bypassDomains.get(position);
                        removeDomain(name);
                    }
                });

                Dialog dialog = builder.create();
                // Tapping outside closes the menu without removing anything.
                dialog.setCanceledOnTouchOutside(true);
                dialog.show();
            }
        });
    }

    /**
     * Needs no arguments because the list is read from the BypassDomains singleton when the view
     * is created.
     */
    public static BypassFragment newInstance() {
        return new BypassFragment();
    }

    private void loadDomains() {
        bypassDomains = BypassDomains.getInstance().getDomains();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_bypass;
    }

    /**
     * An inner class, so each call reads the fragment's current bypassDomains; after a
     * reassignment, notifyDataSetChanged makes the list query it again.
     */
    class DomainAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return bypassDomains.size();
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

            // Colour, typeface and background are applied only when a row is first inflated;
            // recycled views keep them, and only the text is set per position.
            if (view == null) {
                view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_bypass_row, null, false);

                TextView title = (TextView) view.findViewById(R.id.fragment_bypass_row_title);
                // The colour is chosen once per new row from the night-mode setting at that
                // moment.
                title.setTextColor(NightModeHelper.isNightModeOn() ? -5526613 : -10066330);
                title.setTypeface(TypefaceManager.getMediumTypeface());

                ButtonBackgrounds.setButtonBackground(getActivity(), view);
            }

            // Looked up again because this path also runs for recycled views, where the title
            // variable from the block above is out of scope.
            TextView title = (TextView) view.findViewById(R.id.fragment_bypass_row_title);
            title.setText(bypassDomains.get(position));

            return view;
        }
    }
}
