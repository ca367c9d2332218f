package app.webview.model;

import android.webkit.WebView;

public class WebViewChecks {

    /**
     * A WebView whose JavaScript is off can't run the injected script, so it can't be tracked.
     */
    public static boolean isBlocked(WebView webView) {
        return webView.getSettings() == null || !webView.getSettings().getJavaScriptEnabled();
    }
}
