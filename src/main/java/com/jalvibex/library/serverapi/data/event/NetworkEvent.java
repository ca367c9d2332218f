package com.jalvibex.library.serverapi.data.event;

import com.jalvibex.library.network.data.NetworkEventGeneralCustom;

/**
 * One stage of a network request (see NetworkEventType); the id ties the stages of a request
 * together.
 */
public class NetworkEvent extends Event {
    public String id;
    public String type;
    public String url;
    public int status;
    public String method;
    public long size;
    public String error;
    public NetworkEventGeneralCustom custom;
    public boolean isSupplement;
    public boolean is_from_cache;
    public boolean isFiltered;
    public WebSocketEventType event;

    public enum WebSocketEventType {
        Create,
        Send,
        Open,
        Message,
        Error,
        Close
    }

    public NetworkEvent(String id, String type) {
        this.id = id;
        this.type = type;
    }

    /**
     * A copy, custom part included, so later changes to either don't reach the other.
     */
    public NetworkEvent(NetworkEvent other) {
        super(other.timestamp);
        id = other.id;
        type = other.type;
        url = other.url;
        status = other.status;
        method = other.method;
        size = other.size;
        error = other.error;
        if (other.custom != null) {
            custom = new NetworkEventGeneralCustom(other.custom.headers);
            custom.body = other.custom.body;
            custom.size = other.custom.size;
            custom.no_body_reason = other.custom.no_body_reason;
            custom.error = other.custom.error;
        }
        isSupplement = other.isSupplement;
        is_from_cache = other.is_from_cache;
        isFiltered = other.isFiltered;
        event = other.event;
    }

    public void setSize(long size) {
        this.size = size;
    }
}
