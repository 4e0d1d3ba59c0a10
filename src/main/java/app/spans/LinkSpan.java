package app.spans;

import android.content.Intent;
import android.text.TextPaint;
import android.text.style.CharacterStyle;
import android.text.style.UpdateAppearance;
import android.view.View;

import com.jalvavik.reddit_sync.singleton.SettingsSingleton;
import com.jalvavik.reddit_sync.ui.activities.PreferencesActivity;
import com.jalvavik.reddit_sync.ui.activities.PreferencesSearchActivity;
import com.jalvavik.reddit_sync.ui.fragment_dialogs.ImagePeekDialogFragment;
import com.jalvavik.reddit_sync.ui.fragment_dialogs.bottom.material_dialogs.TableDialogBottomSheet;

import app.ads.request.AddAdRequest;
import app.content.ContentHelper;
import app.dialogs.AmpLinkDialog;
import app.dialogs.EscapedUnderscoreSheet;
import app.dialogs.LinkOptionsDialog;
import app.link.LinkOpener;
import app.link.UrlClassifier;
import app.net.RequestDispatcher;
import app.post.Post;
import app.span.ImageSpanHost;
import app.span.SpanClickListener;
import app.util.ActivityUtils;
import app.viewholder.EmoteUrls;
import app.ui.common.Toasts;
import app.ultra.UltraHelper;
import bottomsheet.BottomSheetLauncher;
import app.util2.AppLog;

import org.apache.commons.lang3.StringUtils;

/**
 * A clickable link style that colours the text without underlining it
 */
public class LinkSpan extends CharacterStyle implements UpdateAppearance, ImageSpanHost, SpanClickListener {
    private String url;

    public LinkSpan(String url) {
        this.url = url;
    }

    public String getUrl() {
        AppLog.logInfo("TAPPED: " + url);
        if (StringUtils.startsWith(url, "/u/")) {
            return "https://reddit.com" + url;
        } else {
            return url;
        }
    }

    /**
     * Open this {@link LinkSpan} url
     *
     * @param widget source view
     */

    @Override
    public void onClick(View widget) {

        AppLog.logDebug("Clicked: "+getUrl());

        // An Amazon product link queues an ad request first, and then still falls through to the
        // normal routing below.
        if (StringUtils.contains(getUrl(), "amazon.com/") && StringUtils.contains(getUrl(), "/dp/")) {
            RequestDispatcher.enqueue(new AddAdRequest(getUrl()));
        }

        // The branches are checked in order and the first matching prefix wins; a URL that matches
        // none and is not a link or Reddit path does nothing.
        if (StringUtils.startsWith(getUrl(), "sync-flair://")) {
            Toasts.showToast(getUrl().replace("sync-flair://", ""));
        } else if (StringUtils.startsWith(getUrl(), "sync-code://")) {
            ContentHelper.copyToClipboardWithToast(getUrl().replace("sync-code://", ""), widget.getContext());
        } else if (StringUtils.startsWith(getUrl(), "sync-settings")) {
            try {
                // The exact search URL opens settings search; any other sync-settings URL must
                // carry a mode and a highlight filter.
                if (getUrl().equals("sync-settings://search")) {
                    Intent i = new Intent(widget.getContext(), PreferencesSearchActivity.class);
                    ActivityUtils.getActivity(widget.getContext()).startActivity(i);
                } else {
                    Intent i = new Intent(widget.getContext(), PreferencesActivity.class);
                    String suffix = getUrl().replace("sync-settings://", "");
                    // A suffix like "3-theme" gives mode 3 and filter "theme"; a missing dash or a
                    // non-numeric mode throws, and the catch below shows a toast.
                    int mode = Integer.parseInt(suffix.split("-")[0]);
                    String filter = suffix.split("-")[1];
                    i.putExtra("mode", mode);
                    i.putExtra("highlight", filter);
                    ActivityUtils.getActivity(widget.getContext()).startActivity(i);
                }
            } catch (Exception e) {
                AppLog.logError(e);
                Toasts.showToast("Error loading linked setting");
            }
        } else if (StringUtils.startsWith(getUrl(), "<table>")) {
            BottomSheetLauncher.showWithUrl(TableDialogBottomSheet.class, ActivityUtils.getFragmentManager(widget.getContext()), getUrl());
        } else if (StringUtils.startsWith(getUrl(), "chrome://")) {
            ContentHelper.copyToClipboard(widget.getContext(), getUrl(), true);
        } else if (UrlClassifier.isLinkOrRedditPath(getUrl())) {
            // For links with an escaped underscore "%5C_", Reddit links are unescaped and opened,
            // and other links show a sheet instead.
            if (getUrl().contains("%5C_")) {
                if (getUrl().contains("reddit.com")) {
                    LinkOpener.open(widget.getContext(), getUrl().replaceAll("%5C_", "_"));
                } else {
                    BottomSheetLauncher.showWithUrl(EscapedUnderscoreSheet.class, ActivityUtils.getFragmentManager(widget.getContext()), getUrl());
                }
            } else {
                // A Google AMP link shows the AMP dialog only when the bypass setting is on and
                // the user has Ultra; otherwise it opens normally.
                if (getUrl().contains("/amp/s/") && getUrl().contains("google") && SettingsSingleton.getCurrentSettings().bypass_amp && UltraHelper.isUltra()) {
                    BottomSheetLauncher.showWithUrl(AmpLinkDialog.class, ActivityUtils.getFragmentManager(widget.getContext()), getUrl());
                } else {
                    LinkOpener.open(widget.getContext(), getUrl());
                }
            }
        }
    }

    @Override
    public void onLongClick(View widget) {
        // A long press on flair or code copies the text after the scheme, where a tap on flair
        // only shows it in a toast.
        if (StringUtils.startsWith(getUrl(), "sync-flair://")) {
            ContentHelper.copyToClipboardWithToast(getUrl().replace("sync-flair://", ""), widget.getContext());
        } else if (StringUtils.startsWith(getUrl(), "sync-code://")) {
            ContentHelper.copyToClipboardWithToast(getUrl().replace("sync-code://", ""), widget.getContext());
        } else if (StringUtils.startsWith(getUrl(), "<table>")) {
            BottomSheetLauncher.showWithUrl(TableDialogBottomSheet.class, ActivityUtils.getFragmentManager(widget.getContext()), getUrl());
        } else {
            // Direct image URLs are checked before general links, so an image link gets a preview
            // rather than the link options.
            if (UrlClassifier.isDirectImageUrl(getUrl())) {
                String url = EmoteUrls.resolve(getUrl());
                ImagePeekDialogFragment.show(widget.getContext(), Post.createWithUrl(url));
            } else if (UrlClassifier.isLinkOrRedditPath(getUrl())) {
                BottomSheetLauncher.show(LinkOptionsDialog.class, ActivityUtils.getFragmentManager(widget.getContext()), LinkOptionsDialog.newInstance(getUrl()));
            }
        }
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // Only the colour is changed, so the text stays without an underline.
        ds.setColor(ds.linkColor);
    }
}
