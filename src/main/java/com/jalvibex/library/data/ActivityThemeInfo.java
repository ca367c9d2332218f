package com.jalvibex.library.data;

/**
 * How an activity's theme draws its window.
 */
public class ActivityThemeInfo {
    public final boolean translucent;
    public final boolean floating;

    public ActivityThemeInfo(boolean translucent, boolean floating) {
        this.translucent = translucent;
        this.floating = floating;
    }
}
