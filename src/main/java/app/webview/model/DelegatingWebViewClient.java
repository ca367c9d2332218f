package app.webview.model;

import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.webkit.ClientCertRequest;
import android.webkit.HttpAuthHandler;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.RequiresApi;

import com.jalvibex.library.R;
import com.jalvibex.library.network.data.NetworkEventType;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.net.URISyntaxException;
import java.nio.charset.Charset;
import java.util.UUID;

import org.apache.commons.io.IOUtils;

import app.log.Logger;
import app.network.capture.WebNetworkMonitor;
import app.webview.WebViewTracker;

/**
 * Wraps an app's WebViewClient, forwarding every callback to it or to the base class when there is
 * none, while tracking page loads and injecting the page script.
 */
class DelegatingWebViewClient extends WebViewClient {
    private static final String TAG = "a";

    /**
     * Held weakly so this client does not keep the tracker alive; volatile so a tracker set on one
     * thread is seen by callbacks on another.
     */
    private volatile WeakReference<WebViewTracker> handlerRef;
    private WebViewClient delegate;
    private ScaleChangeListener scaleListener;
    /**
     * Identifies the current navigation; set on page start and cleared once a completion or error
     * event has been posted for it, so each navigation reports at most one end.
     */
    private String navigationId;
    private PageListener pageListener;
    private String injectedScript;

    public DelegatingWebViewClient(WebViewClient delegate) {
        this.delegate = delegate;
    }

    public void setHandler(WebViewTracker handler) {
        handlerRef = new WeakReference<>(handler);
    }

