/*
 * Configures a meme bottom sheet with a small GIF image, a one-character title and a Dismiss
 * button.
 */
package app.promo;

import com.jalvavik.reddit_sync.ui.fragment_dialogs.bottom.material_dialogs.base.AbstractMemeBottomSheetFragment;

public class EyesSheet extends AbstractMemeBottomSheetFragment {
    @Override
    public int getImageHeight() {
        return 217;
    }

    @Override
    public int getImageWidth() {
        return 245;
    }

    @Override
    public String getImageUrl() {
        return "https://i.imgur.com/kNUK5EW.gif";
    }

    @Override
    public String getPositiveText() {
        return "Dismiss";
    }

    @Override
    public String getTitle() {
        // Written as a UTF-16 surrogate pair escape, so it is one character outside the Basic
        // Multilingual Plane.
        return "\uD83D\uDC40";
    }
}
