package com.jalvibex.library.network.data;

/**
 * A captured network event as a network event filter sees it.
 */
public interface JalvibexNetworkEvent {
    String getUrl();
    void setUrl(String url);
    String getMethod();
    String getBody();
    void setBody(String body);
}
