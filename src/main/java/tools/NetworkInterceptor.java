package tools;

import androidx.annotation.NonNull;

import com.squareup.picasso.OkHttp3Downloader;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.UUID;

import app.log.Logger;
import app.log.Reflect;
import app.network.capture.KtorNetworkTracker;
import app.network.capture.NetworkEventInterceptor;
import app.network.capture.WebNetworkMonitor;
import app.network.capture.WebSocketEventReporter;
import io.ktor.client.HttpClient;
import io.ktor.client.request.HttpRequestBuilder;
import io.ktor.client.request.HttpRequestPipeline;
import io.ktor.client.statement.HttpResponseContainer;
import io.ktor.client.statement.HttpResponsePipeline;
import io.ktor.client.call.HttpClientCall;
import io.ktor.util.pipeline.PipelineContext;
import kotlin.Unit;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okio.ByteString;

/**
 * Hooks the network capture into an app's HTTP clients: OkHttp 3/4 and 2, Ktor, Picasso's OkHttp
 * downloader, and OkHttp web sockets.
 */
public class NetworkInterceptor {
    private static final String TAG = "NetworkInterceptor";

    /**
     * Posts a before and a complete event for each call of an OkHttp 3/4 client.
     */
    static final Interceptor OKHTTP3 = new Interceptor() {
        @NonNull
        @Override
        public Response intercept(@NonNull Chain chain) throws IOException {
            String id = UUID.randomUUID().toString();
            WebNetworkMonitor.getInstance().postInterceptorBeforeEvent(chain, id);
            Response response;
            try {
                response = chain.proceed(chain.request());
            } catch (IOException | RuntimeException e) {
                WebNetworkMonitor.getInstance().postInterceptorCompleteEvent(chain, null, id, e);
                throw e;
            }
            WebNetworkMonitor.getInstance().postInterceptorCompleteEvent(chain, response, id, null);
            return response;
        }
    };

    public static OkHttpClient.Builder attach(OkHttpClient.Builder builder) {
        if (!builder.networkInterceptors().contains(OKHTTP3)) {
            builder.addNetworkInterceptor(OKHTTP3);
        }
        return builder;
    }

    public static void attach(com.squareup.okhttp.OkHttpClient client) {
        client.networkInterceptors().add(new NetworkEventInterceptor());
    }

    @SuppressWarnings("unchecked")
    public static void attach(HttpClient client) {
        client.getRequestPipeline().intercept(HttpRequestPipeline.Phases.getBefore(),
                (kotlin.jvm.functions.Function3<PipelineContext<Object, HttpRequestBuilder>, Object, kotlin.coroutines.Continuation<? super Unit>, Object>)
                        (context, body, continuation) -> {
                            KtorNetworkTracker.onRequest(context.getContext());
                            return Unit.INSTANCE;
                        });
        client.getResponsePipeline().intercept(HttpResponsePipeline.Phases.getReceive(),
                (kotlin.jvm.functions.Function3<PipelineContext<HttpResponseContainer, HttpClientCall>, HttpResponseContainer, kotlin.coroutines.Continuation<? super Unit>, Object>)
                        (context, container, continuation) -> {
                            KtorNetworkTracker.onResponse(context, container);
                            return Unit.INSTANCE;
                        });
    }

    /**
     * Rebuilds the downloader's OkHttp client with the capture added; false when the downloader
     * doesn't hold an OkHttp client or can't be changed.
     */
    public static boolean attach(OkHttp3Downloader downloader) {
        try {
            Field field = Reflect.findField(downloader.getClass(), "client");
            Object client = field.get(downloader);
            if (!(client instanceof OkHttpClient)) {
                return false;
            }
            field.set(downloader, attach(((OkHttpClient) client).newBuilder()).build());
            return true;
        } catch (Exception e) {
            Logger.error(TAG, "Failed to add network capture to the Picasso downloader", e);
            return false;
        }
    }

    /**
     * Opens a web socket whose opening, messages both ways, failure and close are reported.
     */
    public static WebSocket newWebSocket(OkHttpClient client, Request request, final WebSocketListener listener) {
        final String id = UUID.randomUUID().toString();
        final WebSocketEventReporter reporter = new WebSocketEventReporter();
        final WebSocket socket = client.newWebSocket(request, new WebSocketListener() {
            @Override
            public void onOpen(@NonNull WebSocket webSocket, @NonNull Response response) {
                reporter.reportOpen(id, response);
                listener.onOpen(webSocket, response);
            }

            @Override
            public void onMessage(@NonNull WebSocket webSocket, @NonNull String text) {
                reporter.reportMessage(id, text);
                listener.onMessage(webSocket, text);
            }

            @Override
            public void onMessage(@NonNull WebSocket webSocket, @NonNull ByteString bytes) {
                reporter.reportMessage(id, bytes.base64());
                listener.onMessage(webSocket, bytes);
            }

            @Override
            public void onClosing(@NonNull WebSocket webSocket, int code, @NonNull String reason) {
                listener.onClosing(webSocket, code, reason);
            }

            @Override
            public void onClosed(@NonNull WebSocket webSocket, int code, @NonNull String reason) {
                reporter.reportClose(id, code, reason);
                listener.onClosed(webSocket, code, reason);
            }

            @Override
            public void onFailure(@NonNull WebSocket webSocket, @NonNull Throwable t, Response response) {
                reporter.reportError(id, t, response);
                listener.onFailure(webSocket, t, response);
            }
        });
        return new WebSocket() {
            @NonNull @Override public Request request() { return socket.request(); }
            @Override public long queueSize() { return socket.queueSize(); }
            @Override public boolean close(int code, String reason) { return socket.close(code, reason); }
            @Override public void cancel() { socket.cancel(); }

            @Override
            public boolean send(@NonNull String text) {
                reporter.reportSend(id, text);
                return socket.send(text);
            }

            @Override
            public boolean send(@NonNull ByteString bytes) {
                reporter.reportSend(id, bytes.base64());
                return socket.send(bytes);
            }
        };
    }
}
