/*
 * Configures a promo bottom sheet inviting free users to a community chat server. It has an image,
 * a message, a Join button that opens the invite link, and a Dismiss button.
 */
package app.promo;

import android.view.View;

import com.jalvavik.reddit_sync.ui.fragment_dialogs.bottom.material_dialogs.base.AbstractMemeBottomSheetFragment;

import app.link.LinkOpener;

public class DiscordSheet extends AbstractMemeBottomSheetFragment {

    @Override
    public void onPositiveClick(View view) {
        // The link is opened first, then the base class's positive-click handling still runs.
        LinkOpener.open(getContext(), "https://discord.gg/Se8BaAm5Vp");

        super.onPositiveClick(view);
    }

    @Override
    public int getImageHeight() {
        // 580 by 1024 is close to a 16:9 banner shape.
        return 580;
    }

    @Override
    public int getImageWidth() {
        return 1024;
    }

    @Override
    public String getImageUrl() {
        return "https://i.imgur.com/JxTd1iQ.png";
    }

    @Override
    public String getPositiveText() {
        return "Join";
    }

    @Override
    public String getTitle() {
        // No title here; the message text carries the content.
        return null;
    }

    @Override
    public String getNegativeText() {
        return "Dismiss";
    }

    @Override
    public boolean usesRoundedCorners() {
        return true;
    }

    @Override
    public String getMessage() {
        return "Hi there Sync free user!\n\nEver wanted a certain feature to make it into Sync? Or maybe you have an issue to report.\n\nJoin the Sync Discord and come chat with fellow Sync users and the developer!";
    }
}
