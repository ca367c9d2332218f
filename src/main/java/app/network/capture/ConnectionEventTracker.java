package app.network.capture;

import com.jalvibex.library.JalvibexCore;
import com.jalvibex.library.network.data.BufferInfo;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.util.UUID;

/**
 * Reports one HttpURLConnection request: a before event at the first call that starts it, a
 * complete (or error) event at the first call that reads the response, and the response body once
 * its stream is closed. Request and response bodies are copied as the app streams them, up to the
 * capture limit.
 */
class ConnectionEventTracker {
    private final HttpURLConnection connection;
    private final boolean plainHttp;
    private final String tag;
    private final String requestId = UUID.randomUUID().toString();
    private boolean beforeSent;
    private boolean completeSent;
    private TeeOutputStream requestTee;
    private ByteArrayOutputStream requestCopy;

    public ConnectionEventTracker(HttpURLConnection connection, boolean plainHttp, String tag) {
        this.connection = connection;
        this.plainHttp = plainHttp;
        this.tag = tag;
    }

    private static int limit() {
        return JalvibexCore.getInstance().getConfig() == null ? HttpUtils.MAX_BODY_SIZE : JalvibexCore.getInstance().getConfig().getMaxBodySize();
    }

    public synchronized void beforeCall() {
        if (!beforeSent) {
            beforeSent = true;
            WebNetworkMonitor.getInstance().postConnectionBeforeEvent(connection, requestId);
        }
    }

    public synchronized void afterCall() {
        complete(null);
    }

    public synchronized void onError(Exception error) {
        complete(error);
    }

    private void complete(Exception error) {
        if (!completeSent) {
            completeSent = true;
            WebNetworkMonitor.getInstance().postConnectionCompleteEvent(connection, bufferOf(requestTee, requestCopy), error, requestId);
        }
    }

    public synchronized OutputStream getOutputStream(HttpURLConnection target) throws IOException {
        requestCopy = new ByteArrayOutputStream();
        requestTee = new TeeOutputStream(target.getOutputStream()).setLimit(limit());
        requestTee.addOutput(requestCopy);
        return requestTee;
    }

    /**
     * The response stream; closing it reports the body read through it.
     */
    public InputStream getInputStream(final HttpURLConnection target) throws IOException {
        final ByteArrayOutputStream copy = new ByteArrayOutputStream();
        final TeeInputStream tee = new TeeInputStream(target.getInputStream()).setLimit(limit());
        tee.addOutput(copy);
        tee.setOverflowListener(new TeeInputStream.OverflowListener() {
            @Override
            public void onOverflow() {
                BufferInfo info = new BufferInfo();
                info.IsExceeded = tee.isOverflowed();
                info.Buffer = copy.toByteArray();
                info.FilledBufferLength = info.Buffer.length;
                WebNetworkMonitor.getInstance().postInputStreamClosedEvent(target, info, requestId);
            }
        });
        return tee;
    }

    private static BufferInfo bufferOf(TeeOutputStream tee, ByteArrayOutputStream copy) {
        if (tee == null) {
            return null;
        }
        BufferInfo info = new BufferInfo();
        info.IsExceeded = tee.isOverflowed();
        info.Buffer = copy.toByteArray();
        info.FilledBufferLength = info.Buffer.length;
        return info;
    }
}
