/*
 * Turns Ktor client traffic into network events posted to WebNetworkMonitor. onRequest stores a
 * random UUID in the request attributes under eventIdKey and posts a Before event with URL,
 * method, headers, captured body and size. onResponse reads that id back from the call or its
 * request, posts a Redirect event when a location header is present, then a Complete event
 * carrying status, headers and body, so onRequest has to run first for the two halves to share an
 * id. Body capture passes content-type, charset, Content-Encoding and max-body-size checks in
 * turn, and each refusal is recorded as a BodyInfo with a NoBodyReason. Channel reads are driven
 * through SuspendBridge.
 */
package app.network.capture;

import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.log.Logger;
import app.log.SuspendBridge;

import com.jalvibex.library.network.data.BodyInfo;
import com.jalvibex.library.network.data.NetworkEventGeneralCustom;
import com.jalvibex.library.network.data.NetworkEventType;
import com.jalvibex.library.network.data.NoBodyReason;
import com.jalvibex.library.serverapi.data.event.NetworkEvent;
import com.jalvibex.library.util.StringUtils;

import io.ktor.client.call.HttpClientCall;
import io.ktor.client.request.HttpRequest;
import io.ktor.client.request.HttpRequestBuilder;
import io.ktor.client.request.HttpRequestData;
import io.ktor.client.statement.HttpResponse;
import io.ktor.client.statement.HttpResponseContainer;
import io.ktor.http.ContentType;
import io.ktor.http.Headers;
import io.ktor.http.content.ByteArrayContent;
import io.ktor.http.content.OutgoingContent;
import io.ktor.http.content.OutputStreamContent;
import io.ktor.http.content.TextContent;
import io.ktor.util.AttributeKey;
import io.ktor.util.Attributes;
import io.ktor.util.pipeline.PipelineContext;
import io.ktor.utils.io.ByteReadChannel;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;

import okhttp3.MediaType;

public class KtorNetworkTracker {
    private static final String TAG = "f";
    // links the request event with its response event
    public static final AttributeKey<String> eventIdKey = new AttributeKey<>("KTOR_JALVIBEX_EVENT_ID");

    /**
     * Returns the content-length header as a number, with 0 for a missing or unparsable value:
     * "512" gives 512 and "abc" gives 0. Callers treat 0 as unknown and fall back to a measured
     * size.
     */
    private static long parseContentLength(Headers headers) {
        long originSize = 0;
        long size = originSize;

        String sizeStr = headers.get("content-length");
        if (sizeStr != null) {
            try {
                size = Long.parseLong(sizeStr);
            } catch (Throwable ignored) {
                size = originSize;
            }
        }

        return size;
    }

    /**
     * Prefers the length the body object declares; a null body, a null length or a throwing getter
     * all fall through to the content-length header. A result of 0 makes onRequest use the
     * captured body's size instead.
     */
    private static long requestBodyLength(HttpRequestData request) {
        OutgoingContent body = request.getBody();
        if (body != null) {
            try {
                final Long contentLength = body.getContentLength();
                if (contentLength != null) {
                    return contentLength;
                }
            } catch (Throwable ignored) { }
        }

        return parseContentLength(request.getHeaders());
    }

