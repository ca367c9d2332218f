package app.network.capture;

import com.jalvibex.library.network.data.BodyInfo;
import com.jalvibex.library.network.data.NetworkEventGeneralCustom;
import com.jalvibex.library.network.data.NetworkEventType;
import com.jalvibex.library.serverapi.data.event.NetworkEvent;

import app.log.Logger;
import app.webview.model.NetworkEvent2;

/**
 * Turns the requests a page's scripts make (fetch, XHR), as the injected script reports them, into
 * network events: "before" for a request going out, "complete" or "error" for its answer.
 */
class ActivityResultAdapter {
    private static final String TAG = "ActivityResultAdapter";

    public void dispatchRecord(String requestId, NetworkEvent2 record) {
        try {
            NetworkEventType type;
            if ("before".equals(record.stage)) {
                type = NetworkEventType.Before;
            } else if ("complete".equals(record.stage)) {
                type = NetworkEventType.Complete;
            } else if ("error".equals(record.stage)) {
                type = NetworkEventType.Errors;
            } else {
                return;
            }
            NetworkEvent event = new NetworkEvent(requestId, type.toString());
            event.url = record.url;
            event.method = record.method;
            event.custom = new NetworkEventGeneralCustom(record.headers);
            if (record.attributes != null) {
                Object status = record.attributes.get("status");
                if (status instanceof Number) {
                    event.status = ((Number) status).intValue();
                }
                Object statusText = record.attributes.get("statusText");
                if (type == NetworkEventType.Errors && statusText instanceof String) {
                    event.error = (String) statusText;
                }
            }
            if (record.body != null) {
                event.custom.setBodyInfo(BodyInfo.fromBody(record.body.body));
                event.custom.no_body_reason = record.body.noBodyReason;
                if (record.body.size != null) {
                    event.setSize(record.body.size);
                }
            }
            WebNetworkMonitor.getInstance().postNetworkEvent(event);
        } catch (Exception | OutOfMemoryError e) {
            Logger.error(TAG, "Failed to generate JS network event.", e);
        }
    }
}
