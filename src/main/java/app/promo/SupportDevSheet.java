/*
 * Configures a meme bottom sheet asking users to support the developer, with a GIF image, a title
 * and a Dismiss button.
 */
package app.promo;

import com.jalvavik.reddit_sync.ui.fragment_dialogs.bottom.material_dialogs.base.AbstractMemeBottomSheetFragment;

public class SupportDevSheet extends AbstractMemeBottomSheetFragment {
    @Override
    public int getImageHeight() {
        // 300 by 500 is a 5:3 landscape shape.
        return 300;
    }

    @Override
    public int getImageWidth() {
        return 500;
    }

    @Override
    public String getImageUrl() {
        return "https://i.imgur.com/51RcU1q.gif";
    }

    @Override
    public String getPositiveText() {
        return "Dismiss";
    }

    @Override
    public String getTitle() {
        return "Support the dev!";
    }
}
