package com.jalvibex.library.data;

/**
 * Why a report has no video. A stable reason comes from the device or app and survives restarts.
 */
public enum NoVideoReason {
    None,
    Unknown,
    RecordingNotStarted,
    EncoderFailure,
    LowDiskMemory,
    InstantApp(true),
    UnsupportedDevice(true);

    private final boolean stable;

    NoVideoReason() {
        this(false);
    }

    NoVideoReason(boolean stable) {
        this.stable = stable;
    }

    public boolean isStable() {
        return stable;
    }
}
