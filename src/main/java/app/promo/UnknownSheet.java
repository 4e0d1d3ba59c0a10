/*
 * Configures a meme bottom sheet with a GIF image, an "Unknown" title and a Dismiss button.
 */
package app.promo;

import com.jalvavik.reddit_sync.ui.fragment_dialogs.bottom.material_dialogs.base.AbstractMemeBottomSheetFragment;

public class UnknownSheet extends AbstractMemeBottomSheetFragment {
    @Override
    public int getImageHeight() {
        // 365 by 498 is about 1.36 wide to 1 high.
        return 365;
    }

    @Override
    public int getImageWidth() {
        return 498;
    }

    @Override
    public String getImageUrl() {
        return "https://i.imgur.com/8sJ3QN2.gif";
    }

    @Override
    public String getPositiveText() {
        return "Dismiss";
    }

    @Override
    public String getTitle() {
        return "Unknown";
    }
}
