/*
 * Configures a promo bottom sheet with a long farewell message and a button that opens a signup
 * link. Both the title and the negative text are null.
 */
package app.promo;

import android.view.View;

import com.jalvavik.reddit_sync.ui.fragment_dialogs.bottom.material_dialogs.base.AbstractMemeBottomSheetFragment;

import app.link.LinkOpener;

public class LemmySignupSheet extends AbstractMemeBottomSheetFragment {

    @Override
    public void onPositiveClick(View view) {
        // The signup link is opened first, then the base positive-click handling runs.
        LinkOpener.open(getContext(), "https://app-signup.example");

        super.onPositiveClick(view);
    }

    @Override
    public int getImageHeight() {
        return 580;
    }

    @Override
    public int getImageWidth() {
        return 1024;
    }

    @Override
    public String getImageUrl() {
        return "https://i.imgur.com/PqVcLN9.png";
    }

    @Override
    public String getPositiveText() {
        return "Signup to Sync for Lemmy";
    }

    @Override
    public String getTitle() {
        return null;
    }

    @Override
    public String getNegativeText() {
        // Null negative text, unlike the "Dismiss" used by the other promo sheets, so no second
        // button label is supplied.
        return null;
    }

    @Override
    public boolean usesRoundedCorners() {
        return true;
    }

    @Override
    public String getMessage() {
        // Multi-paragraph text, with paragraphs separated by blank lines made with \n\n.
        return "Dear Sync users,\n\nUnfortunately this will be the last update. Due to API changes Sync for Reddit will shutdown on June 30, 2023 and will no longer function.\n\nBut this isn't goodbye forever! I'm currently working on Sync for Lemmy to bring the same Sync look and feature set to Lemmy. I hope you will join us in this exciting new chapter.\n\nIt's been an honour and a privilege. Thank you all,\nSam";
    }
}