    /**
     * Checks stop at the first refusal, in this order: missing body, content type, charset,
     * Content-Encoding, declared size, the read itself, then the measured size. Any Exception or
     * OutOfMemoryError along the way becomes CantReadData instead of propagating to the caller.
     */
    private static BodyInfo buildRequestBodyInfo(HttpRequestData request) {
        try {
            OutgoingContent body = request.getBody();
            if (body == null) {
                return BodyInfo.fromNoBodyReason(NoBodyReason.NoData);
            }

            final String headerCharset = request.getHeaders().get("Charset");
            final boolean logAllContent = com.jalvibex.library.JalvibexCore.getInstance().getConfig().isLogAllContent();
            final ContentType contentType = body.getContentType();
            if (!isLoggableContentType(contentType, logAllContent)) {
                return BodyInfo.fromNoBodyReason(NoBodyReason.UnsupportedContentType);
            }

            // Charset.forName throws on a null or unknown name, so a content type without a usable
            // charset parameter ends up as null here and falls back to the Charset header below.
            Charset charset = null;
            if (contentType != null) {
                try {
                    charset = Charset.forName(contentType.parameter("charset"));
                } catch (Throwable ignored) {
                    charset = null;
                }
            }

            // An explicit Charset header that the platform cannot decode refuses the body. An
            // absent or empty header means the platform default, so a text body with neither
            // source is decoded with Charset.defaultCharset().
            if (charset == null) {
                if (!StringUtils.isNullOrEmpty(headerCharset) && !Charset.isSupported(headerCharset)) {
                    Logger.warn(TAG, StringUtils.formatWithDefaultLocale("Charset {0} is not supported on Android", headerCharset));
                    return BodyInfo.fromNoBodyReason(NoBodyReason.UnsupportedCharset);
                }

                charset = StringUtils.isNullOrEmpty(headerCharset) ? Charset.defaultCharset() : Charset.forName(headerCharset);
            }

            // Bytes are never decompressed here, so any Content-Encoding other than identity, for
            // example gzip, is refused rather than decoded.
            if (isEncoded(request.getHeaders())) {
                return BodyInfo.fromNoBodyReason(NoBodyReason.EncodedContent);
            }

            long originSize = 0;
            // A null or zero declared length becomes 0, meaning unknown. A known length above the
            // configured maximum is refused before any bytes are read. Every positive size that
            // reaches the reads below is therefore at most that int maximum, so the (int) cast
            // cannot truncate.
            long size = body.getContentLength() == null || body.getContentLength() == 0L ? originSize : body.getContentLength();
            if (size > com.jalvibex.library.JalvibexCore.getInstance().getConfig().getMaxBodySize()) {
                return BodyInfo.fromNoBodyReason(NoBodyReason.SizeTooLarge, size);
            }

            byte[] bodyBytes = null;
            // In-memory contents hand over their bytes directly. A channel body with a known size
            // is read exactly. One of unknown size is read in chunks until it ends or passes the
            // maximum. Other content kinds, OutputStreamContent included, leave bodyBytes null and
            // end up as an empty string.
            if (body instanceof TextContent) {
                bodyBytes = ((TextContent)body).bytes();
            } else if (body instanceof ByteArrayContent) {
                bodyBytes = ((ByteArrayContent)body).bytes();
            } else if (body instanceof OutgoingContent.ReadChannelContent) {
                if (size > 0) {
                    bodyBytes = readBodyOfLength((int)size, ((OutgoingContent.ReadChannelContent) body).readFrom());
                } else {
                    bodyBytes = readChannelBody(((OutgoingContent.ReadChannelContent)body).readFrom(), com.jalvibex.library.JalvibexCore.getInstance().getConfig().getMaxBodySize());
                    if (bodyBytes == null) {
                        return BodyInfo.fromNoBodyReason(NoBodyReason.CantReadData, size);
                    }
                }
            } else if (body instanceof OutputStreamContent) {
                // output stream bodies are not captured
            }

            // Only an unknown declared size is replaced by the measured one: declared 0 with 300
            // bytes read gives 300. The second limit check catches chunked reads, which may stop
            // only after overshooting the maximum.
            size = size == 0 ? bodyBytes == null ? 0 : bodyBytes.length : size;
            if (size > com.jalvibex.library.JalvibexCore.getInstance().getConfig().getMaxBodySize()) {
                return BodyInfo.fromNoBodyReason(NoBodyReason.SizeTooLarge, size);
            }

            String bodyString = bodyBytes == null ? "" : new String(bodyBytes, charset);
            return BodyInfo.fromBody(bodyString, size);
        } catch (Exception | OutOfMemoryError ex) {
            Logger.error(TAG, "Failed to read response body", ex);
            return BodyInfo.fromNoBodyReason(NoBodyReason.CantReadData);
        }
    }

    /**
     * Without a content type, the config flag alone decides. With one, only text types pass and
     * the flag is not consulted, so logAllContent never admits a binary type.
     */
    private static boolean isLoggableContentType(ContentType contentType, boolean logAllContent) {
        if (contentType == null) {
            return logAllContent;
        }

        return HttpUtils.isTextContent(new com.jalvibex.library.network.data.ContentType(contentType.getContentType(), contentType.getContentSubtype()));
    }

    /**
     * The comparison ignores case, so IDENTITY counts as unencoded. A missing header also counts
     * as unencoded.
     */
    private static boolean isEncoded(Headers headers) {
        final String encoding = headers.get("Content-Encoding");
        return encoding != null && !encoding.equalsIgnoreCase("identity");
    }

