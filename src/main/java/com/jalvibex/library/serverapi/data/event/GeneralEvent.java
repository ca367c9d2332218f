package com.jalvibex.library.serverapi.data.event;

import java.util.HashMap;

/**
 * A named event of the app, with its parameters.
 */
public class GeneralEvent extends Event {
    public String name;
    public HashMap<String, Object> params;

    public GeneralEvent() {
    }

    public GeneralEvent(long timestamp) {
        super(timestamp);
    }

    public GeneralEvent withName(String name) {
        this.name = name;
        return this;
    }

    public GeneralEvent withParams(HashMap<String, Object> params) {
        this.params = params;
        return this;
    }
}
