/*
 * Static helpers for captured HTTP traffic: deciding whether a body is text, checking status
 * ranges, telling network URLs from data URLs, and parsing a media type that yields null instead
 * of throwing.
 */
package app.network.capture;

import com.jalvibex.library.network.data.ContentType;

import java.util.Locale;

import okhttp3.MediaType;

public class HttpUtils {
    public static final int MAX_BODY_SIZE = 20 * 1024;

    public static boolean isTextContent(ContentType type) {
        if (type == null)
            return false;

        if ("text".equalsIgnoreCase(type.Type))
            return true;

        String sub = type.SubType.toLowerCase();

        return  (sub.contains("json") || sub.contains("xml") || sub.contains("x-www-form-urlencoded"));
    }

    public static boolean isRedirectStatus(int status) {
        return ((status >= 300) && (status < 400));
    }

    public static boolean isNetworkUrl(String url) {
        // A null URL counts as a network URL. Only data: URLs return false, and the scheme is
        // matched case-insensitively.
        return (url == null) || !url.toLowerCase(Locale.UK).startsWith("data:");
    }

    public static MediaType parseMediaType(String value) {
        try {
            return MediaType.parse(value);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * isSuccessStatus accepts 100–299, so this accepts 100–399; 404 or 500 gives false.
     */
    public static boolean isNonErrorStatus(int status) {
        return isSuccessStatus(status) || isRedirectStatus(status);
    }

    public static boolean isSuccessStatus(int status) {
        return (status >= 100) && (status < 300);
    }
}
