package com.jalvavik.reddit_sync.ui.views.posts.cards;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;

import com.jalvavik.reddit_sync.singleton.SettingsSingleton;
import com.jalvavik.reddit_sync.ui.views.text.BaseTextView;

import java.net.URL;

import app.post.Post;
import app.text.SpannableTextView;
import app.text.SpannedTextBuilder;

import app.util.DensityUtils;
import app.util.TypefaceManager;
import app.util.ViewPadding;

import app.util2.AppLog;

import androidx.core.graphics.ColorUtils;

public class AltUrlView extends SpannableTextView {

    public AltUrlView(Context context, AttributeSet attrs) {
        super(context, attrs);

        ViewPadding.setPaddingEach(this, 12, 8, 12, 8);
        setBackgroundColor(0x66000000);
        setTextColor(Color.WHITE);
        setTextSize(TypedValue.COMPLEX_UNIT_DIP, BaseTextView.resolveTextSize(SettingsSingleton.getCurrentSettings().card_size_description));
        setTypeface(TypefaceManager.getTypeface(11));
        setSingleLine();
        // Long addresses are cut with an ellipsis at the end instead of wrapping, which keeps the
        // strip one line tall.
        setEllipsize(TextUtils.TruncateAt.END);
        setGravity(Gravity.CENTER_VERTICAL);
        setMinHeight(DensityUtils.dpToPx(32));
    }

    public void bindPost(Post post) {
        String displayText = post.getUrl()
                .replace("https://", "")
                .replace("http://", "")
                .replace("www.", "");

        final SpannedTextBuilder builder = getSpanBuilder();
        builder.appendText(displayText);

        try {
            final String domain = new URL(post.getUrl().replace("www.", "")).getHost();
            final int domainIndex = displayText.indexOf(domain);
            final int domainIndexEnd = domain.length() + domainIndex;

            builder.addSpan(new StyleSpan(Typeface.BOLD), domainIndex, domainIndexEnd, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            builder.addSpan(new ForegroundColorSpan(ColorUtils.setAlphaComponent(Color.WHITE, 191)), domainIndexEnd, displayText.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            applySpans();
        } catch (Exception e) {
            // A malformed URL throws before any span is added, so the text shows unstyled.
            AppLog.logError(e);
            applySpans();
        }
    }
}
