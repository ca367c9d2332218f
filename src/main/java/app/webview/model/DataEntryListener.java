package app.webview.model;

import android.webkit.JavascriptInterface;

import app.log.Logger;

/**
 * The JavaScript interface the injected script sends its messages (JSON DataEntry) to.
 */
public class DataEntryListener {
    @JavascriptInterface
    public void onDataEntry(String message) {
        Logger.log("DataEntryListener", "Message from page: " + (message == null ? 0 : message.length()) + " chars", true);
    }
}
