package com.jalvibex.library.data;

public enum InternalVideoMode {
    None,
    Video;

    public boolean hasVideo() {
        return this != None;
    }
}
