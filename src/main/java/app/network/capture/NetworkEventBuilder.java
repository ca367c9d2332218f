/*
 * Builds NetworkEvent records from OkHttp interceptor traffic, with parallel overloads for the
 * okhttp3 types and the com.squareup.okhttp 2.x types, and posts them to WebNetworkMonitor. A
 * Before event carries the URL, method, size, request headers and request body. After the call,
 * the result path posts either an Errors event built from the exception or a Complete/Errors event
 * with the response headers and body, preceded by a Redirect event when a prior response exists.
 * All events for one call share the caller's uniqueId. Body capture passes a fixed series of gates
 * (non-empty, text type, not encoded, within the configured maximum) before any bytes are read,
 * and reading requests at most one byte over the limit. readBodyReflectively reaches into an Okio
 * source through OkioReflector objects cached per package name and returns null on Android P and
 * later.
 */
package app.network.capture;

import android.net.Uri;
import android.os.Build;

import com.jalvibex.library.JalvibexCore;
import com.jalvibex.library.Config;
import com.jalvibex.library.network.data.BodyEncoding;
import com.jalvibex.library.network.data.BodyEncodingUtils;
import com.jalvibex.library.network.data.BodyInfo;
import com.jalvibex.library.network.data.ContentType;
import com.jalvibex.library.network.data.NetworkEventGeneralCustom;
import com.jalvibex.library.network.data.NetworkEventType;
import com.jalvibex.library.network.data.NoBodyReason;
import com.jalvibex.library.serverapi.data.event.NetworkEvent;
import com.jalvibex.library.util.IoUtils;
import com.jalvibex.library.util.StringUtils;

import app.log.Logger;

import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.Response;

import okio.Buffer;
import okio.BufferedSink;
import okio.BufferedSource;
import okio.Okio;

class NetworkEventBuilder {
    private static final String TAG = "l";

    /**
     * One OkioReflector per package name. The map is a plain HashMap, so every access goes through
     * reflectionFor, which synchronizes on the map itself.
     */
    private static final HashMap<String, OkioReflector> reflectionCache = new HashMap<>();

    public NetworkEventBuilder() {
    }

    /**
     * Returns null when the request or its URL is null. Otherwise the URL is percent-decoded, so a
     * path containing "a%20b" is reported as "a b".
     */
    public static String decodedUrl(okhttp3.Request request) {
        return null != request && null != request.url() ? Uri.decode(request.url().toString()) : null;
    }

    /**
     * Copies the request headers, then adds Content-Type from the RequestBody when it is absent
     * from the header list, because OkHttp lets the media type live only on the body. The
     * containsKey lookup matches the exact key "Content-Type".
     */
    private static Map<String, Object> legacyRequestHeaders(okhttp3.Request request) {
        final Map<String, Object> headers = headersToMap(request.headers());
        if (!headers.containsKey("Content-Type") && null != request.body()) {
            final okhttp3.RequestBody body = request.body();
            if (null != body.contentType()) {
                headers.put("Content-Type", body.contentType().toString());
            }
        }

        return headers;
    }

    /**
     * Same as the okhttp3 overload, for 2.x requests.
     */
    private static Map<String, Object> legacyRequestHeaders(com.squareup.okhttp.Request
                                                                    request) {
        final Map<String, Object> headers = headersToMap(request.headers());
        if (!headers.containsKey("Content-Type") && null != request.body()) {
            final com.squareup.okhttp.RequestBody body = request.body();
            if (null != body.contentType()) {
                headers.put("Content-Type", body.contentType().toString());
            }
        }

        return headers;
    }

    private static String decodedUrl(com.squareup.okhttp.Request request) {
        return null != request && null != request.url() ? Uri.decode(request.url().toString()) : null;
    }

