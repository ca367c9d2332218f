/*
 * Wraps an HttpsURLConnection so that each request made through it can be reported to a
 * ConnectionEventTracker built from the same connection. Overridden methods forward to the wrapped
 * connection. The methods that send the request or read its response (connect, response code and
 * message, headers, content, streams) call tracker.beforeCall first, and most of them call
 * afterCall once the delegate returns. Caught failures go to tracker.onError and are rethrown
 * unchanged, so callers see the same exceptions as without the wrapper. Plain configuration
 * getters and setters pass straight through, while setters that can throw also report their
 * exceptions.
 */
package app.network.capture;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ProtocolException;
import java.net.URL;
import java.security.Permission;
import java.security.Principal;
import java.security.cert.Certificate;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSocketFactory;

class TrackedHttpsURLConnection extends HttpsURLConnection {
    private static final String TAG = "d";

    private HttpsURLConnection connection;

    private final ConnectionEventTracker tracker;

    public TrackedHttpsURLConnection(HttpsURLConnection connection) {
        // The base class gets a null URL and holds none of the connection's state. Everything is
        // read from the wrapped connection, so any newly overridden method should delegate rather
        // than rely on inherited fields.
        super(null);
        this.connection = connection;
        // One tracker per wrapper, built with the wrapped connection itself, so every tracked call
        // and reported error of this instance goes to the same object.
        tracker = new ConnectionEventTracker(connection, false, TAG);
    }

    /**
     * beforeCall and afterCall bracket each tracked call. afterCall runs only when the delegate
     * returns normally, so a failing call ends in onError instead.
     */
    private void beforeCall() {
        tracker.beforeCall();
    }

    private void afterCall() {
        tracker.afterCall();
    }

    @Override
    public void addRequestProperty(String field, String newValue) {
        connection.addRequestProperty(field, newValue);
    }

    @Override
    public void connect() throws IOException {
        beforeCall();
        try {
            connection.connect();
        } catch (Exception ex) {
            reportError(ex);

            throw ex;
        }
    }

    @Override
    public void disconnect() {
        connection.disconnect();
    }

    @Override
    public boolean getAllowUserInteraction() {
        return connection.getAllowUserInteraction();
    }

    @Override
    public String getCipherSuite() {
        return connection.getCipherSuite();
    }

    @Override
    public int getConnectTimeout() {
        return connection.getConnectTimeout();
    }

    /**
     * Only IOException is reported. An unchecked exception from the delegate skips both onError
     * and afterCall.
     */
    @Override
    public Object getContent() throws IOException {
        beforeCall();
        Object result;
        try {
            result = connection.getContent();
        } catch (IOException ex) {
            reportError(ex);
            throw ex;
        }
        afterCall();

        return result;
    }

    /**
     * Catching Exception compiles without a throws clause because the delegate throws only
     * unchecked exceptions here, and precise rethrow keeps that type. The same pattern repeats in
     * the header and content accessors below.
     */
    @Override
    public String getContentEncoding() {
        beforeCall();
        String encoding;
        try {
            encoding = connection.getContentEncoding();
        } catch (Exception ex) {
            reportError(ex);
            throw ex;
        }
        afterCall();

        return encoding;
    }

    @Override
    public int getContentLength() {
        beforeCall();
        int length;
        try {
            length = connection.getContentLength();
        } catch (Exception ex) {
            reportError(ex);
            throw ex;
        }
        afterCall();
        return length;
    }

    @Override
    public String getContentType() {
        beforeCall();
        String type;
        try {
            type = connection.getContentType();
        } catch (Exception ex) {
            reportError(ex);
            throw ex;
        }
        afterCall();
        return type;
    }

    @Override
    public long getDate() {
        return connection.getDate();
    }

    @Override
    public boolean getDefaultUseCaches() {
        return connection.getDefaultUseCaches();
    }

    @Override
    public boolean getDoInput() {
        return connection.getDoInput();
    }

    @Override
    public boolean getDoOutput() {
        return connection.getDoOutput();
    }

    /**
     * The error stream is returned exactly as the delegate gives it, not routed through the
     * tracker the way getInputStream is.
     */
    @Override
    public InputStream getErrorStream() {
        beforeCall();
        InputStream stream;
        try {
            stream = connection.getErrorStream();
        } catch (Exception ex) {
            reportError(ex);
            throw ex;
        }
        afterCall();
        return stream;
    }

    @Override
    public long getExpiration() {
        return connection.getExpiration();
    }

