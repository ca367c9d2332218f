package com.jalvibex.library.network.data;

import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;

import java.util.Map;

/**
 * A failed WebView resource load: the request and the error.
 */
public class WebViewErrorInfo {
    public Request Request;
    public Error Error;

    public static class Request {
        public final String url;
        public final String method;
        public final boolean isForMainFrame;
        public final Map<String, String> headers;

        public Request(WebResourceRequest request) {
            url = request.getUrl() == null ? null : request.getUrl().toString();
            method = request.getMethod();
            isForMainFrame = request.isForMainFrame();
            headers = request.getRequestHeaders();
        }
    }

    public static class Error {
        public final int code;
        public final String description;

        public Error(WebResourceError error) {
            code = error.getErrorCode();
            description = error.getDescription() == null ? null : error.getDescription().toString();
        }
    }
}