    /**
     * Returns NoBodyReason.None for a null body or a declared length of 0. An unknown length (-1)
     * passes the gate, and -1 is never above the maximum, so readBufferedSource then bounds the
     * read itself. The checks run in this order: content type, Content-Encoding, declared size,
     * and only then the read.
     */
    public static BodyInfo legacyResponseBodyInfo(Response response) {
        if (null != response.body() && 0 != response.body().contentLength()) {

            /////////////////////////////
            // Check if we should read the body according to type
            /////////////////////////////
            boolean allowNulls = JalvibexCore.getInstance().getConfig().isLogAllContent();
            // A null media type is accepted only when the config logs all content. Otherwise the
            // decision depends on the type and subtype alone.
            MediaType contentType = response.body().contentType();
            if (!isLegacySupportedType(contentType, allowNulls)) {
                return BodyInfo.fromNoBodyReason(NoBodyReason.UnsupportedContentType);
            }

            /////////////////////////////
            // Check if we should read the body according to response headers
            /////////////////////////////
            if (hasEncodedContent(response.headers())) {
                // Encoded bodies such as gzip are not decoded on this path, so they are reported
                // by reason rather than read as text.
                return BodyInfo.fromNoBodyReason(NoBodyReason.EncodedContent);
            }

            try {
                // Content length is less then maximum we could capture
                if (response.body().contentLength() > JalvibexCore.getInstance().getConfig().getMaxBodySize()) {
                    return BodyInfo.fromNoBodyReason(NoBodyReason.SizeTooLarge);
                }

                // readBufferedSource reads from a clone of the source's buffer. The bytes stay
                // buffered, and the application still receives the whole body.
                BufferedSource source = response.body().source();
                return readBufferedSource(source, contentType == null ? null : contentType.charset());
            } catch (IOException e) {
                Logger.error(TAG, "Failed to read response body", e);
                return BodyInfo.fromNoBodyReason(NoBodyReason.CantReadData);
            }
        }

        return BodyInfo.fromNoBodyReason(NoBodyReason.None);
    }

    /**
     * Mirrors the okhttp3 overload. The try covers the length checks as well, because
     * contentLength() on a 2.x ResponseBody can throw IOException.
     */
    private static BodyInfo legacyResponseBodyInfo(com.squareup.okhttp.Response response) {

        try {
            if (null != response.body() && 0 != response.body().contentLength()) {
                Config config = JalvibexCore.getInstance().getConfig();

                /////////////////////////////
                // Check if we should read the body according to type
                /////////////////////////////
                boolean allowNulls = config.isLogAllContent();
                com.squareup.okhttp.MediaType contentType = response.body().contentType();
                if (!isLegacySupportedType(contentType, allowNulls)) {
                    return BodyInfo.fromNoBodyReason(NoBodyReason.UnsupportedContentType);
                }

                /////////////////////////////
                // Check if we should read the body according to response headers
                /////////////////////////////
                if (hasEncodedContent(response.headers())) {
                    return BodyInfo.fromNoBodyReason(NoBodyReason.EncodedContent);
                }

                /////////////////////////////
                // Body can be read as string
                /////////////////////////////
                // Content length is less then maximum we could capture
                if (response.body().contentLength() > config.getMaxBodySize()) {
                    return BodyInfo.fromNoBodyReason(NoBodyReason.SizeTooLarge);
                }

                BufferedSource source = response.body().source();
                return readBufferedSource(source, contentType == null ? null : contentType.charset());
            }

            return BodyInfo.fromNoBodyReason(NoBodyReason.None);
        } catch (IOException e) {
            Logger.error(TAG, "Failed to read response body", e);
            return BodyInfo.fromNoBodyReason(NoBodyReason.CantReadData);
        }
    }

    /**
     * With a null response, an error event is built from the chain's request and the exception.
     * Otherwise, a URL that HttpUtils rejects returns before anything is posted, including the
     * redirect. The redirect event goes out first, then one Complete or Errors event chosen by
     * HttpUtils.isSuccessStatus.
     */
    public void reportLegacyResult(Interceptor.Chain chain, Response response, String uniqueId,
                                   Exception error) {
        final NetworkEvent e;
        if (response == null) {
            e = buildErrorEvent(chain, uniqueId, error);
        } else {
            String fullUrl = decodedUrl(response.request());
            if (!HttpUtils.isNetworkUrl(fullUrl)) {
                return;
            }

            reportLegacyRedirect(response, uniqueId);

            final boolean isSuccess = HttpUtils.isSuccessStatus(response.code());
            final NetworkEventType eventType = isSuccess ?
                    NetworkEventType.Complete : NetworkEventType.Errors;

            e = new NetworkEvent(uniqueId, eventType.toString());
            // The declared length is passed through unchanged, so an unknown length is recorded as
            // -1.
            e.setSize(response.body() == null ? 0 : response.body().contentLength());
            e.url = fullUrl;
            // buildCustom reads the response body here, before the event is posted.
            e.custom = buildCustom(response);
            e.status = response.code();

            // Counts as cached only when no network response exists and a cache response does. A
            // conditional request revalidated over the network has both, so it is not marked.
            final boolean isFromCache = response.networkResponse() == null && response.cacheResponse() != null;
            if (isFromCache) {
                e.is_from_cache = isFromCache;
            }

            if (!isSuccess) {
                // For non-success codes the error text is the HTTP status message, for example
                // "Not Found" with a 404.
                e.error = response.message();
            }

            if (response.request() != null) {
                e.method = response.request().method();
            }
        }

        // Skip WebSocket upgrade responses.
        if (!isWebSocketUpgrade(e)) {
            // Error events, which have no header map from the response, pass through the same
            // check and are always posted.
            WebNetworkMonitor.getInstance().postNetworkEvent(e);
        }
    }

