package com.jalvavik.reddit_sync.ui.views.posts.simple;

import android.content.Context;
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

import app.ui.common.MonetColors;

import java.net.URL;

import app.text.SpannableTextView;
import app.text.SpannedTextBuilder;

import app.span.InlineImageSpan;

import org.apache.commons.lang3.StringUtils;

import app.util.DensityUtils;
import app.util.TypefaceManager;
import app.util.ViewPadding;

import app.post.Post;

import app.util2.AppLog;

import androidx.core.graphics.ColorUtils;

public class UrlView extends SpannableTextView {
    public UrlView(Context context, AttributeSet attrs) {
        super(context, attrs);

        ViewPadding.setPaddingEach(this, 12, 8, 12, 8);

        // In dark mode the fill is a translucent black with alpha 0xBB instead of the input color.
        setBackgroundColor(MonetColors.isDarkMode() ? 0xBB000000 : MonetColors.inputColor());
        setTextColor(MonetColors.subtitleColor());
        setTextSize(TypedValue.COMPLEX_UNIT_DIP, BaseTextView.resolveTextSize(SettingsSingleton.getCurrentSettings().slide_size_description));
        setTypeface(TypefaceManager.getTypeface(11));
        setSingleLine();
        setEllipsize(TextUtils.TruncateAt.END);
        setGravity(Gravity.CENTER_VERTICAL);
        setMinHeight(DensityUtils.dpToPx(32));
    }

    public void bindUrl(Post post) {
        String url = post.getUrl().replace("https://", "").replace("http://", "").replace("www.", "");

        SpannedTextBuilder builder = getSpanBuilder();

        if (StringUtils.isNotEmpty(post.getPostFavIcon())) {
            builder.appendSpans("fav-icon", new InlineImageSpan(post.getPostFavIcon(), getLineHeight(), true));
            // Three spaces separate the favicon from the URL text; the favicon is sized to one
            // line height.
            builder.appendText("   ");
        }

        builder.appendText(url);

        try {
            String domain = new URL(post.getUrl().replace("www.", "")).getHost();

            int startIndex = builder.length() - url.length() + url.indexOf(domain);
            int endIndex = startIndex + domain.length();

            int textColor = MonetColors.subtitleColor();

            builder.addSpan(new StyleSpan(Typeface.BOLD), startIndex, endIndex, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            // Alpha 191 of 255 is about 75% opacity. It is applied from the end of the domain to
            // the end of the text.
            builder.addSpan(new ForegroundColorSpan(ColorUtils.setAlphaComponent(textColor, 191)), endIndex, builder.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);

            applySpans();
        } catch (Exception e) {
            // A URL that fails to parse is logged, and the plain text is still applied, without
            // the domain spans.
            AppLog.logError(e);
            applySpans();
        }
    }
}
