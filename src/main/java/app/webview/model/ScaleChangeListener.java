package app.webview.model;

/**
 * Receives WebView zoom changes after the wrapped client has handled them.
 */
public interface ScaleChangeListener {
    void onScaleChanged(float oldScale, float newScale);
}
