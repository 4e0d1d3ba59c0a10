/*
 * Sidebar panel that lists the user's friends. onActivityCreated sends a FriendsListRequest with
 * this fragment as both listener and error listener, and onResponse appends the returned names to
 * the friends list that FriendsAdapter reads. Friending through the add dialog or unfriending from
 * a row's hide button updates that list and redraws immediately, then sends a FriendRequest or
 * UnfriendRequest without waiting for any reply. Fragment order puts onActivityCreated after
 * onViewCreated, so the adapter that addFriends notifies already exists when the request goes out.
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

import requests.FriendRequest;
import requests.FriendsListRequest;
import requests.UnfriendRequest;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.jalvavik.reddit_sync.R;
import com.jalvavik.reddit_sync.ui.views.buttons.HideButton;
import com.jalvavik.reddit_sync.ui.views.responsive.CustomTextView;

import java.util.ArrayList;
import java.util.Collections;

public class SidebarFriendsFragment extends BaseSidebarFragment implements Response.ErrorListener, Response.Listener<String[]> {
    @BindView(R.id.sidebar_top)
    RelativeLayout mSidebarTop;
    @BindView(R.id.list)
    ListView mListView;

    FriendsAdapter adapter;
    /**
     * Backing list for FriendsAdapter and the single source for row count and row text. Entries
     * are appended without any duplicate check.
     */
    ArrayList<String> friends = new ArrayList<>();

    @Override
    public void onResponse(String[] response) {
        addFriends(response);
    }

    public SidebarFriendsFragment() {
        super();
    }

    public static SidebarFriendsFragment newInstance() {
        return new SidebarFriendsFragment();
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_friend_sidebar;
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

        adapter = new FriendsAdapter();
        // The divider height is zero because rows supply their own spacing.
        mListView.setAdapter(adapter);
        mListView.setDividerHeight(0);

        // Load the appropriate theme
        mSidebarTop.setBackgroundDrawable(new ColorDrawable(NightModeHelper.isNightModeOn()
                ? -14606047
                : -12303292));

        // Sets the spacer to the status bar height, so the list begins below the status bar.
        view.findViewById(R.id.spacer).getLayoutParams().height = DisplayUtils.getStatusBarHeight(getContext());
        view.findViewById(R.id.spacer).setBackgroundDrawable(
                new ColorDrawable(!NightModeHelper.isNightModeOn()
                        ? -12303292
                        : -14606047));
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        RequestDispatcher.requestWithContext(getActivity(), new FriendsListRequest(getActivity(), this, this));
    }

    /**
     * Failures are ignored, and the list keeps whatever it already held.
     */
    @Override
    public void onErrorResponse(VolleyError error) {

    }

    /**
     * Appends in server order without sorting or removing duplicates; for example, an existing [a]
     * plus a response [b, a] gives [a, b, a].
     */
    public void addFriends(String[] newFriends) {
        Collections.addAll(friends, newFriends);
        adapter.notifyDataSetChanged();
    }

    @OnClick(R.id.fragment_friend_sidebar_add_user)
    public void onAddUser() {
        @SuppressLint("InflateParams") View view = View.inflate(getActivity(), R.layout.dialog_add_friend, null);
        final EditText input = (EditText) view.findViewById(R.id.add);

        new AlertDialog.Builder(getActivity())
                .setTitle("Friend user")
                .setView(view)
                .setPositiveButton("Friend", new AlertDialog.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        final String user = input.getText().toString();

                        // An empty entry is ignored, and no request is sent for it.
                        if (!TextUtils.isEmpty(user)) {
                            // The name is shown at once, before the server replies, and is not
                            // removed again if the request fails.
                            friends.add(user);
                            adapter.notifyDataSetChanged();

                            RequestDispatcher.requestWithContext(getActivity(), new FriendRequest(getActivity(), user));
                        }
                    }
                })
                .create().show();
    }

    class FriendsAdapter extends BaseAdapter {

        public FriendsAdapter() {

        }

        @Override
        public int getCount() {
            return friends.size();
        }

        @Override
        public Object getItem(int pos) {
            // Rows read straight from friends in getView, so this adapter's own code does not use
            // getItem or getItemId.
            return null;
        }

        @Override
        public long getItemId(int pos) {
            return 0;
        }

        @Override
        public View getView(final int pos, View v, ViewGroup parent) {
            // A recycled row is reused, so its text and both click listeners are set again below
            // for the current position.
            if (v == null) {
                v = View.inflate(getActivity(), R.layout.fragment_friend_sidebar_row, null);
            }

            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    LinkOpener.open(getActivity(), "/u/" + friends.get(pos));
                }
            });

            // Capturing the name here ties the unfriend dialog to the row as it was drawn.
            final String username = friends.get(pos);
            ((CustomTextView) v.findViewById(R.id.fragment_friend_sidebar_row_text)).setText("/u/" + username);

            HideButton hideButton = (HideButton) v.findViewById(R.id.fragment_friend_sidebar_row_hide);
            hideButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new AlertDialog.Builder(getActivity())
                            .setTitle("Unfriend " + username + "?")
                            .setPositiveButton("Unfriend", new AlertDialog.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Removes the first entry equal to the name, matching by value
                                    // rather than position.
                                    friends.remove(username);
                                    // This call is the adapter's own method, because this code
                                    // sits inside FriendsAdapter.
                                    notifyDataSetChanged();

                                    RequestDispatcher.requestWithContext(getActivity(), new UnfriendRequest(getActivity(), username));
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