    /**
     * Check if this network event carries an "Upgrade: websocket" header.
     */
    private static boolean isWebSocketUpgrade(NetworkEvent event) {
        // headersToMap stores a single value as a String and repeated values as a List. A header
        // sent twice therefore fails the instanceof test and is not treated as an upgrade. The key
        // lookup is exact: "Upgrade".
        if (event.custom != null && event.custom.headers != null) {
            final Object upgradeHeader = event.custom.headers.get("Upgrade");
            if (upgradeHeader instanceof String
                    && "websocket".equalsIgnoreCase((String) upgradeHeader)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Posts a Redirect event only when a prior response with a request exists. The URL and method
     * come from the final request, and the status from the prior response, for example 302. Only
     * the immediately preceding hop is reported, not earlier redirects in the chain.
     */
    private static void reportLegacyRedirect(com.squareup.okhttp.Response response, String uniqueId) {
        if (response == null) {
            return;
        }

        if (response.priorResponse() == null || response.priorResponse().request() == null) {
            return;
        }

        final NetworkEvent e =
                new NetworkEvent(uniqueId, NetworkEventType.Redirect.toString());
        e.url = decodedUrl(response.request());
        e.status = response.priorResponse().code();
        if (response.request() != null) {
            e.method = response.request().method();
        }

        WebNetworkMonitor.getInstance().postNetworkEvent(e);
    }

    /**
     * Same as the 2.x overload, for okhttp3 responses.
     */
    private static void reportLegacyRedirect(Response response, String uniqueId) {
        if (response == null) {
            return;
        }

        if (response.priorResponse() == null || response.priorResponse().request() == null) {
            return;
        }

        final NetworkEvent e =
                new NetworkEvent(uniqueId, NetworkEventType.Redirect.toString());
        e.url = decodedUrl(response.request());
        e.status = response.priorResponse().code();
        if (response.request() != null) {
            e.method = response.request().method();
        }

        WebNetworkMonitor.getInstance().postNetworkEvent(e);
    }

    /**
     * Builds one entry per header name. A name with one value maps to that String, and a name with
     * several values maps to the List. For example, two Set-Cookie headers become a two-element
     * list. A null Headers yields an empty map.
     */
    public static Map<String, Object> headersToMap(Headers headers) {
        final HashMap<String, Object> map = new HashMap<>();
        if (headers != null && headers.names() != null) {
            for (final String key : headers.names()) {
                List<String> values = headers.values(key);
                boolean isSingle = values != null && values.size() == 1;
                map.put(key, isSingle ? values.get(0) : values);
            }
        }
        return map;
    }

    /**
     * Same shape as the okhttp3 overload, for 2.x headers.
     */
    private static Map<String, Object> headersToMap(com.squareup.okhttp.Headers headers) {
        final HashMap<String, Object> map = new HashMap<>();
        if (headers != null && headers.names() != null) {
            for (final String key : headers.names()) {
                List<String> values = headers.values(key);
                boolean isSingle = values != null && values.size() == 1;
                map.put(key, isSingle ? values.get(0) : values);
            }
        }
        return map;
    }

    /**
     * Combines the response header map with the body capture result. The body is inspected here,
     * when the event is built.
     */
    private static NetworkEventGeneralCustom buildCustom(com.squareup.okhttp.Response response) {

        Map<String, Object> headers = headersToMap(response.headers());
        NetworkEventGeneralCustom custom = new NetworkEventGeneralCustom(headers);

        // set response body info if available
        custom.setBodyInfo(legacyResponseBodyInfo(response));
        return custom;
    }

    private static NetworkEventGeneralCustom buildCustom(Response response) {
        Map<String, Object> headers = headersToMap(response.headers());
        NetworkEventGeneralCustom custom = new NetworkEventGeneralCustom(headers);

        // set response body info if available
        custom.setBodyInfo(legacyResponseBodyInfo(response));
        return custom;
    }

    /**
     * charset is the value of the request's "Charset" header and applies only when the
     * Content-Type has no charset parameter. Example: text/plain with header Charset: UTF-16
     * decodes as UTF-16. A supported name that the header does not supply falls back to the
     * platform default. A legal but unsupported name returns UnsupportedCharset. An illegal name
     * makes Charset.isSupported throw, which the outer catch turns into CantReadData.
     */
    private static BodyInfo legacyRequestBodyInfo(okhttp3.Request request, String charset) {

        try {
            if (null == request.body() || 0 == request.body().contentLength()) {
                return BodyInfo.fromNoBodyReason(NoBodyReason.None);
            }

            /////////////////////////////
            // Check if we should read the body according to type
            /////////////////////////////
            boolean allowNulls = JalvibexCore.getInstance().getConfig().isLogAllContent();
            MediaType contentType = request.body().contentType();
            if (!isLegacySupportedType(contentType, allowNulls)) {
                return BodyInfo.fromNoBodyReason(NoBodyReason.UnsupportedContentType);
            }

            /////////////////////////////
            // Check if we should read the body according to request charset
            /////////////////////////////
            Charset typeCharset = contentType == null ? null : contentType.charset();
            if (typeCharset == null) {
                if (!StringUtils.isNullOrEmpty(charset) && !Charset.isSupported(charset)) {
                    Logger.warn(TAG, StringUtils.formatWithDefaultLocale("Charset {0} is not supported on Android", charset));
                    return BodyInfo.fromNoBodyReason(NoBodyReason.UnsupportedCharset);
                }
                typeCharset = StringUtils.isNullOrEmpty(charset) ? Charset.defaultCharset() : Charset.forName(charset);
            }

            /////////////////////////////
            // Check if we should read the body according to request headers
            /////////////////////////////
            if (hasEncodedContent(request.headers())) {
                return BodyInfo.fromNoBodyReason(NoBodyReason.EncodedContent);
            }

            /////////////////////////////
            // Body can be read as string
            /////////////////////////////

            // Content length is less then maximum we could capture
            if (request.body().contentLength() > JalvibexCore.getInstance().getConfig().getMaxBodySize()) {
                // The declared length is compared before any bytes are produced, so an oversized
                // body is never written out.
                return BodyInfo.fromNoBodyReason(NoBodyReason.SizeTooLarge);
            }

            ByteArrayOutputStream stream = new ByteArrayOutputStream((int) request.body().contentLength());
            final BufferedSink sink = Okio.buffer(Okio.sink(stream));

            try {
                // writeTo serializes the body into memory. The flush is required because
                // Okio.buffer holds bytes until flushed, and toByteArray would otherwise miss
                // them.
                request.body().writeTo(sink);
                sink.flush();
                return BodyInfo.fromBody(new String(stream.toByteArray(), typeCharset));
            } finally {
                try {
                    stream.close();
                } catch (Exception ignored) {
                }
            }
        } catch (Exception e) {
            Logger.error(TAG, "Failed to read response body", e);
            return BodyInfo.fromNoBodyReason(NoBodyReason.CantReadData);
        }
    }

    /**
     * Same flow as the okhttp3 overload, for 2.x requests.
     */
    private static BodyInfo legacyRequestBodyInfo(com.squareup.okhttp.Request request, String charset) {

        try {
            if (null == request.body() || 0 == request.body().contentLength()) {
                return BodyInfo.fromNoBodyReason(NoBodyReason.None);
            }

            Config config = JalvibexCore.getInstance().getConfig();

            /////////////////////////////
            // Check if we should read the body according to type
            /////////////////////////////
            boolean allowNulls = config.isLogAllContent();
            com.squareup.okhttp.MediaType contentType = request.body().contentType();
            if (!isLegacySupportedType(contentType, allowNulls)) {
                return BodyInfo.fromNoBodyReason(NoBodyReason.UnsupportedContentType);
            }

            /////////////////////////////
            // Check if we should read the body according to request charset
            /////////////////////////////
            Charset typeCharset = contentType == null ? null : contentType.charset();
            if (typeCharset == null) {
                if (!StringUtils.isNullOrEmpty(charset) && !Charset.isSupported(charset)) {
                    Logger.warn(TAG, StringUtils.formatWithDefaultLocale("Charset {0} is not supported on Android", charset));
                    return BodyInfo.fromNoBodyReason(NoBodyReason.UnsupportedCharset);
                }
                typeCharset = StringUtils.isNullOrEmpty(charset) ? Charset.defaultCharset() : Charset.forName(charset);
            }

            /////////////////////////////
            // Check if we should read the body according to request headers
            /////////////////////////////
            if (hasEncodedContent(request.headers())) {
                return BodyInfo.fromNoBodyReason(NoBodyReason.EncodedContent);
            }

            /////////////////////////////
            // Body can be read as string
            /////////////////////////////

            // Content length is less then maximum we could capture
            if (request.body().contentLength() > config.getMaxBodySize()) {
                return BodyInfo.fromNoBodyReason(NoBodyReason.SizeTooLarge);
            }

            ByteArrayOutputStream stream = new ByteArrayOutputStream((int) request.body().contentLength());
            final BufferedSink sink = Okio.buffer(Okio.sink(stream));

            try {
                request.body().writeTo(sink);
                sink.flush();
                return BodyInfo.fromBody(new String(stream.toByteArray(), typeCharset));
            } finally {
                try {
                    stream.close();
                } catch (Exception ignored) {
                }
            }
        } catch (Exception e) {
            Logger.error(TAG, "Failed to read response body", e);
            return BodyInfo.fromNoBodyReason(NoBodyReason.CantReadData);
        }
    }

    /**
     * True for any Content-Encoding other than identity, compared without regard to case. So
     * "gzip" gives true, "IDENTITY" gives false, and an absent header gives false.
     */
    private static boolean hasEncodedContent(Headers headers) {
        final String contentEncoding = headers.get("Content-Encoding");
        return contentEncoding != null && !contentEncoding.equalsIgnoreCase("identity");
    }

    private static boolean hasEncodedContent(com.squareup.okhttp.Headers headers) {
        final String contentEncoding = headers.get("Content-Encoding");
        return contentEncoding != null && !contentEncoding.equalsIgnoreCase("identity");
    }

    /**
     * Creates the reflector lazily on first use for a package. The whole lookup-or-insert runs
     * under the map's lock, so concurrent callers share a single instance per package.
     */
    private static OkioReflector reflectionFor(String packageName) {
        synchronized (reflectionCache) {
            OkioReflector cache = reflectionCache.get(packageName);
            if (null == cache) {
                cache = new OkioReflector(packageName);
                reflectionCache.put(packageName, cache);
            }

            return cache;
        }
    }

    /**
     * request(max + 1) fills the buffer with up to one byte more than the limit and does not throw
     * at end of stream. With a maximum of 1000, a 1001-byte body leaves 1001 bytes buffered and is
     * rejected, while a 1000-byte body is read. Bytes already buffered from earlier reads also
     * count toward the size.
     */
    private static BodyInfo readBufferedSource(
            BufferedSource bufferedSource,
            Charset charset) throws IOException {

        final int maximumSize = JalvibexCore.getInstance().getConfig().getMaxBodySize();

        // request one byte more to understand that data exceeds the limit
        bufferedSource.request(maximumSize + 1);

        final Buffer bufferValue = bufferedSource.buffer();
        final long bufferSize = bufferValue.size();

        if (bufferSize > maximumSize) {
            return BodyInfo.fromNoBodyReason(NoBodyReason.SizeTooLarge);
        }

        if (null == charset) {
            charset = Charset.defaultCharset();
        }

        // Reading from the clone leaves the original buffer intact for the application.
        return BodyInfo.fromBody(bufferValue.clone().readString(charset));
    }

    /**
     * Returns null, not a BodyInfo, on Android Q and later or when the class has no package, so
     * callers must treat null as "not captured". The argument is expected to be the inner stream
     * class that isRealBufferedSource matches. Reflection failures propagate to the caller. The
     * request-based path is used when the reflector found a request method, otherwise the
     * require-based fallback.
     */
    public static BodyInfo readBodyReflectively(
            Object bufferedSource,
            Charset charset,
            BodyEncoding encoding) throws Exception {

        // not supported on Android Q and later
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return null;
        }

        final Class<?> bufferedSourceClass = bufferedSource.getClass();
        final Package sourcePackage = bufferedSourceClass.getPackage();
        if (sourcePackage == null) {
            return null;
        }

        final OkioReflector reflector = reflectionFor(sourcePackage.getName());

        // grab outer class and buffer instance
        final Field outerThis = reflector.getThisOuterField();
        // From here bufferedSource refers to the enclosing source object, read through the
        // outer-instance field, not the inner object that was passed in.
        bufferedSource = outerThis.get(bufferedSource);
        final Object sourceBuffer = reflector.getBufferMethod().invoke(bufferedSource);

        // Check if there is a "request" method that accepts a value.
        final Method requestMethod = reflector.getRequestMethod();
        if (requestMethod != null) {
            return readBodyWithMethod(requestMethod, bufferedSource, sourceBuffer, reflector, charset, encoding);
        }

        // If "request" method was not found fall-back to using "require" method and
        // manually confirm that size is less than the limit to capture.
        return readBodyFallback(bufferedSource, sourceBuffer, reflector, charset, encoding);
    }

    /**
     * Fills the source with up to max + 1 bytes, then compares the buffered (still encoded) size
     * to the limit. Decoding works on a clone of the buffer. The request call runs before the
     * version check, so on P and later the source is still filled, but null is returned.
     */
    private static BodyInfo readBodyWithMethod(
            Method requestMethod,
            Object bufferedSource,
            Object sourceBuffer,
            OkioReflector reflector,
            Charset charset, BodyEncoding encoding)
            throws java.lang.reflect.InvocationTargetException, IllegalAccessException,
            NoSuchMethodException, ClassNotFoundException, IOException {
        // request one byte more than the limit
        final int maximumSize = JalvibexCore.getInstance().getConfig().getMaxBodySize();
        requestMethod.invoke(bufferedSource, maximumSize + 1);

        // not supported on Android P and later
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return null;
        }

        final long bufferSize = (long) reflector.getBufferSizeMethod().invoke(sourceBuffer);
        // This check is on encoded bytes. For encoded bodies the decoded size is checked again
        // below, so compressed data under the limit can still be rejected once expanded.
        if (bufferSize > maximumSize) {
            return BodyInfo.fromNoBodyReason(NoBodyReason.SizeTooLarge);
        }

        // copy of the data loaded by bufferedSource.request(..)
        Object body = reflector.getBufferCloneMethod().invoke(sourceBuffer);

        String bodyString;
        if (BodyEncoding.hasEncoding(encoding)) {
            // reads data in chunks with limited size
            InputStream stream = (InputStream) reflector.getInputStreamMethod().invoke(body);
            stream = BodyEncodingUtils.wrapWithDecodeStream(stream, encoding);

            final int limit = JalvibexCore.getInstance().getConfig().getMaxBodySize();
            final byte[] data = new byte[limit];

            // Reads repeatedly until the buffer is full or the stream ends, since a single read may
            // return fewer bytes than are available.
            int readBytes = 0;
            int chunk;
            // With a limit of 1000 and a decoded stream of 2500 bytes, the loop stops at 1000. The
            // extra single-byte read then returns data, and the result is SizeTooLarge. A stream
            // of exactly 1000 bytes ends the probe with -1 and is accepted.
            while (readBytes < limit && (chunk = stream.read(data, readBytes, limit - readBytes)) > 0) {
                readBytes += chunk;
            }

            // if read bytes are exactly limit bytes and stream has some more data -> data is too large
            if (readBytes == limit && stream.read(new byte[1]) > 0) {
                return BodyInfo.fromNoBodyReason(NoBodyReason.SizeTooLarge);
            }

            bodyString = new String(data, 0, readBytes, charset);
        } else {
            // Without an encoding, the cloned buffer is read straight to a string. Its size is
            // already known to be within the limit.
            bodyString = (String) reflector.getReadStringMethod().invoke(body, charset);
        }

        return BodyInfo.fromBody(bodyString);
    }

    /**
     * Used when no request method exists. require(max + 1) throws EOFException, wrapped by
     * reflection, whenever fewer bytes exist, which is the normal case for a body within the
     * limit. That exception is swallowed, and any other cause is rethrown. Unlike
     * readBodyWithMethod, it returns null on P and later before touching the source.
     */
    private static BodyInfo readBodyFallback(
            Object bufferedSource,
            Object sourceBuffer,
            OkioReflector reflector,
            Charset charset,
            BodyEncoding encoding)
            throws NoSuchMethodException, ClassNotFoundException,
            java.lang.reflect.InvocationTargetException, IllegalAccessException, IOException {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return null;
        }

        final int maximumSize = JalvibexCore.getInstance().getConfig().getMaxBodySize();
        final Method requireMethod = reflector.getRequireMethod();
        try {
            requireMethod.invoke(bufferedSource, maximumSize + 1);
        } catch (java.lang.reflect.InvocationTargetException e) {
            // an EOFException means the body is shorter than the requested size
            if (!(e.getCause() instanceof EOFException)) {
                throw e;
            }
        }

        final long bufferSize = (long) reflector.getOkBufferSizeMethod().invoke(sourceBuffer);
        if (bufferSize > maximumSize) {
            return BodyInfo.fromNoBodyReason(NoBodyReason.SizeTooLarge);
        }

        Object body = reflector.getOkBufferCloneMethod().invoke(sourceBuffer);
        // Copies exactly the buffered byte count out of a clone, so the source's own buffer is not
        // consumed.
        final byte[] data = (byte[]) reflector.getOkBufferReadBytesMethod().invoke(body, bufferSize);

        String bodyString;
        if (BodyEncoding.hasEncoding(encoding)) {
            // The same bounded read and one-byte probe as readBodyWithMethod, applied to a stream
            // that decodes from the copied bytes.
            final InputStream stream = BodyEncodingUtils.getDecodeStream(encoding, data);

            final int limit = JalvibexCore.getInstance().getConfig().getMaxBodySize();
            final byte[] decodedBytes = new byte[limit];

            int readBytes = 0;
            int chunk;
            while (readBytes < limit && (chunk = stream.read(decodedBytes, readBytes, limit - readBytes)) > 0) {
                readBytes += chunk;
            }

            // more in the stream? too large
            if (readBytes == limit && stream.read(new byte[1]) > 0) {
                return BodyInfo.fromNoBodyReason(NoBodyReason.SizeTooLarge);
            }

            bodyString = new String(decodedBytes, 0, readBytes, charset);
        } else {
            // body data is array of bytes, convert with charset
            bodyString = new String(data, charset);
        }

        return BodyInfo.fromBody(bodyString);
    }

