package com.jalvibex.library.network.data;

import java.util.HashMap;
import java.util.Map;

/**
 * Headers, body and error of a network event.
 */
public class NetworkEventGeneralCustom {
    public Map<String, Object> headers;
    public String body;
    public long size;
    public String no_body_reason;
    public Object error;

    public NetworkEventGeneralCustom() {
    }

    public NetworkEventGeneralCustom(Map<String, ?> headers) {
        this.headers = headers == null ? null : new HashMap<String, Object>(headers);
    }

    public void setBodyInfo(BodyInfo info) {
        if (info == null) {
            return;
        }
        body = info.Body;
        no_body_reason = info.NoBodyReason == null || info.NoBodyReason == NoBodyReason.None ? null : info.NoBodyReason.toString();
        if (info.Size != null) {
            size = info.Size;
        }
    }

    /**
     * A message, a map of error fields or a WebViewErrorInfo.
     */
    public void setError(Object error) {
        this.error = error;
    }
}
