package app.webview.model;

import java.util.HashMap;

import javax.annotation.Nullable;

import org.json.JSONObject;

import app.json.JsonConvertible;
import app.json.JsonMaps;
import app.log.Logger;

/**
 * One network request stage reported from the page by the injected script.
 */
public class NetworkEvent2 implements JsonConvertible {
    public String stage;
    public String requestType;
    @Nullable
    public String initiator;
    public String url;
    @Nullable
    public String method;
    @Nullable
    public HashMap<String, String> headers;
    @Nullable
    public HashMap<String, Object> attributes;
    @Nullable
    public HashMap<String, Object> timing;
    @Nullable
    public NetworkBody body;

    private static final String TAG = "g";

    /**
     * Every key is optional; absent ones stay null, while a key of the wrong type fails the whole
     * event and returns null.
     */
    public static NetworkEvent2 fromJson(JSONObject obj) {
        if (obj == null) {
            return null;
        }

        try {
            NetworkEvent2 event2 = new NetworkEvent2();
            if (obj.has("stage")) {
                event2.stage = obj.getString("stage");
            }
            if (obj.has("requestType")) {
                event2.requestType = obj.getString("requestType");
            }
            if (obj.has("initiator")) {
                event2.initiator = obj.getString("initiator");
            }
            if (obj.has("url")) {
                event2.url = obj.getString("url");
            }
            if (obj.has("method")) {
                event2.method = obj.getString("method");
            }
            if (obj.has("headers")) {
                event2.headers = JsonMaps.toMap(obj.getJSONObject("headers"));
            }
            if (obj.has("attributes")) {
                event2.attributes = JsonMaps.toMap(obj.getJSONObject("attributes"));
            }
            if (obj.has("timing")) {
                event2.timing = JsonMaps.toMap(obj.getJSONObject("timing"));
            }
            // The body object is parsed inline because NetworkBody has no fromJson of its own.
            if (obj.has("body")) {
                NetworkBody body = new NetworkBody();
                JSONObject bodyObj = obj.getJSONObject("body");
                if (bodyObj.has("size")) {
                    // getInt accepts numeric strings but fails on fractions it cannot convert,
                    // which rejects the whole event.
                    body.size = bodyObj.getInt("size");
                }
                if (bodyObj.has("body")) {
                    body.body = bodyObj.getString("body");
                }
                if (bodyObj.has("noBodyReason")) {
                    body.noBodyReason = bodyObj.getString("noBodyReason");
                }
                event2.body = body;
            }

            return event2;
        } catch (Exception e) {
            Logger.error(TAG, "Failed to create network event from JSON object", e);
        }
        return null;
    }

    @Override
    public JSONObject toJsonObject() {
        JSONObject json = new JSONObject();
        try {
            json.putOpt("stage", this.stage);
            json.putOpt("requestType", this.requestType);
            json.putOpt("initiator", this.initiator);
            json.putOpt("url", this.url);
            json.putOpt("method", this.method);

            // Nested objects are written only when present, so null maps never appear as keys.
            if (this.body != null) {
                json.putOpt("body", this.body.toJsonObject());
            }
            if (this.attributes != null) {
                json.putOpt("attributes", JsonMaps.toJson(this.attributes));
            }
            if (this.headers != null) {
                json.putOpt("headers", JsonMaps.toJson(this.headers));
            }
            if (this.timing != null) {
                json.putOpt("timing", JsonMaps.toJson(this.timing));
            }
        } catch (Exception e) {
            Logger.error(TAG, "Failed to convert to json.", e);
        }

        return json;
    }
}
