/*
 * Process-wide entry point that collects network events from HttpURLConnection, from OkHttp
 * interceptors of both the com.squareup.okhttp and okhttp3 APIs, from WebView callbacks and from
 * JavaScript-intercepted requests, and hands each to its matching recorder object. initialize
 * installs this object as the URL stream handler factory, so http and https URLs get an
 * AboutOnClickListener built from the platform handlers captured beforehand. The post methods
 * catch and log failures rather than throw into the app. postNetworkEvent sends a finished
 * NetworkEvent through the optional filter, or straight to the core's event recorder.
 */
package app.network.capture;

import android.os.Build;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;

import androidx.annotation.RequiresApi;

import com.jalvibex.library.JalvibexCore;
import com.jalvibex.library.network.NetworkEventFilter;
import com.jalvibex.library.network.NetworkEventListener;
import com.jalvibex.library.network.data.BufferInfo;
import com.jalvibex.library.network.data.JalvibexNetworkEvent;
import com.jalvibex.library.network.data.JalvibexNetworkEventImpl;
import com.jalvibex.library.network.data.NetworkEventType;
import com.jalvibex.library.serverapi.data.event.NetworkEvent;
import com.jalvibex.library.serverapi.data.event.TraceEvent;

import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLStreamHandler;
import java.net.URLStreamHandlerFactory;
import java.util.HashMap;

import app.log.Logger;
import app.log.Reflect;
import app.webview.model.NetworkEvent2;
import okhttp3.Interceptor;
import okhttp3.Response;
import sysinfo.TraceEventSource;

public class WebNetworkMonitor implements TraceEventSource, URLStreamHandlerFactory {
    private static final String TAG = "i";
    /**
     * Created lazily by getInstance and assigned nowhere else.
     */
    private static WebNetworkMonitor instance = null;

    /**
     * Guards only eventFilter, so that setEventFilter and postNetworkEvent see a consistent value
     * across threads.
     */
    private final Object lock = new Object();
    private boolean initialized = false;
    private NetworkEventFilter eventFilter;

    /**
     * Platform handlers read before this object becomes the factory. Every handler this factory
     * creates is built from these two.
     */
    private URLStreamHandler httpHandler;
    private URLStreamHandler httpsHandler;

    private final HttpEventRecorder connectionTracker = new HttpEventRecorder();
    private final NetworkEventBuilder interceptorTracker = new NetworkEventBuilder();
    private final ActivityResultAdapter jsTracker = new ActivityResultAdapter();
    private final WebViewErrorReporter webViewTracker = new WebViewErrorReporter();
    private final WebSocketEventReporter webSocketTracker = new WebSocketEventReporter();

    /**
     * Receives events passed through the filter. Only JalvibexNetworkEventImpl instances are
     * unwrapped and recorded; any other event type reaching here is dropped.
     */
    private final NetworkEventListener networkEventListener = new NetworkEventListener() {
        @Override
        public void onEvent(JalvibexNetworkEvent evt) {
            if (evt instanceof JalvibexNetworkEventImpl) {
                final JalvibexNetworkEventImpl evtImpl = (JalvibexNetworkEventImpl) evt;
                JalvibexCore.getInstance().getEventRecorder().recordEvent(evtImpl.getEvent());
            }
        }
    };

    /**
     * Double-checked locking: the first call creates the instance under the class lock, and later
     * calls return it without locking.
     */
    public static WebNetworkMonitor getInstance() {
        if (instance == null) {
            synchronized (WebNetworkMonitor.class) {
                if (instance == null) {
                    instance = new WebNetworkMonitor();
                }
            }
        }

        return instance;
    }

    public WebSocketEventReporter getWebSocketTracker(){
        return webSocketTracker;
    }

    @Override
    public HashMap<String, TraceEvent> getTraceEvents() {
        return null;
    }

    @Override
    public void enableEvents() {
        // do nothing
    }

    public void initialize() {
        if (initialized)
            return;

        // The handlers must be captured before setURLStreamHandlerFactory runs. URLs built
        // afterwards would get their handlers from this factory instead of from the platform.
        httpHandler = createStandardHandler("http://www.google.com");
        httpsHandler = createStandardHandler("https://www.google.com");

        if ((httpHandler != null) && (httpsHandler != null)) {
            try {
                // The JVM accepts a stream handler factory only once, and a second call throws an
                // Error. It is caught and logged, so startup continues with the default handlers.
                URL.setURLStreamHandlerFactory(this);
            } catch (Throwable e) {
                Logger.error(TAG, "initialize() method failed", e);
            }
        }

        // Set even when a handler was missing or installing the factory failed, so initialize
        // never retries.
        initialized = true;
    }

