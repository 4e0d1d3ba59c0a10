/*
 * Sidebar panel that shows the subreddits in one multireddit. The "multi" argument, with "multi_"
 * removed, is kept in multiName. A name that contains "/" is treated as read-only: the copy button
 * is shown, and the add button and each row's remove button are hidden; otherwise the copy button
 * is hidden instead. onActivityCreated requests the list with this fragment as listener, and
 * updateSubreddits merges and sorts the names into the subreddits list that MultiAdapter reads.
 * Copy, add and remove change that list and redraw immediately, then send a request whose
 * callbacks only show a toast.
 */
package com.jalvavik.reddit_sync.ui.fragments;

import utils.DisplayUtils;
import app.util.NightModeHelper;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import androidx.appcompat.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;

import app.link.LinkOpener;

import app.net.RequestDispatcher;

import requests.MultiAddRequest;
import requests.MultiCopyRequest;
import requests.MultiListRequest;
import requests.MultiRemoveRequest;

import managers.Accounts;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import helpers.SubredditList;
import app.ui.common.Toasts;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.jalvavik.reddit_sync.R;
import com.jalvavik.reddit_sync.ui.views.buttons.AddMultiButton;
import com.jalvavik.reddit_sync.ui.views.buttons.CopyButton;
import com.jalvavik.reddit_sync.ui.views.buttons.HideButton;
import com.jalvavik.reddit_sync.ui.views.responsive.CustomTextView;

import java.util.Collections;

public class SidebarMultiFragment extends BaseSidebarFragment implements Response.ErrorListener, Response.Listener<String[]> {
    @BindView(R.id.sidebar_top)
    RelativeLayout mSidebarTop;
    @BindView(R.id.list)
    ListView mListView;
    @BindView(R.id.multi_title)
    CustomTextView mTitleView;
    @BindView(R.id.fragment_multi_sidebar_add)
    AddMultiButton mAddButton;
    @BindView(R.id.fragment_multi_sidebar_copy)
    CopyButton mCopyButton;

    MultiAdapter adapter;
    /**
     * Backing list for MultiAdapter, re-sorted after every insertion so rows stay ordered.
     */
    SubredditList subreddits = new SubredditList();

    /**
     * Set once in onViewCreated and reused by every request; for a read-only multi it keeps its
     * slash-separated form.
     */
    String multiName;
    /**
     * Fixed for the fragment's lifetime, so the per-row hide rule in getView never has to be
     * reversed.
     */
    boolean isReadOnly;

    @Override
    public void onResponse(String[] response) {
        updateSubreddits(response);
    }

    public SidebarMultiFragment() {
        super();
    }

    public static SidebarMultiFragment newInstance(String id) {
        SidebarMultiFragment fragment = new SidebarMultiFragment();

        Bundle args = new Bundle();
        args.putString("multi", id);

        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_multi_sidebar;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(getLayoutResId(), null);

        ButterKnife.bind(this, v);

        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Load the appropriate theme
        mSidebarTop.setBackgroundDrawable(new ColorDrawable(NightModeHelper.isNightModeOn()
                ? -14606047
                : -12303292));

        view.findViewById(R.id.spacer).getLayoutParams().height = DisplayUtils.getStatusBarHeight(getContext());
        view.findViewById(R.id.spacer).setBackgroundDrawable(
                new ColorDrawable(!NightModeHelper.isNightModeOn()
                        ? -12303292
                        : -14606047));

        // Parse the name of the multi and set it as the title
        multiName = getArguments().getString("multi").replace("multi_", "");
        // For example, "multi_user1/m/books" becomes "user1/m/books". It is read-only, the title
        // is split("/")[2] = "books", and the request uses user "user1" and name "books". A
        // read-only name therefore needs at least three slash-separated parts.
        isReadOnly = multiName.contains("/");

        if (isReadOnly) {
            mTitleView.setText(multiName.split("/")[2]);
        } else {
            mTitleView.setText(multiName);
        }

        // Hide the appropriate buttons for read-only or not
        if (isReadOnly) {
            // The add button is hidden for read-only multis, and the copy button for the user's
            // own.
            mAddButton.setVisibility(View.GONE);
        } else {
            mCopyButton.setVisibility(View.GONE);
        }

        // The adapter is created here, before onActivityCreated sends the request whose response
        // it displays.
        adapter = new MultiAdapter();
        mListView.setAdapter(adapter);
        mListView.setDividerHeight(0);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Sync/get this multi using the appropriate user name + multi name
        RequestDispatcher.requestWithContext(getActivity(),
                new MultiListRequest(getActivity(),
                        isReadOnly ? multiName.split("/")[0] : Accounts.getInstance().getCurrentUsername(),
                        isReadOnly ? multiName.split("/")[2] : multiName,
                        this,
                        this));
    }

    /**
     * Failures are ignored, and the list stays as it was.
     */
    @Override
    public void onErrorResponse(VolleyError error) {

    }

    /**
     * Appends the names and then sorts through SubredditList.sortNames, so rows follow that order
     * rather than the server's.
     */
    public void updateSubreddits(String[] newFriends) {
        subreddits.addAll(newFriends);
        subreddits.sortNames();
        adapter.notifyDataSetChanged();
    }

