package app.network.capture;

import java.io.IOException;
import java.lang.reflect.Method;
import java.net.Proxy;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;

import javax.net.ssl.HttpsURLConnection;

import app.log.Reflect;

/**
 * The URL stream handler WebNetworkMonitor installs for http and https: connections are opened by
 * the platform's own handlers, and https ones are wrapped so that their requests are reported.
 */
class AboutOnClickListener extends URLStreamHandler {
    private final URLStreamHandler httpsHandler;
    private final URLStreamHandler httpHandler;

    public AboutOnClickListener(URLStreamHandler httpsHandler, URLStreamHandler httpHandler) {
        this.httpsHandler = httpsHandler;
        this.httpHandler = httpHandler;
    }

    @Override
    protected URLConnection openConnection(URL url) throws IOException {
        return wrap(open(url, null));
    }

    @Override
    protected URLConnection openConnection(URL url, Proxy proxy) throws IOException {
        return wrap(open(url, proxy));
    }

    @Override
    protected int getDefaultPort() {
        return -1;
    }

    private URLConnection open(URL url, Proxy proxy) throws IOException {
        URLStreamHandler handler = "https".equalsIgnoreCase(url.getProtocol()) ? httpsHandler : httpHandler;
        try {
            Method method = proxy == null
                    ? Reflect.findMethod(handler.getClass(), "openConnection", new Class<?>[]{URL.class})
                    : Reflect.findMethod(handler.getClass(), "openConnection", new Class<?>[]{URL.class, Proxy.class});
            return (URLConnection) (proxy == null ? method.invoke(handler, url) : method.invoke(handler, url, proxy));
        } catch (Exception e) {
            throw new IOException("Failed to open " + url, e);
        }
    }

    private static URLConnection wrap(URLConnection connection) {
        return connection instanceof HttpsURLConnection ? new TrackedHttpsURLConnection((HttpsURLConnection) connection) : connection;
    }
}