    /**
     * Header reads are tracked because HttpURLConnection sends the request and reads the response
     * on a header read if that has not happened yet.
     */
    @Override
    public String getHeaderField(int position) {
        beforeCall();
        String header;
        try {
            header = connection.getHeaderField(position);
        } catch (Exception ex) {
            reportError(ex);
            throw ex;
        }
        afterCall();
        return header;
    }

    @Override
    public long getHeaderFieldDate(String name, long defaultValue) {
        beforeCall();
        long date;
        try {
            date = connection.getHeaderFieldDate(name, defaultValue);
        } catch (Exception ex) {
            reportError(ex);
            throw ex;
        }
        afterCall();
        return date;
    }

    @Override
    public int getHeaderFieldInt(String name, int defaultValue) {
        beforeCall();
        int value;
        try {
            value = connection.getHeaderFieldInt(name, defaultValue);
        } catch (Exception ex) {
            reportError(ex);
            throw ex;
        }
        afterCall();
        return value;
    }

    @Override
    public String getHeaderFieldKey(int position) {
        beforeCall();
        String key;
        try {
            key = connection.getHeaderFieldKey(position);
        } catch (Exception ex) {
            reportError(ex);
            throw ex;
        }
        afterCall();
        return key;
    }

    @Override
    public Map<String, List<String>> getHeaderFields() {
        beforeCall();
        Map<String, List<String>> fields;
        try {
            fields = connection.getHeaderFields();
        } catch (Exception ex) {
            reportError(ex);
            throw ex;
        }
        afterCall();
        return fields;
    }

    @Override
    public HostnameVerifier getHostnameVerifier() {
        return connection.getHostnameVerifier();
    }

    @Override
    public long getIfModifiedSince() {
        return connection.getIfModifiedSince();
    }

    /**
     * Returns what tracker.getInputStream produces for the wrapped connection rather than the
     * delegate's stream directly. afterCall runs once the stream is obtained, before any body
     * bytes are read.
     */
    @Override
    public InputStream getInputStream() throws IOException {
        beforeCall();
        InputStream stream;
        try {
            stream = tracker.getInputStream(connection);
        } catch (IOException ex) {
            reportError(ex);

            throw ex;
        }

        afterCall();

        return stream;
    }

    @Override
    public boolean getInstanceFollowRedirects() {
        return connection.getInstanceFollowRedirects();
    }

    @Override
    public long getLastModified() {
        return connection.getLastModified();
    }

    @Override
    public Certificate[] getLocalCertificates() {
        return connection.getLocalCertificates();
    }

    /**
     * Errors are reported, but no beforeCall or afterCall runs, so this read does not count as a
     * tracked call.
     */
    @Override
    public Principal getLocalPrincipal() {
        try {
            return connection.getLocalPrincipal();
        } catch (Exception ex) {
            reportError(ex);

            throw ex;
        }
    }

    /**
     * beforeCall runs and the stream comes from tracker.getOutputStream. Nothing here reports an
     * IOException or calls afterCall.
     */
    @Override
    public OutputStream getOutputStream() throws IOException {
        beforeCall();

        return tracker.getOutputStream(connection);
    }

    /**
     * SSLPeerUnverifiedException, thrown when the peer has not been verified, reaches onError
     * before being rethrown.
     */
    @Override
    public Principal getPeerPrincipal() throws SSLPeerUnverifiedException {
        try {
            return connection.getPeerPrincipal();
        } catch (Exception ex) {
            reportError(ex);

            throw ex;
        }
    }

    @Override
    public Permission getPermission() throws IOException {
        try {
            return connection.getPermission();
        } catch (Exception ex) {
            reportError(ex);

            throw ex;
        }
    }

    @Override
    public int getReadTimeout() {
        return connection.getReadTimeout();
    }

    @Override
    public String getRequestMethod() {
        return connection.getRequestMethod();
    }

    @Override
    public Map<String, List<String>> getRequestProperties() {
        return connection.getRequestProperties();
    }

    @Override
    public String getRequestProperty(String field) {
        return connection.getRequestProperty(field);
    }

    /**
     * Connects and sends the request if that has not happened yet, so a network failure typically
     * surfaces here and is reported.
     */
    @Override
    public int getResponseCode() throws IOException {
        beforeCall();

        int responseCode;
        try {
            responseCode = connection.getResponseCode();
        } catch (IOException ex) {
            reportError(ex);

            throw ex;
        }
        afterCall();
        return responseCode;
    }

    @Override
    public String getResponseMessage() throws IOException {
        beforeCall();

        String message;
        try {
            message = connection.getResponseMessage();
        } catch (IOException ex) {
            reportError(ex);
            throw ex;
        }
        afterCall();
        return message;
    }

