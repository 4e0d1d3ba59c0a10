/*
 * Lets the user edit the feed being shown as text and pick, from a row of exclusive chips, what
 * kind of section the text names: subreddit, multireddit, search, full search, profile, domain or
 * seen. onContentReady inflates the chips into the sheet, decodes the current value with
 * RedditSections to pick the matching chip and prefill the text. onPositiveAction then re-encodes
 * the text according to the selected chip and posts it as a SubredditName on the event bus. The
 * chip fields and list are shared between these steps, so onContentReady must run before the
 * positive action.
 */
package app.dialogs;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.jalvavik.reddit_sync.R;
import com.jalvavik.reddit_sync.ui.fragment_dialogs.bottom.material_dialogs.base.AbstractInputDialogBottomSheet;
import com.jalvavik.reddit_sync.ui.views.responsive.chips.ContentChip;

import app.cache.MultiredditManager;
import app.cache.SubredditsManager;
import app.content.RedditSections;
import app.model.SubredditName;
import app.util2.AppLog;
import app.eventbus.Bus;

import java.util.ArrayList;

public class ChangeSubredditBottomSheet extends AbstractInputDialogBottomSheet {

    /**
     * Holds every chip so selectChip can clear them all; it is filled once in onContentReady.
     */
    ArrayList<ContentChip> chips = new ArrayList<>();

    ContentChip subredditChip, multiChip, searchChip, fullSearchChip, profileChip, domainChip, seenChip;

    /**
     * Keeps the chips exclusive: clearing all of them and then setting the clicked one leaves
     * exactly one chip selected after any click, which the branch order in onPositiveAction relies
     * on.
     */
    private void selectChip(final View view) {
        // Unselect all
        for (ContentChip chip : chips) {
            chip.setSelected(false);
        }

        // Select the one we just clicked
        if (view instanceof ContentChip) {
            view.setSelected(true);
        }
    }

    /**
     * Moves the chip to the first position in its parent so the preselected kind is shown first.
     * If the view has no parent, the cast or removeView throws; the error is logged and the order
     * stays unchanged.
     */
    private void moveToTop(final View view) {
        try {
            final ViewGroup parent = (ViewGroup) view.getParent();
            parent.removeView(view);
            parent.addView(view, 0);
        } catch (final Exception e) {
            AppLog.logError(e);
        }
    }

    @Override
    public void onContentReady() {
        // The inflated input view goes in at index 0 of the base sheet's content layout, so the
        // chips sit above that layout's own children.
        LinearLayout root = getView().findViewById(R.id.abstract_input_dialog_bottom_sheet_content);

        View inputView = View.inflate(getActivity(), R.layout.bottomsheet_change_subreddit_input, null);
        root.addView(inputView, 0);

        subredditChip = inputView.findViewById(R.id.input_subreddit);
        multiChip = inputView.findViewById(R.id.input_multi);
        searchChip = inputView.findViewById(R.id.input_search);
        fullSearchChip = inputView.findViewById(R.id.input_full_sub_search);
        profileChip = inputView.findViewById(R.id.input_profile);
        domainChip = inputView.findViewById(R.id.input_domain);
        seenChip = inputView.findViewById(R.id.input_seen);

        chips.add(subredditChip);
        chips.add(multiChip);
        chips.add(searchChip);
        chips.add(fullSearchChip);
        chips.add(profileChip);
        chips.add(domainChip);
        chips.add(seenChip);

        // One listener sends a click on any of the seven chips through selectChip.
        View.OnClickListener clickListener = view -> selectChip(view);

        subredditChip.setOnClickListener(clickListener);
        multiChip.setOnClickListener(clickListener);
        searchChip.setOnClickListener(clickListener);
        fullSearchChip.setOnClickListener(clickListener);
        profileChip.setOnClickListener(clickListener);
        domainChip.setOnClickListener(clickListener);
        seenChip.setOnClickListener(clickListener);

        // These checks run in order and the first match wins, so a value that passes several tests
        // is treated as the earlier kind. A value that matches none is taken as a plain subreddit
        // name and shown unchanged.
        if (RedditSections.isSearch(getSubreddit())) {
            setInputText(RedditSections.getSearchSection(getSubreddit()));
            searchChip.setSelected(true);
            moveToTop(searchChip);
        } else if (RedditSections.isSubSearch(getSubreddit())) {
            setInputText(RedditSections.getSubSearchQuery(getSubreddit()));
            fullSearchChip.setSelected(true);
            moveToTop(fullSearchChip);
        } else if (RedditSections.isProfile(getSubreddit())) {
            setInputText(RedditSections.getProfileSubsection(getSubreddit()));
            profileChip.setSelected(true);
            moveToTop(profileChip);
        } else if (RedditSections.isDomain(getSubreddit())) {
            setInputText(RedditSections.getDomain(getSubreddit()));
            domainChip.setSelected(true);
            moveToTop(domainChip);
        } else if (RedditSections.isSeenSubreddit(getSubreddit())) {
            setInputText(RedditSections.getSeenSubreddit(getSubreddit()));
            seenChip.setSelected(true);
            moveToTop(seenChip);
        } else if (RedditSections.isMultireddit(getSubreddit())) {
            setInputText(RedditSections.getMultiredditName(getSubreddit()));
            multiChip.setSelected(true);
            moveToTop(multiChip);
        } else {
            setInputText(getSubreddit());
            subredditChip.setSelected(true);
            moveToTop(subredditChip);
        }

        // Highlight the text
        mTextInputEditText.setSelection(0, mTextInputEditText.getText().length());

        // dismissDropDown closes any suggestion list that setting the text may have opened, and
        // focus then moves to the field so the user can edit straight away.
        mTextInputEditText.dismissDropDown();
        mTextInputEditText.requestFocus();
    }

