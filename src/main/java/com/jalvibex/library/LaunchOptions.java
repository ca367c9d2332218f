package com.jalvibex.library;

import java.util.HashMap;

/**
 * Launch options as an object; launch() takes them as the map it gives.
 */
public class LaunchOptions {
    private final HashMap<String, Object> options = new HashMap<>();

    public HashMap<String, Object> toMap() {
        return new HashMap<>(options);
    }
}
