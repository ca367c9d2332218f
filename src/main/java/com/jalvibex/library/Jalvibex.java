package com.jalvibex.library;

/**
 * The SDK's public entry point: Jalvibex.launch(...), Jalvibex.setAttribute(...) and the other
 * static calls are those of JalvibexInternal.
 */
public final class Jalvibex extends JalvibexInternal {
    private Jalvibex() {
    }
}
