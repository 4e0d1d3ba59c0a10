/*
 * Shows one URL inside an in-app WebView with a progress bar and a toolbar. newInstance passes the
 * URL in through the arguments. onViewCreated reads it, titles the toolbar with its host and
 * installs clients that keep navigation in the same view, track load progress and turn downloads
 * into a confirm dialog. It then either loads the page fresh or restores saved history. The
 * overflow menu reloads, shares, toggles a desktop user agent or opens the page externally, and
 * the WebView's pause, resume and destroy follow the fragment's lifecycle.
 */
package com.jalvavik.reddit_sync.ui.fragments;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jalvavik.reddit_sync.R;
import com.jalvavik.reddit_sync.ui.views.basic.SyncWebView;
import com.jalvavik.reddit_sync.ui.views.core.MaterialYouToolbar;

import app.ui.common.DialogThemes;
import app.ui.common.PopupMenus;

import java.net.MalformedURLException;
import java.net.URL;

import org.apache.commons.lang3.StringUtils;

import androidx.appcompat.widget.PopupMenu;

import app.util2.AppLog;

import app.link.LinkHandler;

import app.content.ContentHelper;

import app.util.ColorUtils;

/**
 * A class for displaying a WebView to the user
 */
public class WebViewFragment extends RedditFragment {
    // Shows the page load progress
    @BindView(R.id.webview_progressbar)
    ProgressBar mProgressBar;

    // The WebView to use
    @BindView(R.id.webview)
    SyncWebView mWebView;

    // The URL to load
    private String url;

    // Whether or not the request desktop button is checked
    private boolean desktopMode;

    /**
     * The URL is stored in the arguments bundle under "url" so it survives recreation;
     * onViewCreated reads it back under the same key.
     */
    public static WebViewFragment newInstance(final String url) {
        WebViewFragment fragment = new WebViewFragment();
        Bundle arguments = new Bundle();
        arguments.putString("url", url);
        fragment.setArguments(arguments);
        return fragment;
    }

    /**
     * Returns true when the WebView used the back press to step to the previous page, false when
     * there is no history and the host must handle back.
     */
    public boolean handleBackPress() {
        AppLog.logDebugTagged("mWebView", "mWebView: " + mWebView.canGoBack());
        if (mWebView.canGoBack()) {
            mWebView.stopLoading();
            mWebView.goBack();
            return true;
        } else {
            return false;
        }
    }

    /**
     * Progress is reset, history and cache (disk files too, per the true flag) are cleared and the
     * view is blanked through about:blank before the stored url loads again, so this returns to
     * the original URL rather than the page the user browsed to.
     */
    private void reloadPage() {
        mProgressBar.setProgress(0);
        mWebView.clearHistory();
        mWebView.clearCache(true);
        mWebView.stopLoading();
        mWebView.loadUrl("about:blank");
        mWebView.destroyDrawingCache();
        mWebView.clearView();
        mWebView.loadUrl(url);
    }