    /**
     * True only for the anonymous inner class of RealBufferedSource, which is the shape
     * readBodyReflectively expects when it reads the enclosing instance.
     */
    public static boolean isRealBufferedSource(Object bufferedSource) {
        if (null == bufferedSource) {
            return false;
        }

        final String bufferedSourceClassName =
                StringUtils.getSimpleClassName(
                        bufferedSource.getClass().getName());

        // matches the anonymous inner class of RealBufferedSource
        return "RealBufferedSource$1".equals(bufferedSourceClassName);
    }

    /**
     * A null media type is allowed only when allowNulls is set. Otherwise only type and subtype
     * reach HttpUtils.isTextContent, so parameters are ignored: "application/json; charset=utf-8"
     * is judged as application/json.
     */
    private static boolean isLegacySupportedType(com.squareup.okhttp.MediaType
                                                         contentType, boolean allowNulls) {
        if (null == contentType) {
            return allowNulls;
        }

        return HttpUtils.isTextContent(
                new ContentType(
                        contentType.type(),
                        contentType.subtype()));
    }

    private static boolean isLegacySupportedType(MediaType contentType, boolean allowNulls) {
        if (null == contentType) {
            return allowNulls;
        }

        return HttpUtils.isTextContent(
                new ContentType(
                        contentType.type(),
                        contentType.subtype()));
    }