    @Override
    public void disableEvents() {
        // do nothing
    }

    @Override
    public URLStreamHandler createURLStreamHandler(String protocol) {
        // Both schemes get the same kind of wrapper, built from both platform handlers. Returning
        // null for any other protocol leaves it on the default handler.
        if ("http".equalsIgnoreCase(protocol) || "https".equalsIgnoreCase(protocol))
            return new AboutOnClickListener(httpsHandler, httpHandler);

        return null;
    }

    public boolean isInitialized() {
        return initialized;
    }

    public void setEventFilter(NetworkEventFilter filter) {
        synchronized (lock) {
            eventFilter = filter;
        }
    }

    public void postWebViewLoadEvent(NetworkEventType type, String url, String html) {
        // Every post method quietly does nothing until the core's config exists, and only records
        // when network monitoring is enabled.
        if (JalvibexCore.getInstance().getConfig() == null) return;

        try {
            if (JalvibexCore.getInstance().getConfig().isNetworkMonitoringEnabled()) {
                webViewTracker.reportPageEvent(type, url, html);
            }
        } catch (Exception | OutOfMemoryError e) {
            Logger.error(TAG, "postWebViewLoadEvent() method failed", e);
        }
    }

    public void postWebViewError(int errorCode, String errorDescription, String url, String html) {
        if (JalvibexCore.getInstance().getConfig() == null) return;

        try {
            if (JalvibexCore.getInstance().getConfig().isNetworkMonitoringEnabled()) {
                webViewTracker.reportErrorCode(errorCode, errorDescription, url, html);
            }
        } catch (Exception | OutOfMemoryError e) {
            Logger.error(TAG, "postWebViewError() method failed", e);
        }
    }

    /**
     * WebResourceError exists only from API 23, so callers must check the platform version before
     * calling this.
     */
    @RequiresApi(Build.VERSION_CODES.M)
    public void postWebViewResourceError(WebResourceRequest request, WebResourceError error, String html) {
        if (JalvibexCore.getInstance().getConfig() == null) return;

        try {
            if (JalvibexCore.getInstance().getConfig().isNetworkMonitoringEnabled()) {
                webViewTracker.reportResourceError(request, error, html);
            }
        } catch (Exception | OutOfMemoryError e) {
            Logger.error(TAG, "postWebViewError() method failed", e);
        }
    }

    public void postJSInterceptedEvent(String tag, NetworkEvent2 wvEvent) {
        if (JalvibexCore.getInstance().getConfig() == null)
            return;

        try {
            // Events whose requestType is "ws" go to webSocketTracker, and all others go to
            // jsTracker. A null wvEvent or requestType throws inside the try and is only logged.
            if (JalvibexCore.getInstance().getConfig().isNetworkMonitoringEnabled()) {
                if(wvEvent.requestType.equals("ws"))
                    webSocketTracker.dispatchRecord(tag, wvEvent);
                else
                    jsTracker.dispatchRecord(tag, wvEvent);
            }
        } catch (Exception | OutOfMemoryError e) {
            Logger.error(TAG, "postJSIntercepteedEvent() method failed", e);
        }
    }

    /**
     * postConnectionBeforeEvent, postInputStreamClosedEvent and postConnectionCompleteEvent all
     * feed connectionTracker with the connection object passed in.
     */
    public void postInputStreamClosedEvent(HttpURLConnection connection, BufferInfo info, String responseBody) {
        if (JalvibexCore.getInstance().getConfig() == null)
            return;

        try {
            if (JalvibexCore.getInstance().getConfig().isNetworkMonitoringEnabled()) {
                connectionTracker.onInputStreamClosed(connection, info, responseBody);
            }
        } catch (Exception | OutOfMemoryError e) {
            Logger.error(TAG, "postInputStreamClosedEvent() method failed", e);
        }
    }

    public void postConnectionCompleteEvent(HttpURLConnection connection, BufferInfo info, Exception e, String body) {
        if (JalvibexCore.getInstance().getConfig() == null)
            return;

        try {
            if (JalvibexCore.getInstance().getConfig().isNetworkMonitoringEnabled()) {
                connectionTracker.logResponse(connection, info, e, body);
            }
        } catch (Exception | OutOfMemoryError e2) {
            Logger.error(TAG, "postCompleteEvent() method failed", e2);
        }
    }