    /**
     * Same rule as isLoggableContentType, applied to the OkHttp MediaType parsed on the response
     * path.
     */
    private static boolean isLoggableMediaType(MediaType mediaType, boolean logAllContent) {
        if (mediaType == null) {
            return logAllContent;
        }

        return HttpUtils.isTextContent(new com.jalvibex.library.network.data.ContentType(mediaType.type(), mediaType.subtype()));
    }

    /**
     * Allocates a buffer of exactly the declared size and fills it completely, so the returned
     * array is the whole body with no spare space at the end. Sizes below 1 return null without
     * touching the channel.
     */
    private static byte[] readBodyOfLength(int responseBodySize, ByteReadChannel stream) {
        byte[] responseBody = null;
        if (responseBodySize < 1) {
            return null;
        }

        ByteBuffer buffer = ByteBuffer.allocate(responseBodySize);
        // The read is driven through SuspendBridge so it completes before the array is used.
        SuspendBridge.callSuspending((cont) -> (Object)stream.readFully(buffer, (Continuation)cont));
        responseBody = buffer.array();

        return responseBody;
    }

    @Nullable
    private static byte[] readChannelBody(ByteReadChannel stream, int bodyMaxSize) {
        int bytesRead = 0;

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        final int bufferSize = bodyMaxSize + 1;
        ByteBuffer buffer = ByteBuffer.allocate(bufferSize);

        boolean doRead = true;
        while (doRead) {
            // clear() resets the position to 0 on each pass. The write below depends on this,
            // because it copies from index 0 of the backing array.
            buffer.clear();
            Object suspendOperation = SuspendBridge.callSuspending((continuation) -> (Object)readAvailableChunk(stream, buffer, continuation));

            Integer read = null;
            if (suspendOperation != null) {
                read = (Integer) suspendOperation;
            }

            if (read != null && read >= 0) {
                bytesRead += read;
                baos.write(buffer.array(), 0, read);

                if (bytesRead > bodyMaxSize) {
                    doRead = false;
                }
            } else {
                doRead = false;
            }
        }

        return baos.toByteArray();
    }

    /**
     * Gives the lambda in readChannelBody a typed call to readAvailable. The caller casts the
     * value that SuspendBridge returns to Integer and uses it as the byte count.
     */
    private static Object readAvailableChunk(ByteReadChannel stream, ByteBuffer buffer, Continuation continuation) {
        return stream.readAvailable(buffer, continuation);
    }

    /**
     * Pairs the request headers with the body capture. onRequest reads the size field of the
     * result when the request declares no length.
     */
    private static NetworkEventGeneralCustom buildRequestCustom(HttpRequestData request) {
        final Headers requestHeaders = request.getHeaders();
        final Map<String, Object> headersMap = headersToMap(requestHeaders);
        NetworkEventGeneralCustom requestCustom = new NetworkEventGeneralCustom(headersMap);

        BodyInfo requestBody = buildRequestBodyInfo(request);
        requestCustom.setBodyInfo(requestBody);

        return requestCustom;
    }

    /**
     * Response counterpart of buildRequestCustom. onResponse uses its size field when
     * content-length is missing or 0.
     */
    private static NetworkEventGeneralCustom buildResponseCustom(HttpResponse response) {
        final Headers responseHeaders = response.getHeaders();
        final Map<String, Object> headersMap = headersToMap(responseHeaders);
        NetworkEventGeneralCustom responseCustom = new NetworkEventGeneralCustom(headersMap);

        BodyInfo responseBody = buildResponseBodyInfo(response);
        responseCustom.setBodyInfo(responseBody);

        return responseCustom;
    }

    /**
     * URLs that HttpUtils.isNetworkUrl rejects produce no event. If the request has no attributes,
     * the id is not stored; onResponse then makes a new one, and the Before and Complete events
     * stay unlinked.
     */
    public static void onRequest(HttpRequestBuilder requestBuilder) {
        final HttpRequestData requestData = requestBuilder.build();

        final String url = requestData.getUrl().toString();
        if (!HttpUtils.isNetworkUrl(url)) {
            return;
        }

        String eventId = UUID.randomUUID().toString();
        Attributes attributes = requestData.getAttributes();
        if (attributes != null) {
            attributes.put(KtorNetworkTracker.eventIdKey, eventId);
        }

        final NetworkEvent networkEvent = new NetworkEvent(eventId, NetworkEventType.Before.toString());
        networkEvent.url = url;
        networkEvent.method = requestBuilder.getMethod().getValue();

        final NetworkEventGeneralCustom requestCustom = buildRequestCustom(requestData);
        networkEvent.custom = requestCustom;

        // The declared length comes first. When it is 0, the captured body's size is used, so a
        // body sent without a declared length still reports its measured size.
        final long size = requestBodyLength(requestData);
        networkEvent.setSize(size == 0L ? requestCustom.size : size);

        WebNetworkMonitor networkMonitor = WebNetworkMonitor.getInstance();
        networkMonitor.postNetworkEvent(networkEvent);
    }

