package app.webview.model;

/**
 * Page load events, called after the wrapped client has handled each one.
 */
public interface PageListener {
    void onPageError();

    void onPageFinish();

    void onPageStart();
}
