package app.webview.model;

import javax.annotation.Nullable;

import org.json.JSONObject;

import app.json.JsonConvertible;
import app.log.Logger;

/**
 * A captured request or response body, or the reason it is missing.
 */
public class NetworkBody implements JsonConvertible {
    @Nullable
    public String body;
    @Nullable
    public Integer size;
    @Nullable
    public String noBodyReason;

    private static final String TAG = "h";

    @Override
    public JSONObject toJsonObject() {
        JSONObject json = new JSONObject();
        try {
            json.putOpt("size", this.size);
            json.putOpt("body", this.body);
            json.putOpt("noBodyReason", this.noBodyReason);
        } catch (Exception e) {
            Logger.error(TAG, "Failed to convert to json.", e);
        }

        return json;
    }
}