    /**
     * Must run after toolbar is assigned in onViewCreated, because it uses the field directly
     * rather than getToolbar().
     */
    protected void setupToolbar() {
        toolbar.setNavigationIcon(R.drawable.ic_close_white_24dp);
        toolbar.inflateMenu(R.menu.webview);
        toolbar.reapplyTheme();

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing ends the whole host activity, not just this fragment.
                getActivity().finish();
            }
        });

        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Overflow menu
                if (item.getItemId() == R.id.menu_overflow) {

                    PopupMenu menuBuilder = PopupMenus.createPopupMenuAt(toolbar, Gravity.RIGHT);

                    // Refresh
                    final MenuItem refresh = menuBuilder.getMenu().add("Refresh");

                    // Share
                    final MenuItem share = menuBuilder.getMenu().add("Share");

                    // Desktop mode
                    final MenuItem desktop = menuBuilder.getMenu().add("Request desktop");
                    desktop.setCheckable(true);
                    desktop.setChecked(desktopMode);

                    // Open in browser
                    final MenuItem openInBrowser = menuBuilder.getMenu().add("Open in browser");

                    menuBuilder.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem item) {
                            // Refresh
                            if (item.equals(refresh)) {
                                reloadPage();
                            }
                            // Share
                            else if (item.equals(share)) {
                                // Shares the URL the fragment was created with, not the page
                                // currently shown.
                                ContentHelper.shareTextWithSubject(getActivity(), url, url);
                            }
                            // Desktop mode
                            else if (item.equals(desktop)) {
                                desktopMode = !desktopMode;

                                if (desktopMode) {
                                    // Desktop mode swaps in a fixed desktop browser user agent;
                                    // null restores the WebView default, and reload() applies
                                    // either change to the current page.
                                    mWebView.getSettings().setUserAgentString("Mozilla/5.0 (Windows NT 6.2; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/29.0.1547.2 Safari/537.36");
                                } else {
                                    mWebView.getSettings().setUserAgentString(null);
                                }

                                mWebView.reload();
                            }
                            // Open in browser
                            else if (item.equals(openInBrowser)) {
                                LinkHandler.openInExternalApp(getActivity(), url);
                            }

                            return true;
                        }
                    });

                    // A failure to show the popup is logged instead of crashing the fragment.
                    try {
                        menuBuilder.show();
                    } catch (Exception e) {
                        AppLog.logError(e);
                    }
                }
                return true;
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent; ButterKnife then fills mProgressBar and mWebView, which every
        // later callback relies on.
        View view = inflater.inflate(getLayoutId(), null);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The WebView is destroyed with the view and the field nulled, so late callbacks such as
        // onProgressChanged can see that it is gone.
        if (mWebView != null) {
            mWebView.removeAllViews();
            mWebView.destroy();
        }
        mWebView = null;
    }

    @Override
    public void onPause() {
        super.onPause();
        mWebView.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        mWebView.onResume();
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        // Below Android N the WebView history is written into outState; from N on nothing is saved
        // and the restore path in onViewCreated falls back to loading url.
        if (mWebView != null && (Build.VERSION.SDK_INT < Build.VERSION_CODES.N)) {
            mWebView.saveState(outState);
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onViewCreated(View v, final Bundle savedInstanceState) {
        url = getArguments().getString("url");
        toolbar = (MaterialYouToolbar) v.findViewById(R.id.toolbar);
        mProgressBar.setProgressDrawable(ColorUtils.createPrimaryColorDrawable(getActivity()));

        try {
            getToolbar().setTitle(new URL(url).getHost().replace("www.", ""));
        } catch (MalformedURLException e) {
            getToolbar().setTitle(url);
        }

        // Load the url in the same webview if possible
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Handle blob: links
                if (StringUtils.startsWithIgnoreCase(url, "blob:")) {
                    url = url.substring(5);
                }

                // Handle intent: links
                if (StringUtils.startsWithIgnoreCase(url, "intent:")) {
                    LinkHandler.openInExternalApp(getContext(), url);
                    return true;
                }

                mWebView.loadUrl(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }
        });

        // Track the load progress
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // At 100 the bar hides, and any lower value shows it again, so a new navigation
                // brings it back; the subtitle follows the page title on each step.
                mProgressBar.setProgress(newProgress);

                if (newProgress == 100) {
                    mProgressBar.setVisibility(View.INVISIBLE);
                } else {
                    mProgressBar.setVisibility(View.VISIBLE);
                }

                // Guarded because progress events can still arrive after onDestroyView has nulled
                // mWebView.
                if (getToolbar() != null && mWebView != null) {
                    getToolbar().setSubtitle(mWebView.getTitle());
                }
            }
        });

        mWebView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(final String url, final String userAgent, final String contentDisposition, final String mimeType, final long contentLength) {
                // Downloads that arrive while the activity is gone or finishing are dropped
                // instead of opening a dialog on it.
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }

                AlertDialog.Builder builder = DialogThemes.createThemedBuilder(getContext());

                String filename = url.split("/")[url.split("/").length - 1];

                builder.setMessage(filename).setTitle("Download file?");

                builder.setPositiveButton("Download", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Checked again because the user may tap after the fragment was detached;
                        // the download itself is handed to an external app.
                        if (canInteract()) {
                            LinkHandler.openInExternalApp(getActivity(), url);
                        }
                    }
                });

                builder.setNegativeButton("Cancel", null);
                builder.create().show();
            }
        });

        // Some settings
        WebSettings settings = mWebView.getSettings();
        // JavaScript, DOM storage and database are on so script-driven pages work; wide viewport
        // with overview mode fits pages to the screen width, and pinch zoom works with the
        // on-screen zoom buttons hidden.
        settings.setBuiltInZoomControls(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setDatabaseEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setJavaScriptEnabled(true);
        mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        settings.setDisplayZoomControls(false);

        registerForContextMenu(mWebView);

        // Runs after toolbar was assigned above, which setupToolbar needs.
        setupToolbar();

        // On a first start, cookies are removed through the global CookieManager, so every WebView
        // in the app loses them, not just this one.
        if (savedInstanceState == null) {
            // If the savedInstanceState is null, clear old state and load the page

            mWebView.clearHistory();
            mWebView.clearFormData();
            mWebView.clearCache(true);
            CookieManager.getInstance().removeAllCookie();
            mWebView.loadUrl(url);
        } else {
            // If it isn't, restore from the saved instance
            if (mWebView.restoreState(savedInstanceState) == null) {
                // restoreState gives null when the bundle holds no WebView state, as on N and
                // later where onSaveInstanceState skips saving.
                mWebView.loadUrl(url);
            }
        }
    }

    @Override
    public int getLayoutId() {
        // Read by onCreateView to inflate the view that holds the progress bar and WebView.
        return R.layout.fragment_webview;
    }
}