    /**
     * Request header map plus request body capture. The charset fallback comes from a "Charset"
     * request header, which is null when absent, so the platform default is used.
     */
    private static NetworkEventGeneralCustom buildCustomFromChain(Interceptor.Chain chain) {
        final Map<String, Object> headers = legacyRequestHeaders(chain.request());
        final NetworkEventGeneralCustom custom = new NetworkEventGeneralCustom(headers);
        okhttp3.Headers requestHeaders = chain.request().headers();
        custom.setBodyInfo(legacyRequestBodyInfo(chain.request(), requestHeaders.get("Charset")));
        return custom;
    }

    private static NetworkEventGeneralCustom buildCustomFromChain(com.squareup.okhttp.Interceptor
                                                                          .Chain chain) {
        final Map<String, Object> headers = legacyRequestHeaders(chain.request());
        final NetworkEventGeneralCustom custom = new NetworkEventGeneralCustom(headers);
        com.squareup.okhttp.Headers requestHeaders = chain.request().headers();
        custom.setBodyInfo(legacyRequestBodyInfo(chain.request(), requestHeaders.get("Charset")));
        return custom;
    }

    /**
     * Returns 0 for a missing body or an IOException. An unknown length is returned as -1.
     */
    private static long legacyRequestBodyLength(Request request) {
        if (null == request.body()) {
            return 0;
        }

        try {
            return request.body().contentLength();
        } catch (IOException e) {
            return 0;
        }
    }

