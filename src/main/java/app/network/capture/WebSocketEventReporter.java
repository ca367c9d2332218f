/*
 * Turns WebSocket lifecycle notifications into NetworkEvent objects of the WebSocket type and
 * posts each one to the WebNetworkMonitor singleton. There are two entry paths: the public report
 * methods take OkHttp Response objects and plain strings, while dispatchRecord routes
 * NetworkEvent2 records by their stage string to the private add methods. The url field is set by
 * an open event from either path and reused by later reportSend and reportMessage calls. Send
 * events reported before reportOpen are held in pendingEvents and posted once reportOpen marks the
 * reporter opened. Each builder catches Exception and OutOfMemoryError and logs it, so a failed
 * event is dropped instead of reaching the caller.
 */
package app.network.capture;

import com.jalvibex.library.network.data.BodyInfo;
import com.jalvibex.library.network.data.NetworkEventGeneralCustom;
import com.jalvibex.library.network.data.NetworkEventType;
import com.jalvibex.library.serverapi.data.event.NetworkEvent;
import com.jalvibex.library.util.IoUtils;
import com.jalvibex.library.util.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

import app.log.Logger;
import app.webview.model.NetworkEvent2;

public class WebSocketEventReporter {
    private static final String TAG = "o";

    /**
     * Send events queued by reportSend while opened is false. The list is also the lock for
     * opened, so the queue and the flag always change together.
     */
    private final List<NetworkEvent> pendingEvents = new ArrayList<>();

    /**
     * Last URL taken from an open event. It is volatile so that a write made by one report call is
     * visible to later calls on other threads.
     */
    private volatile String url;
    /**
     * Set only by reportOpen, inside the pendingEvents lock, and never reset. addOpenEvent does
     * not set it, so sends made through reportSend keep queuing until reportOpen runs.
     */
    private boolean opened;

    /**
     * Builds a Create event from the record's headers, with no URL. Size and body are filled in
     * only when a body wrapper exists, and size is 0 when its text is null or empty.
     */
    private void addCreateEvent(String sessionId, NetworkEvent2 record) {
        try {
            NetworkEvent event = new NetworkEvent(sessionId, NetworkEventType.WebSocket.toString());
            event.event = NetworkEvent.WebSocketEventType.Create;
            event.custom = new NetworkEventGeneralCustom(record.headers);
            if (record.body != null) {
                event.setSize(StringUtils.isNullOrEmpty(record.body.body) ? 0 : record.body.body.length());
                event.custom.body = record.body.body;
            }
            WebNetworkMonitor.getInstance().postNetworkEvent(event);
        } catch (Exception | OutOfMemoryError e) {
            Logger.error(TAG, "Failed to generate WebSocket event.", e);
        }
    }

    /**
     * Uses the record's own url rather than the stored field. custom is created only when a body
     * wrapper exists, so a record without a body leaves custom untouched.
     */
    private void addSendEvent(String sessionId, NetworkEvent2 record) {
        try {
            NetworkEvent event = new NetworkEvent(sessionId, NetworkEventType.WebSocket.toString());
            event.event = NetworkEvent.WebSocketEventType.Send;
            event.url = record.url;
            if (record.body != null) {
                event.custom = new NetworkEventGeneralCustom();
                event.custom.body = record.body.body;
            }
            WebNetworkMonitor.getInstance().postNetworkEvent(event);
        } catch (Exception | OutOfMemoryError e) {
            Logger.error(TAG, "Failed to generate WebSocket event.", e);
        }
    }

    private void addOpenEvent(String sessionId, NetworkEvent2 record) {
        try {
            NetworkEvent event = new NetworkEvent(sessionId, NetworkEventType.WebSocket.toString());
            event.event = NetworkEvent.WebSocketEventType.Open;
            // Also stores the URL in the shared field, so later reportSend and reportMessage
            // events carry it.
            url = event.url = record.url;
            if (record.attributes != null) {
                Object status = record.attributes.get("status");
                // Copies the status only when the attribute is an Integer; a status of any other
                // type is ignored.
                if (status instanceof Integer) {
                    event.status = (Integer) status;
                }
            }
            // Passes true, so the headers come with body info and the no-body reason when the
            // record has a body.
            event.custom = createCustomFromRecord(record, true);
            WebNetworkMonitor.getInstance().postNetworkEvent(event);
        } catch (Exception | OutOfMemoryError e) {
            Logger.error(TAG, "Failed to generate WebSocket event.", e);
        }
    }