    @Override
    public void onPositiveAction(String input) {
        // Search text keeps its spaces; every other kind has all spaces removed first, so "ask
        // science" becomes "askscience".
        if (searchChip.isSelected()) {
            // When the current value is already a search, its query is carried into the new
            // section along with the edited text; otherwise null is passed as the query.
            if (RedditSections.isSearch(getSubreddit())) {
                String addition = RedditSections.toSearchSection(input, RedditSections.getSearchQuery(getSubreddit()));
                Bus.getInstance().post(new SubredditName(addition));
            } else {
                String subreddit = RedditSections.toSearchSection(input, null);
                Bus.getInstance().post(new SubredditName(subreddit));
            }
        } else if (fullSearchChip.isSelected()) {
            Bus.getInstance().post(new SubredditName(RedditSections.toSubSearchSection(input)));
        } else if (profileChip.isSelected()) {
            input = input.replaceAll(" ", "");
            Bus.getInstance().post(new SubredditName(RedditSections.toProfileOverview(input)));
        } else if (domainChip.isSelected()) {
            input = input.replaceAll(" ", "");
            Bus.getInstance().post(new SubredditName(RedditSections.toDomainSection(input)));
        } else if (seenChip.isSelected()) {
            input = input.replaceAll(" ", "");
            Bus.getInstance().post(new SubredditName(RedditSections.toSeenSection(input)));
        } else if (multiChip.isSelected()) {
            input = input.replaceAll(" ", "");
            Bus.getInstance().post(new SubredditName(RedditSections.toMultiredditSection(input)));
        } else {
            input = input.replaceAll(" ", "");
            Bus.getInstance().post(new SubredditName(input));
        }

        // Close
        dismiss();
    }

    @Override
    public String getDetail() {
        return null;
    }

    /**
     * Suggestions follow the current value, not the selected chip: multireddit names for a
     * multireddit, subscribed subreddit names for a plain subreddit, and null for the other five
     * kinds.
     */
    @Override
    public String[] getFirstSuggestions() {
        if (RedditSections.isSearch(getSubreddit())) {
            return null;
        } else if (RedditSections.isSubSearch(getSubreddit())) {
            return null;
        } else if (RedditSections.isProfile(getSubreddit())) {
            return null;
        } else if (RedditSections.isDomain(getSubreddit())) {
            return null;
        } else if (RedditSections.isSeenSubreddit(getSubreddit())) {
            return null;
        } else if (RedditSections.isMultireddit(getSubreddit())) {
            return MultiredditManager.getInstance().getMultireddits().toStringArray();
        } else {
            return SubredditsManager.getInstance().getSubreddits().toStringArray();
        }
    }

    @Override
    public String getTitle() {
        return "Edit current";
    }

    @Override
    public String getSummary() {
        return "Change";
    }
}