    private static long legacyRequestBodyLength(com.squareup.okhttp.Request request) {
        if (null == request.body()) {
            return 0;
        }

        try {
            return request.body().contentLength();
        } catch (IOException e) {
            return 0;
        }
    }

    /**
     * Same flow as the okhttp3 overload, with two differences: there is no WebSocket upgrade
     * filter here, and the size comes from legacyContentLength because a 2.x contentLength() can
     * throw.
     */
    public void reportLegacyResult(com.squareup.okhttp.Interceptor.Chain chain, com.squareup
            .okhttp.Response
            response, String uniqueId, Exception error) {
        final NetworkEvent e;
        if (response == null) {
            e = buildErrorEvent(chain, uniqueId, error);
        } else {
            String fullUrl = decodedUrl(response.request());
            if (!HttpUtils.isNetworkUrl(fullUrl)) {
                return;
            }

            reportLegacyRedirect(response, uniqueId);

            final boolean isSuccess = HttpUtils.isSuccessStatus(response.code());
            final NetworkEventType eventType = isSuccess ?
                    NetworkEventType.Complete : NetworkEventType.Errors;

            e = new NetworkEvent(uniqueId, eventType.toString());
            e.setSize(legacyContentLength(response));
            e.url = fullUrl;
            e.custom = buildCustom(response);
            e.status = response.code();

            final boolean isFromCache =
                    response.networkResponse() == null && response.cacheResponse() != null;
            if (isFromCache) {
                e.is_from_cache = isFromCache;
            }

            if (!isSuccess) {
                e.error = response.message();
            }

            if (response.request() != null) {
                e.method = response.request().method();
            }
        }

        WebNetworkMonitor.getInstance().postNetworkEvent(e);
    }

