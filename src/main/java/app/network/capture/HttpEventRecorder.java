/*
 * Records HttpURLConnection traffic as network events and posts them to WebNetworkMonitor, keyed
 * by a request id the caller supplies. logBeforeEvent posts a Before event holding the request
 * headers and keeps a copy plus the headers. logResponse posts a Complete or Errors event and then
 * re-posts the stored Before event as a supplement carrying the request body. onInputStreamClosed
 * re-posts the stored Complete event with the response body. The three per-request maps are
 * guarded by locking on each map, and each put calls removeOldValuesFromMap with 21600000 ms (six
 * hours); calls out of this order find no stored event and only log a warning.
 */
package app.network.capture;

import android.net.Uri;
import android.os.Build;

import app.log.Logger;

import com.jalvibex.library.network.data.BodyEncoding;
import com.jalvibex.library.network.data.BodyInfo;
import com.jalvibex.library.network.data.BufferInfo;
import com.jalvibex.library.network.data.ContentType;
import com.jalvibex.library.network.data.NetworkEventGeneralCustom;
import com.jalvibex.library.network.data.NetworkEventType;
import com.jalvibex.library.network.data.NoBodyReason;
import com.jalvibex.library.network.data.ObjectWithTimestamp;
import com.jalvibex.library.serverapi.data.event.NetworkEvent;
import com.jalvibex.library.util.IoUtils;
import com.jalvibex.library.util.StringUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URLConnection;
import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;
import java.util.zip.InflaterInputStream;

import okhttp3.MediaType;

/**
 * Holds per-request state between separate callbacks for the same connection, so one instance must
 * see every call made for a given request id.
 */
class HttpEventRecorder {

    private static final String LOG_TAG = "c";
    /**
     * Serves only as the size, 8192 chars, of the array readStreamBody allocates on each call, so
     * concurrent reads never share a buffer.
     */
    private final char[] readBuffer = new char[8192];

    /**
     * Request headers per request id, written by logBeforeEvent and read once and then removed by
     * resolveRequestBody, which needs their Content-Type and Charset values.
     */
    private final HashMap<String, ObjectWithTimestamp<Map<String, Object>>> requestHeaders = new HashMap<>();
    /**
     * Before events that are waiting for their request body; taken and removed by
     * supplementBeforeEvent.
     */
    private final HashMap<String, ObjectWithTimestamp<NetworkEvent>> beforeEvents = new HashMap<>();
    /**
     * Complete events that are waiting for their response body; filled only on the success path of
     * logResponse and taken by onInputStreamClosed.
     */
    private final HashMap<String, ObjectWithTimestamp<NetworkEvent>> completeEvents = new HashMap<>();

    public HttpEventRecorder() {
    }

    /**
     * 0 marks an unreadable status code, and logResponse sends that 0 as the event status.
     */
    private static int responseCode(HttpURLConnection issuer) {
        try {
            return issuer.getResponseCode();
        } catch (IOException e) {
            return 0;
        }
    }