    @Override
    public SSLSocketFactory getSSLSocketFactory() {
        return connection.getSSLSocketFactory();
    }

    @Override
    public Certificate[] getServerCertificates() throws SSLPeerUnverifiedException {
        return connection.getServerCertificates();
    }

    @Override
    public URL getURL() {
        return connection.getURL();
    }

    @Override
    public boolean getUseCaches() {
        return connection.getUseCaches();
    }

    @Override
    public void setAllowUserInteraction(boolean newValue) {
        connection.setAllowUserInteraction(newValue);
    }

    /**
     * Calling this after connecting throws IllegalStateException, which is reported before being
     * rethrown. Both fixed-length setters behave the same way.
     */
    @Override
    public void setChunkedStreamingMode(int chunkLength) {
        try {
            connection.setChunkedStreamingMode(chunkLength);
        } catch (Exception ex) {
            reportError(ex);

            throw ex;
        }
    }

    @Override
    public void setConnectTimeout(int timeoutMillis) {
        connection.setConnectTimeout(timeoutMillis);
    }

    @Override
    public void setDefaultUseCaches(boolean newValue) {
        connection.setDefaultUseCaches(newValue);
    }

    @Override
    public void setDoInput(boolean newValue) {
        connection.setDoInput(newValue);
    }

    @Override
    public void setDoOutput(boolean newValue) {
        connection.setDoOutput(newValue);
    }

    @Override
    public void setFixedLengthStreamingMode(long contentLength) {
        try {
            connection.setFixedLengthStreamingMode(contentLength);
        } catch (Exception ex) {
            reportError(ex);

            throw ex;
        }
    }

    @Override
    public void setHostnameVerifier(HostnameVerifier v) {
        try {
            connection.setHostnameVerifier(v);
        } catch (Exception ex) {
            reportError(ex);

            throw ex;
        }
    }

    @Override
    public void setIfModifiedSince(long newValue) {
        connection.setIfModifiedSince(newValue);
    }

    @Override
    public void setInstanceFollowRedirects(boolean followRedirects) {
        connection.setInstanceFollowRedirects(followRedirects);
    }

    @Override
    public void setReadTimeout(int timeoutMillis) {
        connection.setReadTimeout(timeoutMillis);
    }

    /**
     * The checked ProtocolException is caught as Exception, and precise rethrow keeps it within
     * the declared throws clause.
     */
    @Override
    public void setRequestMethod(String method) throws ProtocolException {
        try {
            connection.setRequestMethod(method);
        } catch (Exception ex) {
            reportError(ex);

            throw ex;
        }
    }

    @Override
    public void setRequestProperty(String field, String newValue) {
        connection.setRequestProperty(field, newValue);
    }

    @Override
    public void setSSLSocketFactory(SSLSocketFactory sf) {
        try {
            connection.setSSLSocketFactory(sf);
        } catch (Exception ex) {
            reportError(ex);

            throw ex;
        }
    }

    @Override
    public void setUseCaches(boolean newValue) {
        connection.setUseCaches(newValue);
    }

    /**
     * Delegates, so logs show the wrapped connection's description rather than this wrapper's.
     */
    @Override
    public String toString() {
        return connection.toString();
    }

    @Override
    public boolean usingProxy() {
        return connection.usingProxy();
    }

    /**
     * Every failure caught in this class goes through here to tracker.onError.
     */
    private void reportError(Exception ex) {
        tracker.onError(ex);
    }

    /**
     * The int overload, forwarded to the wrapped connection's int overload rather than the long
     * one.
     */
    @Override
    public void setFixedLengthStreamingMode(int contentLength) {
        try {
            connection.setFixedLengthStreamingMode(contentLength);
        } catch (Exception ex) {
            reportError(ex);

            throw ex;
        }
    }

    /**
     * Same tracking as getContent(): only IOException is reported.
     */
    @Override
    public Object getContent(@SuppressWarnings("rawtypes") Class[] classes) throws IOException {
        beforeCall();
        Object result;
        try {
            result = connection.getContent(classes);
        } catch (IOException ex) {
            reportError(ex);

            throw ex;
        }

        afterCall();

        return result;
    }

    /**
     * Tracked like the positional getHeaderField. A missing header returns null from the delegate
     * and does not count as an error.
     */
    @Override
    public String getHeaderField(String field) {
        beforeCall();
        String headerField;
        try {
            headerField = connection.getHeaderField(field);
        } catch (Exception ex) {
            reportError(ex);

            throw ex;
        }

        afterCall();

        return headerField;
    }
}
