package app.json;

import org.json.JSONObject;

public interface JsonConvertible {
    JSONObject toJsonObject();
}