    /**
     * Overload for the com.squareup.okhttp API. The okhttp3 overload below feeds the same
     * interceptorTracker, and so do both postInterceptorBeforeEvent overloads.
     */
    public void postInterceptorCompleteEvent(com.squareup.okhttp.Interceptor.Chain chain, com.squareup.okhttp.Response response, String body, Exception e) {
        if (JalvibexCore.getInstance().getConfig() == null)
            return;

        try {
            if (JalvibexCore.getInstance().getConfig().isNetworkMonitoringEnabled()) {
                interceptorTracker.reportLegacyResult(chain, response, body, e);
            }
        } catch (Exception | OutOfMemoryError e2) {
            Logger.error(TAG, "postCompleteEvent() method failed", e2);
        }
    }

    public void postInterceptorCompleteEvent(Interceptor.Chain chain, Response response, String body, Exception e) {
        if (JalvibexCore.getInstance().getConfig() == null)
            return;

        try {
            if (JalvibexCore.getInstance().getConfig().isNetworkMonitoringEnabled()) {
                interceptorTracker.reportLegacyResult(chain, response, body, e);
            }
        } catch (Exception | OutOfMemoryError e2) {
            Logger.error(TAG, "postCompleteEvent() method failed", e2);
        }
    }

    public void postConnectionBeforeEvent(HttpURLConnection connection, String requestBody) {
        if (JalvibexCore.getInstance().getConfig() == null)
            return;

        try {
            if (JalvibexCore.getInstance().getConfig().isNetworkMonitoringEnabled()) {
                connectionTracker.logBeforeEvent(connection, requestBody);
            }
        } catch (Exception | OutOfMemoryError e) {
            Logger.error(TAG, "postBeforeEvent() method failed", e);
        }
    }

    public void postInterceptorBeforeEvent(com.squareup.okhttp.Interceptor.Chain chain, String body) {
        if (JalvibexCore.getInstance().getConfig() == null) return;

        try {
            if (JalvibexCore.getInstance().getConfig().isNetworkMonitoringEnabled()) {
                interceptorTracker.reportBefore(chain, body);
            }
        } catch (Exception | OutOfMemoryError e) {
            Logger.error(TAG, "postBeforeEvent() method failed", e);
        }
    }

    public void postInterceptorBeforeEvent(Interceptor.Chain chain, String body) {
        if (JalvibexCore.getInstance().getConfig() == null) return;

        try {
            if (JalvibexCore.getInstance().getConfig().isNetworkMonitoringEnabled()) {
                interceptorTracker.reportBefore(chain, body);
            }
        } catch (Exception | OutOfMemoryError e) {
            Logger.error(TAG, "postBeforeEvent() method failed", e);
        }
    }

    /**
     * Unlike the post methods above, this is not gated on the config or the monitoring flag. The
     * filter reference is copied under the lock and called outside it, so filtering does not hold
     * the lock. An event already marked isFiltered, or any event while no filter is set, skips the
     * filter and goes straight to the recorder.
     */
    public void postNetworkEvent(NetworkEvent evt) {
        NetworkEventFilter filter;
        synchronized (lock) {
            filter = eventFilter;
        }

        if (filter != null && !evt.isFiltered) {
            filter.filter(new JalvibexNetworkEventImpl(evt), networkEventListener);
        } else {
            JalvibexCore.getInstance().getEventRecorder().recordEvent(evt);
        }
    }

    /**
     * Reads the handler that a freshly built URL holds for its scheme. Any failure, such as a
     * missing field or denied access, is logged and yields null, which stops initialize from
     * installing the factory.
     */
    private URLStreamHandler createStandardHandler(String url) {
        // The URL field holding the stream handler has a different name from API 24 on.
        String handlerFieldName = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) ? "handler" : "streamHandler";

        try {
            URL testUrl = new URL(url);
            Field streamHandlerField = Reflect.findField(testUrl.getClass(), handlerFieldName);
            streamHandlerField.setAccessible(true);

            return (URLStreamHandler) streamHandlerField.get(testUrl);
        } catch (Exception e) {
            Logger.error(TAG, "Failed to get standard URLStreamHandler for " + url, e);
        }

        return null;
    }
}