    /**
     * Posts a Redirect event under the same id, with the location header as its URL and the
     * response status. The status itself is not checked, so any response with a non-empty location
     * header, a 201 included, produces one.
     */
    private static void reportRedirect(HttpClientCall clientCall, String eventId) {
        HttpResponse response = clientCall.getResponse();
        if (response == null) {
            return;
        }

        final String location = response.getHeaders().get("location");
        if (StringUtils.isNullOrEmpty(location)) {
            return;
        }

        final NetworkEvent networkEvent = new NetworkEvent(eventId, NetworkEventType.Redirect.toString());

        networkEvent.url = location;
        int status = 0;
        status = response.getStatus().getValue();

        networkEvent.status = status;
        HttpRequest request = clientCall.getRequest();
        if (request != null) {
            networkEvent.method = request.getMethod().getValue();
        }

        WebNetworkMonitor networkMonitor = WebNetworkMonitor.getInstance();
        networkMonitor.postNetworkEvent(networkEvent);
    }

    /**
     * Unlike the request path, the type comes from the raw Content-Type header parsed as a
     * MediaType. A missing or non-text type is refused at once, before logAllContent is read. Each
     * refusal carries the header length, so the event still reports a size.
     */
    private static BodyInfo buildResponseBodyInfo(HttpResponse response) {
        try {
            long originSize = 0;
            long length = originSize;

            length = parseContentLength(response.getHeaders());

            final String headerCharset = response.getHeaders().get("Charset");
            final MediaType mediaType = HttpUtils.parseMediaType(response.getHeaders().get("Content-Type"));
            if (mediaType == null || !HttpUtils.isTextContent(new com.jalvibex.library.network.data.ContentType(mediaType.type(), mediaType.subtype()))) {
                return BodyInfo.fromNoBodyReason(NoBodyReason.UnsupportedContentType, length);
            }

            final boolean logAllContent = com.jalvibex.library.JalvibexCore.getInstance().getConfig().isLogAllContent();
            if (!isLoggableMediaType(mediaType, logAllContent)) {
                return BodyInfo.fromNoBodyReason(NoBodyReason.UnsupportedContentType, length);
            }

            // Charset lookup order: the media type's charset parameter, then the Charset header,
            // then the platform default.
            Charset charset = mediaType.charset();
            if (charset == null) {
                if (!StringUtils.isNullOrEmpty(headerCharset) && !Charset.isSupported(headerCharset)) {
                    Logger.warn(TAG, StringUtils.formatWithDefaultLocale("Charset {0} is not supported on Android", headerCharset));
                    return BodyInfo.fromNoBodyReason(NoBodyReason.UnsupportedCharset, length);
                }

                charset = StringUtils.isNullOrEmpty(headerCharset) ? Charset.defaultCharset() : Charset.forName(headerCharset);
            }

            if (isEncoded(response.getHeaders())) {
                return BodyInfo.fromNoBodyReason(NoBodyReason.EncodedContent, length);
            }

            int bodyMaxSize = com.jalvibex.library.JalvibexCore.getInstance().getConfig().getMaxBodySize();
            byte[] bodyBytes = null;
            // A positive header length is checked against the limit and read exactly. Zero means
            // the header is missing or unparsable; that case switches to chunked reading, and the
            // measured length replaces it. For example, no content-length with 40 bytes read gives
            // length 40.
            if (length > 0) {
                if (length > bodyMaxSize) {
                    return BodyInfo.fromNoBodyReason(NoBodyReason.SizeTooLarge, length);
                }

                bodyBytes = readBodyOfLength((int)length, response.getContent());
            } else {
                bodyBytes = readChannelBody(response.getContent(), bodyMaxSize);
                if (bodyBytes == null) {
                    return BodyInfo.fromNoBodyReason(NoBodyReason.CantReadData);
                }

                if (bodyBytes.length > bodyMaxSize) {
                    return BodyInfo.fromNoBodyReason(NoBodyReason.SizeTooLarge);
                }

                length = bodyBytes.length;
            }

            String rawBody = bodyBytes != null ? new String(bodyBytes, charset) : "";
            return BodyInfo.fromBody(rawBody, length);
        } catch (Exception | OutOfMemoryError ex) {
            Logger.error(TAG, "Failed to read response body", ex);
            return BodyInfo.fromNoBodyReason(NoBodyReason.CantReadData);
        }
    }

