/*
 * Reports WebView page loads and load failures as NetworkEvent objects posted to the
 * WebNetworkMonitor singleton. Each method builds at most one event for the given session. It
 * returns without posting when the URL does not pass HttpUtils.isNetworkUrl. No state is kept
 * between calls.
 */
package app.network.capture;

import android.os.Build;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;

import androidx.annotation.RequiresApi;

import com.jalvibex.library.network.data.NetworkEventGeneralCustom;
import com.jalvibex.library.network.data.NetworkEventType;
import com.jalvibex.library.network.data.WebViewErrorInfo;
import com.jalvibex.library.serverapi.data.event.NetworkEvent;

import java.util.HashMap;

class WebViewErrorReporter {
    public WebViewErrorReporter() {}

    /**
     * The method is always recorded as GET. Only Complete events get status 200; every other type
     * is posted with no status set.
     */
    public void reportPageEvent(NetworkEventType eventType, String url, String sessionId) {
        if (!HttpUtils.isNetworkUrl(url)) return;

        NetworkEvent networkEvent = new NetworkEvent(sessionId, eventType.toString());
        networkEvent.method = "GET";
        networkEvent.url = url;
        if (eventType == NetworkEventType.Complete) {
            networkEvent.status = 200;
        }

        WebNetworkMonitor.getInstance().postNetworkEvent(networkEvent);
    }

    /**
     * The numeric code goes into the custom error map under "errorCode", and the description
     * becomes the event's error text.
     */
    public void reportErrorCode(int errorCode, String description, String url, String sessionId) {
        if (!HttpUtils.isNetworkUrl(url)) return;

        NetworkEvent networkEvent = new NetworkEvent(sessionId, NetworkEventType.Errors.toString());
        networkEvent.url = url;
        networkEvent.error = description;
        networkEvent.custom = new NetworkEventGeneralCustom();
        HashMap<String, Object> customInfo = new HashMap<>();
        customInfo.put("errorCode", errorCode);
        networkEvent.custom.setError(customInfo);

        WebNetworkMonitor.getInstance().postNetworkEvent(networkEvent);
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    public void reportResourceError(WebResourceRequest request, WebResourceError error, String sessionId) {
        // Returns only when both arguments are null. If only the error is given, url stays unset
        // and the network-URL check below decides whether anything is posted.
        if ((request == null) && (error == null)) return;

        NetworkEvent networkEvent = new NetworkEvent(sessionId, NetworkEventType.Errors.toString());

        if (request != null) {
            networkEvent.method = request.getMethod();
        }

        if ((request != null) && (request.getUrl() != null)) {
            networkEvent.url = request.getUrl().toString();
        }

        // Skip events without a network URL
        if (!HttpUtils.isNetworkUrl(networkEvent.url)) return;

        if ((error != null) && (error.getDescription() != null)) {
            networkEvent.error = error.getDescription().toString();
        }

        // Carries the full request and error details next to the short description.
        networkEvent.custom = createErrorCustom(request, error);

        WebNetworkMonitor.getInstance().postNetworkEvent(networkEvent);
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    private NetworkEventGeneralCustom createErrorCustom(WebResourceRequest request, WebResourceError error) {
        WebViewErrorInfo errorInfo = new WebViewErrorInfo();
        errorInfo.Request = new WebViewErrorInfo.Request(request);
        errorInfo.Error = new WebViewErrorInfo.Error(error);
        // Headers are null when there is no request.
        NetworkEventGeneralCustom custom = new NetworkEventGeneralCustom(request == null ? null : request.getRequestHeaders());
        custom.setError(errorInfo);
        return custom;
    }
}
