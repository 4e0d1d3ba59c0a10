/*
 * Offers ways to share a post's media: Direct, Link, and Clipboard for plain image URLs, plus a
 * switch for including the title. checkArguments reads the title, subreddit and URL stored by
 * createArgs. onContentReady inserts the switch and a divider into the base layout, then adds the
 * items, keeping each in a field so onItemSelected can match the tapped one.
 */
package app.dialogs;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.jalvavik.reddit_sync.R;
import com.jalvavik.reddit_sync.jobs.media.DownloadMediaJob;
import com.jalvavik.reddit_sync.jobs.media.DownloadRedditVideoJob;
import com.jalvavik.reddit_sync.singleton.SettingsSingleton;
import com.jalvavik.reddit_sync.ui.fragment_dialogs.bottom.material_dialogs.base.AbstractSelectionDialogBottomSheet;
import com.jalvavik.reddit_sync.ui.views.monet.MonetSwitch;
import com.jalvavik.reddit_sync.ui.views.responsive.CustomSubtleDividerView;

import app.content.ContentHelper;
import app.link.UrlClassifier;
import app.ui.common.MonetColors;
import app.util.DensityUtils;
import app.util2.CharSequenceUtils;

public class ShareImageDialog extends AbstractSelectionDialogBottomSheet {
    SelectionItem directItem;
    SelectionItem linkItem;
    SelectionItem clipboardItem;
    private String title;
    private String subreddit2;
    private String url2;

    public static Bundle createArgs(String title, String subreddit, String url) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("title", title);
        bundle.putSerializable("subreddit", subreddit);
        bundle.putSerializable("url", url);
        return bundle;
    }

    /**
     * Tests whether or not we should be able to handle this as an image
     */
    public static boolean isImageUrl(String url) {
        // Reddit video URLs are rejected before any extension check.
        if (UrlClassifier.isRedditVideoUrl(url)) {
            return false;
        }

        // The branches compare exact lowercase strings, so an extension such as "JPG" matches none
        // and the method returns false.
        String extension = MimeTypeMap.getFileExtensionFromUrl(url);

        if (!CharSequenceUtils.isNullOrEmpty(extension)) {
            // Only jpg, jpeg, pjpeg and png return true. gif, mp4, webm, webp, any other extension
            // and an empty one all end at false. For example, a URL ending in photo.png yields
            // "png" and true.
            if ("gif".equals(extension)) {
                // .gif
                return false;
            } else if ("jpg".equals(extension)) {
                // .jpg
                return true;
            } else if ("jpeg".equals(extension)) {
                // .jpeg
                return true;
            } else if ("pjpeg".equals(extension)) {
                // .pjpeg
                return true;
            } else if ("png".equals(extension)) {
                // .png
                return true;
            } else if ("mp4".equals(extension)) {
                // .mp4
                return false;
            } else if ("webm".equals(extension)) {
                // .webm
                return false;
            } else if ("webp".equals(extension)) {
                // .webp
                return false;
            }
        }

        return false;
    }

    private static void onImageTitleToggled(CompoundButton buttonView, boolean isChecked) {
        // Both the in-memory settings and the persisted value are updated, so the next dialog
        // opens with the switch in the same state.
        SettingsSingleton.getCurrentSettings().imageShareTitle = isChecked;
        SettingsSingleton.getInstance().saveBoolean("image_share_title", isChecked);
    }

    @Override
    public void onContentReady() {
        MonetSwitch imageTitleSwitch = new MonetSwitch(getContext());
        imageTitleSwitch.setText("Include title");
        imageTitleSwitch.setTextColor(MonetColors.linkColor());
        imageTitleSwitch.setChecked(SettingsSingleton.getCurrentSettings().imageShareTitle);
        imageTitleSwitch.setOnCheckedChangeListener(ShareImageDialog::onImageTitleToggled);

        int padding = DensityUtils.dpToPx(16);
        // The switch is inserted at index 1 of the main wrapper and the divider at index 2. Both
        // then sit after the wrapper's first child, with the switch above the divider.
        imageTitleSwitch.setPadding(padding, padding, padding, padding);
        ((LinearLayout) getView().findViewById(R.id.abstract_selection_dialog_bottom_sheet_main_wrapper)).addView(imageTitleSwitch, 1);

        View divider = new CustomSubtleDividerView(getActivity());
        // The divider fills the width and is 1dp tall, converted to pixels for the current
        // density.
        divider.setLayoutParams(new ViewGroup.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DensityUtils.dpToPx(1)));
        ((LinearLayout) getView().findViewById(R.id.abstract_selection_dialog_bottom_sheet_main_wrapper)).addView(divider, 2);

        directItem = addItem(new SelectionItem(R.drawable.outline_image_24, "Direct"));
        linkItem = addItem(new SelectionItem(R.drawable.ic_link_black_24dp, "Link"));

        // When isImageUrl is false, clipboardItem stays null and no selection can match it.
        if (isImageUrl(url2)) {
            clipboardItem = addItem(new SelectionItem(R.drawable.clipboard_plus_outline, "Clipboard"));
        }
    }

    @Override
    public void checkArguments() {
        this.title = getArguments().getString("title");
        this.subreddit2 = getArguments().getString("subreddit");
        this.url2 = getArguments().getString("url");
    }

    @Override
    public void onItemSelected(SelectionItem selectionItem) {
        if (selectionItem.equals(directItem)) {
            // Reddit video URLs go to the video job and everything else to DownloadMediaJob, both
            // with 2. Clipboard calls DownloadMediaJob with 3, so for non-video URLs that number
            // is the only difference between Direct and Clipboard.
            if (UrlClassifier.isRedditVideoUrl(url2)) {
                DownloadRedditVideoJob.downloadWithLoginCheck(getParentFragmentManager(), title, subreddit2, url2, 2);
            } else {
                DownloadMediaJob.downloadWithLoginCheck(getParentFragmentManager(), title, subreddit2, url2, 2);
            }
        } else if (selectionItem.equals(linkItem)) {
            ContentHelper.shareLink(getActivity(), title, url2);
        } else if (selectionItem.equals(clipboardItem)) {
            DownloadMediaJob.downloadWithLoginCheck(getParentFragmentManager(), title, subreddit2, url2, 3);
        }
        // dismiss() runs for every selection. The download jobs get the parent fragment manager,
        // not this dialog's own.
        dismiss();
    }

    @Override
    public boolean requiresArguments() {
        return true;
    }

    @Override
    public String getTitle() {
        return "Share Image";
    }
}