    /**
     * The id is looked up on the call's attributes first, then on the request's. Only if both are
     * empty is a new UUID made, which leaves this Complete event without a matching Before event.
     * Any Redirect event is posted before the Complete event.
     */
    public static void onResponse(
            PipelineContext<HttpResponseContainer, HttpClientCall> context,
            HttpResponseContainer container) {
        HttpClientCall clientCall = context.getContext();
        if (clientCall == null) {
            return;
        }

        if (!HttpUtils.isNetworkUrl(clientCall.getRequest().getUrl().toString())) {
            return;
        }

        String eventId = clientCall.getAttributes().getOrNull(KtorNetworkTracker.eventIdKey);
        if (StringUtils.isNullOrEmpty(eventId)) {
            eventId = clientCall.getRequest().getAttributes().getOrNull(KtorNetworkTracker.eventIdKey);
        }
        if (StringUtils.isNullOrEmpty(eventId)) {
            eventId = UUID.randomUUID().toString();
        }

        reportRedirect(clientCall, eventId);
        HttpRequest request = clientCall.getRequest();
        HttpResponse response = clientCall.getResponse();

        final NetworkEvent networkEvent = new NetworkEvent(eventId, NetworkEventType.Complete.toString());

        if (request != null) {
            networkEvent.url = request.getUrl().toString();
            networkEvent.method = request.getMethod().getValue();
        }

        final NetworkEventGeneralCustom responseCustom = buildResponseCustom(clientCall.getResponse());
        networkEvent.custom = responseCustom;

        int networkStatusCode = 0;
        networkStatusCode = response.getStatus().getValue();

        networkEvent.status = networkStatusCode;

        // Size follows the same rule as in onRequest: the header value when non-zero, otherwise
        // the size from the captured body.
        final long size = parseContentLength(response.getHeaders());
        networkEvent.setSize(size == 0L ? responseCustom.size : size);

        WebNetworkMonitor networkMonitor = WebNetworkMonitor.getInstance();

        networkMonitor.postNetworkEvent(networkEvent);
    }

    /**
     * Adapts a CompletableFuture to a Kotlin Continuation, so the result of a suspend function can
     * be awaited from Java. Its context is EmptyCoroutineContext. create returns null below API
     * 24, where CompletableFuture does not exist, and resumeWith does nothing on those versions,
     * so callers must handle the null.
     */
    public static class FutureContinuation<T> implements Continuation<T> {
        private final CompletableFuture<T> future;

        public FutureContinuation(CompletableFuture<T> future) {
            this.future = future;
        }

        @Nullable
        public static <T> FutureContinuation<T> create() {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                return new FutureContinuation<>(new CompletableFuture<T>());
            } else {
                return null;
            }
        }

        @NonNull
        @Override
        public CoroutineContext getContext() {
            return EmptyCoroutineContext.INSTANCE;
        }

        /**
         * Completes the future with the resumed value cast to T. If completing throws, the future
         * is completed exceptionally with that exception instead.
         */
        @Override
        public void resumeWith(@NonNull Object value) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                try {
                    future.complete((T) value);
                } catch (Exception e) {
                    future.completeExceptionally(e);
                }
            }
        }
    }

    /**
     * Single-valued headers map to a String and multi-valued ones to their List, so two Set-Cookie
     * lines give a two-element list. A null Headers gives an empty map, and a name whose getAll
     * returns null maps to null.
     */
    private static Map<String, Object> headersToMap(Headers headers) {
        HashMap<String, Object> result = new HashMap<>();

        Set<String> names = headers != null ? headers.names() : null;
        if (names != null ) {
            for (String name: names) {
                List<String> all = headers.getAll(name);
                boolean isSingle = all != null ? all.size() == 1 : false;
                Object value = isSingle ? all.get(0) : all;

                result.put(name, value);
            }
        }

        return result;
    }
}
