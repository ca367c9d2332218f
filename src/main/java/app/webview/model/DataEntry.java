package app.webview.model;

import java.util.HashMap;

import org.json.JSONObject;

import app.json.JsonConvertible;
import app.json.JsonMaps;
import app.log.Logger;

/**
 * One message from the injected script; its action or source decides which payload field is
 * filled.
 */
public class DataEntry implements JsonConvertible {
    private static final String TAG = "f";

    public long timestamp;
    public String sequence;
    public String source;
    public String action;
    public String message;
    public String focusId;
    public HashMap<String, Object> data;
    public ElementInfo[] elements;
    public NetworkEvent2 networkEvent;

    public DataEntry() {
        elements = null;
        focusId = null;
        networkEvent = null;
    }

    public static DataEntry fromJsonString(String jsonString) {
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            return DataEntry.fromJson(jsonObject);
        } catch (Exception e) {
            Logger.error(TAG, "Failed to parse json for: " + jsonString, e);
        }
        return null;
    }

    public static DataEntry fromJson(JSONObject obj) {
        if (obj == null) {
            return null;
        }

        try {
            DataEntry entry = new DataEntry();
            // A message without a timestamp is stamped with the time of parsing.
            entry.timestamp = obj.optLong("timestamp", System.currentTimeMillis());

            if (obj.has("source")) {
                entry.source = obj.getString("source");
            }
            if (obj.has("sequence")) {
                entry.sequence = obj.getString("sequence");
            }
            if (obj.has("action")) {
                entry.action = obj.getString("action");
            }
            if (obj.has("message")) {
                entry.message = obj.getString("message");
            }
            // Action is tested before source, and only one payload field is ever set; "data" is
            // required for the first three branches or the whole entry fails.
            if ("onViewsUpdated".equals(entry.action)) {
                entry.elements = ElementInfo.fromJsonArray(obj.getJSONArray("data"));
            } else if ("onFocusChanged".equals(entry.action)) {
                entry.focusId = obj.getString("data");
            } else if ("network".equals(entry.source)) {
                entry.networkEvent = NetworkEvent2.fromJson(obj.getJSONObject("data"));
            } else if (obj.has("data")) {
                entry.data = JsonMaps.toMap(obj.getJSONObject("data"));
            }

            return entry;
        } catch (Exception e) {
            Logger.error(TAG, "Failed to handle json object for WebView DataEntry", e);
        }
        return null;
    }

    @Override
    public JSONObject toJsonObject() {
        JSONObject json = new JSONObject();
        try {
            // putOpt drops null strings, so unset fields are absent from the output.
            json.putOpt("sequence", sequence);
            json.putOpt("timestamp", timestamp);
            json.putOpt("source", source);
            json.putOpt("action", action);
            json.putOpt("message", message);

            // Elements and focusId are not written back; only the generic data map and the network
            // event round-trip.
            if (this.data != null) {
                json.putOpt("data", JsonMaps.toJson(this.data));
            }
            if (this.networkEvent != null) {
                json.putOpt("networkEvent", this.networkEvent.toJsonObject());
            }
        } catch (Exception e) {
            Logger.error(TAG, "Failed to convert to json.", e);
        }

        return json;
    }
}
