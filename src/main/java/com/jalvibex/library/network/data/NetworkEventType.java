package com.jalvibex.library.network.data;

/**
 * The stage of a request a network event stands for; the name is what the report carries.
 */
public enum NetworkEventType {
    Before("before"),
    Complete("complete"),
    Errors("error"),
    Redirect("redirect"),
    WebSocket("websocket");

    private final String value;

    NetworkEventType(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return value;
    }
}