    private void addMessageEvent(String sessionId, NetworkEvent2 record) {
        try {
            NetworkEvent event = new NetworkEvent(sessionId, NetworkEventType.WebSocket.toString());
            event.event = NetworkEvent.WebSocketEventType.Message;
            event.url = record.url;
            if (record.body != null) {
                event.custom = new NetworkEventGeneralCustom();
                event.custom.body = record.body.body;
            }
            WebNetworkMonitor.getInstance().postNetworkEvent(event);
        } catch (Exception | OutOfMemoryError e) {
            Logger.error(TAG, "Failed to generate WebSocket event.", e);
        }
    }

    private void addErrorEvent(String sessionId, NetworkEvent2 record) {
        try {
            NetworkEvent event = new NetworkEvent(sessionId, NetworkEventType.WebSocket.toString());
            event.event = NetworkEvent.WebSocketEventType.Error;
            event.url = record.url;
            event.custom = new NetworkEventGeneralCustom(record.headers);
            if (record.attributes != null) {
                Object status = record.attributes.get("status");
                if (status instanceof Integer) {
                    event.status = (Integer) status;
                }
                // statusText becomes the event's error text when it is a String.
                Object statusText = record.attributes.get("statusText");
                if (statusText instanceof String) {
                    event.error = (String) statusText;
                }
            }
            // custom was already created from the headers above, so the body can be set here
            // without a null check.
            if (record.body != null) {
                event.setSize(StringUtils.isNullOrEmpty(record.body.body) ? 0 : record.body.body.length());
                event.custom.body = record.body.body;
            }
            WebNetworkMonitor.getInstance().postNetworkEvent(event);
        } catch (Exception | OutOfMemoryError e) {
            Logger.error(TAG, "Failed to generate WebSocket event.", e);
        }
    }

    /**
     * Close events built from records carry headers and body but no URL.
     */
    private void addCloseEvent(String sessionId, NetworkEvent2 record) {
        try {
            NetworkEvent event = new NetworkEvent(sessionId, NetworkEventType.WebSocket.toString());
            event.event = NetworkEvent.WebSocketEventType.Close;
            event.custom = new NetworkEventGeneralCustom(record.headers);
            if (record.body != null) {
                event.setSize(StringUtils.isNullOrEmpty(record.body.body) ? 0 : record.body.body.length());
                event.custom.body = record.body.body;
            }
            WebNetworkMonitor.getInstance().postNetworkEvent(event);
        } catch (Exception | OutOfMemoryError e) {
            Logger.error(TAG, "Failed to generate WebSocket event.", e);
        }
    }

    /**
     * Posts the open event before flushing queued sends, so the open always precedes the sends
     * reported earlier.
     */
    public void reportOpen(String sessionId, Response response) {
        try {
            NetworkEvent event = new NetworkEvent(sessionId, NetworkEventType.WebSocket.toString());
            event.event = NetworkEvent.WebSocketEventType.Open;
            url = event.url = NetworkEventBuilder.decodedUrl(response.request());
            event.status = response.code();
            // Passes false, so the open event carries only the response headers.
            event.custom = createCustomFromResponse(response, false);
            WebNetworkMonitor.getInstance().postNetworkEvent(event);

            // Send events queued before the socket was opened
            List<NetworkEvent> delayedEvents = null;
            // Copying the queue, clearing it and setting opened in one locked block means a
            // concurrent reportSend either lands in this copy or posts directly, and is never left
            // behind. The posting happens afterwards, outside the lock.
            synchronized (pendingEvents) {
                if (pendingEvents.size() > 0) {
                    delayedEvents = new ArrayList<>(pendingEvents);
                    pendingEvents.clear();
                }
                opened = true;
            }

            if (delayedEvents != null) {
                for (NetworkEvent delayedEvent : delayedEvents) {
                    // Queued events were built when url could still be null, so the URL from this
                    // open is written into them before posting.
                    delayedEvent.url = url;
                    WebNetworkMonitor.getInstance().postNetworkEvent(delayedEvent);
                }
            }

        } catch (Exception | OutOfMemoryError e) {
            Logger.error(TAG, "Failed to generate WebSocket event.", e);
        }
    }

    public void reportSend(String sessionId, String body) {
        try {
            NetworkEvent event = new NetworkEvent(sessionId, NetworkEventType.WebSocket.toString());
            event.event = NetworkEvent.WebSocketEventType.Send;
            // May be null before any open; a queued event gets its URL filled in when the queue is
            // flushed.
            event.url = url;
            event.custom = new NetworkEventGeneralCustom();
            event.custom.body = body;

            // Until the socket is open, keep the event for reportOpen
            boolean send = false;
            // The choice is made under the lock, but posting happens after the lock is released.
            synchronized (pendingEvents) {
                if (opened) {
                    send = true;
                } else {
                    pendingEvents.add(event);
                }
            }
            if (send) {
                WebNetworkMonitor.getInstance().postNetworkEvent(event);
            }
        } catch (Exception | OutOfMemoryError e) {
            Logger.error(TAG, "Failed to generate WebSocket event.", e);
        }
    }

