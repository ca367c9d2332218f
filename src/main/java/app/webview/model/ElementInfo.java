package app.webview.model;

import android.graphics.Rect;

import org.json.JSONArray;
import org.json.JSONObject;

import app.json.JsonConvertible;
import app.log.Logger;

/**
 * A page element reported by the injected script: a type and its rectangle.
 */
public class ElementInfo implements JsonConvertible {
    private static final String TAG = "b";

    public String type;
    public Rect rect;

    /**
     * Returns null for the whole array if any entry throws, never a partial array; an entry whose
     * fromJson fails is stored as null.
     */
    public static ElementInfo[] fromJsonArray(JSONArray array) {
        try {
            int length = array.length();
            ElementInfo[] views = new ElementInfo[length];
            for (int c = 0; c < length; c++) {
                views[c] = ElementInfo.fromJson(array.getJSONObject(c));
            }

            return views;
        } catch (Exception e) {
            Logger.error(TAG, "Failed to convert json data to ElementInfo[]", e);
        }

        return null;
    }

    public static ElementInfo fromJson(JSONObject obj) {
        if (obj == null) {
            return null;
        }

        try {
            ElementInfo entry = new ElementInfo();
            // Absent keys leave fields null, so callers must accept a null type or rect.
            if (obj.has("type"))
                entry.type = obj.getString("type");

            if (obj.has("rect")) {
                entry.rect = new Rect();
                JSONObject rctObj = obj.getJSONObject("rect");
                // All four edges are required once "rect" is present; a missing one makes the
                // whole element fail to parse.
                entry.rect.left = rctObj.getInt("left");
                entry.rect.right = rctObj.getInt("right");
                entry.rect.top = rctObj.getInt("top");
                entry.rect.bottom = rctObj.getInt("bottom");
            }

            return entry;
        } catch (Exception e) {
            Logger.error(TAG, "Failed to parse json for: " + obj, e);
        }

        return null;
    }

    @Override
    public JSONObject toJsonObject() {
        JSONObject json = new JSONObject();
        try {
            // putOpt skips a null type, so the key is absent rather than null.
            json.putOpt("type", type);
            if (this.rect != null) {
                JSONObject rctObj = new JSONObject();
                rctObj.put("left", rect.left);
                rctObj.put("right", rect.right);
                rctObj.put("top", rect.top);
                rctObj.put("bottom", rect.bottom);
                json.put("rect", rctObj);
            }
        } catch (Exception e) {
            Logger.error(TAG, "Failed to convert to json.", e);
        }

        return json;
    }
}
