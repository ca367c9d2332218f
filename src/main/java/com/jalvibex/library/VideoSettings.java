package com.jalvibex.library;

import java.util.concurrent.TimeUnit;

import app.log.IntSize;

/**
 * How the screen video is encoded: frame size and rate, and the longest stretch without a frame
 * (ms) before the last frame is repeated.
 */
public class VideoSettings {
    private final IntSize frameSize;
    private final int frameRate;
    private final long maxFrameGapMs;

    public VideoSettings(IntSize frameSize, int frameRate, long maxFrameGapMs) {
        this.frameSize = frameSize;
        this.frameRate = frameRate;
        this.maxFrameGapMs = maxFrameGapMs;
    }

    public long getFrameDuration(TimeUnit unit) {
        return unit.convert(1000000L / frameRate, TimeUnit.MICROSECONDS);
    }

    public IntSize getFrameSize() { return frameSize; }

    public int getFrameRate() { return frameRate; }

    public long getMaxFrameGap() { return maxFrameGapMs; }
}