    @Override
    public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
        if (delegate == null) {
            super.doUpdateVisitedHistory(view, url, isReload);
        } else {
            delegate.doUpdateVisitedHistory(view, url, isReload);
        }
    }

    @Override
    public void onFormResubmission(WebView view, Message dontResend, Message resend) {
        if (delegate == null) {
            super.onFormResubmission(view, dontResend, resend);
        } else {
            delegate.onFormResubmission(view, dontResend, resend);
        }
    }

    @Override
    public void onLoadResource(WebView view, String url) {
        if (delegate == null) {
            super.onLoadResource(view, url);
        } else {
            delegate.onLoadResource(view, url);
        }
    }

    @Override
    @TargetApi(Build.VERSION_CODES.M)
    public void onPageCommitVisible(WebView view, String url) {
        // Injected at commit as well as at finish so the script runs as early as the page is
        // visible; the in-page presence check keeps the second call from injecting twice.
        injectScript(view);
        if (delegate == null) {
            super.onPageCommitVisible(view, url);
        } else {
            delegate.onPageCommitVisible(view, url);
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        // Null means the end of this navigation was already reported, for example by an error, so
        // no Complete event follows it.
        if (navigationId != null) {
            WebNetworkMonitor.getInstance().postWebViewLoadEvent(NetworkEventType.Complete, url, navigationId);
            navigationId = null;
        }

        if (delegate == null) {
            super.onPageFinished(view, url);
        } else {
            delegate.onPageFinished(view, url);
        }
        if (pageListener != null) {
            pageListener.onPageFinish();
        }

        // Runs after the wrapped client so any page changes it makes are in place before the
        // script is injected or synced.
        injectScript(view);
    }

    private void newNavigationId() {
        navigationId = UUID.randomUUID().toString();
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        // A fresh id per start groups the Before event with the later Complete or error event for
        // the same load.
        newNavigationId();
        WebNetworkMonitor.getInstance().postWebViewLoadEvent(NetworkEventType.Before, url, navigationId);

        if (delegate == null) {
            super.onPageStarted(view, url, favicon);
        } else {
            delegate.onPageStarted(view, url, favicon);
        }
        if (pageListener != null) {
            pageListener.onPageStart();
        }
    }

    @Override
    public void onReceivedClientCertRequest(WebView view, ClientCertRequest request) {
        if (delegate == null) {
            super.onReceivedClientCertRequest(view, request);
        } else {
            delegate.onReceivedClientCertRequest(view, request);
        }
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        // From API 23 the resource-error overload below reports errors, so this older callback
        // posts only on earlier versions to avoid double reporting.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            // An error can arrive without a preceding page start; a new id keeps the posted event
            // tied to some navigation.
            if (navigationId == null) {
                newNavigationId();
            }

            WebNetworkMonitor.getInstance().postWebViewError(errorCode, description, failingUrl, navigationId);
            // Cleared so the following onPageFinished does not also post a Complete event for a
            // failed load.
            navigationId = null;
            if (pageListener != null) {
                pageListener.onPageError();
            }
        }

        if (delegate == null) {
            super.onReceivedError(view, errorCode, description, failingUrl);
        } else {
            delegate.onReceivedError(view, errorCode, description, failingUrl);
        }
    }

    @Override
    @TargetApi(Build.VERSION_CODES.M)
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        if (navigationId == null) {
            newNavigationId();
        }

        WebNetworkMonitor.getInstance().postWebViewResourceError(request, error, navigationId);
        // Only a main-frame error ends the navigation: clearing here means the following
        // onPageFinished posts no Complete event. Subresource errors leave it running.
        if (request.isForMainFrame()) {
            navigationId = null;
        }

        if (delegate == null) {
            super.onReceivedError(view, request, error);
        } else {
            delegate.onReceivedError(view, request, error);
        }
        if (pageListener != null && request.isForMainFrame()) {
            pageListener.onPageError();
        }
    }

    @Override
    public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
        if (delegate == null) {
            super.onReceivedHttpAuthRequest(view, handler, host, realm);
        } else {
            delegate.onReceivedHttpAuthRequest(view, handler, host, realm);
        }
    }

    @Override
    @TargetApi(Build.VERSION_CODES.M)
    public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
        if (delegate == null) {
            super.onReceivedHttpError(view, request, errorResponse);
        } else {
            delegate.onReceivedHttpError(view, request, errorResponse);
        }
        if (pageListener != null && request.isForMainFrame()) {
            pageListener.onPageError();
        }
    }

    @Override
    public void onReceivedLoginRequest(WebView view, String realm, String account, String args) {
        if (delegate == null) {
            super.onReceivedLoginRequest(view, realm, account, args);
        } else {
            delegate.onReceivedLoginRequest(view, realm, account, args);
        }
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        if (delegate == null) {
            super.onReceivedSslError(view, handler, error);
        } else {
            delegate.onReceivedSslError(view, handler, error);
        }
    }

    @Override
    public void onScaleChanged(WebView view, float oldScale, float newScale) {
        if (delegate == null) {
            super.onScaleChanged(view, oldScale, newScale);
        } else {
            delegate.onScaleChanged(view, oldScale, newScale);
        }
        if (scaleListener != null) {
            scaleListener.onScaleChanged(oldScale, newScale);
        }
    }

    @Override
    public void onTooManyRedirects(WebView view, Message cancelMsg, Message continueMsg) {
        if (delegate == null) {
            super.onTooManyRedirects(view, cancelMsg, continueMsg);
        } else {
            delegate.onTooManyRedirects(view, cancelMsg, continueMsg);
        }
    }

    @Override
    public void onUnhandledKeyEvent(WebView view, KeyEvent event) {
        if (delegate == null) {
            super.onUnhandledKeyEvent(view, event);
        } else {
            delegate.onUnhandledKeyEvent(view, event);
        }
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        return delegate == null ? super.shouldInterceptRequest(view, url) : delegate.shouldInterceptRequest(view, url);
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        return delegate == null ? super.shouldInterceptRequest(view, request) : delegate.shouldInterceptRequest(view, request);
    }

    @Override
    public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
        return delegate == null ? super.shouldOverrideKeyEvent(view, event) : delegate.shouldOverrideKeyEvent(view, event);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // A URL handed to another app is consumed here, and the wrapped client never sees it.
        if (openExternalUrl(view, url)) {
            return true;
        }
        return delegate == null ? super.shouldOverrideUrlLoading(view, url) : delegate.shouldOverrideUrlLoading(view, url);
    }

    @RequiresApi(api = Build.VERSION_CODES.N)
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        if (openExternalUrl(view, request.getUrl().toString())) {
            return true;
        }
        return delegate == null ? super.shouldOverrideUrlLoading(view, request) : delegate.shouldOverrideUrlLoading(view, request);
    }

    public void setScaleListener(ScaleChangeListener scaleListener) {
        this.scaleListener = scaleListener;
    }

    public void setPageListener(PageListener pageListener) {
        this.pageListener = pageListener;
    }

    public void injectScript(WebView view) {
        injectScriptWithHandler(view, null);
    }

    // Injects the script once per page; if it is already present, asks it to sync instead.
    public void injectScriptWithHandler(final WebView view, final WebViewTracker handler) {
        view.evaluateJavascript("(function(){return '__jalvibex_instance' in window;})()", new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String value) {
                // evaluateJavascript returns the JSON text of the result, so a boolean false
                // arrives as the string "false".
                if ("false".equalsIgnoreCase(value)) {
                    String script = scriptOf(DelegatingWebViewClient.this);
                    // Null when the script resource failed to load; nothing is injected and the
                    // handler is not attached.
                    if (script == null) {
                        return;
                    }
                    view.evaluateJavascript(script, null);
                    // The message channel is attached only after a fresh injection, not on sync.
                    flushHandler(handler);
                } else {
                    view.evaluateJavascript("(function() { window.__jalvibex_instance.sync(); })()", null);
                }
            }
        });
    }

    public void flushHandler(WebViewTracker handler) {
        // An explicit handler wins; otherwise the one from setHandler is used if it has not been
        // collected.
        if (handler == null && this.handlerRef != null) {
            handler = this.handlerRef.get();
        }

        if (handler != null) {
            handler.attachMessageChannel();
        }
    }

    // Only when the wrapped client is the plain WebViewClient are URLs handed to other apps.
    private boolean openExternalUrl(WebView view, String url) {
        if (delegate == null || !delegate.getClass().equals(WebViewClient.class)) {
            return false;
        }
        if (url == null) {
            return false;
        }

        Intent intent = null;
        try {
            // Accepts intent: URIs as well as plain URLs; a parse failure falls through to normal
            // loading.
            intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
        } catch (URISyntaxException e) {
            Log.w(TAG, "Bad URI " + url + ": " + e.getMessage());
            return false;
        }
        // These lines limit the intent to browsable activities and drop any explicit target or
        // selector the URI named.
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        intent.setComponent(null);
        intent.setSelector(null);
        // Tags the launch with this app's package as the browser application id so handlers can
        // tell where it came from.
        intent.putExtra("com.android.browser.application_id", view.getContext().getPackageName());
        try {
            view.getContext().startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            Log.w(TAG, "No application can handle " + url);
            return false;
        } catch (Exception e) {
            Logger.error(TAG, "Failed to start activity.", e);
            return false;
        }
    }

    public static String scriptOf(DelegatingWebViewClient adapter) {
        return adapter.getInjectScript();
    }

    /**
     * Built once and cached; after a load failure it stays null and the next call retries.
     */
    private String getInjectScript() {
        if (injectedScript == null) {
            try {
                StringBuilder builder = new StringBuilder();
                // Options are prepended so window.__jalvibex_options exists before the script body
                // runs.
                appendOptions(builder);
                appendRawResource(R.raw.jalvibex_inject_script, builder);
                injectedScript = builder.toString();
            } catch (IOException e) {
                Logger.error(TAG, "Failed to load jalvibex_inject_hidden_view", e);
            }
        }
        return injectedScript;
    }

    private void appendRawResource(int res, StringBuilder builder) throws IOException {
        builder.append(IOUtils.toString(com.jalvibex.library.JalvibexCore.getInstance().getAppContext().getResources().openRawResource(res), Charset.defaultCharset()));
    }

    private void appendOptions(StringBuilder builder) {
        builder.append("window.__jalvibex_options={");

        if (com.jalvibex.library.JalvibexCore.getInstance().getConfig().isNetworkMonitoringEnabled()) {
            // Without network capture the object stays empty, e.g. "window.__jalvibex_options={};".
            builder.append("captureNetwork: true, maxNetworkBodySize: " + com.jalvibex.library.JalvibexCore.getInstance().getConfig().getMaxBodySize());
        }

        builder.append("};");
    }
}