    @OnClick(R.id.fragment_multi_sidebar_copy)
    public void copySubreddit() {
        @SuppressLint("InflateParams") View view = View.inflate(getActivity(), R.layout.dialog_add_multi, null);
        final EditText input = (EditText) view.findViewById(R.id.add);
        // Here the typed text is the name for the new copy, so the hint differs from the add
        // dialog's.
        input.setHint("name");
        new AlertDialog.Builder(getActivity())
                .setTitle("Copy multireddit")
                .setView(view)
                .setNegativeButton("Cancel", null)
                .setPositiveButton("Copy", new AlertDialog.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        final String sub = input.getText().toString();

                        // Empty input is ignored. The typed name is also inserted into the local
                        // list and sorted, in the same way as onAddSub.
                        if (!TextUtils.isEmpty(sub)) {
                            subreddits.add(sub);
                            Collections.sort(subreddits);
                            adapter.notifyDataSetChanged();

                            // Sends the source multiName and the typed name; either callback only
                            // shows a toast and leaves the list unchanged.
                            RequestDispatcher.requestWithContext(getActivity(), new MultiCopyRequest(getActivity(), multiName, sub, new Response.Listener<Void>() {
                                @Override
                                public void onResponse(Void response) {
                                    Toasts.showToastText(getActivity(), "Multireddit copied!");
                                }
                            }, new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError error) {
                                    Toasts.showToastText(getActivity(), "Error copying multireddit");
                                }
                            }));
                        }
                    }
                })
                .create().show();
    }

    @OnClick(R.id.fragment_multi_sidebar_add_sub)
    public void onAddSub() {
        @SuppressLint("InflateParams") View view = View.inflate(getActivity(), R.layout.dialog_add_multi, null);
        final EditText input = (EditText) view.findViewById(R.id.add);

        new AlertDialog.Builder(getActivity())
                .setTitle("Add subreddit to multireddit")
                .setView(view)
                .setPositiveButton("Add", new AlertDialog.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        final String sub = input.getText().toString();

                        // Empty input is ignored; otherwise the name is inserted and sorted into
                        // place before the request is sent.
                        if (!TextUtils.isEmpty(sub)) {
                            subreddits.add(sub);
                            Collections.sort(subreddits);
                            adapter.notifyDataSetChanged();

                            // The list is not rolled back if the request fails, and the error
                            // toast is the only sign of the failure.
                            RequestDispatcher.requestWithContext(getActivity(), new MultiAddRequest(getActivity(), multiName, sub, new Response.Listener<Void>() {
                                @Override
                                public void onResponse(Void response) {
                                    Toasts.showToastText(getActivity(), "Added: " + sub);
                                }
                            }, new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError error) {
                                    Toasts.showToastText(getActivity(), "Error adding: " + sub);
                                }
                            }));
                        }
                    }
                })
                .create().show();
    }

    class MultiAdapter extends BaseAdapter {

        public MultiAdapter() {

        }

        @Override
        public int getCount() {
            // The row count comes straight from subreddits, which every edit path refreshes
            // through notifyDataSetChanged.
            return subreddits.size();
        }

        @Override
        public Object getItem(int pos) {
            return null;
        }

        @Override
        public long getItemId(int pos) {
            return 0;
        }

        @Override
        public View getView(final int pos, View v, ViewGroup parent) {
            // A recycled row is reused, so its text and listeners are set again for the current
            // position.
            if (v == null) {
                v = View.inflate(getActivity(), R.layout.fragment_multi_sidebar_row, null);
            }

            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    LinkOpener.open(getActivity(), "/r/" + subreddits.get(pos));
                }
            });

            // Captured so the remove dialog and its toasts refer to the subreddit this row showed
            // when it was drawn.
            final String subreddit = subreddits.get(pos);
            ((CustomTextView) v.findViewById(R.id.fragment_multi_sidebar_row_text)).setText("/r/" + subreddit);

            HideButton hideButton = (HideButton) v.findViewById(R.id.fragment_multi_sidebar_row_hide);

            // Hide this button for read-only lists
            if (isReadOnly) {
                // The button is only ever hidden here; recycled rows keep this state, which
                // matches because isReadOnly never changes.
                hideButton.setVisibility(View.GONE);
            }

            hideButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new AlertDialog.Builder(getActivity())
                            .setTitle("Remove " + subreddit + "?")
                            .setPositiveButton("Remove", new AlertDialog.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Removes the first entry equal to the name, matching by value
                                    // rather than position; the request is then sent without
                                    // waiting for any reply.
                                    subreddits.remove(subreddit);
                                    notifyDataSetChanged();

                                    // Removes the entry from the multi identified by multiName; on
                                    // failure the entry stays gone locally, and a toast reports
                                    // the error.
                                    RequestDispatcher.requestWithContext(getActivity(), new MultiRemoveRequest(getActivity(), multiName, subreddit, new Response.Listener<Void>() {
                                        @Override
                                        public void onResponse(Void response) {
                                            Toasts.showToastText(getActivity(), "Removed: " + subreddit);
                                        }
                                    }, new Response.ErrorListener() {
                                        @Override
                                        public void onErrorResponse(VolleyError error) {
                                            Toasts.showToastText(getActivity(), "Error removing: " + subreddit);
                                        }
                                    }));
                                }
                            })
                            .setNegativeButton("Cancel", null)
                            .create().show();
                }
            });

            return v;
        }
    }
}