    /**
     * Returns 0 when there is no body or the length cannot be read.
     */
    private static long legacyContentLength(com.squareup.okhttp.Response response) {
        if (null == response.body()) {
            return 0;
        }
        try {
            return response.body().contentLength();
        } catch (IOException e) {
            return 0;
        }
    }

    /**
     * Reads the request body into memory while building the event, before the call proceeds. URLs
     * rejected by HttpUtils post nothing. Requests carrying a single Upgrade: websocket header are
     * not posted.
     */
    public void reportBefore(Interceptor.Chain chain, String uniqueId) {
        String fullUrl = decodedUrl(chain.request());
        if (!HttpUtils.isNetworkUrl(fullUrl)) {
            return;
        }

        final NetworkEvent e = new NetworkEvent(uniqueId, NetworkEventType.Before.toString());
        e.url = fullUrl;
        e.setSize(chain.request().body() == null ? 0 : legacyRequestBodyLength(chain.request()));
        e.custom = buildCustomFromChain(chain);
        e.method = chain.request().method();

        if (!isWebSocketUpgrade(e)) {
            WebNetworkMonitor.getInstance().postNetworkEvent(e);
        }
    }


    /**
     * 2.x counterpart. After the URL check, the event is posted without the WebSocket filter.
     */
    public void reportBefore(com.squareup.okhttp.Interceptor.Chain chain, String uniqueId) {
        String fullUrl = decodedUrl(chain.request());

        if (!HttpUtils.isNetworkUrl(fullUrl)) {
            return;
        }

        final NetworkEvent e = new NetworkEvent(uniqueId, NetworkEventType.Before.toString());
        e.url = fullUrl;
        e.setSize(chain.request().body() == null ? 0 : legacyRequestBodyLength(chain.request()));
        e.custom = buildCustomFromChain(chain);
        e.method = chain.request().method();

        WebNetworkMonitor.getInstance().postNetworkEvent(e);
    }

    /**
     * Builds an Errors event with the URL and method of the chain's original request and no
     * status. No network-URL check is applied on this path.
     */
    private static NetworkEvent buildErrorEvent(com.squareup.okhttp.Interceptor.Chain chain, String
            uniqueId, Exception error) {
        final NetworkEvent e = errorEvent(uniqueId, error);
        e.url = decodedUrl(chain.request());
        e.method = chain.request().method();
        return e;
    }

    /**
     * The custom section holds only the exception text. No header map is set, so
     * isWebSocketUpgrade finds no headers.
     */
    private static NetworkEvent errorEvent(String uniqueId, Exception error) {
        final NetworkEvent e = new NetworkEvent(uniqueId, NetworkEventType.Errors.toString());
        e.custom = new NetworkEventGeneralCustom();
        e.custom.setError(IoUtils.fromExceptionToString(error));
        return e;
    }

    private static NetworkEvent buildErrorEvent(Interceptor.Chain chain, String uniqueId,
                                                Exception error) {
        final NetworkEvent e = errorEvent(uniqueId, error);
        e.url = decodedUrl(chain.request());
        e.method = chain.request().method();
        return e;
    }
}
