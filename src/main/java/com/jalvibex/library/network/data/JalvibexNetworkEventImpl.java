package com.jalvibex.library.network.data;

import com.jalvibex.library.serverapi.data.event.NetworkEvent;

/**
 * Gives a filter the URL, method and body of a recorded event; what the filter changes is changed
 * in the event.
 */
public class JalvibexNetworkEventImpl implements JalvibexNetworkEvent {
    private final NetworkEvent event;

    public JalvibexNetworkEventImpl(NetworkEvent event) {
        this.event = event;
    }

    public NetworkEvent getEvent() {
        return event;
    }

    @Override public String getUrl() { return event.url; }
    @Override public void setUrl(String url) { event.url = url; }
    @Override public String getMethod() { return event.method; }

    @Override
    public String getBody() {
        return event.custom == null ? null : event.custom.body;
    }

    @Override
    public void setBody(String body) {
        if (event.custom == null) {
            event.custom = new NetworkEventGeneralCustom();
        }
        event.custom.body = body;
    }
}