    /**
     * Message events are never queued: one arriving before an open is posted at once with a
     * possibly null url.
     */
    public void reportMessage(String sessionId, String body) {
        try {
            NetworkEvent event = new NetworkEvent(sessionId, NetworkEventType.WebSocket.toString());
            event.event = NetworkEvent.WebSocketEventType.Message;
            event.url = url;
            event.custom = new NetworkEventGeneralCustom();
            event.custom.body = body;

            WebNetworkMonitor.getInstance().postNetworkEvent(event);
        } catch (Exception | OutOfMemoryError e) {
            Logger.error(TAG, "Failed to generate WebSocket event.", e);
        }
    }

    /**
     * response may be null. When it is present, the event gets its status, decoded URL, message
     * text, headers and body info. When it is absent, only an empty custom is created, so the
     * error text can still be attached.
     */
    public void reportError(String sessionId, Throwable t, Response response) {
        try {
            NetworkEvent event = new NetworkEvent(sessionId, NetworkEventType.WebSocket.toString());
            event.event = NetworkEvent.WebSocketEventType.Error;
            if (response != null) {
                event.status = response.code();
                event.url = NetworkEventBuilder.decodedUrl(response.request());
                event.error = response.message();
                event.custom = createCustomFromResponse(response, true);
            } else {
                event.custom = new NetworkEventGeneralCustom();
            }
            // The throwable's string form is attached in both branches.
            event.custom.setError(IoUtils.fromExceptionToString(t));
            WebNetworkMonitor.getInstance().postNetworkEvent(event);
        } catch (Exception | OutOfMemoryError e) {
            Logger.error(TAG, "Failed to generate WebSocket event.", e);
        }
    }

    /**
     * The close code and reason go into the body as JSON, for example code 1000 with reason "bye"
     * gives {"code":1000,"reason":"bye"}; putOpt leaves reason out when it is null.
     */
    public void reportClose(String sessionId, int code, String reason) {
        try {
            NetworkEvent event = new NetworkEvent(sessionId, NetworkEventType.WebSocket.toString());
            event.event = NetworkEvent.WebSocketEventType.Close;
            event.custom = new NetworkEventGeneralCustom();
            try {
                JSONObject json = new JSONObject();
                json.put("code", code);
                json.putOpt("reason", reason);
                event.custom.body = json.toString();
            } catch (JSONException e) {
                // On a JSON failure the event is still posted, just without a body.
                Logger.error(TAG, "Failed to convert WebSocket info to json.", e);
            }

            WebNetworkMonitor.getInstance().postNetworkEvent(event);
        } catch (Exception | OutOfMemoryError e) {
            Logger.error(TAG, "Failed to generate WebSocket event.", e);
        }
    }

    /**
     * Maps stage strings to builders, with "send"/"message_out" and "message_in"/"message" as
     * pairs that mean the same. Unknown stages post nothing. A null stage throws
     * NullPointerException from the String switch, and this method has no try block.
     */
    public void dispatchRecord(String sessionId, NetworkEvent2 record) {
        switch (record.stage) {
            case "open":
                addOpenEvent(sessionId, record);
                break;
            case "send":
            case "message_out":
                addSendEvent(sessionId, record);
                break;
            case "message_in":
            case "message":
                addMessageEvent(sessionId, record);
                break;
            case "error":
                addErrorEvent(sessionId, record);
                break;
            case "create":
                addCreateEvent(sessionId, record);
                break;
            case "close":
                addCloseEvent(sessionId, record);
                break;
        }
    }

    /**
     * Open calls this without body info and error calls it with body info. The headers come from
     * NetworkEventBuilder.headersToMap.
     */
    private static NetworkEventGeneralCustom createCustomFromResponse(Response response, boolean includeBody) {
        Map<String, Object> headers = NetworkEventBuilder.headersToMap(response.headers());
        NetworkEventGeneralCustom custom = new NetworkEventGeneralCustom(headers);
        if (includeBody) {
            custom.setBodyInfo(NetworkEventBuilder.legacyResponseBodyInfo(response));
        }
        return custom;
    }

    /**
     * Body info and the no-body reason are added only when includeBody is set and the record has a
     * body wrapper.
     */
    private static NetworkEventGeneralCustom createCustomFromRecord(NetworkEvent2 record, boolean includeBody) {
        HashMap<String, String> headers = record.headers;
        NetworkEventGeneralCustom custom =  new NetworkEventGeneralCustom(headers);
        if (includeBody && record.body != null) {
            custom.setBodyInfo(BodyInfo.fromBody(record.body.body));
            custom.no_body_reason = record.body.noBodyReason;
        }
        return custom;
    }
}