    /**
     * A null result ends up as the error text of the Errors event.
     */
    private static String responseMessage(HttpURLConnection issuer) {
        try {
            return issuer.getResponseMessage();
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * The URL is percent-decoded before it is tested with isNetworkUrl and stored on events; a
     * connection without a URL yields null.
     */
    private static String requestUrl(HttpURLConnection issuer) {
        return issuer.getURL() == null ? null : Uri.decode(issuer.getURL().toString());
    }

    /**
     * The type is sniffed from the first bytes of the response stream; a stream without mark
     * support gives null, as does a failure to open it.
     */
    private static String guessContentType(HttpURLConnection issuer) {
        try {
            // This is a way to see if content is text or not.
            return URLConnection.guessContentTypeFromStream(issuer.getInputStream());
        } catch (IOException e) {
            Logger.error(LOG_TAG, "Failed to get connection input stream", e);
        }

        return null;
    }

    /**
     * Read-through buffered sources are read reflectively with the Charset header's charset; any
     * other error stream goes through readStreamBody, which returns null for a null or unmarkable
     * stream.
     */
    private BodyInfo errorBody(HttpURLConnection issuer) {
        InputStream errorStream = issuer.getErrorStream();

        if (NetworkEventBuilder.isRealBufferedSource(errorStream)) {
            String charset = issuer.getHeaderField("Charset");

            // An unknown charset name is reported as a reason here, so Charset.forName below never
            // receives it.
            if (!StringUtils.isNullOrEmpty(charset) && !Charset.isSupported(charset)) {
                return BodyInfo.fromNoBodyReason(NoBodyReason.UnsupportedCharset);
            }

            // A null or empty header falls back to the default charset.
            Charset bodyCharset = StringUtils.isNullOrEmpty(charset) ? Charset.defaultCharset() : Charset.forName(charset);
            try {
                // Any failure gives null, which makes buildErrorCustom fall back to the response
                // body.
                return NetworkEventBuilder.readBodyReflectively(errorStream, bodyCharset, null);
            } catch (Exception e) {
                return null;
            }
        } else {
            return readStreamBody(errorStream, BodyEncoding.None);
        }
    }

    /**
     * A non-success status or a non-null exception sends an Errors event; otherwise a Complete
     * event is sent. In both cases the request body supplement follows, so that step runs after
     * the response event.
     */
    public void logResponse(HttpURLConnection issuer, BufferInfo bufferInfo, Exception exception, String requestID) {
        // If URL is not tracked we can safely ignore the logging of the error or complete event.
        if (!HttpUtils.isNetworkUrl(requestUrl(issuer))) {
            return;
        }

        int statusCode = responseCode(issuer);

        if (HttpUtils.isNonErrorStatus(statusCode) && exception == null) {
            // Note : For the HttpUrlConnection (complete event == request + response headers + body)
            NetworkEvent completeEvent = new NetworkEvent(requestID, NetworkEventType.Complete.toString());
            completeEvent.url = requestUrl(issuer);
            // The Content-Length header value, -1 when unknown, is used as the size unless a body
            // string replaces it below.
            completeEvent.setSize(issuer.getContentLength());
            completeEvent.status = statusCode;
            completeEvent.method = issuer.getRequestMethod();
            completeEvent.custom = buildCompleteCustom(issuer);

            if (completeEvent.custom.body != null) {
                // Size is set to "body" content length.
                completeEvent.setSize(completeEvent.custom.body.length());
            }

            // A separate NetworkEvent built from the posted one is stored, so later supplementing
            // works on that stored object and not on the event already posted. Error responses
            // store nothing, so onInputStreamClosed only warns for them.
            putEvent(completeEvents, new NetworkEvent(completeEvent), requestID);

            WebNetworkMonitor.getInstance().postNetworkEvent(completeEvent);
        } else {
            // Send error custom here, if necessary.
            NetworkEvent errorEvent = new NetworkEvent(requestID, NetworkEventType.Errors.toString());
            errorEvent.url = requestUrl(issuer);
            errorEvent.status = statusCode;
            errorEvent.method = issuer.getRequestMethod();
            errorEvent.custom = buildErrorCustom(issuer, exception);

            // Size is set to "error.body" content length.
            errorEvent.setSize(errorEvent.custom.body == null ? 0 : errorEvent.custom.body.length());
            errorEvent.error = responseMessage(issuer);

            WebNetworkMonitor.getInstance().postNetworkEvent(errorEvent);
        }

        supplementBeforeEvent(issuer, bufferInfo, requestID);
    }

    /**
     * The response body comes from bufferInfo when it is non-null. takeEvent removes the stored
     * event, so a second call for the same id only logs a warning. The body is resolved before the
     * lookup, so it is resolved even when no event is waiting.
     */
    public void onInputStreamClosed(HttpURLConnection issuer, BufferInfo bufferInfo, String requestId) {
        if (!HttpUtils.isNetworkUrl(requestUrl(issuer))) {
            return;
        }

        BodyInfo responseBody = resolveResponseBody(issuer, bufferInfo);
        ObjectWithTimestamp<NetworkEvent> timestampedCompleteEvent = takeEvent(completeEvents, requestId);

        if (timestampedCompleteEvent == null) {
            Logger.warn(LOG_TAG, "mEventIdToCompleteEventMap does not contain eventId in postInputStreamClosedEvent() method");
            return;
        }

        NetworkEvent completeEvent = timestampedCompleteEvent.Object;
        completeEvent.isSupplement = true;

        if (completeEvent.custom == null) {
            completeEvent.custom = new NetworkEventGeneralCustom();
        }

        completeEvent.custom.setBodyInfo(responseBody);

        WebNetworkMonitor.getInstance().postNetworkEvent(completeEvent);
    }

    /**
     * The stream is marked and reset around the read so another reader can still consume it from
     * the start. Text is capped at maxBodySize / 2 - 1 chars. Example: a limit of 20000 gives
     * 9999; reads ask for min(8192, 9999) = 8192, then min(8192, 1807) = 1807, and the loop stops
     * at 9999. A null or unmarkable stream gives null.
     */
    private BodyInfo readStreamBody(InputStream inputStream, BodyEncoding encoding) {
        if (inputStream != null && inputStream.markSupported()) {
            int maxBufferSize = com.jalvibex.library.JalvibexCore.getInstance().getConfig().getMaxBodySize();

            inputStream.mark(maxBufferSize);

            final StringBuilder errorBodyBuilder = new StringBuilder();
            final char[] readBuffer = new char[this.readBuffer.length];
            try {
                // The reader uses the platform default charset over the gzip- or deflate-decoded
                // stream.
                InputStreamReader reader = new InputStreamReader(decodeStream(inputStream, encoding));

                final int halfMaxBufferSize = maxBufferSize / 2 - 1;
                int obtainedErrorBodyLength = 0;

                do {
                    // The request never asks for more than the chars still allowed under the cap,
                    // so the body never grows past it.
                    int readNumber = reader.read(readBuffer, 0, Math.min(readBuffer.length, halfMaxBufferSize - obtainedErrorBodyLength));
                    if (readNumber <= 0) {
                        break;
                    }
                    errorBodyBuilder.append(readBuffer, 0, readNumber);
                    obtainedErrorBodyLength += readNumber;
                } while (obtainedErrorBodyLength < halfMaxBufferSize);

            } catch (IOException e) {
                Logger.error(LOG_TAG, "Failed to read error stream for connection", e);
                // Text read before the failure is kept, and a fixed notice is added on its own
                // line after it.
                if (errorBodyBuilder.length() > 0) {
                    errorBodyBuilder.append(StringUtils.getLineSeparator());
                }
                errorBodyBuilder.append("Jalvibex: Failed to read last part of the error stream.");
            }

            try {
                // Reset returns the stream to the mark; if more bytes than the mark limit were
                // consumed it fails, and that is only logged.
                inputStream.reset();
            } catch (IOException e) {
                Logger.error(LOG_TAG, "Failed to reset connection error stream", e);
            }

            return BodyInfo.fromBody(errorBodyBuilder.toString());
        }
        return null;
    }

    /**
     * Request properties are read here, and URLConnection throws IllegalStateException for them
     * once connected, so this must run before the connection connects.
     */
    public void logBeforeEvent(HttpURLConnection issuer, String requestId) {
        String requestUrl = requestUrl(issuer);
        // If URL is not tracked we can safely ignore this request.
        if (!HttpUtils.isNetworkUrl(requestUrl)) {
            return;
        }

        // Note : for the HttpUrlConnection (before event == request headers).
        NetworkEvent beforeEvent = new NetworkEvent(requestId, NetworkEventType.Before.toString());
        beforeEvent.url = requestUrl;
        beforeEvent.method = issuer.getRequestMethod();
        NetworkEventGeneralCustom beforeCustom = buildBeforeCustom(issuer);
        beforeEvent.setSize(beforeCustom.body == null ? 0 : beforeCustom.body.length());
        beforeEvent.custom = beforeCustom;

        // The headers are stored before the event is posted so that resolveRequestBody can find
        // them when logResponse runs.
        putRequestHeaders(requestId, beforeCustom);
        putEvent(beforeEvents, new NetworkEvent(beforeEvent), requestId);

        WebNetworkMonitor.getInstance().postNetworkEvent(beforeEvent);
    }

    private NetworkEventGeneralCustom buildCompleteCustom(HttpURLConnection issuer) {
        NetworkEventGeneralCustom custom = new NetworkEventGeneralCustom(headersToMap(issuer, NetworkEventType.Complete));
        custom.setBodyInfo(resolveResponseBody(issuer, null));
        return custom;
    }

    /**
     * Only Gzip and Deflate are unwrapped; any other encoding returns the source stream unchanged.
     */
    private static InputStream decodeStream(InputStream source, BodyEncoding encoding) throws IOException {
        if (encoding == BodyEncoding.Gzip) {
            return new GZIPInputStream(source);
        } else if (encoding == BodyEncoding.Deflate) {
            return new InflaterInputStream(source);
        } else {
            return source;
        }
    }

    /**
     * resolveRequestBody runs first and drops the stored headers whatever it returns. The Before
     * event is then taken and re-posted as a supplement that carries the body or a NoBodyReason.
     */
    private void supplementBeforeEvent(HttpURLConnection issuer, BufferInfo bufferInfo, String requestID) {
        BodyInfo requestBody = resolveRequestBody(requestID, issuer, bufferInfo);
        ObjectWithTimestamp<NetworkEvent> beforeEvent = takeEvent(beforeEvents, requestID);

        if (beforeEvent == null) {
            Logger.warn(LOG_TAG, "mEventIdToBeforeEventMap does not contain eventId in postBeforeEventSupplement() method");
            return;
        }

        NetworkEvent beforeEventObject = beforeEvent.Object;
        beforeEventObject.isSupplement = true;

        if (beforeEventObject.custom == null) {
            beforeEventObject.custom = new NetworkEventGeneralCustom();
        }

        beforeEventObject.custom.setBodyInfo(requestBody);

        WebNetworkMonitor.getInstance().postNetworkEvent(beforeEventObject);
    }

    /**
     * Get and remove happen under one lock, so only one caller can obtain a given stored event.
     */
    private ObjectWithTimestamp<NetworkEvent> takeEvent(HashMap<String, ObjectWithTimestamp<NetworkEvent>> events, String eventId) {
        ObjectWithTimestamp<NetworkEvent> event;

        synchronized (events) {
            event = events.get(eventId);
            events.remove(eventId);
        }

        return event;
    }

    /**
     * Each put stamps the entry with the current time and prunes the whole map under the same
     * lock.
     */
    private void putEvent(HashMap<String, ObjectWithTimestamp<NetworkEvent>> events, NetworkEvent event, String eventId) {
        synchronized (events) {
            events.put(eventId, new ObjectWithTimestamp<>(System.currentTimeMillis(), event));
            ObjectWithTimestamp.removeOldValuesFromMap(events, 21600000L);
        }
    }

    private void putRequestHeaders(String eventId, NetworkEventGeneralCustom beforeCustom) {
        synchronized (requestHeaders) {
            ObjectWithTimestamp<Map<String, Object>> timestampedHeaders =
                    new ObjectWithTimestamp<>(System.currentTimeMillis(), beforeCustom.headers);
            requestHeaders.put(eventId, timestampedHeaders);
            ObjectWithTimestamp.removeOldValuesFromMap(requestHeaders, 21600000L);
        }
    }

    /**
     * Response headers are used (type Complete), so the status line appears under its substitute
     * key. With an exception, its text becomes the error and the response body is then tried.
     * Without one, a readable error-stream body wins and returns early with the response message
     * as the error. Otherwise the response body is tried.
     */
    private NetworkEventGeneralCustom buildErrorCustom(HttpURLConnection connection, Exception e) {
        NetworkEventGeneralCustom custom = new NetworkEventGeneralCustom(headersToMap(connection, NetworkEventType.Complete));

        if (e != null) {
            custom.setError(IoUtils.fromExceptionToString(e));
        } else {
            BodyInfo errorInfo = errorBody(connection);
            if (errorInfo != null && errorInfo.Body != null) {
                custom.setBodyInfo(errorInfo);

                String exceptionMessage = "";
                try {
                    exceptionMessage = connection.getResponseMessage();
                } catch (Exception ex) {
                    // Ignored: the error message stays empty.
                }

                custom.setError(exceptionMessage);

                return custom;
            }
        }

        // Now we'll try receive the response body and set it as error body.
        BodyInfo info = resolveResponseBody(connection, null);

        // No content type - the error body is fetched from the response
        // only when content type is set.
        if (info == null || info.NoBodyReason == NoBodyReason.NoContentType) {
            return custom;
        }

        custom.setBodyInfo(info);

        return custom;
    }

    /**
     * Checks run in order: no output or no buffer, buffer overflowed, empty buffer, headers gone,
     * then content type and charset. The finally block removes the headers on every exit, so a
     * request id's headers serve one call.
     */
    private BodyInfo resolveRequestBody(String eventId, HttpURLConnection connection, BufferInfo bufferInfo) {
        try {
            if (!connection.getDoOutput() || bufferInfo == null) {
                return BodyInfo.fromNoBodyReason(NoBodyReason.None);
            }

            if (bufferInfo.IsExceeded) {
                return BodyInfo.fromNoBodyReason(NoBodyReason.SizeTooLarge);
            }

            if (bufferInfo.Buffer == null || bufferInfo.Buffer.length == 0) {
                return BodyInfo.fromNoBodyReason(NoBodyReason.None);
            }

            Map<String, Object> headers;

            synchronized (requestHeaders) {
                if (!requestHeaders.containsKey(eventId)) {
                    return BodyInfo.fromNoBodyReason(NoBodyReason.CantReadData);
                }

                headers = requestHeaders.get(eventId).Object;
            }

            // Unless all content is logged, only text content types are kept; a missing
            // Content-Type header falls back to sniffing the connection's input stream.
            if (!com.jalvibex.library.JalvibexCore.getInstance().getConfig().isLogAllContent()) {
                String contentType = ((String) headers.get("Content-Type"));

                if (contentType == null) {
                    contentType = guessContentType(connection);
                }

                if (contentType == null) {
                    return BodyInfo.fromNoBodyReason(NoBodyReason.NoContentType);
                }

                MediaType mediaType = HttpUtils.parseMediaType(contentType);

                if (mediaType == null || !HttpUtils.isTextContent(new ContentType(mediaType.type(), mediaType.subtype()))) {
                    return BodyInfo.fromNoBodyReason(NoBodyReason.UnsupportedContentType);
                }
            }

            // The charset comes from a request header literally named Charset, not from the
            // Content-Type parameter.
            String contentCharset = (String) headers.get("Charset");

            if (!StringUtils.isNullOrEmpty(contentCharset) && !Charset.isSupported(contentCharset)) {
                return BodyInfo.fromNoBodyReason(NoBodyReason.UnsupportedCharset);
            }

            // Only the first FilledBufferLength bytes are copied, because the buffer can be larger
            // than the data written.
            return BodyInfo.fromBody(StringUtils.convertToString(Arrays.copyOf(bufferInfo.Buffer, bufferInfo.FilledBufferLength), contentCharset));
        } finally {
            synchronized (requestHeaders) {
                requestHeaders.remove(eventId);
            }
        }
    }

    private static NetworkEventGeneralCustom buildBeforeCustom(HttpURLConnection connection) {
        NetworkEventGeneralCustom custom = new NetworkEventGeneralCustom(headersToMap(connection, NetworkEventType.Before));
        return custom;
    }

    /**
     * An overflowed buffer is reported as SizeTooLarge instead of being decoded as a truncated
     * string.
     */
    private BodyInfo bodyFromBuffer(BufferInfo bufferInfo, Charset charset) {
        if (bufferInfo.IsExceeded) {
            return BodyInfo.fromNoBodyReason(NoBodyReason.SizeTooLarge);
        }

        if (bufferInfo.Buffer == null || bufferInfo.Buffer.length == 0) {
            return BodyInfo.fromNoBodyReason(NoBodyReason.None);
        }

        return BodyInfo.fromBody(new String(bufferInfo.Buffer, 0, bufferInfo.FilledBufferLength, charset));
    }

    /**
     * Checks run in order: no input or a zero length, content type (unless all content is logged),
     * declared length above maxBodySize, then charset. After that the buffer is used, or else the
     * connection content. Example: a length of 5000 with a limit of 4096 gives SizeTooLarge, while
     * an unknown length of -1 passes.
     */
    private BodyInfo resolveResponseBody(HttpURLConnection connection, BufferInfo bufferInfo) {
        if (!connection.getDoInput() || connection.getContentLength() == 0) {
            return BodyInfo.fromNoBodyReason(NoBodyReason.None);
        }

        // Trying to determine mime type of the server side response.
        MediaType mediaType = null;
        if (!com.jalvibex.library.JalvibexCore.getInstance().getConfig().isLogAllContent()) {
            String contentType = connection.getContentType();

            if (StringUtils.isNullOrEmpty(contentType)) {
                return BodyInfo.fromNoBodyReason(NoBodyReason.NoContentType);
            }

            mediaType = HttpUtils.parseMediaType(contentType);

            if (!HttpUtils.isTextContent(mediaType == null ? null : new ContentType(mediaType.type(), mediaType.subtype()))) {
                return BodyInfo.fromNoBodyReason(NoBodyReason.UnsupportedContentType);
            }
        }

        // If possible content length exceeds - we should not take body at this point.
        if (connection.getContentLength() > com.jalvibex.library.JalvibexCore.getInstance().getConfig().getMaxBodySize()) {
            return BodyInfo.fromNoBodyReason(NoBodyReason.SizeTooLarge);
        }

        try {
            // Try fetch the charset header.
            Charset charset = mediaType == null ? null : mediaType.charset();

            if (charset == null) {
                String requestCharset = connection.getHeaderField("Charset");

                // A null or empty Charset header falls back to the default charset.
                if (!StringUtils.isNullOrEmpty(requestCharset) && !Charset.isSupported(requestCharset)) {
                    return BodyInfo.fromNoBodyReason(NoBodyReason.UnsupportedCharset);
                } else {
                    charset = StringUtils.isNullOrEmpty(requestCharset) ? Charset.defaultCharset() : Charset.forName(requestCharset);
                }
            }

            if (bufferInfo != null) {
                return bodyFromBuffer(bufferInfo, charset);
            }

            Object connectionContent = connection.getContent();
            BodyInfo parsedBody = null;
            BodyEncoding encoding = BodyEncoding.parse(connection.getContentEncoding());

            // Reflective reading of a buffered source is attempted only below Android Q (API 29);
            // otherwise only plain InputStreams are read.
            if (NetworkEventBuilder.isRealBufferedSource(connectionContent) && Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                parsedBody = NetworkEventBuilder.readBodyReflectively(connectionContent, charset, encoding);
            } else if (connectionContent instanceof InputStream) {
                parsedBody = readStreamBody((InputStream) connectionContent, encoding);
            }

            if (parsedBody != null) {
                return parsedBody;
            }
        } catch (Exception e) {
            Logger.error(LOG_TAG, "Failed to get json representation of HttpURLConnection content.", e);
        }

        // Reached when getContent throws, when the content is neither kind of source, or when the
        // reader returns null.
        return BodyInfo.fromNoBodyReason(NoBodyReason.CantReadData);
    }

    /**
     * For Before the request properties are used, otherwise the response header fields.
     * HttpURLConnection reports the status line under a null key, which is renamed for Complete.
     * Single-element lists become their string, for example ["text/plain"] becomes "text/plain",
     * while ["a", "b"] stays a list.
     */
    private static Map<String, Object> headersToMap(HttpURLConnection issuer, NetworkEventType type) {
        Map<String, Object> headersCollection = new HashMap<>();
        Map<String, List<String>> headers = type == NetworkEventType.Before ? issuer.getRequestProperties() : issuer.getHeaderFields();

        if (headers != null) {
            for (Map.Entry<String, List<String>> entry : headers.entrySet()) {
                String key = entry.getKey() == null && type == NetworkEventType.Complete ? "Http-Status-Line(null)" : entry.getKey();
                List<String> list = entry.getValue();
                boolean isOneValue = list != null && list.size() == 1;
                Object value = isOneValue ? list.get(0) : list;

                headersCollection.put(key, value);
            }
        }

        return headersCollection;
    }
}
